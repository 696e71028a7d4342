/*
 * Creates a new InstallInfoProvider on each zza call, with the Context taken from the wrapped
 * provider at that moment.
 */
package app.install;

import android.content.Context;

import ga.InstanceProvider;

public final class InstallInfoProviderFactory implements InstanceProvider {

  public final InstanceProvider contextProvider;

  public InstallInfoProviderFactory(InstanceProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object zza() {
    // The wrapped provider must yield a Context, or this cast throws ClassCastException.
    return new InstallInfoProvider((Context) contextProvider.zza());
  }
}
