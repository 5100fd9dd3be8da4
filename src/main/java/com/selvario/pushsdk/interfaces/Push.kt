package com.selvario.pushsdk.interfaces

/**
 * The push SDK as a caller sees it: PushSDK implements it, and Target.start() returns it.
 */
interface Push
