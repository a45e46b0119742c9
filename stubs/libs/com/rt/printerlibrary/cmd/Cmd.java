// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/** A print job being built: each get*Cmd returns the bytes for one command and append() adds them to the job. */
public abstract class Cmd {
    private final ByteArrayOutputStream cmds = new ByteArrayOutputStream();
    protected String charsetName = "GBK";

    public void append(byte[] cmd) {
        if (cmd != null) cmds.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return cmds.toByteArray();
    }

    public String getChartsetName() {
        return charsetName;
    }

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public abstract byte[] getHeaderCmd();

    public abstract byte[] getLFCRCmd();

    public abstract byte[] getAllCutCmd();

    public abstract byte[] getCommonSettingCmd(CommonSetting setting);

    public abstract byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException;

    public abstract byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting setting, String content) throws SdkException;

    public abstract byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap) throws SdkException;
}
