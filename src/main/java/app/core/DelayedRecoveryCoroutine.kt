/*
 * When invoked, stores the given Double in the preference store obtained from the channel's
 * context, under a key built from the given string.
 */
package app.core

import preferences.PreferenceKey
import support.updatePreferences

class DelayedRecoveryCoroutine(
    private val payloadBase64: String,
    private val channel: RecoveryPlugin,
    private val persist: Double,
) {

    suspend operator fun invoke() {
        val key = PreferenceKey<Double>(payloadBase64)
        val context = channel.context
        val database = getPreferenceStore(context)
        database.updatePreferences { preferences -> preferences[key] = persist }
    }
}
