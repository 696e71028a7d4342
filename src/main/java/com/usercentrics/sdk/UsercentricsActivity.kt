package com.usercentrics.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.usercentrics.sdk.ui.activity.UserResponseParcelable
import app.consent3.UsercentricsActivityInput
import app.consent3.UsercentricsConsentUserResponse
import app.consent3.ViewConfig
import app.consent3.UsercentricsView

internal class UsercentricsActivity internal constructor() : FragmentActivity() {
  /**
   * Lazy, so the view is built on first access, when the activity can serve as its context;
   * nextInput is read only then.
   */
  private val viewLazy: Lazy<UsercentricsView> = lazy {
    UsercentricsView(this, nextInput?.let { ViewConfig(it.image) })
  }

  internal val view: UsercentricsView by viewLazy

  override fun onBackPressed() {
    if (!view.handleBackPressed()) {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must precede setContentView, where requestFeature throws; runCatching keeps any failure from
    // aborting onCreate.
    hideActionBar()
    setContentView(view)

    view.showView(::onDismissViewCallback)
  }

  private fun hideActionBar(): Result<Unit?> {
    return kotlin.runCatching {
      window.requestFeature(Window.FEATURE_ACTION_BAR)
      actionBar?.hide()
    }
  }

  internal companion object {
    internal var nextInput: UsercentricsActivityInput? = null

    /** Sets the input the next launched activity is shown with. */
    fun setInput(input: UsercentricsActivityInput) {
      nextInput = input
    }
  }

  private fun onDismissViewCallback(userResponse: UsercentricsConsentUserResponse?) {
    if (userResponse == null) {
      // Dismissed without a user response
      setResult(100, Intent())
    } else {
      setResult(
        Activity.RESULT_OK,
        Intent().putExtra(
          "feedback",
          UserResponseParcelable.fromUserResponse(userResponse)
        )
      )
    }
    finish()
  }
}
