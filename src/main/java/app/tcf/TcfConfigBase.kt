package app.tcf

/**
 * Common base of the TCF section layouts (TcfDefaults, TcfConsentState).
 */
abstract class TcfConfigBase
