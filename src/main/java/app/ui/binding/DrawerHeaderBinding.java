/*
 * Wraps the navigation drawer header: a LinearLayoutCompat root with two buttons, an IP-access
 * text, a login container and a name text. inflate creates the tree and hands it to bind. bind
 * resolves each child by id and fails with one exception naming the first missing id, so a
 * returned binding never holds a null view. Unlike the private constructors of the other bindings,
 * this constructor is public and takes its views unchecked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for drawer_header. The root must be a LinearLayoutCompat holding first_button,
 * ip_access_view, login_container, name_view and second_button.
 */
public final class DrawerHeaderBinding {

    public final LinearLayoutCompat root;

    public final Button firstButton;

    public final TextView ipAccessView;

    public final LinearLayout loginContainer;

    public final TextView nameView;

    public final Button secondButton;

    public DrawerHeaderBinding( LinearLayoutCompat root, Button firstButton, TextView ipAccessView, LinearLayout loginContainer, TextView nameView, Button secondButton) {
        this.root = root;
        this.firstButton = firstButton;
        this.ipAccessView = ipAccessView;
        this.loginContainer = loginContainer;
        this.nameView = nameView;
        this.secondButton = secondButton;
    }

    /**
     * Checks the views in the order above; the exception names the first missing one.
     */
    public static DrawerHeaderBinding bind( View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so breaking out of the labeled block
        // leaves id set to the view that was not found. For example, if name_view is absent, the
        // message names name_view even when second_button is absent too.
        missingId: {
            id = R.id.first_button;
            Button first_button = ViewBindings.findChildViewById(rootView, id);
            if (first_button == null)
                break missingId;
            id = R.id.ip_access_view;
            TextView ip_access_view = ViewBindings.findChildViewById(rootView, id);
            if (ip_access_view == null)
                break missingId;
            id = R.id.login_container;
            LinearLayout login_container = ViewBindings.findChildViewById(rootView, id);
            if (login_container == null)
                break missingId;
            id = R.id.name_view;
            TextView name_view = ViewBindings.findChildViewById(rootView, id);
            if (name_view == null)
                break missingId;
            id = R.id.second_button;
            Button second_button = ViewBindings.findChildViewById(rootView, id);
            if (second_button == null)
                break missingId;
            // The root cast is unchecked: a root that is not a LinearLayoutCompat throws
            // ClassCastException, and only after all five children were found.
            return new DrawerHeaderBinding((LinearLayoutCompat) rootView, first_button, ip_access_view, login_container, name_view, second_button);
        }
        // getResourceName gives the full "package:type/entry" form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DrawerHeaderBinding inflate( LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.drawer_header, parent, false);
        if (attachToParent)
            parent.addView(root);
        return DrawerHeaderBinding.bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }
}
