/*
 * Assigns ServicePageFragment's two injected fields, its repository and its tracker, each through
 * its own static method, so a component can set either independently of the other.
 */
package servicepage;

import app.helpers.PlaybackTracker;
import app.repository.CommonRepositoryContract;
import dk.jp.android.features.servicepageView.ServicePageFragment;

/**
 * Sets the @Inject fields of ServicePageFragment; the fields are public, so each is assigned directly.
 */
public final class ServicePageFragmentInjector {
  public static void injectRepository(ServicePageFragment instance, CommonRepositoryContract firestoreRepo) {
    instance.firestoreRepo = firestoreRepo;
  }

  public static void injectPlaybackTracker(ServicePageFragment instance, PlaybackTracker jpTracking) {
    instance.jpTracking = jpTracking;
  }
}
