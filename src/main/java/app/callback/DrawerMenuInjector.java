/*
 * A one-method interface whose implementers receive a DrawerMenuFragment through inject.
 */
package app.callback;

import dk.jp.android.features.drawerMenu.DrawerMenuFragment;

public interface DrawerMenuInjector {
    void inject(DrawerMenuFragment drawerMenuFragment);
}
