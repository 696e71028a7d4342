/*
 * Looks up an ImageView (img) and a caption TextView (tv_image_caption) under a LinearLayout root
 * and holds them as fields. bind checks the two IDs in that order and throws on the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ImageCaptionBinding {

    public final ImageView img;

    public final TextView tvImageCaption;

    public ImageCaptionBinding( LinearLayout llImageCaption, ImageView img, TextView tvImageCaption) {
        this.img = img;
        this.tvImageCaption = tvImageCaption;
    }

    public static ImageCaptionBinding bind( View rootView) {
        int id;
        // id is reassigned before each lookup, so when a check fails and control leaves this block
        // it still holds the missing ID. For example, if img is found but tv_image_caption is not,
        // the exception names tv_image_caption.
        missingId: {
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img != null) {
                id = R.id.tv_image_caption;
                TextView tv_image_caption = ViewBindings.findChildViewById(rootView, id);
                if (tv_image_caption != null)
                    return new ImageCaptionBinding((LinearLayout) rootView, img, tv_image_caption);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
