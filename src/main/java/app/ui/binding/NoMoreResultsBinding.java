/*
 * Binds the no_more_results layout: a LinearLayout root holding the tv_no_more_results TextView.
 * inflate builds the view from the layout resource, optionally attaches it, and hands it to bind,
 * which checks for the text view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class NoMoreResultsBinding {

    public final LinearLayout root;

    public final TextView tvNoMoreResults;

    public NoMoreResultsBinding( LinearLayout root, TextView tvNoMoreResults) {
        this.root = root;
        this.tvNoMoreResults = tvNoMoreResults;
    }

    public static NoMoreResultsBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.tv_no_more_results;
            TextView tv_no_more_results = ViewBindings.findChildViewById(rootView, id);
            // The break skips the return and reaches the shared error path, with id still naming
            // tv_no_more_results.
            if (tv_no_more_results == null)
                break missingId;
            return new NoMoreResultsBinding((LinearLayout) rootView, tv_no_more_results);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     Inflate noMoreResults parentViewGroup
     */

    public static NoMoreResultsBinding inflate( LayoutInflater inflater,  ViewGroup parent,
                                               boolean attachToParent) {
        // This inflates unattached and adds the view by hand, so bind gets this layout's root
        // instead of the parent. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.no_more_results, parent, false);
        if (attachToParent)
            parent.addView(root);
        return NoMoreResultsBinding.bind(root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
