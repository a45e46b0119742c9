package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prints inventory check sheets and sales slips on the RT printer.
 */
public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * Needs an Activity context, since the first call casts it to get the application; any other
     * Context type throws ClassCastException there.
     */
    public void printInventory(final Context context, final CheckGoodsData data, int printType) throws UnsupportedEncodingException {
        // The printer is held in a static field and fetched from the app only while it is null, so
        // later calls keep using the instance cached by the first print.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();


        EscFactory escFactory = new EscFactory();

        EscCmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        // Set before any text command is built so every getTextCmd call below encodes with this
        // charset; the method's UnsupportedEncodingException comes from that encoding.
        escCmd.setChartsetName("GBK");


        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));


        // This one TextSetting is reused for the whole sheet, and each getTextCmd uses its state
        // at call time, so the order of the setters below decides how each line is styled.
        TextSetting textSetting = new TextSetting();
        // Centered, bold, double-size title
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        String title = SpUtils.getString("sp_company_name") + "\u76d8\u70b9\u6253\u5370\u8868";
        escCmd.append(escCmd.getTextCmd(textSetting, title));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Must come after the title is appended, otherwise the title would also print left-aligned
        // at normal size.
        textSetting.setAlign(0);
        // Back to normal text
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        long millis = System.currentTimeMillis();
        // Uses the device's default time zone and locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("\u6253\u5370\u65f6\u95f4\uff1a%s", time)));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("\u76d8\u70b9\u4eba\uff1a%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        // With no groups, only the title, time, user, separator and footer are printed.
        if (data.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);

            for (int i = 0; i < data.getAuto().size(); i++) {
                CheckGoodsGroup group = data.getAuto().get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, group.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());

                // Column header
                String header = printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d");
                escCmd.append(escCmd.getTextCmd(textSetting, header));

                // Goods lines
                for (CheckGoods goods : group.getProducts()) {
                    // The board number is added only when the board setting is on and the number
                    // is non-empty, and always last on the line.
                    String board = "";
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(goods.getBoard_number())) {
                        board = "  " + goods.getBoard_number();
                    }
                    // Agent goods show the container number and other goods show the batch number,
                    // each followed by the owner when present, joined by two spaces, e.g. "name
                    // no  owner  board".
                    if (goods.isAgent()) {
                        if (goods.getContainer_no() != null && goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getContainer_no() + "  " + goods.getOwner_name() + board));
                        } else if (goods.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getContainer_no() + board));
                        } else if (goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getOwner_name() + board));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()+ board));
                        }
                    } else {
                        if (goods.getBatch_number() != null && goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getBatch_number() + "  " + goods.getOwner_name() + board));
                        } else if (goods.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getBatch_number() + board));
                        } else if (goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getOwner_name()+ board));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()+ board));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());

                    // 0: multi-unit; 1: weight; 2: package count (plus weight when fixed weight is on);
                    // otherwise package count and weight
                    int type = -1;
                    // Maps the is_fixed code to a layout: "1" → 2, "2" → 1, "3" → 0, and anything
                    // else falls to the default. A null code throws NullPointerException, because
                    // Java switches on String call hashCode.
                    switch (goods.is_fixed()) {
                        case "1":
                            type = 2;
                            break;
                        case "2":
                            type = 1;
                            break;
                        case "3":
                            type = 0;
                            break;
                        default:
                            break;
                    }
                    switch (type) {
                        case 0:// multi-unit
                            // Prints one row per unit entry, so an empty unit list prints no
                            // quantity row for that item.
                            for (ProductMultiUnitItemEntity unitItemEntity : goods.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getNumber()), unitItemEntity.getName()), String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getCheck_number()), unitItemEntity.getName()), String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getChange_number()), unitItemEntity.getName()))));
                            }
                            break;
                        case 1:// weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            break;
                        case 2:// package count, plus weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", goods.getBefore_package(), goods.getPackage_unit_name()), String.format("%s%s", goods.getPackageValue(), goods.getPackage_unit_name()), String.format("%s%s", goods.getChange_package(), goods.getPackage_unit_name()))));
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            }
                            break;
                        default:// package count and weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", goods.getBefore_package(), goods.getPackage_unit_name()), String.format("%s%s", goods.getPackageValue(), goods.getPackage_unit_name()), String.format("%s%s", goods.getChange_package(), goods.getPackage_unit_name()))));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            break;
                    }
                }

            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Footer
        escCmd.append(escCmd.getLFCRCmd());
        String targetStr = String.format("\u6280\u672f\u652f\u6301: %s", "\u793a\u4f8b\u516c\u53f8") + String.format("  \u670d\u52a1\u70ed\u7ebf: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, targetStr));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Cut paper
        escCmd.append(escCmd.getAllCutCmd());

        // When not connected, nothing is sent: a toast is shown and the printer settings screen
        // opens. Connecting and Connected both queue the bytes asynchronously, and any other state
        // sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a sales slip from a bitmap.
     */
    public void printSell(final Context context, Bitmap bitmap) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        EscFactory escFactory = new EscFactory();
        Cmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // Width limit for the bitmap: printer type "B" gives 76 * 8 = 608, any other value gives
        // 98 * 8 = 784.
        bitmapSetting.setBimtapLimitWidth((SpUtils.getString("sp_printer_type").equals("B") ? 76 : 98) * 8);
        try {
            // If building the bitmap command fails, the exception is only logged, and the feeds
            // and cut are still sent, so the printer feeds and cuts blank paper.
            escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Cut paper
        escCmd.append(escCmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a sales slip from Base64 data-URI images.
     */
    public void printSell(final Context context, String[] logos) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        EscFactory escFactory = new EscFactory();
        Cmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        bitmapSetting.setBimtapLimitWidth((SpUtils.getString("sp_printer_type").equals("B") ? 76 : 98) * 8);
        for (int i = 0; i < logos.length; i++) {
            String str = logos[i];
            // Strip the data-URI prefix up to the first comma
            int index = str.indexOf(",", 1);
            str = str.substring(index + 1);
            Bitmap bitmap = Base64Transform.INSTANCE.base64ToBitmap(Base64.NO_WRAP, str);
            try {
                // A failed image is logged and skipped, and the next image still prints.
                escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
            } catch (SdkException e) {
                e.printStackTrace();
            }
            escCmd.append(escCmd.getLFCRCmd());
            // Extra feeds and the cut are added only after the last image, so an empty array sends
            // only the header and alignment settings, with no cut.
            if (i == logos.length - 1) {
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getAllCutCmd());
            }
        }

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }
}
