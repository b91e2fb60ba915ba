package app.state

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

// id 0: runs the delegate and marks the returned state as frozen.
// id 1: runs the delegate on a fresh mutable copy of the state and returns that copy.
class StateCopySuspend(
    val delegate: suspend (AppState) -> Any?,
    val id: Int,
) : suspend (AppState) -> AppState {
    override suspend fun invoke(state: AppState): AppState = when (id) {
        0 -> {
            val result = delegate(state) as AppState
            (result.flags.value as AtomicBoolean).set(true)
            result
        }
        else -> {
            val map = state.snapshot()
            // The delegate works on a new map, so entries it adds or removes never reach the
            // original state.
            val copy = AppState(LinkedHashMap(map), false)
            // The delegate's return value is ignored; the copy is the result.
            delegate(copy)
            copy
        }
    }
}
