/*
 * Wraps an article list block: a LinearLayout root and an inner LinearLayout found by
 * list_content_layout. inflate creates the tree, and bind resolves the inner layout or throws a
 * NullPointerException carrying its resource name, so listContentLayout is never null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import dk.jyllandsposten.finans.R;

/** Binding for R.layout.article_content_list (a LinearLayout root). */
public final class ListContentBinding {

    public final LinearLayout rootView;
    public final LinearLayout listContentLayout;

    private ListContentBinding(LinearLayout rootView, LinearLayout listContentLayout) {
        this.rootView = rootView;
        this.listContentLayout = listContentLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ListContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_content_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ListContentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.list_content_layout;
            // findChildViewById searches only below the root, so the root itself is never returned
            // here even though it is also a LinearLayout.
            LinearLayout listContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (listContentLayout == null) break missingId;
            return new ListContentBinding((LinearLayout) rootView, listContentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
