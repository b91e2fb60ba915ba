/*
 * Flutter host activity that registers the two channel plugins on its engine and keeps the engine
 * in AppState for lookups. It forwards activity results to VpnPlugin for the permission prompt.
 */
package com.mivario.clash

import android.content.Intent
import app.plugin.ServicePlugin
import app.plugin.VpnPlugin
import core.AppState
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        AppState.flutterEngine = flutterEngine
        flutterEngine.plugins.add(ServicePlugin())
        // A weak reference keeps the plugin from holding a destroyed activity.
        flutterEngine.plugins.add(VpnPlugin().also { it.activityRef = WeakReference(this) })
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        // Clearing it makes ServicePlugin.current() return null after the engine is cleaned up.
        AppState.flutterEngine = null
    }

    @Deprecated("The VPN permission activity answers here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (flutterEngine.plugins.get(VpnPlugin::class.java) as VpnPlugin?)?.onActivityResult(requestCode, resultCode)
    }
}
