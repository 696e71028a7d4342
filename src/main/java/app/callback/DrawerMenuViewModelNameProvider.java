/*
 * Returns the drawer menu view model's class name from DrawerMenuViewModelNames, and throws
 * NullPointerException if that name is null.
 */
package app.callback;

import dagger.internal.Preconditions;

public final class DrawerMenuViewModelNameProvider {

    public static String resolveViewModelName() {
        return Preconditions.checkNotNullFromProvides(DrawerMenuViewModelNames.getViewModelClassName());
    }
}
