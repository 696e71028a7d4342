/*
 * Static factory that passes the application Context to the module and returns the resulting
 * ConsentManagementInterface. A null result makes checkNotNullFromProvides throw a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import dk.jp.android.features.consentManagement.ConsentManagementInterface;

/**
 * The application component's binding for ConsentManagementInterface: AppModule.provideConsentManagement, which must not give null.
 */
public final class ConsentManagementProvider {
  public static ConsentManagementInterface provide(AppModule module, Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(module.provideConsentManagement(applicationContext));
  }
}
