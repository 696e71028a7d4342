/*
 * Writes the injected repository and consent manager straight into JpApplication's fields.
 * ApplicationComponent calls both setters during application injection, and each call replaces the
 * field's previous value.
 */
package app.di;

import app.repository.CommonRepositoryContract;
import dk.jp.android.app.JpApplication;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;

public final class ApplicationFieldInjector {
  public static void setRepository(JpApplication instance, CommonRepositoryContract firestoreRepo) {
    instance.firestoreRepo = firestoreRepo;
  }

  public static void setConsentManagement(JpApplication instance,
      ConsentManagementInterface consentManagement) {
    instance.consentManagement = consentManagement;
  }
}
