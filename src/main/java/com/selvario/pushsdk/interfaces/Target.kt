package com.selvario.pushsdk.interfaces

/**
 * Entry point that hands out the Push instance to be configured.
 */
interface Target {
    /**
     * Returns the Push instance
     */
    fun start(): Push
}
