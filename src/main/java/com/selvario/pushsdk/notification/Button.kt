/*
 * Button data: text, URL, colours, font size, position and image; only id and isButtonDisplayed
 * are mutable, defaulting to 0 and false.
 */
package com.selvario.pushsdk.notification

data class Button(var id: Int = 0, val text: String?, val url: String?, val backgroundColor: String?, val borderColor: String?,
                  val textColor: String?, val fontSize: Float?, val position: Position?, val contentItemId: String?, val buttonImageUrl: String?,
                  val buttonAppear: Int?, val buttonDisappear: Int?, var isButtonDisplayed: Boolean = false)
