package com.mivario.clash

class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
