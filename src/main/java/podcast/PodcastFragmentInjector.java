/*
 * Assigns PodcastFragment's only injected field, its PlaybackTracker, straight onto the given
 * instance.
 */
package podcast;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;

/**
 * Sets the @Inject fields of PodcastFragment; the fields are public, so each is assigned directly.
 */
public final class PodcastFragmentInjector {
  public static void injectPlaybackTracker(PodcastFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
