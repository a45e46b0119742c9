package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity;
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail;
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods;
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
import java.util.Objects;

/**
 * Builds ESC/POS receipts for split orders and loans and sends them to the printer handle kept by
 * SaasSalesApp. Text goes out GBK-encoded, so the Chinese labels print as written.
 */
public class PrintRTHelper {

    /**
     * Static, so every instance shares one handle. It is fetched only while null and never
     * refreshed here.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * Prints a split order: the original items, the derived items with their totals, then the note
     * and footer. type 1 shows prices for every original item. type 2 shows them only where
     * is_agent_and_self is "1". Any other type hides them.
     */
    public void printSplitOrder(Context context, int type, final SplitOrderDetail model) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, or the cast throws
        // ClassCastException. Later calls skip this block even with a non-Activity context.
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd esc = new EscFactory().create();
        //初始化打印机
        esc.append(esc.getHeaderCmd());
        //设置编码
        esc.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        esc.append(esc.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        //字体设置
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //居中
        textSetting.setAlign(1);
        //加粗
        textSetting.setBold(SettingEnum.Enable);
        //倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        esc.append(esc.getTextCmd(textSetting, String.format("%s拆卸单", SpUtils.getString("sp_company_name"))));
        esc.append(esc.getLFCRCmd());

        //左对齐
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("制单人：%s", model.getCreate_user_name()))));
        esc.append(esc.getTextCmd(textSetting, String.format("订单号：%s", model.getOrder_no())));
        esc.append(esc.getLFCRCmd());

        textSetting.setAlign(1);
        esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
        esc.append(esc.getLFCRCmd());

        //打印原件
        boolean isDisplayPrice = true;
        if (null != model.getOriginal_products() && model.getOriginal_products().size() > 0) {
            textSetting.setAlign(0);
            //不加粗
            textSetting.setBold(SettingEnum.NoSetting);
            //不倍高倍宽
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            esc.append(esc.getTextCmd(textSetting, "原件："));
            esc.append(esc.getLFCRCmd());
            for (SplitSelectedGoods item : model.getOriginal_products()) {
                // Reassigned per item. The value left by the last original item also decides
                // pricing for every derived line and for the derived total.
                if (type == 1 || (type == 2 && "1".equals(item.is_agent_and_self()))) {
                    isDisplayPrice = true;
                } else {
                    isDisplayPrice = false;
                }

                esc.append(esc.getTextCmd(textSetting, printUtils.appendAverage(item.getName(), item.getBatch_number())));

                String cost_price;
                String num;
                String unit;
                // Order matters: multi-unit is tested before bulk and fixed. The final else covers
                // items that carry both a package count and a weight.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    unit = item.getUnit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    // Net weight is weight minus tare, then converted to the display unit. For
                    // example, weight 10 and tare 1.5 give 8.5 before conversion.
                    num = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))))
                            + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    unit = item.getPackage_unit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + unit;

                    // Weight is added straight after the package text with no separator, for
                    // example "3箱" then "30kg".
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        num += NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) +
                            item.getPackage_unit_name() + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))))
                            + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                if (isDisplayPrice) {
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("出库仓：%s", item.getWarehouse_name()), String.format("单价：%s元/%s",
                            NumberUtils.toStringDecimal(cost_price), unit))));
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("数量：%s", num), String.format("金额：%s元",
                            NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    esc.append(esc.getTextCmd(textSetting, String.format("出库仓：%s", item.getWarehouse_name())));
                    esc.append(esc.getLFCRCmd());
                    esc.append(esc.getTextCmd(textSetting, String.format("数量：%s", num)));
                    esc.append(esc.getLFCRCmd());
                }
            }
            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }

        if (null != model.getDerive_products() && model.getDerive_products().size() > 0) {
            textSetting.setAlign(0);
            //不加粗
            textSetting.setBold(SettingEnum.NoSetting);
            //不倍高倍宽
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            // The header shows the order's batch number. Original items show their own batch on
            // each line instead.
            esc.append(esc.getTextCmd(textSetting, printUtils.appendAverage("子件：", model.getBatch_number())));

            double weightTotal = 0;
            double amountTotal = 0;
            double packageValueTotal = 0;
            for (SplitSelectedGoods item : model.getDerive_products()) {
                esc.append(esc.getTextCmd(textSetting, item.getName()));
                esc.append(esc.getLFCRCmd());

                // Every derived item adds its amount, whether or not its price is printed.
                amountTotal += NumberUtils.toDouble(item.getTotalCostAmount());

                String cost_price;
                String num;
                String unit;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    unit = item.getUnit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();

                    // Quantity is converted to master units by dividing by relation_master of the
                    // matching level. For example, 12 at a level with relation_master 6 adds 2. A
                    // null level throws NullPointerException. A level with no match adds nothing.
                    for (ProductMultiUnitItemEntity unitItem : item.getUnit_list()) {
                        if (Objects.requireNonNull(unitItem.getLevel()).equals(item.getUnit_level())) {
                            packageValueTotal += NumberUtils.toDouble(item.getPackageValue()) / NumberUtils.toDouble(unitItem.getRelation_master());
                        }
                    }

                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) +
                            SystemSettingsUtils.INSTANCE.getWeightUnit();

                    // The bulk total uses the same net weight as the printed quantity. Bulk items
                    // add nothing to packageValueTotal.
                    weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    unit = item.getPackage_unit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + unit;

                    // Fixed items always add to the package total. They add weight only when the
                    // fixed-weight setting is on.
                    packageValueTotal += NumberUtils.toDouble(item.getPackageValue());

                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        num += NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                        weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    }
                } else {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) +
                            item.getPackage_unit_name() +
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) +
                            SystemSettingsUtils.INSTANCE.getWeightUnit();

                    // Items with both a count and a weight add to both totals.
                    weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));

                    packageValueTotal += NumberUtils.toDouble(item.getPackageValue());
                }

                if (isDisplayPrice) {
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("入库仓：%s", item.getWarehouse_name()), String.format("单价：%s元/%s",
                            NumberUtils.toStringDecimal(cost_price), unit))));
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("数量：%s", num), String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    esc.append(esc.getTextCmd(textSetting, String.format("入库仓：%s", item.getWarehouse_name())));
                    esc.append(esc.getLFCRCmd());
                    esc.append(esc.getTextCmd(textSetting, String.format("数量：%s", num)));
                    esc.append(esc.getLFCRCmd());
                }
            }

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());

            textSetting.setAlign(0);
            String num = "";
            // If no item added weight, the summary shows only kinds and pieces. For example, 2
            // kinds and 5 pieces print "子件合计  2种  5件". With 12.5 of weight it prints "…5件/12.5"
            // followed by the weight unit.
            if (weightTotal == 0) {
                num = String.format("子件合计  %s种  %s件", model.getDerive_products().size(), NumberUtils.toStringDecimal(packageValueTotal));
            } else {
                num = String.format("子件合计  %s种  %s件/%s%s", model.getDerive_products().size(), NumberUtils.toStringDecimal(packageValueTotal), NumberUtils.toStringDecimal(weightTotal), SystemSettingsUtils.INSTANCE.getWeightUnit());
            }
            // When prices are hidden the amount column is left blank, so the total cost is not
            // printed either.
            String amount = isDisplayPrice ? NumberUtils.toStringDecimal(amountTotal) + "元" : "";

            esc.append(esc.getTextCmd(textSetting, printUtils.append(num, amount)));

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }

        // Resets the style, since either section may have left centered alignment.
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));

        // Two blank lines separate the note from the footer.
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());

        String technologyStr = "示例科技";
        String telephoneStr = "400-555-0100";
        esc.append(esc.getTextCmd(textSetting, String.format("技术支持: %s", technologyStr) + String.format("  服务热线: %s", telephoneStr)));
        esc.append(esc.getLFCRCmd());
        // Extra blank lines feed paper before the full cut.
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getAllCutCmd());

        // With no connection nothing is sent and the built commands are dropped. The user is sent
        // to printer settings instead. While connecting, the data is still queued for async
        // writing. States not listed send nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a loan receipt: the header fields, the account and amount lines with a total, then
     * the remark and footer. It uses the same setup and sending rules as printSplitOrder.
     */
    public void printLoan(Context context, final LoanDetailEntity model) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, as in printSplitOrder.
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd esc = new EscFactory().create();
        //初始化打印机
        esc.append(esc.getHeaderCmd());
        //设置编码
        esc.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        esc.append(esc.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        //字体设置
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //居中
        textSetting.setAlign(1);
        //加粗
        textSetting.setBold(SettingEnum.Enable);
        //倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        esc.append(esc.getTextCmd(textSetting, String.format("%s借款单", SpUtils.getString("sp_company_name"))));
        esc.append(esc.getLFCRCmd());

        //左对齐
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("借款对象：%s", model.getDeal_user_type_name()), String.format("借款人：%s", model.getDeal_user_name()))));
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("经办人：%s", model.getBorrow_user_name()), String.format("门店：%s", model.getShop_name()))));
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("订单号：%s", model.getOrder_no()))));


        textSetting.setAlign(1);
        esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
        esc.append(esc.getLFCRCmd());

        // getAccount_list() must not be null, because isEmpty is called on it. With no accounts,
        // the table and total are left out.
        if (!model.getAccount_list().isEmpty() && model.getAccount_list().size() > 0) {
            textSetting.setAlign(0);
            esc.append(esc.getTextCmd(textSetting, printUtils.append("结算账户", "金额")));
            for (LoanAccountEntity accountEntity : model.getAccount_list()) {
                esc.append(esc.getTextCmd(textSetting, printUtils.append(accountEntity.getAccount_name(), NumberUtils.toStringDecimal(accountEntity.getAmount()))));
            }
            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());

            textSetting.setAlign(0);
            // The printed total is the model's total_amount, not a sum of the lines above.
            esc.append(esc.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(model.getTotal_amount()))));

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }


        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, String.format("备注: %s", model.getRemark())));

        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());

        String technologyStr = "示例科技";
        String telephoneStr = "400-555-0100";
        esc.append(esc.getTextCmd(textSetting, String.format("技术支持: %s", technologyStr) + String.format("  服务热线: %s", telephoneStr)));
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getAllCutCmd());

        // Same connection handling as printSplitOrder. Without a connection nothing is printed.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
        }
    }
}
