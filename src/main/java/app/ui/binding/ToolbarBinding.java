/*
 * Binds an included toolbar layout whose root is a Toolbar containing two logo images and a search
 * view. bind checks the three ids in order and casts the root last. MainActivityBinding uses it
 * for its included toolbar.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {

  public final Toolbar toolbar;

  public final ImageView jplocalLogo;

  public final ImageView logo;

  public final SearchView search;

  /**
   * toolbar and rootView both receive the same Toolbar from bind.
   */
  public ToolbarBinding(Toolbar toolbar, ImageView jplocalLogo, ImageView logo,
      SearchView search, Toolbar rootView) {
    this.toolbar = toolbar;
    this.jplocalLogo = jplocalLogo;
    this.logo = logo;
    this.search = search;
  }

  /**
   * Stands in for getRoot, since toolbar is the root.
   */
  public Toolbar getToolbar() {
    return toolbar;
  }

  public static ToolbarBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_toolbar_jplocal_logo;
      ImageView jplocalLogo = ViewBindings.findChildViewById(rootView, id);
      if (jplocalLogo == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Cast after the lookups, so a root that is not a Toolbar fails with ClassCastException only
      // once all three children are found.
      Toolbar toolbar = (Toolbar) rootView;

      return new ToolbarBinding(toolbar, jplocalLogo, logo, search, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
