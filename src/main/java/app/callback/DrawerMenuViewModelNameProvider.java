package app.callback;

import of.b_2;

import zh.a_2;

public final class DrawerMenuViewModelNameProvider implements a_2 {

    public static String resolveViewModelName() {
        // Returns the class name after passing it through b_2.d.
        return b_2.d(DrawerMenuViewModelNames.getViewModelClassName());
    }
}
