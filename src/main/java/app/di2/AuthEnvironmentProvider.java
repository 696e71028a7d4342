/*
 * Static factory that passes the module's result straight through. If the result is null,
 * checkNotNullFromProvides throws a NullPointerException instead.
 */
package app.di2;

import app.auth2.AuthEnvironment;
import dagger.internal.Preconditions;

/**
 * The application component's binding for AuthEnvironment: AppModule.applicationFunctions, which must not give null.
 */
public final class AuthEnvironmentProvider {
  public static AuthEnvironment provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.applicationFunctions());
  }
}
