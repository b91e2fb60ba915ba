/*
 * Each invocation creates a new ServiceBinding whose intent targets RemoteService from the
 * application context, with CoreBridge's onMessage as its string handler.
 */
package app.common

import android.content.Intent
import app.ipc.ProtectAction
import app.vpn.ServiceBinding
import app.vpn2.CoreBridge
import com.mivario.clash.service.RemoteService
import common.GlobalState

/** Kind 7 makes the app's binding to RemoteService, whose disconnects go to CoreBridge.messageHandler. */
class Token(private val kind: Int) : () -> Any? {
    /**
     * The ProtectAction is cast without a check to a function of one string.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = ServiceBinding(
        Intent(GlobalState.application, RemoteService::class.java),
        ProtectAction(1, CoreBridge, CoreBridge::class.java, "onMessage", "onMessage(Ljava/lang/String;)V", 0, 0, 4) as (String) -> Unit,
        null,
    )
}
