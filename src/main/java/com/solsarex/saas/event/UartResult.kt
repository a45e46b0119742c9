package com.solsarex.saas.event

/**
 * Event posted on the EventBus for each code read from the UART (serial) scanner.
 */
class UartResult {
    var content: String? = null
}
