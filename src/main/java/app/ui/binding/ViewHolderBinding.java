/*
 * Binds a view-holder layout whose ConstraintLayout root contains one text view, and exposes only
 * that text view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHolderBinding {

  public final TextView textView;

  public ViewHolderBinding(ConstraintLayout rootView,
      ConstraintLayout placeholder, TextView textView) {
    this.textView = textView;
  }

  public static ViewHolderBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before the lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if tv_view_holder is also absent.
      ConstraintLayout placeholder = (ConstraintLayout) rootView;

      id = R.id.tv_view_holder;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // placeholder is passed twice, filling both ConstraintLayout parameters.
      return new ViewHolderBinding(placeholder, placeholder, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
