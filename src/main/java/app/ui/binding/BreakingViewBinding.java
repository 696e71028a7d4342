/*
 * Finds the row's tv_time TextView and keeps only that view; there is no inflate and no root
 * reference, and a missing tv_time throws an exception naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import dk.jyllandsposten.finans.R;

/**
 * Binding for a simple (breaking) article row, R.layout.article_list_row_simple.
 */
public final class BreakingViewBinding {

    public final TextView tvTime;

    private BreakingViewBinding(TextView tvTime) {
        this.tvTime = tvTime;
    }

    public static BreakingViewBinding bind(View rootView) {
        // Looks only among rootView's descendants.
        TextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tv_time);
        if (tvTime == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_time)));
        }
        return new BreakingViewBinding(tvTime);
    }
}
