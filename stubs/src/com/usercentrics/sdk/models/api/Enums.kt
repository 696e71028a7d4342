// Stand-ins for the Usercentrics SDK's api-level enums.
package com.usercentrics.sdk.models.api

/** The version parts whose change shows the banner again (settings' showInitialViewForVersionChange). */
enum class ApiSettingsVersion { MAJOR, MINOR, PATCH }

/** The list-valued service properties a service card reads. */
enum class ServiceListProperty { DATA_COLLECTED_LIST, DATA_PURPOSES_LIST, DATA_RECIPIENTS_LIST, TECHNOLOGY_USED }
