/*
 * Running this task asks the billing service to sync one settings id.
 */
package billing

import app.sync.BillingService

class BillingSettingsTask(
  private val billingService: BillingService,
  private val settingsId: String
) : Task {

  override fun run() {
    billingService.syncSettings(settingsId)
  }
}
