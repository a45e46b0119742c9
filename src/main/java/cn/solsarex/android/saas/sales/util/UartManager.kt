/*
 * Connects to a Bluetooth UART device at the address saved under Constant.SP_BLUETOOTH_ADDRESS and
 * turns incoming scan text into UartResult events on EventBus. uartRead(length) records a length,
 * and uartRead(code) then appends that many characters on the UI thread. The first chunk of a
 * burst schedules mRunnable 500 ms ahead; it posts the collected text with blanks removed and
 * resets the buffer. Call initBluetooth() after construction and close() when the owner stops.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils

import com.blankj.utilcode.util.LogUtils
import com.itonsoft.uart.Uart
import com.itonsoft.uart.UartCallback
import com.itonsoft.uart.UartFactory
import com.solsarex.saas.event.UartResult

import org.greenrobot.eventbus.EventBus

class UartManager constructor(context: Activity){
    private var mBluetoothAdapter: BluetoothAdapter?=null
    /**
     * 蓝牙是否连接成功
     */
    private var mConnectedUart: Boolean = false
    private var mUart: Uart?=null
    internal var mLength: Int = 0
    /**
     * Handler() binds to the constructing thread's Looper, so the manager must be created on a
     * thread that has one, such as the UI thread.
     */
    internal var mHandler: Handler? = Handler()
    internal var mIsFirst = true
    internal var mScanStr = ""

    internal lateinit var context: Activity

    init {
        this.context = context
    }

    var mUartCallback: UartCallback = object : UartCallback {
        override fun uartState(state: String?) {
            LogUtils.d("state:$state")
        }

        override fun uartRead(data: ByteArray?) {

        }

        override fun uartRead(length: Int) {
            mLength = length
        }

        override fun uartRead(code: String?) {
            // The length is copied before switching threads, so the UI-thread block uses the value
            // that was current when this chunk arrived.
            val length = mLength
            context.runOnUiThread {
                LogUtils.d("read:$code")
                // Only the first chunk of a burst starts the 500 ms timer, so every chunk arriving
                // within that window is joined into one result.
                if (mIsFirst) {
                    mScanStr = ""
                    mHandler?.postDelayed(mRunnable, 500)
                }
                mIsFirst = false
                mScanStr += code?.substring(0, length)
            }
        }

        override fun uartFindDeviceEnd(devices: List<BluetoothDevice>?) {

        }

        override fun uartFindEndNg() {

        }
    }

    internal var mRunnable: Runnable = Runnable {
        val result = UartResult()
        result.content = StringUtils.replaceBlank(mScanStr)
        EventBus.getDefault().post(result)
        mIsFirst = true
        mScanStr = ""
    }

    fun initBluetooth(){
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val btAdapter = mBluetoothAdapter
            // Nothing happens when there is no adapter, Bluetooth is off or no address is saved,
            // and any exception is swallowed.
            if (btAdapter != null && btAdapter.isEnabled) {
                val address = SpUtils.getString(Constant.SP_BLUETOOTH_ADDRESS)
                LogUtils.d("address:$address")
                if (!address.isNullOrEmpty()){
                    val bluetoothDevice = btAdapter.getRemoteDevice(address)
                    mUart = UartFactory.getUart(context, bluetoothDevice, mUartCallback)
                    mUart?.uartConnected(bluetoothDevice)
                    mConnectedUart = true
                }
            }
        }catch (e: Exception){

        }
    }

    fun close(){
        // Cancels a pending flush so no event is posted after the owner stops; text already
        // collected is dropped.
        mHandler?.removeCallbacks(mRunnable)
    }
}
