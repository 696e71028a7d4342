/*
 * Launches UsercentricsActivity for an activity result and turns its returned extra into a
 * UsercentricsConsentUserResponse. The input is handed over through UsercentricsActivity's
 * companion, not through the Intent, and is set while the Intent is built.
 */
package app.consent3

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.usercentrics.sdk.UsercentricsActivity
import com.usercentrics.sdk.ui.activity.UserResponseParcelable

class UsercentricsContract : ActivityResultContract<UsercentricsActivityInput, UsercentricsConsentUserResponse?>() {
    override fun createIntent(context: Context, input: UsercentricsActivityInput): Intent {
        val intent = Intent(context, UsercentricsActivity::class.java)
        UsercentricsActivity.Companion.setInput(input)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): UsercentricsConsentUserResponse? {
        return if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a "feedback" parcelable gives a response; a null intent or a missing
            // extra gives null, as does any other result code.
            intent?.getParcelableExtra<UserResponseParcelable>("feedback")?.toUserResponse()
        } else {
            null
        }
    }
}
