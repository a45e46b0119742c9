// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.transport.UsbTransport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a USB or network printer: no device is reached. open() always succeeds, the printer reports
 * its own type and an all-clear status, and everything sent is kept, in order, in {@link #SENT}.
 */
public class PrinterDriver {
    public static final List<byte[]> SENT = Collections.synchronizedList(new ArrayList<byte[]>());
    protected final VAR.TransType transType;
    protected final String address;
    private boolean connected;

    public PrinterDriver(VAR.TransType transType, String address) {
        this.transType = transType;
        this.address = address;
    }

    /** The type number this printer reports: see VAR.PrinterType. */
    protected int typeCode() {
        return VAR.PrinterType.PT_THERMAL.ordinal();
    }

    public void setTransport(UsbTransport transport) { }

    public boolean open(boolean isIdentify) {
        connected = true;
        return true;
    }

    public boolean close() {
        connected = false;
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    public int queryType() {
        return connected ? typeCode() : -1;
    }

    public int queryTypeDefault() {
        return queryType();
    }

    public String getModel() {
        return getClass().getSimpleName();
    }

    public byte[] getStatus() {
        return connected ? new byte[]{0} : null;
    }

    public byte[] getStatus(int timeout) {
        return getStatus();
    }

    public boolean cleanCache() {
        return connected;
    }

    public boolean startSend() {
        return connected;
    }

    public boolean continueSend() {
        return connected;
    }

    public boolean finishSend() {
        return connected;
    }

    /** Sends data from offset in chunks of chunkSize; returns the bytes sent, or -1 when closed. */
    public int sendData(byte[] data, int chunkSize, int offset) {
        if (!connected) return -1;
        for (int i = offset; i < data.length; i += chunkSize) {
            byte[] chunk = new byte[Math.min(chunkSize, data.length - i)];
            System.arraycopy(data, i, chunk, 0, chunk.length);
            SENT.add(chunk);
        }
        return data.length - offset;
    }

    public int receive(byte[] buffer) {
        return 0;
    }

    /** The picture as an ESC/POS raster (GS v 0), dark pixels printed. */
    public byte[] convert(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight(), rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(rowBytes & 0xFF);
        out.write(rowBytes >> 8);
        out.write(height & 0xFF);
        out.write(height >> 8);
        for (int y = 0; y < height; y++) {
            for (int bx = 0; bx < rowBytes; bx++) {
                int b = 0;
                for (int bit = 0; bit < 8 && bx * 8 + bit < width; bit++) {
                    int p = bitmap.getPixel(bx * 8 + bit, y);
                    if (Color.alpha(p) > 127 && Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114 < 128000) b |= 0x80 >> bit;
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    public byte[] convert(String filePath) {
        return convert(BitmapFactory.decodeFile(filePath));
    }
}
