package com.selvario.pushsdk.interfaces

import org.json.JSONObject

interface ServiceInterface {
    // <><><><><><> Here the HTTP POST method has been called to handle the request to server <><><><><><><>
    fun post(path: String, params: JSONObject, apiKey: String = "", secret: String = "", completionHandler: (dictionary: JSONObject?, messageBody: String?) -> Unit)

    // <><><><><><> Here the HTTP GET method has been called to handle the request to server <><><><><><><>
    fun get(path: String, apiKey: String = "", secret: String = "", completionHandler: (dictionary: String?, messageBody: String?) -> Unit)
}
