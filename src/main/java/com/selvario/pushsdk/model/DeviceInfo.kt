/*
 * Holds a device's screen size, model and version, and renders them either as a debug string or as
 * a JSONObject with the same four keys.
 */
package com.selvario.pushsdk.model

import org.json.JSONException
import org.json.JSONObject

class DeviceInfo(
    @JvmField var screenX: Int,
    @JvmField var screenY: Int,
    @JvmField var modelIdentifier: String,
    var version: String
) {


    override fun toString(): String {
        return "DeviceInfo{" +
                ", screenX=" + screenX +
                ", screenY=" + screenY +
                ", modelIdentifier='" + modelIdentifier + '\'' +
                ", version='" + version + '\'' +
                '}'
    }


    /**
     * Returns null rather than a partly filled object if any put throws JSONException, so callers
     * must handle a null result.
     */
    fun toJSON(): JSONObject? {

        var deviceInfoJSON: JSONObject? = JSONObject()

        try {
            // The !! cannot fail because the variable was just given a fresh JSONObject.
            deviceInfoJSON!!.put("screenX", this.screenX)
            deviceInfoJSON.put("screenY", this.screenY)
            deviceInfoJSON.put("modelIdentifier", this.modelIdentifier)
            deviceInfoJSON.put("version", this.version)
        } catch (e: JSONException) {
            deviceInfoJSON = null
        }

        return deviceInfoJSON
    }


}
