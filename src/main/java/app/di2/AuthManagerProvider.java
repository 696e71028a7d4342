/*
 * Static factory that hands the given AuthEnvironment to the module and returns its result. A null
 * result throws a NullPointerException from checkNotNullFromProvides.
 */
package app.di2;

import app.auth2.AuthCallbacks;
import app.auth2.AuthEnvironment;
import dagger.internal.Preconditions;

/**
 * The application component's binding for AuthCallbacks: AppModule.provideAuthManager, which must not give null.
 */
public final class AuthManagerProvider {
  public static AuthCallbacks provide(AppModule module, AuthEnvironment environment) {
    return Preconditions.checkNotNullFromProvides(module.provideAuthManager(environment));
  }
}
