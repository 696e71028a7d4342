/*
 * Binds the byline_maerke_content layout: inflate builds it and may attach it, and bind requires
 * the tv_maerke TextView, throwing with its resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import dk.jyllandsposten.finans.R;

/** Binding for R.layout.byline_maerke_content (a LinearLayout root). */
public final class BylineMaerkeBinding {

    public final LinearLayout rootView;
    public final TextView tvMaerke;

    private BylineMaerkeBinding(LinearLayout rootView, TextView tvMaerke) {
        this.rootView = rootView;
        this.tvMaerke = tvMaerke;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BylineMaerkeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params here; attaching waits for the flag.
        View root = inflater.inflate(R.layout.byline_maerke_content, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BylineMaerkeBinding bind(View rootView) {
        // Set before the lookup, so the throw below can name the view.
        int id;
        missingId: {
            id = R.id.tv_maerke;
            TextView tvMaerke = ViewBindings.findChildViewById(rootView, id);
            if (tvMaerke == null) break missingId;
            // The root must be a LinearLayout for this cast.
            return new BylineMaerkeBinding((LinearLayout) rootView, tvMaerke);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Only a failed lookup reaches this throw.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
