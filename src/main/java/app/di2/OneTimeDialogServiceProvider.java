/*
 * Static factory that returns the module's OneTimeDialogService. A null result makes
 * checkNotNullFromProvides throw a NullPointerException instead of passing null on.
 */
package app.di2;

import app.remoteconfig.OneTimeDialogService;
import dagger.internal.Preconditions;

/**
 * The application component's binding for OneTimeDialogService: AppModule.provideOneTimeDialogService, which must not give null.
 */
public final class OneTimeDialogServiceProvider {
  public static OneTimeDialogService provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideOneTimeDialogService());
  }
}
