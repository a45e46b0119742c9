// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.observer.PrinterObserverManager;

/**
 * Stand-in for the Rongta printer: it talks to no device. It connects through its PrinterInterface
 * (telling the observers, state 1) and hands each job to it; the bytes end up in PrinterInterface.SENT.
 */
public class UniversalPrinter {
    private PrinterInterface<?> printerInterface;

    public PrinterInterface<?> getPrinterInterface() {
        return printerInterface;
    }

    public void setPrinterInterface(PrinterInterface<?> printerInterface) {
        this.printerInterface = printerInterface;
    }

    @SuppressWarnings("unchecked")
    public void connect(Object configObject) throws Exception {
        if (printerInterface == null) throw new IllegalStateException("no printer interface set");
        ((PrinterInterface<Object>) printerInterface).connect(configObject);
        PrinterObserverManager.getInstance().notifyObserver(printerInterface, 1);
    }

    public void disConnect() {
        if (printerInterface == null) return;
        printerInterface.disConnect();
        PrinterObserverManager.getInstance().notifyObserver(printerInterface, 0);
    }

    public ConnectStateEnum getConnectState() {
        return printerInterface == null ? ConnectStateEnum.NoConnect : printerInterface.getConnectState();
    }

    public void writeMsgAsync(byte[] msg) {
        if (printerInterface != null) printerInterface.writeMsg(msg);
    }
}
