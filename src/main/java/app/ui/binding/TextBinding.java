/*
 * Binds a LinearLayout-rooted layout with one TextView (tv_text) and keeps only that TextView.
 * bind throws naming tv_text if it is missing, and a root that is not a LinearLayout fails with
 * ClassCastException after the lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class TextBinding {

    public final TextView tvText;

    public TextBinding( LinearLayout root, TextView tvText) {
        this.tvText = tvText;
    }

    public static TextBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.tv_text;
            TextView tv_text = ViewBindings.findChildViewById(rootView, id);
            if (tv_text == null)
                break missingId;
            return new TextBinding((LinearLayout) rootView, tv_text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
