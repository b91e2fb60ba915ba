/*
 * Runs one proxy or bridge call chosen by an integer case. Cases 0 and 4, 1 and 5, and 7 and 8
 * make the same calls. Only 7 and 8 return the status result; unknown ids run update and return
 * true, and the rest return Unit.
 */
package app.vpn2

import app.common.Token

@JvmInline
value class ProxyCallCoroutine(private val caseId: Int) {
    suspend fun invokeSuspend(): Any? {
        when (caseId) {
            0 -> ProxyService.ping()
            1 -> ProxyService.refresh()
            // The listener is cleared and the Result it returns is dropped.
            2 -> CoreBridge.setEventListener(null)
            3 -> ProxyService.toggle(false, null)
            4 -> ProxyService.ping()
            5 -> ProxyService.refresh()
            6 -> ProxyService.reload()
            7 -> return ProxyService.status(null)
            8 -> return ProxyService.status(null)
            else -> {
                ProxyService.update(Token(9))
                return true
            }
        }
        return Unit
    }
}
