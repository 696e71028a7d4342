// Stand-in for the Usercentrics SDK's shaded colour: a base colour and its 80/16/2 % shades (hex strings).
package com.usercentrics.sdk.ui.color

class UsercentricsShadedColor(val base: String, val c80: String, val c16: String, val c2: String)
