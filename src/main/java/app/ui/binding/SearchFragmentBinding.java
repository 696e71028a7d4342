/*
 * Binds the fragment_search layout: a ConstraintLayout root with a NestedScrollView for the empty
 * state, a progress bar and a StatefullRecyclerView for results, plus an image and an info text.
 * inflate builds the tree from the layout resource and passes it to bind. bind looks up
 * empty_view, imageView3, progress, rec_search_results and tv_info in that order. The root, empty
 * view, progress bar and result list are kept, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import dk.jp.android.features.shared.StatefullRecyclerView;
import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class SearchFragmentBinding {

    public final ConstraintLayout root;

    public final NestedScrollView emptyView;

    public final ProgressBar progress;

    public final StatefullRecyclerView recSearchResults;

    /**
     * imageView3 and tvInfo must be present for bind to succeed but are not stored here.
     */
    public SearchFragmentBinding( ConstraintLayout root, NestedScrollView emptyView, ImageView imageView3, ProgressBar progress,  StatefullRecyclerView recSearchResults, TextView tvInfo) {
        this.root = root;
        this.emptyView = emptyView;
        this.progress = progress;
        this.recSearchResults = recSearchResults;
    }

    public static SearchFragmentBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.empty_view;
            NestedScrollView empty_view = ViewBindings.findChildViewById(rootView, id);
            if (empty_view != null) {
                id = R.id.imageView3;
                ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
                if (imageView3 != null) {
                    id = R.id.progress;
                    ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                    if (progress != null) {
                        id = R.id.rec_search_results;
                        // findChildViewById is generic, so the result is cast to
                        // StatefullRecyclerView at this assignment. A view with this ID of another
                        // class fails with ClassCastException here, not with the missing-view
                        // error.
                        StatefullRecyclerView rec_search_results = ViewBindings.findChildViewById(rootView, id);
                        if (rec_search_results != null) {
                            id = R.id.tv_info;
                            TextView tv_info = ViewBindings.findChildViewById(rootView, id);
                            if (tv_info != null)
                                return new SearchFragmentBinding((ConstraintLayout) rootView, empty_view, imageView3, progress, rec_search_results, tv_info);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SearchFragmentBinding inflate (LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind sees this layout's root. If attachToParent is true,
        // parent must be non-null, and the view is added before bind runs.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent)
            parent.addView(root);
        return SearchFragmentBinding.bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
