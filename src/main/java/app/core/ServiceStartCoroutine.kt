/*
 * RecoveryPlugin extensions either save a config list to the preferences DataStore or pass it to
 * processList.
 */
package app.core

import androidx.datastore.preferences.core.edit

suspend fun RecoveryPlugin.pickServices(configs: List<Any>) =
    context.dataStore.edit { preferences -> preferences.storeList(configs) }

suspend fun RecoveryPlugin.runServiceList(configs: List<Any>) =
    processList(configs)

/**
 * Same body as runServiceList.
 */
suspend fun RecoveryPlugin.runServiceListAgain(configs: List<Any>) =
    processList(configs)
