/*
 * Checks whether a lazily opened preferences store holds relevant entries: the key source gates
 * the check, then the chosen keys are looked up, or any entry counts for the all-keys marker.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

import app.data.DataLambda
import app.lambda.ContextLambda
import app.picker.SwitchSuspendLambda

class PrefsChecker(
    val context: Context,
    val prefsName: String,
    targetKeys: Set<String>,
    val keySource: SwitchSuspendLambda,
    val dataSource: DataLambda,
) {
    val prefs by lazy(ContextLambda(context, prefsName, 1))

    // The shared marker set stands for every key, kept as null
    val targetKeys: Set<String>? =
        if (targetKeys === KeySelection.ALL) null else targetKeys.mapTo(HashSet()) { it }

    suspend fun hasPreferences(data: Any?): Boolean {
        // A false gate returns before prefs is read, so the store is never opened in that case.
        if (!(keySource(data) as Boolean)) return false

        val allPrefs = prefs as SharedPreferences

        return targetKeys?.let {
            // An empty selection never matches; only a null selection reaches the whole-map test,
            // e.g. {"a"} is true once "a" is stored.
            if (it.isEmpty()) false
            else it.any { k -> allPrefs.contains(k) }
        } ?: allPrefs.all.isNotEmpty()
    }
}
