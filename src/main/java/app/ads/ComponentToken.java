package app.ads;

/**
 * The extra constructor argument of AdsComponent; callers pass null.
 */
public final class ComponentToken {
    private ComponentToken() {
    }
}
