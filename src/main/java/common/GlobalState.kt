/*
 * Holds the application and a process-wide scope on Dispatchers.Default. Its SupervisorJob keeps
 * one failed coroutine from cancelling the others.
 */
package common

import com.mivario.clash.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application and its process-wide coroutine scope. */
object GlobalState : CoroutineScope {
    lateinit var application: Application

    override val coroutineContext = SupervisorJob() + Dispatchers.Default
}
