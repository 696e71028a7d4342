/*
 * Binds the fragment_video layout: a ConstraintLayout root with an ExoPlayer
 * AspectRatioFrameLayout (fl_video_player_container) and a PlayerView (video_player). inflate
 * builds the tree from the layout resource and passes it to bind. bind checks the container before
 * the player and throws naming the first missing ID. getRoot returns the stored root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class VideoFragmentBinding {

    public final ConstraintLayout root;

    /**
     * Filled from the view with ID fl_video_player_container; the field name drops the fl_ prefix.
     */
    public final AspectRatioFrameLayout videoPlayerContainer;

    public final PlayerView videoPlayer;

    public VideoFragmentBinding( ConstraintLayout root, AspectRatioFrameLayout videoPlayerContainer, PlayerView videoPlayer) {
        this.root = root;
        this.videoPlayerContainer = videoPlayerContainer;
        this.videoPlayer = videoPlayer;
    }

    public static VideoFragmentBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.fl_video_player_container;
            AspectRatioFrameLayout fl_video_player_container = ViewBindings.findChildViewById(rootView, id);
            if (fl_video_player_container != null) {
                id = R.id.video_player;
                PlayerView video_player = ViewBindings.findChildViewById(rootView, id);
                if (video_player != null)
                    return new VideoFragmentBinding((ConstraintLayout) rootView, fl_video_player_container, video_player);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static VideoFragmentBinding inflate (LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind sees this layout's root. With attachToParent true,
        // parent must be non-null, and the view is added before bind runs, so it stays in parent
        // even if binding then throws.
        View root = inflater.inflate(R.layout.fragment_video, parent, false);
        if (attachToParent)
            parent.addView(root);
        return VideoFragmentBinding.bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
