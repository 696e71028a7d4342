/*
 * Constructs a ga.TaggedLogger once at class load. The constructor only reads the package name and
 * keeps no state.
 */
package app.install;

import android.content.Context;

public final class InstallInfoProvider {

  static {
    new ga.TaggedLogger("SplitInstallInfoProvider");
  }

  public InstallInfoProvider(Context context) {
    context.getPackageName();
  }
}
