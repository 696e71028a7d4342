package telnelix

/**
 * The context a CMP API instance is created in; handed to the dispatcher with the TCF facade.
 */
class ApiContext
