/*
 * Wraps an inline article image: a LinearLayout root with the image view and its caption text.
 * inflate produces the tree, and bind resolves img and then caption, throwing with the first
 * missing id, so neither field is ever null in a returned binding.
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

/** Binding for R.layout.article_content_inline_image (a LinearLayout root). */
public final class ImageBinding {

    public final LinearLayout rootView;
    public final ImageView img;
    public final TextView caption;

    private ImageBinding(LinearLayout rootView, ImageView img, TextView caption) {
        this.rootView = rootView;
        this.img = img;
        this.caption = caption;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_content_inline_image, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ImageBinding bind(View rootView) {
        int id;
        // Breaking out of this block skips the return and lands on the throw with id still holding
        // the failed lookup. For example, it holds caption when img was found but caption was not.
        missingId: {
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) break missingId;
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) break missingId;
            return new ImageBinding((LinearLayout) rootView, img, caption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
