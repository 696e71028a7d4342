// Stand-in for an obfuscated internal of Google Play Core (not served): its provider interface (the shape
// of javax.inject.Provider), with only the member app/install/InstallInfoProviderFactory implements and calls.
package ga;

/** Supplies an instance on each call. */
public interface InstanceProvider {
    Object zza();
}
