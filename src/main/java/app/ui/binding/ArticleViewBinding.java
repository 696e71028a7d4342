/*
 * Binds the article view layout, whose CoordinatorLayout root holds two fragment placeholders, a
 * loading ProgressBar and the content RecyclerView. bind checks the four ids in order and stops at
 * the first absent one, so only that id is named in the exception. inflate feeds a freshly
 * inflated tree into the same bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ArticleViewBinding {

  public final CoordinatorLayout rootView;

  public final ProgressBar progressLoading;

  public final RecyclerView articleContentRecyclerView;

  public ArticleViewBinding(CoordinatorLayout rootView,
      FragmentContainerView placeholderBottom,
      FragmentContainerView placeholderOverlay,
      ProgressBar progressLoading, RecyclerView articleContentRecyclerView) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
    this.articleContentRecyclerView = articleContentRecyclerView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ArticleViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself, so each id must belong to a
   * descendant. If a view has the id but is of another class, the assignment throws
   * ClassCastException.
   */
  public static ArticleViewBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.placeholder_bottom;
      FragmentContainerView placeholderBottom = ViewBindings.findChildViewById(rootView, id);
      if (placeholderBottom == null) {
        break missingId;
      }

      id = R.id.placeholder_overlay;
      FragmentContainerView placeholderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (placeholderOverlay == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rw_article_content;
      RecyclerView articleContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleContentRecyclerView == null) {
        break missingId;
      }

      // The root cast comes last, so an absent child is reported before a root of the wrong type
      // would be.
      return new ArticleViewBinding((CoordinatorLayout) rootView, placeholderBottom,
          placeholderOverlay, progressLoading, articleContentRecyclerView);
    }
    // getResourceName turns the id into its full package:type/entry name. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
