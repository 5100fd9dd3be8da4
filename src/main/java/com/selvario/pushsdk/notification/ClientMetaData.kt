/*
 * Carries a poll question and its answer list; either may be null.
 */
package com.selvario.pushsdk.notification

data class ClientMetaData(val pollQuestion: String?, val pollAnswers: List<String>?)
