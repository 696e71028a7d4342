/*
 * Binds a ConstraintLayout-rooted layout with one TextView (tv_title) and keeps only that
 * TextView. bind looks up tv_title first and casts the root only once it is found, so a missing
 * title is reported before a wrong root type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class TitleBinding {

    public final TextView tvTitle;

    public TitleBinding( ConstraintLayout root, TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public static TitleBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tv_title = ViewBindings.findChildViewById(rootView, id);
            if (tv_title == null)
                break missingId;
            return new TitleBinding((ConstraintLayout) rootView, tv_title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
