package com.selvario.pushsdk.interfaces

/**
 * The push SDK as a caller sees it: PushSDK is one, the builder's setters are reached through it.
 */
interface Push
