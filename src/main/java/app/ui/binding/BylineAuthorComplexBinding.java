/*
 * Binds the complex author byline: inflate builds it and may attach it, and bind requires the
 * author full-name and title views, throwing with the missing one's resource name otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import dk.jyllandsposten.finans.R;

/** Binding for R.layout.byline_author_complex_content (a LinearLayout root). */
public final class BylineAuthorComplexBinding {

    public final LinearLayout rootView;
    public final TextView tvAuthorFullname;
    public final TextView tvAuthorTitle;

    private BylineAuthorComplexBinding(LinearLayout rootView, TextView tvAuthorFullname, TextView tvAuthorTitle) {
        this.rootView = rootView;
        this.tvAuthorFullname = tvAuthorFullname;
        this.tvAuthorTitle = tvAuthorTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BylineAuthorComplexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take the parent's layout
        // params.
        View root = inflater.inflate(R.layout.byline_author_complex_content, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BylineAuthorComplexBinding bind(View rootView) {
        // Keeps the id of the current lookup; after a break it identifies the absent view.
        int id;
        missingId: {
            id = R.id.tv_author_fullname;
            TextView tvAuthorFullname = ViewBindings.findChildViewById(rootView, id);
            if (tvAuthorFullname == null) break missingId;
            id = R.id.tv_author_title;
            TextView tvAuthorTitle = ViewBindings.findChildViewById(rootView, id);
            // Both breaks leave the labelled block and fall through to the throw.
            if (tvAuthorTitle == null) break missingId;
            // The cast needs the root to be a LinearLayout.
            return new BylineAuthorComplexBinding((LinearLayout) rootView, tvAuthorFullname, tvAuthorTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
