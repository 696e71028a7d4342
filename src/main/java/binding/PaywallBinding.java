/*
 * Wraps the paywall screen's LinearLayout root with its message text and action button. Only
 * inflate creates it, and it fills the fields with plain findViewById calls.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.jyllandsposten.finans.R;

/** Binding for R.layout.fragment_paywall: the paywall message and its action button. */
public final class PaywallBinding {

    public final LinearLayout root;

    public final TextView messageText;

    public final Button actionButton;

    private PaywallBinding(LinearLayout root, TextView messageText, Button actionButton) {
        this.root = root;
        this.messageText = messageText;
        this.actionButton = actionButton;
    }

    public static PaywallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_paywall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // findViewById returns null for an absent id, so a missing view leaves its field null
        // instead of throwing. The root itself is also searched.
        return new PaywallBinding((LinearLayout) root, root.findViewById(R.id.message_text), root.findViewById(R.id.action_button));
    }
}
