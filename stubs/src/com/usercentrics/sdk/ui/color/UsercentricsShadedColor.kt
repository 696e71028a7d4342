// Stand-in for the Usercentrics SDK's shaded colour: a base colour and its 80/16/2 % shades (hex strings).
package com.usercentrics.sdk.ui.color

class UsercentricsShadedColor(private val base: String, private val c80: String, private val c16: String, private val c2: String) {
    fun a(): String = base
    fun b(): String = c80
    fun c(): String = c16
    fun d(): String = c2
}
