/*
 * Static factory that returns the module's frontpage repository as the CommonRepositoryContract
 * binding. A null result throws a NullPointerException from checkNotNullFromProvides.
 */
package app.di2;

import app.repository.CommonRepositoryContract;
import dagger.internal.Preconditions;

/**
 * The application component's binding for CommonRepositoryContract: AppModule.provideFrontpageRepository, which must not give null.
 */
public final class FrontpageRepositoryProvider {
  public static CommonRepositoryContract provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideFrontpageRepository());
  }
}
