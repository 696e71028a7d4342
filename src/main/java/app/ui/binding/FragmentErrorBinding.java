/*
 * Wraps the error screen: a LinearLayout root with an error message text and a retry button. bind
 * checks error_text first, then retry_button, and throws a NullPointerException naming the first
 * one absent, so a returned binding always holds both views. inflate builds the layout and passes
 * it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for fragment_error. The root must be a LinearLayout holding error_text and retry_button.
 */
public final class FragmentErrorBinding {

    public final LinearLayout root;

    public final TextView errorText;

    public final Button retryButton;

    public FragmentErrorBinding( LinearLayout root, TextView errorText, Button retryButton) {
        this.root = root;
        this.errorText = errorText;
        this.retryButton = retryButton;
    }

    public static FragmentErrorBinding bind( View rootView) {
        int id;
        // id is reassigned before each lookup, which is how the throw after the block knows which
        // view was missing.
        missingId: {
            id = R.id.error_text;
            TextView error_text = ViewBindings.findChildViewById(rootView, id);
            if (error_text == null)
                break missingId;
            id = R.id.retry_button;
            Button retry_button = ViewBindings.findChildViewById(rootView, id);
            if (retry_button == null)
                break missingId;
            // The root cast is not checked beforehand, so any other root type throws
            // ClassCastException.
            return new FragmentErrorBinding((LinearLayout) rootView, error_text, retry_button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentErrorBinding inflate( LayoutInflater inflater,  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_error, parent, false);
        if (attachToParent)
            parent.addView(root);
        return FragmentErrorBinding.bind(root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
