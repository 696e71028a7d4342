/*
 * Assigns the playback tracker to the given fragment's public field as it is passed.
 */
package app.readinglist;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.readingList.ReadingListFragment;

/**
 * Sets the @Inject fields of ReadingListFragment; the fields are public, so each is assigned directly.
 */
public final class ReadingListFragmentInjector {
  public static void injectPlaybackTracker(ReadingListFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
