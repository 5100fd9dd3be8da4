/*
 * Base class whose subclasses serialise their own fields to JSON with Gson.
 */
package com.selvario.pushsdk.model

import com.google.gson.Gson

open class Content {
    fun getJSONString(): String {
        return Gson().toJson(this)
    }
}
