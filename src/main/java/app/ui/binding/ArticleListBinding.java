/*
 * Holds the views of the article list layout, a swipe-to-refresh root wrapping one RecyclerView.
 * inflate builds the tree unattached, optionally adds it to the parent, and hands it to bind. bind
 * looks the list up by id and either returns a binding or throws naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ArticleListBinding {

  public final SwipeRefreshLayout rootView;

  public final RecyclerView articleListRecyclerView;

  /**
   * Same object as rootView, because bind passes the cast root for both parameters.
   */
  public final SwipeRefreshLayout swipeRefresh;

  public ArticleListBinding(SwipeRefreshLayout rootView,
      RecyclerView articleListRecyclerView, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.articleListRecyclerView = articleListRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ArticleListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params without attaching, so the view is
    // added only once, below. A true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArticleListBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.articleListRecyclerView;
      RecyclerView articleListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleListRecyclerView == null) {
        break missingId;
      }

      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ArticleListBinding(swipeRefresh, articleListRecyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
