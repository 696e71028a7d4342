package app.ads;

/**
 * A callback that takes one listener object, as SettingsAction is.
 */
public interface ListenerCallback {
    void accept(Object object);
}
