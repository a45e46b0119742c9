package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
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

/**
 * Builds the ESC/POS byte stream for one sales receipt layout and sends it to the printer held by
 * the app.
 */
public class PrintRTHelper {

    private SaasSalesApp application;
    private static UniversalPrinter rtPrinter;

    /**
     * Template seven. The context must be an Activity whenever the printer is not yet cached,
     * because it is cast to one. data.getProducts() must be non-null. setBean must be non-null
     * because its footer is always read. activityEntity may be null.
     */
    public void printSellTemplateSeven(final Context context, final SalesOrder data, SaleOrderPrintSettingAllEntity.PrintSetBean setBean, SaleOrderPrintSettingEntity activityEntity) throws UnsupportedEncodingException {
        // The printer is static, so it is fetched from the app only once per process and then
        // shared by every instance. application is assigned only on that first fetch.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        final PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());

        // The charset is set before any text is appended so that the Chinese labels are encoded as
        // GBK. An unsupported name surfaces as the declared UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        // This one TextSetting is reused for the whole receipt and its state carries over. Each
        // block below therefore sets align, bold, height and width again; dropping a reset would
        // leak the previous block's style.
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The promotion banner is printed only when an activity with a non-empty name is given.
        if (activityEntity != null && !TextUtils.isEmpty(activityEntity.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", activityEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // Title precedence is the order's own header, then the print setting's header, then the
        // company name from preferences plus "销售单".
        if (!TextUtils.isEmpty(data.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, data.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(setBean.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, setBean.getPrint_head_set()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }

        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(data.getMarket_name(), "编号：" + data.getOrder_no())));
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, "购买者名称：" + data.getCustom_name()));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, "购买者电话：" + data.getCustom_phone()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, "购买者地址：" + data.getCustom_address()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, "销售日期：" + data.getTdate()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        double totalCommission = 0;
        for (int i = 0; i < data.getProducts().size(); i++) {
            GoodsItem productBean = data.getProducts().get(i);

            String prefix = String.format("%s.", i + 1);
            String commission;
            String amount;

            String goodsName = null;
            // The short name is used only when the preference is "1" and the item actually has
            // one; otherwise the defined name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name"))
                    && !TextUtils.isEmpty(productBean.getShort_name())) {
                goodsName = productBean.getShort_name();
            } else {
                goodsName = productBean.getDefine_name();
            }

            if (!TextUtils.isEmpty(productBean.getProduct_level_name())) {
                // A level, when present, is joined with a hyphen, giving "name-level".
                goodsName = String.format("%s-%s", goodsName, productBean.getProduct_level_name());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);

            escCmd.append(escCmd.getTextCmd(textSetting, prefix + goodsName));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, "产地（生产者）：" + productBean.getArea_name()));
            escCmd.append(escCmd.getLFCRCmd());

            String packageWithUnit = NumberUtils.toStringDecimal(productBean.getPackageValue());
            // Net weight is gross minus tare, e.g. 12.5 - 0.5 prints "12".
            String weightWithUnit = NumberUtils.toStringDecimal(NumberUtils.toDouble(productBean.getWeightWithUnit()) - NumberUtils.toDouble(productBean.getTareWithUnit()));
            String tareWithUnit = NumberUtils.toStringDecimal(productBean.getTareWithUnit());
            String weightOriginalWithUnit = NumberUtils.toStringDecimal(productBean.getWeightWithUnit());
            commission = NumberUtils.toStringDecimal(productBean.getTotal_commission());
            amount = NumberUtils.toStringDecimal(productBean.getAmount());

            String price, unit, amountUnit;
            // The item's ifFixed kind decides the price, the unit and how the quantity reads.
            // Multi-unit and fixed items show a package count. Bulk items show net weight. Any
            // other kind shows both, e.g. "3" + package unit + "/12" + weight unit.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.getIfFixed())) {//计量单位
                price = NumberUtils.toStringDecimal(productBean.getBefore_price());
                unit = productBean.getUnit_name();
                amountUnit = packageWithUnit + unit;
            } else if (TransformUtil.INSTANCE.isBulk(productBean.getIfFixed())) {//散货
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                amountUnit = weightWithUnit + SystemSettingsUtils.INSTANCE.getWeightUnit();
            } else if (TransformUtil.INSTANCE.isFixed(productBean.getIfFixed())) {//定量
                price = NumberUtils.toStringDecimal(productBean.getBefore_price());
                unit = productBean.getPackage_unit_name();
                amountUnit = packageWithUnit + productBean.getPackage_unit_name();
            } else {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                amountUnit = packageWithUnit + productBean.getPackage_unit_name() + "/" + weightWithUnit + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            // On multi-unit items, the commission is printed as 0 unless the large unit
            // (unit_level "1") is in use. Because the sum follows this step, that commission is
            // also left out of the total.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.getIfFixed())) {
                if (!"1".equals(productBean.getUnit_level())) {// 如果当前使用的不是大单位  为0
                    commission = "0";
                }
            }

            // The total commission is the sum of the printed per-line values, not a field of the
            // order, so the footer always matches the lines above it.
            totalCommission = totalCommission + NumberUtils.toDouble(commission);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("数量：%s", amountUnit), String.format("单价：%s元/%s", price, unit))));

            textSetting.setAlign(2);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);

            escCmd.append(escCmd.getTextCmd(textSetting, String.format("小计：%s元", amount)));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(2);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, String.format("手续费：%s元", commission)));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        StringBuilder builder = new StringBuilder();
        // Zero totals are omitted, and the "/" is added only when both parts exist. 3 packages and
        // 12 net gives "3件/12" plus the weight unit; if both are zero, "合计：" prints with nothing
        // after it.
        if (NumberUtils.toDouble(data.getTotal_package()) != 0.0) {
            builder.append(NumberUtils.toStringDecimal(data.getTotal_package())).append("件");
        }
        if (NumberUtils.toDouble(data.getTotal_net_weight()) != 0.0) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            // The order's total net weight goes through the unit conversion before printing.
            builder.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getTotal_net_weight()))).append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计：%s", builder)));

        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s元", NumberUtils.toStringDecimal(data.getTotal_amount()))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // This figure reuses the accumulated per-line sum rather than a stored order total.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("手续费：%s元", NumberUtils.toStringDecimal(totalCommission))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("销售者名称：%s", data.getSell_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("货主名称：%s", data.getOwner_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话：%s", data.getTel())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址（档口编号）：%s", data.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        //签名
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // The blank lines after this label leave space for a handwritten signature or stamp.
        escCmd.append(escCmd.getTextCmd(textSetting, "签名或盖章："));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The custom footer and its two blank lines appear only when a footer text is set.
        if (!TextUtils.isEmpty(setBean.getPrint_foot_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, setBean.getPrint_foot_set()));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());

        String footer = String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, footer));
        escCmd.append(escCmd.getLFCRCmd());

        // These extra feeds move the last printed line past the cutter before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());

        // Data is written while the printer is Connected or still Connecting. On NoConnect,
        // nothing is queued and the printer settings screen is opened instead, so this receipt is
        // not printed.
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
