/*
 * Static setters that each write one dependency straight into a public field of
 * ArticleViewFragment. They make no null checks, and the fields must stay public for these
 * assignments from another package to compile.
 */
package articlecontent;

import app.helpers.PlaybackTracker;
import dk.jp.android.features.articleView.ArticleViewFragment;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;

/**
 * Sets the @Inject fields of ArticleViewFragment; the fields are public, so each is assigned directly.
 */
public final class ArticleViewFragmentInjector {
  public static void injectPlaybackTracker(ArticleViewFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }

  public static void injectConsentManagement(ArticleViewFragment instance, ConsentManagementInterface consentManagement) {
    instance.consentManagement = consentManagement;
  }
}
