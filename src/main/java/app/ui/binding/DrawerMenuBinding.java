/*
 * Wraps the drawer menu layout, whose root is itself a NavigationView, so there are no children to
 * look up and bind is only a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import dk.jyllandsposten.finans.R;

/**
 * Binding for drawer_menu. The root is the NavigationView itself.
 */
public final class DrawerMenuBinding {

    public final NavigationView root;

    public final NavigationView navigationView;

    public DrawerMenuBinding( NavigationView root, NavigationView navigationView) {
        this.root = root;
        this.navigationView = navigationView;
    }

    /**
     * bind passes the same NavigationView as both root and navigationView. A root of another type
     * throws ClassCastException.
     */
    public static DrawerMenuBinding bind( View rootView) {
        NavigationView navigationView = (NavigationView) rootView;
        return new DrawerMenuBinding(navigationView, navigationView);
    }

    public static DrawerMenuBinding inflate( LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then adding by hand gives the root layout params from parent
        // while still returning the NavigationView. Passing attachToParent as true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.drawer_menu, parent, false);
        if (attachToParent)
            parent.addView(root);
        return DrawerMenuBinding.bind(root);
    }

    public NavigationView getRoot() {
        return root;
    }
}
