package app.ipc

/** Receives the core's joined setup result. */
class SetupResult : (Any?) -> Unit {
    @Volatile
    var result: String? = null

    override fun invoke(value: Any?) {
        result = (value as ByteArray?)?.let { String(it) }
    }
}
