package di

/** The app as it names itself to the auth services: its label and version name. */
data class CallingAppInformation(val name: String, val version: String)
