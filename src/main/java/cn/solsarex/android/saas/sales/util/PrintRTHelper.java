package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.rt.TimeRecordUtils;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.printer.UniversalPrinter;

/**
 * Singleton that connects the RT printer over Bluetooth or Wi-Fi.
 */
public class PrintRTHelper  {
    private static PrintRTHelper INSTANCE;
    /**
     * Shared by every instance and set only once, from the application's printer; later connects
     * reuse it.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;
    private ProgressDialog dialog;

    public static PrintRTHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrintRTHelper();
        }
        return INSTANCE;
    }

    private PrintRTHelper() { }

    public void connect(Context context, BluetoothDevice bluetoothDevice, int type) {
        // The printer is fetched only on the first connect, so each later call replaces the
        // interface on that same printer.
        if(rtPrinter==null){
            // The context is cast to Activity, so callers must pass an Activity, not an
            // application context.
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
        connectBluetooth(bluetoothEdrConfigBean);
    }

    public void connect(Context context, String pIpAddress,String pIpPort) {
        if(rtPrinter==null){
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        // The port string is parsed before any connection starts, e.g. "9100" becomes 9100; a null
        // or non-numeric port throws here.
        WiFiConfigBean wiFiConfigBean = new WiFiConfigBean(pIpAddress, Integer.parseInt(pIpPort));
        connectWifi(wiFiConfigBean);
    }

    public void connect(Context context, BluetoothDevice bluetoothDevice) {
        if(rtPrinter==null){
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        if (bluetoothDevice != null) {
            BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
            connectBluetooth(bluetoothEdrConfigBean);
        } else {
            // No device chosen yet: open the printer settings screen
            Activity activity = (Activity) context;
            activity.startActivity(new Intent(activity, PrintfSettingActivity.class));
        }
    }

    private void  connectBluetooth(final BluetoothEdrConfigBean bluetoothEdrConfigBean){
        PrinterInterface printerInterface;
        BluetoothFactory bluetoothFactory =new BluetoothFactory();
        printerInterface=bluetoothFactory.create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        // The interface must be set on the printer before the thread starts, so connect uses this
        // Bluetooth link.
        rtPrinter.setPrinterInterface(printerInterface);
        // Connects on a new thread so the caller is not blocked; failures are only printed and
        // never reported back.
        new Thread(){
            @Override
            public void run() {
                try {
                    rtPrinter.connect(bluetoothEdrConfigBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void  connectWifi(final WiFiConfigBean wiFiConfigBean){
        PrinterInterface printerInterface;
        WiFiFactory wiFiFactory=new WiFiFactory();
        printerInterface=wiFiFactory.create();
        printerInterface.setConfigObject(wiFiConfigBean);
        // Set before the thread starts so connect uses this Wi-Fi link.
        rtPrinter.setPrinterInterface(printerInterface);
        new Thread(){
            @Override
            public void run() {
                try {
                    rtPrinter.connect(wiFiConfigBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
