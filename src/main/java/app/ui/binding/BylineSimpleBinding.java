/*
 * Holds typed references to the byline layout's LinearLayout root and its one TextView. inflate
 * builds the view tree and passes it to bind, which looks up the child and either returns the
 * binding or throws, so every instance has a non-null tvByline.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import dk.jyllandsposten.finans.R;

/** Binding for R.layout.byline_simple_content (a LinearLayout root). */
public final class BylineSimpleBinding {

    public final LinearLayout rootView;
    public final TextView tvByline;

    private BylineSimpleBinding(LinearLayout rootView, TextView tvByline) {
        this.rootView = rootView;
        this.tvByline = tvByline;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BylineSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView gives the root layout params from parent
        // while still returning the root itself. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.byline_simple_content, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BylineSimpleBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_byline;
            TextView tvByline = ViewBindings.findChildViewById(rootView, id);
            if (tvByline == null) break missingId;
            return new BylineSimpleBinding((LinearLayout) rootView, tvByline);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
