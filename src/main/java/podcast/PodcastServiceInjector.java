/*
 * Assigns PodcastService's only injected field, its PlaybackTracker, straight onto the given
 * instance.
 */
package podcast;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.mediaPlayer.podcast.PodcastService;

/**
 * Sets the @Inject fields of PodcastService; the fields are public, so each is assigned directly.
 */
public final class PodcastServiceInjector {
  public static void injectPlaybackTracker(PodcastService instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
