package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one receipt for an agent-sale arrival order as a single ESC command buffer and sends it
 * to the shared RT printer.
 */
public class PrintRTHelper {
    /**
     * Static, so it is looked up from the application once and then shared by every instance of
     * this helper.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    public void printSellAgent(Context context, AgentOrderDetail agentOrderDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // Runs only while rtPrinter is null, and on that first call the context must be an
            // Activity or the cast throws.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils utils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        // Set before any text command is built, so that the Chinese text below is encoded as GBK.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // This one TextSetting is reused for every line, so each alignment or style change carries
        // over until it is set again.
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "代卖到货单"));
        escCmd.append(escCmd.getLFCRCmd());
        // Undoes the centred, bold, double-size title style so the body prints left-aligned at
        // normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("单号：%s", agentOrderDetail.getOrder_no()))));

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("货主：%s", agentOrderDetail.getOwner_name()), String.format("门店：%s", agentOrderDetail.getShop_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("批次号：%s", agentOrderDetail.getContainer_no()), String.format("柜号：%s", agentOrderDetail.getReal_container_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("制单人：%s", agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("车牌：%s", agentOrderDetail.getCar_number()), String.format("仓库：%s", agentOrderDetail.getWarehouse_name()))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);

        // With compute type "1", the owner commission is printed once in the totals line instead
        // of on each item.
        boolean isFixedRateType = "1".equals(agentOrderDetail.getOwner_commission_compute_type());
        List<GoodsItem> list = new ArrayList<>();
        list.clear();
        if (agentOrderDetail.getProducts() != null) {
            list.addAll(agentOrderDetail.getProducts());
        }

        // Board products are added after the plain products. Each one is tagged with its board's
        // number, which changes the GoodsItem objects held by agentOrderDetail.
        if ("1".equals(agentOrderDetail.is_open_board())) {
            if (agentOrderDetail.getBoard_list() != null) {
                for (AgentPlateNumberEntity agentPlateNumberEntity : agentOrderDetail.getBoard_list()) {
                    for (GoodsItem product : agentPlateNumberEntity.getProduct()) {
                        product.setBoard_number(agentPlateNumberEntity.getBoard_number());
                        list.add(product);
                    }
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            List<String> list_line = new ArrayList<>();
            GoodsItem product = list.get(i);
            String boardNumber = "";
            // The board number is shown only when the system board setting is also on, even if the
            // item carries one.
            if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                boardNumber = product.getBoard_number();
            }
            // Items are numbered from 1 in list order, so plain products come before board
            // products.
            escCmd.append(escCmd.getTextCmd(textSetting, "(" + (i + 1) + ")" + product.getName() + "   " + boardNumber));
            escCmd.append(escCmd.getLFCRCmd());

            if (!android.text.TextUtils.isEmpty(product.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("溯源码：%s", product.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            // 销售佣金
            String expense_custom;
            // 代卖佣金
            String expense_owner = "";

            // The unit codes work as follows: "1" is per weight unit, "3" is a percentage, and
            // anything else is per package unit. In fixed-rate mode expense_owner stays empty and
            // is never printed.
            if (!isFixedRateType) {
                if ("1".equals(product.getOwner_commission_unit())) {
                    // 元/重量单位
                    expense_owner = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(product.getOwner_commission_unit())) {
                    // %
                    expense_owner = String.format("%s", NumberUtils.subZeroAndDot(product.getOwner_commission())) + "%";
                } else {
                    // 元/包(件、扎、筐、盒)
                    expense_owner = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getOwner_commission()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
                }
            }

            if ("1".equals(product.getCustom_commission_unit())) {
                // 元/重量单位
                expense_custom = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(product.getCustom_commission_unit())) {
                // %
                expense_custom = String.format("%s", NumberUtils.subZeroAndDot(product.getCustom_commission())) + "%";
            } else {
                // 元/包(件、扎、筐、盒)
                expense_custom = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getCustom_commission()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
            }

            String agentRebateWithUnit;
            if ("1".equals(product.getAgent_rebate_commission_unit())) {
                // 元/重量单位
                agentRebateWithUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getCustomCommissionWithUnit(product.getAgent_rebate_commission_unit(), NumberUtils.toString(product.getAgent_rebate_commission_price()))), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(product.getAgent_rebate_commission_unit())) {
                // %
                agentRebateWithUnit = String.format("%s", NumberUtils.toStringDecimal(product.getAgent_rebate_commission_price())) + "%";
            } else {
                // 元/包(件、扎、筐、盒)
                agentRebateWithUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(product.getAgent_rebate_commission_price()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
            }

            // The quantity is printed for every item that is not bulk. Fixed multi-unit items use
            // unit_name and all others use package_unit_name.
            if (!TransformUtil.INSTANCE.isBulk(product.getIfFixed())) { // 数量 bulk
                list_line.add(String.format("数量：%s%s", NumberUtils.toStringDecimal(product.getPackageValue()),
                        TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed()) ? product.getUnit_name() : product.getPackage_unit_name()));
            }

            // The two weight rules never both apply, because the second one requires a fixed item.
            // A fixed item shows its weight only when the fixed-weight setting is on.
            if (!TransformUtil.INSTANCE.isFixed(product.getIfFixed()) && !TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) { // 重量 fixed
                list_line.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(product.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
            }
            if (TransformUtil.INSTANCE.isFixed(product.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
                list_line.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(product.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
            }
            list_line.add("销售佣金：" + expense_custom);

            if (!isFixedRateType) {
                list_line.add("代卖佣金：" + expense_owner);
            }
            if (SystemSettingsUtils.isAgentRebate()) {
                list_line.add("返佣单价：" + agentRebateWithUnit);
            }
            // The fields are laid out two per row. With quantity, weight, sales commission, agent
            // commission and rebate all present (5 fields), the rows hold 2, 2 and 1 fields.
            if (!list_line.isEmpty()) {
                List<String> stringList1 = new ArrayList<>();
                List<String> stringList2 = new ArrayList<>();
                List<String> stringList3 = new ArrayList<>();
                for (int j = 0; j < list_line.size(); j++) {
                    if (j < 2) {
                        stringList1.add(list_line.get(j));
                    } else if (j < 4) {
                        stringList2.add(list_line.get(j));
                    } else {
                        stringList3.add(list_line.get(j));
                    }
                }
                if (!stringList1.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList1)));
                }
                if (!stringList2.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList2)));
                }
                if (!stringList3.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList3)));
                }
            }
            // The closing separator is printed after the last item only. With no items, the totals
            // line follows the header separator directly.
            if (i == list.size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        textSetting.setAlign(0);

        // Outside fixed-rate mode the right-hand column is an empty string, so the totals line
        // carries only the package and weight totals.
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("合计：%s件%s%s", NumberUtils.toStringDecimal(agentOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(agentOrderDetail.getTotal_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), isFixedRateType ? String.format("代卖佣金：%s", NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission())) : "")));


        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", agentOrderDetail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", agentOrderDetail.getShop_tel()) + String.format("  联系人: %s", agentOrderDetail.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", agentOrderDetail.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());

        // 换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // When the printer is not connected, the built commands are discarded and the printer
        // settings screen is opened. In the Connecting and Connected states the commands are
        // written asynchronously, and in any other state nothing is sent.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }
}
