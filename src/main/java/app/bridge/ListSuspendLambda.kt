/*
 * Suspend function object whose kind picks the action. Kind 0 applies a KeyListEdit over the keys
 * to the plugin's data store. Every other kind returns PreferencesPlugin.readValues for the same
 * keys.
 */
package app.bridge

import common.StoreEdits
import edits.KeyListEdit
import kotlinx.coroutines.CoroutineScope

public class ListSuspendLambda(
    @JvmField public val plugin: PreferencesPlugin,
    @JvmField public val keys: List<*>?,
    @JvmField public val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    public override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val context = plugin.context
                val dataStore = DataStoreProvider.getDataStore(context)
                val edit = KeyListEdit(keys, 5)
                // The result of StoreEdits.edit becomes the result of invoke.
                StoreEdits.edit(dataStore, edit)
            }
            1 -> PreferencesPlugin.readValues(plugin, keys)
            else -> PreferencesPlugin.readValues(plugin, keys)
        }
    }
}
