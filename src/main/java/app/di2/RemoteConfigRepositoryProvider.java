package app.di2;

import app.remoteconfig.OneTimeDialogService;
import dagger.internal.Preconditions;

/**
 * The application component's binding for OneTimeDialogService: AppModule.provideRemoteConfigRepository, which must not give null.
 */
public final class RemoteConfigRepositoryProvider {
  public static OneTimeDialogService provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideRemoteConfigRepository());
  }
}
