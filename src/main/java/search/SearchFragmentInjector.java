/*
 * Assigns SearchFragment's only injected field, its PlaybackTracker, straight onto the given
 * instance.
 */
package search;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.search.SearchFragment;

/**
 * Sets the @Inject fields of SearchFragment; the fields are public, so each is assigned directly.
 */
public final class SearchFragmentInjector {
  public static void injectPlaybackTracker(SearchFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
