/*
 * Stores the application instance in GlobalState as soon as the process creates it.
 */
package com.mivario.clash

import common.GlobalState

class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        GlobalState.application = this
    }
}
