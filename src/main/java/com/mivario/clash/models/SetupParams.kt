/*
 * Carries setup settings that Gson serializes under hyphenated JSON keys; DNS hijack protection
 * defaults to false.
 */
package com.mivario.clash.models

import com.google.gson.annotations.SerializedName

data class SetupParams(
    @SerializedName("test-url")
    val testUrl: String,
    @SerializedName("selected-map")
    val selectedMap: Map<String, String>,
    @SerializedName("dns-hijack-protection")
    val dnsHijackProtection: Boolean = false,
)
