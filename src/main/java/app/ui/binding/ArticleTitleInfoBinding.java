/*
 * Binds the article header layout: inflate builds and optionally attaches it, and bind collects
 * the title, teaser, timestamp, separator and update-info views into public fields. A missing
 * child stops binding with an exception naming it, so the layout's ids must match these lookups.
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

/** Binding for R.layout.article_content_header (a LinearLayout root). */
public final class ArticleTitleInfoBinding {

    public final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvTeaser;
    public final TextView tvTimestamp;
    /**
     * separator is a TextView, not a plain View; the layout must declare it so, or the assignment
     * in bind fails.
     */
    public final TextView separator;
    public final TextView updateInfo;

    private ArticleTitleInfoBinding(LinearLayout rootView, TextView tvTitle, TextView tvTeaser, TextView tvTimestamp, TextView separator, TextView updateInfo) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvTeaser = tvTeaser;
        this.tvTimestamp = tvTimestamp;
        this.separator = separator;
        this.updateInfo = updateInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArticleTitleInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root receives the parent's layout params without being attached yet.
        View root = inflater.inflate(R.layout.article_content_header, parent, false);
        // The caller's flag alone decides attaching; a null parent is allowed only when it is
        // false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ArticleTitleInfoBinding bind(View rootView) {
        // Tracks the id currently being looked up, so a break leaves it on the absent view.
        int id;
        // The lookups run in declaration order and stop at the first miss.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) break missingId;
            id = R.id.tv_teaser;
            TextView tvTeaser = ViewBindings.findChildViewById(rootView, id);
            if (tvTeaser == null) break missingId;
            id = R.id.tv_timestamp;
            TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
            if (tvTimestamp == null) break missingId;
            id = R.id.separator;
            TextView separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) break missingId;
            id = R.id.update_info;
            TextView updateInfo = ViewBindings.findChildViewById(rootView, id);
            if (updateInfo == null) break missingId;
            // Reached only when all five children exist; the root must be a LinearLayout for the
            // cast.
            return new ArticleTitleInfoBinding((LinearLayout) rootView, tvTitle, tvTeaser, tvTimestamp, separator, updateInfo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
