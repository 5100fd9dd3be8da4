package com.selvario.pushsdk.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide module of the SDK
 */
@GlideModule
class PushSDKGlideModule : AppGlideModule()
