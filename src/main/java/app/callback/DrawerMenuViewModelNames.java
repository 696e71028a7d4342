/*
 * Supplies the fully qualified class name of the drawer menu view model as a fixed string.
 */
package app.callback;

public final class DrawerMenuViewModelNames {

    public static String getViewModelClassName() {
        return "dk.jp.android.features.drawerMenu.DrawerMenuViewModel";
    }
}
