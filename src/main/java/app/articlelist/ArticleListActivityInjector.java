package app.articlelist;

import app.auth2.AuthCallbacks;
import app.remoteconfig.OneTimeDialogService;
import dk.jp.android.features.articleList.ArticleListActivity;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;

/**
 * Sets the @Inject fields of ArticleListActivity; the fields are public, so each is assigned directly.
 */
public final class ArticleListActivityInjector {
  public static void injectAuthManager(ArticleListActivity instance, AuthCallbacks authManager) {
    instance.authManager = authManager;
  }

  public static void injectOneTimeDialogService(ArticleListActivity instance, OneTimeDialogService oneTimeDialogService) {
    instance.oneTimeDialogService = oneTimeDialogService;
  }

  public static void injectConsentManagement(ArticleListActivity instance, ConsentManagementInterface consentManagement) {
    instance.consentManagement = consentManagement;
  }
}
