/*
 * Binds the quote layout: inflate builds it and may attach it, and bind finds the text and source
 * views, failing with an exception that names the first one absent.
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

/** Binding for R.layout.article_content_quote (a LinearLayout root). */
public final class ArticleTextBinding {

    public final LinearLayout rootView;
    public final TextView textView;
    public final TextView sourceView;

    private ArticleTextBinding(LinearLayout rootView, TextView textView, TextView sourceView) {
        this.rootView = rootView;
        this.textView = textView;
        this.sourceView = sourceView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArticleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching still applies its layout params to the root.
        View root = inflater.inflate(R.layout.article_content_quote, parent, false);
        // Only true attaches, and the parent must then be non-null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ArticleTextBinding bind(View rootView) {
        // Records each id before its lookup, so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) break missingId;
            id = R.id.source_view;
            TextView sourceView = ViewBindings.findChildViewById(rootView, id);
            if (sourceView == null) break missingId;
            // The root must be a LinearLayout, or this cast throws.
            return new ArticleTextBinding((LinearLayout) rootView, textView, sourceView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
