/*
 * Assigns PodcastListFragment's only injected field, its PlaybackTracker, straight onto the given
 * fragment instance.
 */
package podcast.ui;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;

/**
 * Sets the @Inject fields of PodcastListFragment; the fields are public, so each is assigned directly.
 */
public final class PodcastListFragmentInjector {
  public static void injectPlaybackTracker(PodcastListFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
