/*
 * Wraps a layout whose root is a ConstraintLayout holding a TextView with ID tv_header_text, and
 * gives typed access to both. bind is the way to build one from an existing view tree, and it
 * throws if the text view is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class HeaderBinding {

    public final ConstraintLayout root;

    public final TextView tvHeaderText;

    public HeaderBinding(ConstraintLayout rootView, ConstraintLayout root, TextView tvHeaderText) {
        this.root = root;
        this.tvHeaderText = tvHeaderText;
    }

    public static HeaderBinding bind( View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException rather than with the missing-view error.
            ConstraintLayout root = (ConstraintLayout) rootView;
            id = R.id.tv_header_text;
            TextView tv_header_text = ViewBindings.findChildViewById(rootView, id);
            if (tv_header_text != null)
                return new HeaderBinding((ConstraintLayout) rootView, root, tv_header_text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
