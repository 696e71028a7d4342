/*
 * Binds a LinearLayout-rooted block with a divider, a container for related articles
 * (lin_related_articles) and a TextView, and keeps the divider and the container. bind checks
 * divider4, lin_related_articles and textView4 in that order and throws naming the first missing
 * ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class RelatedArticlesBinding {

    public final View divider;

    public final LinearLayout relatedArticles;

    /**
     * bind passes the same root view as the first and fourth arguments. Only the divider and the
     * container are stored.
     */
    public RelatedArticlesBinding( LinearLayout relatedItems, View divider4, LinearLayout relatedArticles,  LinearLayout root, TextView textView4) {
        this.divider = divider4;
        this.relatedArticles = relatedArticles;
    }

    public static RelatedArticlesBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.divider4;
            View divider4 = ViewBindings.findChildViewById(rootView, id);
            if (divider4 != null) {
                id = R.id.lin_related_articles;
                LinearLayout lin_related_articles = ViewBindings.findChildViewById(rootView, id);
                if (lin_related_articles != null) {
                    LinearLayout root = (LinearLayout) rootView;
                    id = R.id.textView4;
                    TextView textView4 = ViewBindings.findChildViewById(rootView, id);
                    if (textView4 != null) {
                        return new RelatedArticlesBinding((LinearLayout) rootView, divider4, lin_related_articles, root, textView4);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
