/*
 * Binds a ConstraintLayout-rooted layout with three ConstraintLayout panels for consent, error and
 * loading, along with two buttons, two guidelines, a progress bar and three TextViews. bind
 * resolves all eleven child IDs in a fixed order and throws naming the first one missing. The
 * constructor keeps the two buttons, the three panels and the error text. Every required view is
 * looked up before the root is cast, so a wrong root type shows up only once the rest of the
 * layout is complete.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class WebviewConsentBinding {

    public final Button btnConsent;

    public final Button btnRetry;

    /**
     * webviewConsent, webviewError and webviewLoading come from IDs that start with
     * constraintlayout_; the field names drop that prefix.
     */
    public final ConstraintLayout webviewConsent;

    public final ConstraintLayout webviewError;

    public final ConstraintLayout webviewLoading;

    public final TextView textViewWebviewError;

    /**
     * After root, the arguments follow bind's lookup order. textView4 receives the view with ID
     * textView_webview_consent. Six of the twelve arguments are stored.
     */
    public WebviewConsentBinding( ConstraintLayout root, Button btnConsent, Button btnRetry, ConstraintLayout webviewConsent,
                                   ConstraintLayout webviewError, ConstraintLayout webviewLoading, Guideline guideline2,
                                  Guideline guideline3, ProgressBar progressLoading, TextView textView4, TextView textViewWebviewError,
                                  TextView textViewWebviewLoading) {
        this.btnConsent = btnConsent;
        this.btnRetry = btnRetry;
        this.webviewConsent = webviewConsent;
        this.webviewError = webviewError;
        this.webviewLoading = webviewLoading;
        this.textViewWebviewError = textViewWebviewError;
    }

    public static WebviewConsentBinding bind( View rootView) {
        int id;
        // id follows the lookup in progress through all eleven levels. For example, if everything
        // up to guideline3 is present but progress_loading is not, the last assignment was
        // R.id.progress_loading and the message names it.
        missingId: {
            id = R.id.btn_consent;
            Button btn_consent = ViewBindings.findChildViewById(rootView, id);
            if (btn_consent != null) {
                id = R.id.btn_retry;
                Button btn_retry = ViewBindings.findChildViewById(rootView, id);
                if (btn_retry != null) {
                    id = R.id.constraintlayout_webview_consent;
                    ConstraintLayout constraintlayout_webview_consent = ViewBindings.findChildViewById(rootView, id);
                    if (constraintlayout_webview_consent != null) {
                        id = R.id.constraintlayout_webview_error;
                        ConstraintLayout constraintlayout_webview_error = ViewBindings.findChildViewById(rootView, id);
                        if (constraintlayout_webview_error != null) {
                            id = R.id.constraintlayout_webview_loading;
                            ConstraintLayout constraintlayout_webview_loading = ViewBindings.findChildViewById(rootView, id);
                            if (constraintlayout_webview_loading != null) {
                                id = R.id.guideline2;
                                Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
                                if (guideline2 != null) {
                                    id = R.id.guideline3;
                                    Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
                                    if (guideline3 != null) {
                                        id = R.id.progress_loading;
                                        ProgressBar progress_loading = ViewBindings.findChildViewById(rootView, id);
                                        if (progress_loading != null) {
                                            id = R.id.textView_webview_consent;
                                            TextView textView_webview_consent = ViewBindings.findChildViewById(rootView, id);
                                            if (textView_webview_consent != null) {
                                                id = R.id.textView_webview_error;
                                                TextView textView_webview_error = ViewBindings.findChildViewById(rootView, id);
                                                if (textView_webview_error != null) {
                                                    id = R.id.textView_webview_loading;
                                                    TextView textView_webview_loading = ViewBindings.findChildViewById(rootView, id);
                                                    if (textView_webview_loading != null)
                                                        return new WebviewConsentBinding((ConstraintLayout) rootView, btn_consent, btn_retry,
                                                                constraintlayout_webview_consent, constraintlayout_webview_error,
                                                                constraintlayout_webview_loading, guideline2, guideline3, progress_loading,
                                                                textView_webview_consent, textView_webview_error, textView_webview_loading);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name for id, so the message
        // identifies the missing view by its layout ID rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
