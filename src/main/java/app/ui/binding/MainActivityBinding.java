/*
 * Binds the main activity layout: a DrawerLayout root holding a coordinator, two divider views,
 * three fragment containers, a status message text, an app bar and an included toolbar. bind
 * checks nine ids in order. For the included toolbar it delegates to ToolbarBinding.bind, so the
 * nested views are resolved too. inflate with only an inflater builds a parentless tree, while the
 * three-argument form can attach it to a parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {

  public final DrawerLayout rootView;

  public final CoordinatorLayout coordinator;

  public final View dividerBrand;

  public final View dividerBrandStatusMessage;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  public final DrawerLayout drawerLayout;

  public final TextView statusMessage;

  public final AppBarLayout toolbarConstraint;

  /**
   * A nested binding rather than a view; its views come from ToolbarBinding.bind run on the
   * included view.
   */
  public final ToolbarBinding toolbarInclude;

  public MainActivityBinding(DrawerLayout rootView, CoordinatorLayout coordinator,
      View dividerBrand, View dividerBrandStatusMessage,
      DrawerLayout drawerLayout, FragmentContainerView drawerMenuFragment,
      FragmentContainerView fragmentContainer,
      FragmentContainerView mediaplayerFragmentContainer,
      TextView statusMessage, AppBarLayout toolbarConstraint,
      ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.dividerBrand = dividerBrand;
    this.dividerBrandStatusMessage = dividerBrandStatusMessage;
    this.drawerLayout = drawerLayout;
    this.statusMessage = statusMessage;
    this.toolbarConstraint = toolbarConstraint;
    this.toolbarInclude = toolbarInclude;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static MainActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the inflated root gets no layout params from a parent and
    // addView is never reached.
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainActivityBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.divider_brand;
      View dividerBrand = ViewBindings.findChildViewById(rootView, id);
      if (dividerBrand == null) {
        break missingId;
      }

      id = R.id.divider_brand_status_message;
      View dividerBrandStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (dividerBrandStatusMessage == null) {
        break missingId;
      }

      // The root cast comes after the first three lookups, so a wrong root type is only reported
      // once those children are found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_menu_fragment;
      FragmentContainerView drawerMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenuFragment == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.mediaplayer_fragment_container;
      FragmentContainerView mediaplayerFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaplayerFragmentContainer == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.toolbar_constraint;
      AppBarLayout toolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraint == null) {
        break missingId;
      }

      // Found as a plain View because its children are bound separately below.
      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The nested bind casts toolbarInclude to Toolbar and checks its own three ids. A failure
      // there throws from ToolbarBinding and names the toolbar's missing id, not one from this
      // layout.
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      return new MainActivityBinding(drawerLayout, coordinator, dividerBrand,
          dividerBrandStatusMessage, drawerLayout, drawerMenuFragment, fragmentContainer,
          mediaplayerFragmentContainer, statusMessage, toolbarConstraint, toolbarIncludeBinding);
    }
    // Only ids checked in this method reach here; the nested toolbar check throws its own
    // exception before returning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
