/*
 * Sends JSON POST and plain GET requests through Volley and reports each result to a callback: the
 * response comes first and the error text second. Each method builds a request with listeners that
 * log and then call the callback, sets a 60-second timeout with one retry, and queues the request
 * on the shared BackendVolley instance, tagged with this class's simple name. That queue is
 * reached through PushSDK.parentContext, so that context must be available before either call.
 */
package com.selvario.pushsdk.networking

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.interfaces.ServiceInterface
import com.selvario.pushsdk.utils.PushLogger
import java.net.URLDecoder
import java.net.URLEncoder
import org.json.JSONObject

class ServiceVolley : ServiceInterface {

    val tag: String = ServiceVolley::class.java.simpleName

    override fun post(path: String, params: JSONObject, apiKey: String, secret: String, completionHandler: (JSONObject?, String?) -> Unit) {

        val request = object : JsonObjectRequest(Request.Method.POST, path, params,

                // Start successHandler
                Response.Listener { response ->

                    PushLogger.printMessageToLog(tag, "/post request OK! Response: $response")

                    completionHandler(response, null)

                },
                // Start errorHandler
                Response.ErrorListener { error ->

                    PushLogger.printMessageToLog(tag, "/post request fail! Error: ${error.message}", true)

                    // Prefers the raw error body, decoded with the platform default charset; with
                    // no network response the exception message is used, and that may itself be
                    // null.
                    val responseData = error.networkResponse?.data?.let {

                        String(it)

                    } ?: error.message

                    completionHandler(null, responseData)

                }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {

                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                // The credentials travel as headers, not inside the JSON body.
                headers["x-api-key"] = apiKey
                headers["x-api-secret"] = secret

                return headers
            }
        }

        // A first timeout of 60000 ms, one retry and the default multiplier of 1 give the retry
        // 60000 + 60000 × 1 = 120000 ms.
        request.retryPolicy = DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


        // If get() yields null, !! throws NullPointerException, so nothing is queued and the
        // callback is never called.
        PushSDK.parentContext.get()!!.let {

            BackendVolley.getInstance(it).addToRequestQueue(request, tag)

        }
    }

    override fun get(path: String, apiKey: String, secret: String, completionHandler: (String?, String?) -> Unit) {

        val request = object : StringRequest(Request.Method.GET, path,

                Response.Listener { response ->

                    PushLogger.printMessageToLog(tag, "/post request OK! Response: $response")

                    // Re-reads the body as UTF-8: its characters are percent-encoded as ISO-8859-1
                    // bytes and then decoded as UTF-8, so 'Ã©' becomes %C3%A9 and then 'é'.
                    val utf8Response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8")

                    completionHandler(utf8Response, null)
                },
                Response.ErrorListener { error ->

                    PushLogger.printMessageToLog(tag, "/post request fail! Error: ${error.message}", true)


                    val responseData = error.networkResponse?.data?.let {

                        String(it)

                    } ?: error.message

                    completionHandler(null, responseData)
                }) {

        }

        request.retryPolicy = DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        PushSDK.parentContext.get()!!.let {
            BackendVolley.getInstance(it).addToRequestQueue(request, tag)
        }

    }
}
