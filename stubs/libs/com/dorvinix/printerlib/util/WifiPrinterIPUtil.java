// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.util;

/** Stand-in for the network printer search: no network is scanned here, so a search ends at once with nothing found. */
public class WifiPrinterIPUtil {
    /** Told when a search ends, with the printer addresses found. */
    public interface RefleshHandler {
        void onSearchEnd(java.util.List<String> addresses);
    }

    private static final WifiPrinterIPUtil INSTANCE = new WifiPrinterIPUtil();

    public static WifiPrinterIPUtil getInstance() {
        return INSTANCE;
    }

    public void start(int maxTryCount, RefleshHandler handler) {
        if (handler != null) handler.onSearchEnd(java.util.Collections.<String>emptyList());
    }

    public void cancel() { }
}
