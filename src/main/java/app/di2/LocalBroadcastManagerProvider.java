/*
 * Static factory that passes the application Context to the module and returns the resulting
 * LocalBroadcastManager. A null result makes checkNotNullFromProvides throw a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import dagger.internal.Preconditions;

/**
 * The application component's binding for LocalBroadcastManager: AppModule.provideLocalBroadcastManager, which must not give null.
 */
public final class LocalBroadcastManagerProvider {
  public static LocalBroadcastManager provide(AppModule module, Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(module.provideLocalBroadcastManager(applicationContext));
  }
}
