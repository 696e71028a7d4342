package consent.ui.model

/** The purposes whose consent or legitimate interest changed. */
typealias ChangedPurposes = TCFChangedPurposes

/** The TCF layers' settings. */
typealias TcfUiConfig = UiSettings
