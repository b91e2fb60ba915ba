package com.mivario.clash

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import com.google.gson.Gson
import com.mivario.clash.service.RemoteService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import kotlin.system.exitProcess

/**
 * The start: brings the app up in Robolectric (Application, MainActivity with its plugins, the
 * `:remote` RemoteService bound) and reads typed lines that play Dart and the system:
 *   <channel> <method> [json arguments]   a Dart call on one of the app's channels
 *   owner <remote port> <uid> <package>   connections to that port belong to that uid's package
 *   tile click | screen off | screen on | crash | quit
 * It prints what each call answers, every call the app makes to Dart and the running service's
 * notification when it changes.
 */
@RunWith(RobolectricTestRunner::class)
class StartConsole {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var messenger: BinaryMessenger
    private lateinit var activity: MainActivity
    private var notification = ""

    @Test
    fun run() {
        SystemHarness.bindRemote(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messenger = activity.flutterEngine.dartExecutor
        messenger.dart = BinaryMessenger.DartHandler { channel, call, result ->
            println("app -> dart: $channel.${call.method}(${call.arguments ?: ""})")
            // The Dart side answers the tile's start/stop by running them on the VPN channel.
            if (channel == "service" && (call.method == "start" || call.method == "stop")) {
                messenger.callApp("vpn", MethodCall(call.method, null), printer("vpn.${call.method}"))
                result.success("completed")
            } else {
                result.success(null)
            }
        }
        pump(500)
        println("ready")
        val tile = Robolectric.buildService(TileService::class.java).create().get().also { it.onStartListening() }
        for (line in java.io.FileInputStream(java.io.FileDescriptor.`in`).bufferedReader().lineSequence()) {
            val parts = line.trim().split(Regex("\\s+"), limit = 3)
            val words = line.trim().split(Regex("\\s+"))
            try {
                when {
                    parts[0].isEmpty() -> continue
                    parts[0] == "quit" -> break
                    line.trim() == "tile click" -> {
                        tile.onClick()
                        pump(1500) { !TileService.clickInProgress.value }
                        println("tile state: ${tile.qsTile.state}")
                    }
                    parts[0] == "screen" && parts.size > 1 -> {
                        app.sendBroadcast(Intent(if (parts[1] == "off") Intent.ACTION_SCREEN_OFF else Intent.ACTION_SCREEN_ON))
                        pump(300)
                        println("screen ${parts[1]} sent")
                    }
                    words[0] == "owner" && words.size == 4 -> {
                        SystemHarness.owners[words[1].toInt()] = words[2].toInt()
                        shadowOf(app.packageManager).setPackagesForUid(words[2].toInt(), words[3])
                        println("system: port ${words[1]} -> uid ${words[2]} (${words[3]})")
                    }
                    parts[0] == "crash" -> {
                        // The :remote process dies: its services end with it, its connections are told,
                        // and a new RemoteService stands ready for the next bind.
                        SystemHarness.endServices()
                        val component = ComponentName(app, RemoteService::class.java)
                        shadowOf(app).boundServiceConnections.toList().forEach { it.onServiceDisconnected(component) }
                        SystemHarness.bindRemote(app)
                        pump(500)
                    }
                    parts.size >= 2 -> {
                        // A JSON object goes as its text, as Dart sends a JSON-encoded model.
                        val arguments = parts.getOrNull(2)?.let { if (it.startsWith("{")) it else Gson().fromJson(it, Any::class.java) }
                        val done = booleanArrayOf(false)
                        val found = messenger.callApp(parts[0], MethodCall(parts[1], arguments), printer("${parts[0]}.${parts[1]}") { done[0] = true })
                        if (!found) println("no channel ${parts[0]}") else pump(300) { done[0] }
                    }
                    else -> println("not understood: $line")
                }
            } catch (e: RuntimeException) {
                println("not understood: $line (${e.javaClass.simpleName})")
            }
        }
    }

    private fun printer(name: String, onAnswer: () -> Unit = {}) = object : MethodChannel.Result {
        override fun success(result: Any?) = println("$name -> $result").also { onAnswer() }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("$name -> error $errorCode: $errorMessage").also { onAnswer() }

        override fun notImplemented() = println("$name -> not implemented").also { onAnswer() }
    }

    /** Lets the main looper and the services run until [done], then a little more. */
    private fun pump(settleMs: Long, done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) step()
        val settle = System.currentTimeMillis() + settleMs
        while (System.currentTimeMillis() < settle) step()
    }

    private fun step() {
        val shown = SystemHarness.runStartedServices(app).firstNotNullOfOrNull { shadowOf(it).lastForegroundNotification }?.extras
            ?.let { "\"${it.getCharSequence(Notification.EXTRA_TITLE)}\" / \"${it.getCharSequence(Notification.EXTRA_TEXT) ?: ""}\"" } ?: ""
        if (shown.isNotEmpty() && shown != notification) println("system: notification $shown")
        notification = shown
        // The user grants the VPN permission that the app asks for; Android then stops asking.
        shadowOf(activity).nextStartedActivityForResult?.let {
            println("system: VPN permission asked -> granted")
            ShadowVpnService.setPrepareResult(null)
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartConsole::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
