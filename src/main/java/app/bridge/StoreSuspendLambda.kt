/*
 * Suspend function object that writes one string preference through
 * PreferencesPlugin.setStringValue; every kind takes that same call, so kind does not change the
 * outcome.
 */
package app.bridge

import kotlinx.coroutines.CoroutineScope

public class StoreSuspendLambda(
    @JvmField public val plugin: PreferencesPlugin,
    @JvmField public val key: String?,
    @JvmField public val value: String?,
    @JvmField public val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    public override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> PreferencesPlugin.setStringValue(plugin, key, value)
            1 -> PreferencesPlugin.setStringValue(plugin, key, value)
            else -> PreferencesPlugin.setStringValue(plugin, key, value)
        }
    }
}
