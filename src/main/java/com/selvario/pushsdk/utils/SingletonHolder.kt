package com.selvario.pushsdk.utils

/**
 * Class to handle Single instance of in the process
 * is to be used in conjunction with companion objects to use one instance of object across the calling context
 */
open class SingletonHolder<out T:Any, in A> (private val constructor: (A)-> T){
        /**
         * Double-checked locking. Volatile makes the published instance visible to all threads,
         * and the constructor runs at most once.
         */
        @Volatile
        private var instance: T? = null

        fun getInstance(arg:A):T{
            return instance ?: synchronized(this){
                instance ?: constructor(arg).also { instance  = it}
            }
        }
}
