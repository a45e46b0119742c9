package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.StockCheckDetail;
import cn.solsarex.android.saas.sales.entity.StockCheckGoods;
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

public class PrintRTHelper {

    private SaasSalesApp application;
    /**
     * Shared by every PrintRTHelper instance and only filled on first use, so a printer swapped
     * later in the app is not picked up here.
     */
    private static UniversalPrinter rtPrinter;

    /**
     * Builds the whole stock-check receipt as one ESC command buffer and sends it only if the
     * printer is connected or connecting. checkDetail and its product list must be non-null.
     */
    public void printCheckOrder(Context context, StockCheckDetail checkDetail) throws UnsupportedEncodingException {

        if (rtPrinter == null) {
            // Runs only while rtPrinter is unset, and then the context must be an Activity or this
            // cast throws ClassCastException.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils util = new PrintUtils();

        EscCmd cmd = new EscFactory().create();

        cmd.append(cmd.getHeaderCmd());
        // Set before any text command so the Chinese title, labels and names are encoded as GBK.
        cmd.setChartsetName("GBK");
        cmd.append(cmd.getCommonSettingCmd(new CommonSetting()));
        TextSetting setting = new TextSetting();

        setting.setBold(SettingEnum.Enable);
        setting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Align 1 centres the title and 0 left-aligns the body. Bold, double height and double
        // width apply only to the company-name title.
        setting.setAlign(1);
        setting.setBold(SettingEnum.Enable);
        setting.setDoubleHeight(SettingEnum.Enable);
        setting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(setting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        // The same TextSetting object is reused for every later line, so the title's size and
        // alignment must be cleared here or the whole receipt prints double-sized and centred.
        setting.setAlign(0);
        setting.setBold(SettingEnum.NoSetting);
        setting.setDoubleHeight(SettingEnum.Disable);
        setting.setDoubleWidth(SettingEnum.Disable);
        // The print time is when the buffer is built, not when the printer finishes.
        long now = System.currentTimeMillis();
        cmd.append(cmd.getTextCmd(setting, String.format("打印时间：%s", new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(new Date(now)))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(setting, String.format("盘点人：%s", SpUtils.getString(
                "sp_user_name"))));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getTextCmd(setting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        // With an empty product list, the column header and item rows are skipped, and only the
        // header block and footer print.
        if (checkDetail.getProducts().size() > 0) {
            setting.setBold(SettingEnum.NoSetting);
            setting.setDoubleHeight(SettingEnum.Disable);
            setting.setDoubleWidth(SettingEnum.Disable);
            setting.setAlign(0);
            // Column order is current, counted, difference, and every quantity row below passes
            // its values in that same order.
            cmd.append(cmd.getTextCmd(setting, util.append(
                    "当前库存", "盘点库存", "盘点差额")));

            for (StockCheckGoods goods : checkDetail.getProducts()) {
                // The board number is added only when the board setting is on and the value is
                // non-empty. It gets the same two-space separator as the other fields.
                String  board_number = "";
                if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())) {
                    board_number   = "  " + goods.getBoard_number();
                }
                // Agent goods show the container number where other goods show the batch number.
                // Only null is checked, so an empty string still adds its two spaces.
                if (goods.isAgent()) {
                    if (goods.getContainer_no() != null && goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getContainer_no()
                                + "  " +  goods.getOwner_name() + board_number));
                    } else if (goods.getContainer_no() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getContainer_no() + board_number));
                    } else if (goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getOwner_name() + board_number));
                    } else {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + board_number));
                    }
                } else {
                    if (goods.getBatch_number() != null && goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getBatch_number()
                                + "  " +  goods.getOwner_name() + board_number));
                    } else if (goods.getBatch_number() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getBatch_number() + board_number));
                    } else if (goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getOwner_name() + board_number));
                    } else {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + board_number));
                    }
                }
                // The name line is ended first so the quantity rows start on their own line.
                cmd.append(cmd.getLFCRCmd());
                // A switch on a String throws NullPointerException if getIfFixed() is null. "3"
                // prints one row per unit, and "2" prints a weight row only. "1" prints a package
                // row, plus a weight row when fixed weight is enabled.
                switch (goods.getIfFixed()) {
                    case "3":
                        // Each unit row uses its own unit name as the suffix. A null unit list
                        // throws here.
                        for (ProductMultiUnitItemEntity unitItemEntity :
                                goods.getUnit_list()) {
                            cmd.append(cmd.getTextCmd(setting,
                                    util.append(String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getNumber()), unitItemEntity.getName()),
                                            String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getCheck_number()), unitItemEntity.getName()),
                                            String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getChange_number()), unitItemEntity.getName()))));
                        }
                        break;
                    case "2":
                        // Weights are converted for display and suffixed with the configured
                        // weight unit, for all three columns.
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        )
                                )));
                        break;
                    case "1":
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                goods.getBefore_package(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getPackageValue(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getChange_package(),
                                                goods.getPackage_unit_name()
                                        )
                                )));
                        // Weight is an extra row for package goods only when the fixed-weight
                        // setting is on. The default branch prints it unconditionally.
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            cmd.append(cmd.getTextCmd(setting,
                                    util.append(String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            ),
                                            String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            ),
                                            String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            )
                                    )));
                        }
                        break;
                    default:
                        // Unknown type: print both the package line and the weight line
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                goods.getBefore_package(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getPackageValue(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getChange_package(),
                                                goods.getPackage_unit_name()
                                        )
                                )));
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        )
                                )));
                        break;
                }
            }
            cmd.append(cmd.getLFCRCmd());
        }
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(setting, String.format("技术支持: %s",
                "示例科技") +
                String.format("  服务热线: %s",
                        "400-000-0000")));
        // Several blank lines feed the last printed text past the cutter before the full cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        // The command buffer is sent only when the state is Connecting or Connected. Any other
        // state drops it without a message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                // When disconnected, nothing is queued. The user is sent to the printer settings
                // screen and must print again after reconnecting.
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

}
