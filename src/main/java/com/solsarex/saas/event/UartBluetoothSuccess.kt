package com.solsarex.saas.event

/**
 * Event posted on the EventBus when the Bluetooth link to the UART device is up; the home screens
 * then (re)initialise their UartManager's Bluetooth.
 */
class UartBluetoothSuccess(var success: Boolean = true)
