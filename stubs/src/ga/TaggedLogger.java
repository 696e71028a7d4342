// Stand-in for an obfuscated internal of Google Play Core (not served): its tagged logger, with only the
// constructor app/install/InstallInfoProvider calls. See stubs/README.md.
package ga;

/** A logger's tag holder: the tag its messages go under. */
public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }
}
