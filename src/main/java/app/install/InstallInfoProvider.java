package app.install;

import android.content.Context;

public final class InstallInfoProvider {

  static {
    new ga.a_2("SplitInstallInfoProvider");
  }

  public InstallInfoProvider(Context context) {
    // The package name is read and discarded; nothing is kept.
    context.getPackageName();
  }
}
