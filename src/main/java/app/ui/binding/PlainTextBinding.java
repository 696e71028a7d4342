/*
 * Wraps a layout whose root is itself a TextView; bind rejects null, casts the view and stores it
 * as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

public final class PlainTextBinding {

    public final TextView root;

    public PlainTextBinding( TextView rootView, TextView root) {
        this.root = root;
    }

    public static PlainTextBinding bind( View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        return new PlainTextBinding(textView, textView);
    }

}
