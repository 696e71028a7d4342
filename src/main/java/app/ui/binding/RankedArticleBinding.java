/*
 * Binds a ConstraintLayout-rooted entry with a rank label, a relative publish-date label and a
 * title, and keeps the rank and date TextViews as fields. bind looks up guideline, rank,
 * tv_publish_date_relative and tv_title in that order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class RankedArticleBinding {

    public final TextView rank;

    public final TextView tvPublishDateRelative;

    /**
     * Stores only rank and tvPublishDateRelative. guideline and tvTitle are still required by
     * bind, so removing either from the layout makes bind throw.
     */
    public RankedArticleBinding(ConstraintLayout root, Guideline guideline, TextView rank, TextView tvPublishDateRelative, TextView tvTitle) {
        this.rank = rank;
        this.tvPublishDateRelative = tvPublishDateRelative;
    }

    public static RankedArticleBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline != null) {
                id = R.id.rank;
                TextView rank = ViewBindings.findChildViewById(rootView, id);
                if (rank != null) {
                    id = R.id.tv_publish_date_relative;
                    TextView tv_publish_date_relative = ViewBindings.findChildViewById(rootView, id);
                    if (tv_publish_date_relative != null) {
                        id = R.id.tv_title;
                        TextView tv_title = ViewBindings.findChildViewById(rootView, id);
                        if (tv_title != null)
                            return new RankedArticleBinding((ConstraintLayout) rootView, guideline, rank, tv_publish_date_relative, tv_title);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
