package settings

/** The controller's details as the settings label them. */
class ControllerInfo(
    val name: String,
    val imprint: String,
    val legalInfoDescription: String = "",
    val styleText: String = "",
    val styleCompanyName: String = "",
    val legal: String = "",
    val legalImprint: String = "",
    val usercentrics: String = "",
    val dataProtectionOfficer: String = "",
)

/** The data-processing company's details as the settings label them. */
class CompanyDetails(
    val name: String = "",
    val address: String = "",
    val controller: model.ContactLink? = null,
    val controllerVersion: model.ControllerVersion? = null,
    val representative: model.ContactLink? = null,
    val representativeVersion: String = "",
    val dataProtectionOfficer: String = "",
    val contact: model.ContactLink? = null,
    val techContact: model.ContactLink? = null,
    val addressName: String = "",
    val addressLink: model.ContactLink? = null,
    val sections: model.PrivacyLinks? = null,
)
