/*
 * Binds the podcast list item layout: inflate creates its views and optionally attaches them, and
 * bind looks up the seven required children and holds them in public final fields. Any missing
 * child ends binding with an exception naming its id, so the layout and this class must change
 * together.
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

/** Binding for R.layout.article_content_podcast_list_item (a LinearLayout root). */
public final class ArticlePodcastBinding {

    /**
     * The layout's root, cast in bind; a root that is not a LinearLayout throws ClassCastException
     * there.
     */
    public final LinearLayout rootView;
    public final ImageView ivPodcastImage;
    public final TextView titleText;
    public final TextView dateText;
    public final TextView positionText;
    public final TextView durationText;
    public final FrameLayout playButton;
    public final ImageView playPauseImage;

    private ArticlePodcastBinding(LinearLayout rootView, ImageView ivPodcastImage, TextView titleText, TextView dateText, TextView positionText, TextView durationText, FrameLayout playButton, ImageView playPauseImage) {
        this.rootView = rootView;
        this.ivPodcastImage = ivPodcastImage;
        this.titleText = titleText;
        this.dateText = dateText;
        this.positionText = positionText;
        this.durationText = durationText;
        this.playButton = playButton;
        this.playPauseImage = playPauseImage;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArticlePodcastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root the parent's layout
        // params; attaching is then a separate step.
        View root = inflater.inflate(R.layout.article_content_podcast_list_item, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ArticlePodcastBinding bind(View rootView) {
        // Holds the id of the lookup under way, so after a break it names the view that was
        // missing.
        int id;
        // Each break jumps past the return to the throw below, so the first absent child stops the
        // lookups.
        missingId: {
            id = R.id.iv_podcast_image;
            // findChildViewById searches only below rootView, never the root itself.
            ImageView ivPodcastImage = ViewBindings.findChildViewById(rootView, id);
            if (ivPodcastImage == null) break missingId;
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;
            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) break missingId;
            id = R.id.position_text;
            TextView positionText = ViewBindings.findChildViewById(rootView, id);
            if (positionText == null) break missingId;
            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) break missingId;
            id = R.id.play_button;
            FrameLayout playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) break missingId;
            id = R.id.play_pause_image;
            ImageView playPauseImage = ViewBindings.findChildViewById(rootView, id);
            if (playPauseImage == null) break missingId;
            // Reached only when all seven children were found.
            return new ArticlePodcastBinding((LinearLayout) rootView, ivPodcastImage, titleText, dateText, positionText, durationText, playButton, playPauseImage);
        }
        // Turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
