package app.install;

import android.content.Context;

import ga.a0_2;

public final class InstallInfoProviderFactory implements a0_2 {

  public final a0_2 contextProvider;

  public InstallInfoProviderFactory(a0_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object zza() {
    // Builds a new provider on every call and casts whatever contextProvider returns to Context.
    return new InstallInfoProvider((Context) contextProvider.zza());
  }
}
