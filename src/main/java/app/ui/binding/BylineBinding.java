/*
 * Binds a byline layout whose LinearLayoutCompat root contains two divider views, a
 * cross-published image and an authors RecyclerView. There is no inflate here, so callers pass an
 * already inflated view to bind. bind casts the root first and then checks the four ids in order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class BylineBinding {

  /**
   * Set from the cast root. No getRoot accessor exists here, so callers read this field directly.
   */
  public final LinearLayoutCompat rootView;

  public final View dividerBylineBottom;

  public final View dividerBylineTop;

  public final ImageView imgCrossPublishedByline;

  public final RecyclerView authorsRecyclerView;

  /**
   * container and rootView receive the same root object from bind.
   */
  public BylineBinding(LinearLayoutCompat container, LinearLayoutCompat rootView,
      View dividerBylineBottom, View dividerBylineTop,
      ImageView imgCrossPublishedByline, RecyclerView authorsRecyclerView) {
    this.rootView = rootView;
    this.dividerBylineBottom = dividerBylineBottom;
    this.dividerBylineTop = dividerBylineTop;
    this.imgCrossPublishedByline = imgCrossPublishedByline;
    this.authorsRecyclerView = authorsRecyclerView;
  }

  public static BylineBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      // Because the cast runs before any lookup, a root of the wrong type fails with
      // ClassCastException even when a child is also missing.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.div_byline_bottom;
      View dividerBylineBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBylineBottom == null) {
        break missingId;
      }

      id = R.id.div_byline_top;
      View dividerBylineTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerBylineTop == null) {
        break missingId;
      }

      id = R.id.img_cross_published_byline;
      ImageView imgCrossPublishedByline = ViewBindings.findChildViewById(rootView, id);
      if (imgCrossPublishedByline == null) {
        break missingId;
      }

      id = R.id.rw_authors_byline;
      RecyclerView authorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (authorsRecyclerView == null) {
        break missingId;
      }

      return new BylineBinding(root, root, dividerBylineBottom, dividerBylineTop,
          imgCrossPublishedByline, authorsRecyclerView);
    }
    // Only the first absent id is named; the ids after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
