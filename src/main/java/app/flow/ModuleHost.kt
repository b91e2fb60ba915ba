package app.flow

/** A piece of a running service's life: started when installed, stopped when the service ends. */
interface ServiceModule {
    fun start()

    fun stop()
}

/** Holds a service's modules; [close] stops them in reverse order. */
class ModuleHost {
    private val modules = mutableListOf<ServiceModule>()

    fun install(module: ServiceModule) {
        modules += module
        module.start()
    }

    fun close() {
        modules.asReversed().forEach { it.stop() }
        modules.clear()
    }
}
