/*
 * Binds the fragment_service_page layout: a ConstraintLayout root holding one TextView
 * (textview_service_page). inflate creates the view tree and passes it to bind, which throws if
 * the text view is missing. The root and the text view are kept, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ServicePageFragmentBinding {

    public final ConstraintLayout root;

    public final TextView textViewServicePage;

    public ServicePageFragmentBinding( ConstraintLayout root, TextView textViewServicePage) {
        this.root = root;
        this.textViewServicePage = textViewServicePage;
    }

    public static ServicePageFragmentBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.textview_service_page;
            TextView textview_service_page = ViewBindings.findChildViewById(rootView, id);
            // On a missing text view the break skips the return, and the message names
            // textview_service_page.
            if (textview_service_page == null)
                break missingId;
            return new ServicePageFragmentBinding((ConstraintLayout) rootView, textview_service_page);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ServicePageFragmentBinding inflate( LayoutInflater inflater,  ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflated unattached so bind receives this layout's root rather than the parent. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_service_page, parent, false);
        // addView runs before bind, so when attachToParent is true the view is already in parent
        // even if bind then throws for a missing text view.
        if (attachToParent)
            parent.addView(root);
        return ServicePageFragmentBinding.bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
