/*
 * Holds static setters, one per injected DebugFragment field, which an injector calls with each
 * dependency it has built. Each setter overwrites its field with whatever is passed, null
 * included.
 */
package app.debug;

import app.auth2.AuthCallbacks;
import app.helpers.PlaybackTracker;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;
import dk.jp.android.features.debug.DebugFragment;

/**
 * Sets the @Inject fields of DebugFragment; the fields are public, so each is assigned directly.
 */
public final class DebugFragmentInjector {
  /**
   * The parameter is named after the field jpTracking, not after its type.
   */
  public static void injectPlaybackTracker(DebugFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }

  public static void injectAuthManager(DebugFragment instance, AuthCallbacks authManager) {
    instance.authManager = authManager;
  }

  public static void injectConsentManagement(DebugFragment instance, ConsentManagementInterface consentManagement) {
    instance.consentManagement = consentManagement;
  }
}
