package com.mivario.clash.core

/** Receives one answer of the core (a result or an event) as text. */
interface InvokeInterface {
    fun onResult(result: String)
}
