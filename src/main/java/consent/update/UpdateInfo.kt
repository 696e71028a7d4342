package consent.update

import com.usercentrics.sdk.models.settings.ConsentAction
import com.usercentrics.sdk.models.settings.ConsentType

/** Why and how a set of decisions is being updated. */
data class UpdateInfo(val consentAction: ConsentAction, val consentType: ConsentType)
