package settings

/** The controller's details as the settings label them. */
class ControllerInfo(val name: String, val imprint: String)

/** The data-processing company's details as the settings label them. */
class CompanyDetails(val name: String, val address: String)
