/*
 * Resolves the nine views of the podcast player layout into final fields; instances come only from
 * bind or inflate. A shared require helper looks up each id, fails on a missing one and returns
 * the view as the type its constructor parameter expects. inflate follows the same
 * unattached-then-add pattern as the other bindings, so bind always receives the layout's own
 * root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import dk.jyllandsposten.finans.R;

/** Binding for fragment_podcast, the mini-player: artwork, title, position and the five buttons. */
public final class FragmentPodcastBinding {

    public final LinearLayout root;
    public final ImageView artworkImage;
    public final TextView titleText;
    public final TextView positionText;
    public final ImageButton rewindButton;
    public final ImageButton playPauseButton;
    public final ImageButton pauseButton;
    public final ImageButton skipForwardButton;
    public final ImageButton stopButton;

    private FragmentPodcastBinding(LinearLayout root, ImageView artworkImage, TextView titleText, TextView positionText,
            ImageButton rewindButton, ImageButton playPauseButton, ImageButton pauseButton,
            ImageButton skipForwardButton, ImageButton stopButton) {
        this.root = root;
        this.artworkImage = artworkImage;
        this.titleText = titleText;
        this.positionText = positionText;
        this.rewindButton = rewindButton;
        this.playPauseButton = playPauseButton;
        this.pauseButton = pauseButton;
        this.skipForwardButton = skipForwardButton;
        this.stopButton = stopButton;
    }

    /**
     * T is inferred from the parameter each call fills, so an id whose view has another type
     * compiles but throws ClassCastException in bind.
     */
    private static <T extends View> T require(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        // A missing id fails at once with its resource name.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    /**
     * Arguments must follow the constructor's order. The five ImageButton slots are
     * interchangeable to the compiler, so swapping, say, the pause and stop ids would bind the
     * wrong buttons without any error.
     */
    public static FragmentPodcastBinding bind(View rootView) {
        // The cast requires the layout's root to be a LinearLayout.
        return new FragmentPodcastBinding((LinearLayout) rootView,
                require(rootView, R.id.artworkImage), require(rootView, R.id.titleText), require(rootView, R.id.positionText),
                require(rootView, R.id.rewindButton), require(rootView, R.id.playPauseButton), require(rootView, R.id.pauseButton),
                require(rootView, R.id.skipForwardButton), require(rootView, R.id.stopButton));
    }

    public static FragmentPodcastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the root, not the parent; attaching needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.fragment_podcast, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
