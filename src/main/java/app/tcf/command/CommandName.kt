/*
 * Wire names of the supported commands, which CommandFactory compares with a request's name.
 */
package app.tcf.command

enum class CommandName(val label: String) {

    PING("ping"),
    GET_TC_DATA("getTCData"),
    GET_IN_APP_TC_DATA("getInAppTCData"),
    GET_VENDOR_LIST("getVendorList"),
    ADD_EVENT_LISTENER("addEventListener"),
    REMOVE_EVENT_LISTENER("removeEventListener")

}
