/*
 * Describes an app by package, label, flags and last update time.
 */
package com.mivario.clash.models

data class Package(
    val packageName: String,
    val label: String,
    val system: Boolean,
    val internet: Boolean,
    val lastUpdateTime: Long,
)
