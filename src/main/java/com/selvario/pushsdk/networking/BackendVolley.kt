package com.selvario.pushsdk.networking

import android.content.ContentValues.TAG
import android.content.Context
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.selvario.pushsdk.utils.SingletonHolder

/**
 * Tags each request so it can be told apart in the queue; an empty tag falls back to TAG. One
 * queue, made on first use, takes every request.
 */
internal class BackendVolley private constructor(val context: Context){

    companion object : SingletonHolder<BackendVolley, Context>(::BackendVolley)

    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(context) }

    internal fun <T> addToRequestQueue(request: Request<T>, tag: String) {

        request.tag = if (TextUtils.isEmpty(tag)) TAG else tag

        requestQueue.cache?.clear()

        requestQueue.add(request)
    }

}
