/*
 * Suspend function object that writes one double preference: it builds a PreferenceKey from the
 * string, fetches the data store for the plugin's context and applies a DoubleEditLambda through
 * StoreEdits.edit.
 */
package app.bridge

import common.StoreEdits
import keys.PreferenceKey
import kotlinx.coroutines.CoroutineScope

public class ContextSuspendLambda(
    @JvmField public val key: String?,
    @JvmField public val plugin: PreferencesPlugin,
    @JvmField public val value: Double,
) : suspend (CoroutineScope) -> Unit {

    // Stores the double value under the key in the context's preference store
    public override suspend fun invoke(scope: CoroutineScope) {
        val preferenceKey = PreferenceKey(key)
        val context = plugin.context
        val dataStore = DataStoreProvider.getDataStore(context)
        val edit = DoubleEditLambda(preferenceKey, value)
        StoreEdits.edit(dataStore, edit)
    }
}
