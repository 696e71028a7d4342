/*
 * Static factory that passes the AuthCallbacks binding to the module and returns the resulting
 * PlaybackTracker. A null result throws a NullPointerException from checkNotNullFromProvides.
 */
package app.di2;

import app.auth2.AuthCallbacks;
import app.helpers.PlaybackTracker;
import dagger.internal.Preconditions;

/**
 * The application component's binding for PlaybackTracker: AppModule.providePlaybackTracker, which must not give null.
 */
public final class PlaybackTrackerProvider {
  public static PlaybackTracker provide(AppModule module, AuthCallbacks authManager) {
    return Preconditions.checkNotNullFromProvides(module.providePlaybackTracker(authManager));
  }
}
