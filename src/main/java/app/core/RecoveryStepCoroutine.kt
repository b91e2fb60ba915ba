/*
 * When invoked, passes the stored plugin and both strings to RecoveryPlugin.writeString, making
 * the same call for every kind value.
 */
package app.core

class RecoveryStepCoroutine(
    private val payloadBase64: RecoveryPlugin,
    private val keyBase64: String,
    private val ivBase64: String,
    private val kind: Int,
) {

    suspend operator fun invoke() {
        when (kind) {
            0 -> RecoveryPlugin.writeString(payloadBase64, keyBase64, ivBase64)
            1 -> RecoveryPlugin.writeString(payloadBase64, keyBase64, ivBase64)
            else -> RecoveryPlugin.writeString(payloadBase64, keyBase64, ivBase64)
        }
    }
}
