package app.articlelist;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.articleList.ArticleListFragment;

/**
 * Sets the @Inject fields of ArticleListFragment; the fields are public, so each is assigned directly.
 */
public final class ArticleListFragmentInjector {
  public static void injectPlaybackTracker(ArticleListFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
