/*
 * Application base class that stores itself for obtain, runs the common setup, then chooses
 * main-process or sub-process setup by checking whether the process name equals the package name.
 * The remaining hooks are empty for subclasses to fill.
 */
package com.zenvolix.jingge.common

import android.app.Application

import com.jstudio.jkit.PackageKit

open class CommonApp : Application() {
    final override fun onCreate() {
        super.onCreate()
        instance = this
        doCommonInit()
        PackageKit.getCurrentProcessName(this).also {
            if (it == packageName) {
                doMainProcessInit()
            } else {
                doSubProcessInit()
            }
        }
    }

    open fun doCommonInit() {
    }

    open fun doMainProcessInit() {
    }

    open fun doSubProcessInit() {
    }

    open fun configFragmentation() {
    }

    open fun configHttp() {
    }

    open fun enableLog() {

    }

    open fun onAuthExpired() {


    }

    open fun onSignOut() {

    }

    companion object {

        private var instance: CommonApp? = null

        /**
         * The cast is unchecked: it fails if used before onCreate, and asking for the wrong
         * subclass fails where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : CommonApp> obtain(): T = instance as T
    }
}
