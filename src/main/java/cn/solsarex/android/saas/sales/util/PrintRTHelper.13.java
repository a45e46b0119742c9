package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData2;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds an inventory-count sheet as ESC/POS commands and sends it to the shared receipt printer.
 * The printer reference is static, so every instance shares it.
 */
public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;

    /**
     * Prints the header (company name, print time, counter name), then the auto-count groups, then
     * the manual-count groups, then a footer and a cut. A null auto or manual list throws; an
     * empty one skips that whole section.
     */
    public void printInventory2(Context context, CheckGoodsData2 data) throws UnsupportedEncodingException {

        // The printer is fetched once and cached for the process. A later change to what
        // SaasSalesApp returns is not picked up, unless the first fetch returned null, in which
        // case the next call fetches again. On that fetch, context must be an Activity or the cast
        // throws.
        if (rtPrinter == null) {
            this.application = (SaasSalesApp)((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // The charset must be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. This encoding is where UnsupportedEncodingException can come from.
        escCmd.setChartsetName("GBK");//设置打印的中英文
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));//设置打印格式
        //设置title文本格式并添加打印文本
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);//设置是否加粗模式
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);    // 设置字体大小
        textSetting.setAlign(1); //居中
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);//设置是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//设置是否倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // textSetting is one mutable object reused for every text command. Each command takes
        // whatever alignment, bold and size were set last, so the title settings must be undone
        // here.
        textSetting.setAlign(0);
        //设置内容文本格式并添加打印文本
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽

        long currentTimeMillis = System.currentTimeMillis();
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis)))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("盘点人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if (data.getAuto().size() > 0) {
            //设置内容文本格式并添加打印文本
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽
            textSetting.setAlign(0);
            for (int j = 0; j < data.getAuto().size(); j++) {
                CheckGoodsGroup autoGoods = data.getAuto().get(j);
                escCmd.append(escCmd.getTextCmd(textSetting, autoGoods.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());
                // Three-column header. Stock lines below pass their value as the first of three
                // columns with the other two empty, so the value lines up under 当前库存.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("当前库存",
                        "盘点库存", "盘点差额")));
                for (CheckGoods product : autoGoods.getProducts()) {
                    String board_number = "";
                    // The board number is added only when the board feature is on and the value is
                    // non-empty. It carries its own two-space separator.
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                        board_number = "  " + product.getBoard_number();
                    }
                    // Agent products show container number and owner; others show batch number and
                    // owner. A null part is dropped together with its separator, so the line never
                    // holds "null" for these fields.
                    if (product.isAgent()) {
                        if (product.getContainer_no() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    } else {
                        if (product.getBatch_number() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());
                    // is_fixed is a String code. A null value throws on this switch. Any code
                    // other than "1", "2" or "3" takes the default branch.
                    switch (product.is_fixed()) {
                        case "2"://基础单位定重
                            // The weight is converted by getWeightWithUnit and then labelled with
                            // the configured weight unit, so the number and the unit always match.
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3": //多单位定重
                            // Prints one line per unit entry. An empty unit_list prints no
                            // quantity line for the product.
                            for (ProductMultiUnitItemEntity item : product.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(item.getBefore_number()), item.getName()), "", "")));
                            }
                            break;
                        case "1": //辅助单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            // The weight line is printed only when the fixed-weight setting is on.
                            // Otherwise only the package count appears.
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            }
                            break;
                        default: //非定重：件数和重量
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Same layout as the auto section.
        if (data.getManual().size() > 0) {
            //设置内容文本格式并添加打印文本
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, "手动盘点"));
            for (int j = 0; j < data.getManual().size(); j++) {
                CheckGoodsGroup manualGoods = data.getManual().get(j);
                escCmd.append(escCmd.getTextCmd(textSetting, manualGoods.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("当前库存",
                        "盘点库存", "盘点差额")));
                for (CheckGoods product : manualGoods.getProducts()) {
                    String board_number = "";
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                        board_number = "  " + product.getBoard_number();
                    }
                    // Here agent status comes from a positive agent_sell_id, not from isAgent() as
                    // in the auto section. Changing one section does not change the other.
                    if (NumberUtils.toInt(product.getAgent_sell_id()) > 0) {
                        if (product.getContainer_no() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    } else {
                        if (product.getBatch_number() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());
                    switch (product.is_fixed()) {
                        case "2"://基础单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3": //多单位定重
                            for (ProductMultiUnitItemEntity item : product.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(item.getBefore_number()), item.getName()), "", "")));
                            }
                            break;
                        case "1": //辅助单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            }
                            break;
                        default: //非定重：件数和重量
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        // Printed with the settings left over from the body: left-aligned, normal size.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());
        // The extra line feeds advance the paper past the footer before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());//发送切刀指令

        // Only Connecting and Connected send the job. On NoConnect the built commands are
        // discarded and the printer settings screen opens, so the user must print again after
        // reconnecting. Any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                // The write is asynchronous: this method returns before printing finishes and
                // receives no result.
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }
}
