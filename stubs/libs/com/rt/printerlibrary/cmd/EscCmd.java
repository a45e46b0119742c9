// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** ESC/POS commands (replacement for the Rongta SDK's builder, written from its callers). */
public class EscCmd extends Cmd {
    private static final byte ESC = 0x1B, GS = 0x1D;

    @Override
    public byte[] getHeaderCmd() {
        return new byte[]{ESC, '@'};
    }

    @Override
    public byte[] getLFCRCmd() {
        return new byte[]{'\r', '\n'};
    }

    @Override
    public byte[] getAllCutCmd() {
        return new byte[]{GS, 'V', 0};
    }

    @Override
    public byte[] getCommonSettingCmd(CommonSetting setting) {
        return new byte[]{ESC, 'a', (byte) setting.getAlign()};
    }

    /** Alignment (ESC a), bold (ESC E), size (GS !), font (ESC M), then the text in the job's charset. */
    @Override
    public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write('a');
        out.write(setting.getAlign());
        if (setting.getBold() != SettingEnum.NoSetting) {
            out.write(ESC);
            out.write('E');
            out.write(setting.getBold() == SettingEnum.Enable ? 1 : 0);
        }
        out.write(GS);
        out.write('!');
        out.write((setting.getDoubleWidth() == SettingEnum.Enable ? 0x10 : 0) | (setting.getDoubleHeight() == SettingEnum.Enable ? 0x01 : 0));
        if (setting.getEscFontType() != null) {
            out.write(ESC);
            out.write('M');
            out.write(setting.getEscFontType() == ESCFontTypeEnum.FONT_B_9x24 ? 1 : 0);
        }
        byte[] bytes = (text == null ? "" : text).getBytes(charsetName);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /** QR codes through GS ( k (model 2, dot size, error level, store, print); CODE128 through GS k 73 in code set B. */
    @Override
    public byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting setting, String content) throws SdkException {
        if (content == null || content.isEmpty()) throw new SdkException("barcode content is empty");
        byte[] data = content.getBytes(Charset.forName(charsetName));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (type == BarcodeType.QR_CODE) {
            write(out, GS, '(', 'k', 4, 0, 49, 65, 50, 0);
            write(out, GS, '(', 'k', 3, 0, 49, 67, Math.max(1, Math.min(16, setting.qrcodeDotSize)));
            write(out, GS, '(', 'k', 3, 0, 49, 69, 48 + setting.qrcodeEccLevel.ordinal());
            int len = data.length + 3;
            write(out, GS, '(', 'k', len & 0xFF, len >> 8, 49, 80, 48);
            out.write(data, 0, data.length);
            write(out, GS, '(', 'k', 3, 0, 49, 81, 48);
        } else {
            if (data.length > 253) throw new SdkException("barcode content is too long");
            write(out, GS, 'h', Math.max(1, Math.min(255, setting.heightInDot)));
            write(out, GS, 'w', Math.max(2, Math.min(6, setting.barcodeWidth)));
            write(out, GS, 'H', setting.barcodeStringPosition.ordinal());
            write(out, GS, 'k', 73, data.length + 2, '{', 'B');
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /** The picture as a GS v 0 raster: scaled down to the width limit, dark pixels (luminance < 128) printed. */
    @Override
    public byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap) throws SdkException {
        if (bitmap == null) throw new SdkException("bitmap is null");
        if (bitmap.getWidth() > setting.bimtapLimitWidth) {
            int height = Math.max(1, bitmap.getHeight() * setting.bimtapLimitWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, setting.bimtapLimitWidth, height, true);
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight(), rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, GS, 'v', '0', 0, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int bx = 0; bx < rowBytes; bx++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    if (x >= width) continue;
                    int p = bitmap.getPixel(x, y);
                    int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    if (Color.alpha(p) > 127 && lum < 128) b |= 0x80 >> bit;
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) out.write(b);
    }
}
