/*
 * Binds a debug screen laid out in a ScrollView. It holds a language label, eight buttons, an
 * article id field, two access check boxes, two spinners for mocked consent and login state, a
 * color switch and several text views. bind resolves twenty-one ids in a fixed order and stops at
 * the first one not found, naming it in a NullPointerException. inflate produces the tree and
 * routes it through the same bind. The result exposes the resolved views as final fields for
 * callers to wire up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import dk.jyllandsposten.finans.R;

import androidx.viewbinding.ViewBindings;

public final class ContentDebugBinding {

  /**
   * Comes from casting the view passed to bind, and getRoot returns it. A root of another type
   * fails with ClassCastException only after every child lookup succeeds.
   */
  public final ScrollView rootView;

  public final TextView appLanguage;

  public final Button appInfoButton;

  public final Button clearAppDataButton;

  public final Button consentBoxButton;

  public final Button consentInformationButton;

  public final Button devSettingsButton;

  public final Button snowplowButton;

  public final Button testArticleButton;

  public final Button userInfoButton;

  public final EditText articleIdEditText;

  public final CheckBox grantAccess;

  public final CheckBox grantAccessLight;

  /**
   * Both spinners come from the sp_mocked_* ids, and bind checks the consent spinner before the
   * login spinner.
   */
  public final Spinner mockedConsentStateSpinner;

  public final Spinner mockedLoginStateSpinner;

  /**
   * Looked up under sw_color_debug as a SwitchMaterial, so any other switch class under that id
   * fails the cast.
   */
  public final SwitchMaterial colorDebugSwitch;

  public final TextView tvBuildInfo;

  public final TextView tvConsentInformation;

  /**
   * Arguments must follow the order bind passes them. Several share a type (eight Buttons, seven
   * TextViews, two CheckBoxes, two Spinners), so a swapped pair would still compile and bind views
   * to the wrong fields.
   */
  public ContentDebugBinding(ScrollView rootView, TextView appLanguage,
      Button appInfoButton, Button clearAppDataButton,
      Button consentBoxButton, Button consentInformationButton,
      Button devSettingsButton, Button snowplowButton,
      Button testArticleButton, Button userInfoButton,
      EditText articleIdEditText, CheckBox grantAccess,
      CheckBox grantAccessLight, Spinner mockedConsentStateSpinner,
      Spinner mockedLoginStateSpinner, SwitchMaterial colorDebugSwitch,
      TextView textView2, TextView textView3, TextView textView4,
      TextView textView8, TextView tvBuildInfo,
      TextView tvConsentInformation) {
    this.rootView = rootView;
    this.appLanguage = appLanguage;
    this.appInfoButton = appInfoButton;
    this.clearAppDataButton = clearAppDataButton;
    this.consentBoxButton = consentBoxButton;
    this.consentInformationButton = consentInformationButton;
    this.devSettingsButton = devSettingsButton;
    this.snowplowButton = snowplowButton;
    this.testArticleButton = testArticleButton;
    this.userInfoButton = userInfoButton;
    this.articleIdEditText = articleIdEditText;
    this.grantAccess = grantAccess;
    this.grantAccessLight = grantAccessLight;
    this.mockedConsentStateSpinner = mockedConsentStateSpinner;
    this.mockedLoginStateSpinner = mockedLoginStateSpinner;
    this.colorDebugSwitch = colorDebugSwitch;
    this.tvBuildInfo = tvBuildInfo;
    this.tvConsentInformation = tvConsentInformation;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ContentDebugBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the parent's layout params while
    // adding the view exactly once. A true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_content_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the descendants of rootView and return the first match. Each result is cast to
   * its declared type, so an id held by a view of another class throws ClassCastException instead
   * of being reported as missing.
   */
  public static ContentDebugBinding bind(View rootView) {
    // Each lookup records its id, so that a missing view can be reported by name.
    int id;
    missingId: {
      // The order of these blocks decides which id is reported when several are missing. For
      // example, with btn_snowplow and tv_build_info both absent, only btn_snowplow is named.
      id = R.id.app_language;
      TextView appLanguage = ViewBindings.findChildViewById(rootView, id);
      if (appLanguage == null) {
        break missingId;
      }

      id = R.id.btn_app_info;
      Button appInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (appInfoButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_app_data;
      Button clearAppDataButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAppDataButton == null) {
        break missingId;
      }

      id = R.id.btn_consent_box;
      Button consentBoxButton = ViewBindings.findChildViewById(rootView, id);
      if (consentBoxButton == null) {
        break missingId;
      }

      id = R.id.btn_consent_information;
      Button consentInformationButton = ViewBindings.findChildViewById(rootView, id);
      if (consentInformationButton == null) {
        break missingId;
      }

      id = R.id.btn_dev_settings;
      Button devSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (devSettingsButton == null) {
        break missingId;
      }

      id = R.id.btn_snowplow;
      Button snowplowButton = ViewBindings.findChildViewById(rootView, id);
      if (snowplowButton == null) {
        break missingId;
      }

      id = R.id.btn_test_article;
      Button testArticleButton = ViewBindings.findChildViewById(rootView, id);
      if (testArticleButton == null) {
        break missingId;
      }

      id = R.id.btn_user_info;
      Button userInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (userInfoButton == null) {
        break missingId;
      }

      id = R.id.et_article_id;
      EditText articleIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (articleIdEditText == null) {
        break missingId;
      }

      id = R.id.grant_access;
      CheckBox grantAccess = ViewBindings.findChildViewById(rootView, id);
      if (grantAccess == null) {
        break missingId;
      }

      id = R.id.grant_access_light;
      CheckBox grantAccessLight = ViewBindings.findChildViewById(rootView, id);
      if (grantAccessLight == null) {
        break missingId;
      }

      id = R.id.sp_mocked_consent_state;
      Spinner mockedConsentStateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (mockedConsentStateSpinner == null) {
        break missingId;
      }

      id = R.id.sp_mocked_login_state;
      Spinner mockedLoginStateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (mockedLoginStateSpinner == null) {
        break missingId;
      }

      id = R.id.sw_color_debug;
      SwitchMaterial colorDebugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (colorDebugSwitch == null) {
        break missingId;
      }

      // textView2, textView3, textView4 and textView8 are required like every other id, so a
      // layout without any one of them makes bind throw.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tv_build_info;
      TextView tvBuildInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildInfo == null) {
        break missingId;
      }

      id = R.id.tv_consent_information;
      TextView tvConsentInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvConsentInformation == null) {
        break missingId;
      }

      // The root cast happens only here, after all twenty-one lookups have passed.
      return new ContentDebugBinding((ScrollView) rootView, appLanguage, appInfoButton,
          clearAppDataButton, consentBoxButton, consentInformationButton, devSettingsButton,
          snowplowButton, testArticleButton, userInfoButton, articleIdEditText, grantAccess,
          grantAccessLight, mockedConsentStateSpinner, mockedLoginStateSpinner, colorDebugSwitch,
          textView2, textView3, textView4, textView8, tvBuildInfo, tvConsentInformation);
    }
    // Each block assigns id just before its lookup, so id still holds the last id tried, which is
    // the missing one. getResourceName gives its full resource name and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
