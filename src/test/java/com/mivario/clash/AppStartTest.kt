/*
 * Checks under Robolectric that starting the main activity brings up the custom Application and
 * publishes the activity's Flutter engine in AppState. It also checks that both the service and
 * VPN plugins are registered on that engine.
 */
package com.mivario.clash

import app.plugin.ServicePlugin
import app.plugin.VpnPlugin
import core.AppState
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appAndActivityComeUpWithThePlugins() {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is Application)
        val engine = activity.flutterEngine
        assertSame(engine, AppState.flutterEngine)
        assertTrue(engine.plugins.get(ServicePlugin::class.java) is ServicePlugin)
        assertTrue(engine.plugins.get(VpnPlugin::class.java) is VpnPlugin)
    }
}
