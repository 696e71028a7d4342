/*
 * Wraps one row of an article list: a LinearLayout root with a marker text and the item text. bind
 * resolves marker before text and throws with the first missing id. inflate always inflates
 * detached and adds the root to parent only when asked, so the caller decides when the row joins
 * the list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import dk.jyllandsposten.finans.R;

/** Binding for R.layout.article_content_list_element (a LinearLayout root). */
public final class ListElementBinding {

    public final LinearLayout rootView;
    public final TextView marker;
    public final TextView text;

    private ListElementBinding(LinearLayout rootView, TextView marker, TextView text) {
        this.rootView = rootView;
        this.marker = marker;
        this.text = text;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ListElementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_content_list_element, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ListElementBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.marker;
            TextView marker = ViewBindings.findChildViewById(rootView, id);
            if (marker == null) break missingId;
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) break missingId;
            // Reached only when both lookups succeeded. The root cast to LinearLayout throws
            // ClassCastException for any other root type.
            return new ListElementBinding((LinearLayout) rootView, marker, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
