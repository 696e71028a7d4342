/*
 * Binds a LinearLayoutCompat-rooted video thumbnail with an image (img_thumb), a caption
 * (tv_video_caption) and an indicator image (video_indicator), and keeps the thumbnail image and
 * caption. bind checks the three IDs in that order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class VideoThumbBinding {

    public final ImageView imgThumb;

    public final TextView tvVideoCaption;

    /**
     * video_indicator must exist for bind to succeed, but this constructor stores only imgThumb
     * and tvVideoCaption.
     */
    public VideoThumbBinding( LinearLayoutCompat llVideoLayout, ImageView imgThumb, TextView tvVideoCaption, ImageView videoIndicator) {
        this.imgThumb = imgThumb;
        this.tvVideoCaption = tvVideoCaption;
    }

    public static VideoThumbBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.img_thumb;
            ImageView img_thumb = ViewBindings.findChildViewById(rootView, id);
            if (img_thumb != null) {
                id = R.id.tv_video_caption;
                TextView tv_video_caption = ViewBindings.findChildViewById(rootView, id);
                if (tv_video_caption != null) {
                    id = R.id.video_indicator;
                    ImageView videoIndicator = ViewBindings.findChildViewById(rootView, id);
                    if (videoIndicator != null)
                        return new VideoThumbBinding((LinearLayoutCompat) rootView, img_thumb, tv_video_caption, videoIndicator);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
