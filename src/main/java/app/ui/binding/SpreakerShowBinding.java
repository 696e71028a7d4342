/*
 * Wraps a podcast show tile: a FrameLayout root with the show image, a title text and an overlay
 * FrameLayout. inflate creates the layout and hands it to bind. bind looks up the three children
 * in the order image, title, overlay and throws a NullPointerException naming the first one
 * missing, so a returned binding never holds a null view.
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

/** Binding for R.layout.article_content_podcast_list (a FrameLayout root). */
public final class SpreakerShowBinding {

    public final FrameLayout rootView;
    public final ImageView ivPodcastImage;
    public final TextView tvTitle;
    public final FrameLayout overlay;

    private SpreakerShowBinding(FrameLayout rootView, ImageView ivPodcastImage, TextView tvTitle, FrameLayout overlay) {
        this.rootView = rootView;
        this.ivPodcastImage = ivPodcastImage;
        this.tvTitle = tvTitle;
        this.overlay = overlay;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SpreakerShowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article_content_podcast_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static SpreakerShowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_podcast_image;
            ImageView ivPodcastImage = ViewBindings.findChildViewById(rootView, id);
            if (ivPodcastImage == null) break missingId;
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) break missingId;
            id = R.id.overlay;
            // overlay is searched for only below the root, so it must be a FrameLayout inside the
            // root, not the root itself.
            FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) break missingId;
            return new SpreakerShowBinding((FrameLayout) rootView, ivPodcastImage, tvTitle, overlay);
        }
        // The message uses the id left by the last lookup; with both tv_title and overlay absent,
        // it names tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
