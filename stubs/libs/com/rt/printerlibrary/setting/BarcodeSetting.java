// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;

/** How a barcode or QR code prints. */
public class BarcodeSetting {
    public BarcodeStringPosition barcodeStringPosition = BarcodeStringPosition.BELOW_BARCODE;
    public int heightInDot = 72;
    public int barcodeWidth = 2;
    public int qrcodeDotSize = 5;
    public QrcodeEccLevel qrcodeEccLevel = QrcodeEccLevel.L;
    public EscBarcodePrintOritention escBarcodePrintOritention = EscBarcodePrintOritention.Rotate0;

    public void setBarcodeStringPosition(BarcodeStringPosition position) {
        barcodeStringPosition = position;
    }

    public void setHeightInDot(int heightInDot) {
        this.heightInDot = heightInDot;
    }

    public void setBarcodeWidth(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public void setQrcodeDotSize(int qrcodeDotSize) {
        this.qrcodeDotSize = qrcodeDotSize;
    }

    public void setQrcodeEccLevel(QrcodeEccLevel level) {
        qrcodeEccLevel = level;
    }

    public void setEscBarcodePrintOritention(EscBarcodePrintOritention oritention) {
        escBarcodePrintOritention = oritention;
    }
}
