package util

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Calls a Dart method; method channels are used on the main thread. */
suspend fun MethodChannel.callMethod(method: String, arguments: Any?) = withContext(Dispatchers.Main) {
    invokeMethod(method, arguments)
}
