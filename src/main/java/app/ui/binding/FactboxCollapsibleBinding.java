/*
 * Binds a collapsible fact box: a LinearLayout root with a header text, a collapse indicator
 * image, top and bottom dividers, a click area view, two frame layouts and a RecyclerView for the
 * body. bind looks the eight children up in order, casts the root partway through, and throws
 * naming the first absent id. There is no inflate or getRoot, and the root is not kept on the
 * result. Callers that need the root must hold the view they passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class FactboxCollapsibleBinding {

  public final View clickAreaEnlarger;

  public final View dividerBottom;

  public final View dividerTop;

  public final FrameLayout foregroundGradient;

  public final FrameLayout frameBlock;

  public final ImageView imgCollapsedIndicator;

  public final RecyclerView rvFactboxCollapsibleContent;

  public final TextView tvHeader;

  /**
   * rootView and root both receive the same cast root from bind.
   */
  public FactboxCollapsibleBinding(LinearLayout rootView, View clickAreaEnlarger,
      View dividerBottom, View dividerTop,
      FrameLayout foregroundGradient, FrameLayout frameBlock,
      ImageView imgCollapsedIndicator, LinearLayout root,
      RecyclerView rvFactboxCollapsibleContent, TextView tvHeader) {
    this.clickAreaEnlarger = clickAreaEnlarger;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.foregroundGradient = foregroundGradient;
    this.frameBlock = frameBlock;
    this.imgCollapsedIndicator = imgCollapsedIndicator;
    this.rvFactboxCollapsibleContent = rvFactboxCollapsibleContent;
    this.tvHeader = tvHeader;
  }

  /**
   * Children are matched below rootView only. A matching view of the wrong class throws
   * ClassCastException at its assignment rather than being reported as missing.
   */
  public static FactboxCollapsibleBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.click_area_enlarger;
      View clickAreaEnlarger = ViewBindings.findChildViewById(rootView, id);
      if (clickAreaEnlarger == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.foreground_gradient;
      FrameLayout foregroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (foregroundGradient == null) {
        break missingId;
      }

      id = R.id.frame_block;
      FrameLayout frameBlock = ViewBindings.findChildViewById(rootView, id);
      if (frameBlock == null) {
        break missingId;
      }

      id = R.id.img_collapsed_indicator;
      ImageView imgCollapsedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgCollapsedIndicator == null) {
        break missingId;
      }

      // The cast sits between lookups, so a wrong root type surfaces only when the first six ids
      // are all found, and before the last two are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.rv_factbox_collapsible_content;
      RecyclerView rvFactboxCollapsibleContent = ViewBindings.findChildViewById(rootView, id);
      if (rvFactboxCollapsibleContent == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      return new FactboxCollapsibleBinding(root, clickAreaEnlarger, dividerBottom,
          dividerTop, foregroundGradient, frameBlock, imgCollapsedIndicator, root,
          rvFactboxCollapsibleContent, tvHeader);
    }
    // If, say, img_collapsed_indicator is absent, id still holds it here and the message names it;
    // the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
