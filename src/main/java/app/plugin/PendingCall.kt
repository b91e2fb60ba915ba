package app.plugin

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** A core action that Dart waits for, made while the core had the given tick. */
class PendingCall(@JvmField val tick: Long, @JvmField val result: MethodChannel.Result) {
    @JvmField
    val completed = AtomicBoolean(false)

    fun fail(message: String) {
        if (completed.compareAndSet(false, true)) {
            result.error("CORE_SERVICE_UNAVAILABLE", message, null)
        }
    }
}
