package app.plugin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withPermit

/** Sends one core event to Dart as method `event`. */
class MessageTask(
    private val plugin: ServicePlugin,
    private val event: String?,
    completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        plugin.semaphore.withPermit {
            plugin.channel.invokeMethod("event", event)
        }
    }
}
