package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.AssemblyOrder;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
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
import java.util.List;

/**
 * Builds ESC receipt commands for gift orders and assembly orders and sends them to the shared RT
 * printer. One TextSetting is reused for each receipt, so every style change stays in effect until
 * it is changed again.
 */
public class PrintRTHelper {

    /**
     * Static, so all instances share it. It is filled from the application on the first print and
     * reused after that.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * 打印 赠送单
     */
    public void printGiveOrder(Context c, SalesOrder order) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The context must be an Activity, or the cast throws. The same context is used to
            // open the printer settings screen when the printer is not connected.
            application = (SaasSalesApp) ((Activity) c).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // Set before the first getTextCmd, so the Chinese titles and labels are encoded as GBK.
        escCmd.setChartsetName("GBK");
        //指令设置
        CommonSetting commandSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commandSetting));
        //参数设置（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        //标题字体加粗，加大
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s赠送单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("客户：%s", order.getCustom_name())));
        escCmd.append(escCmd.getLFCRCmd());
        // The title style is turned off after the customer line, so the rest of the body prints at
        // normal size.
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s",
                order.getOrder_no()), String.format("操作人：%s", order.getCreate_user_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s",
                order.getCreate_time()), String.format("门店：%s", SpUtils.getString("sp_shop_name")))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if (!order.getProducts().isEmpty() || order.getProducts().size() > 0) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("赠送数量", "赠送重量",  "金额")));

            double sum_number = 0;
            for (int i = 0; i < order.getProducts().size(); i++) {
                GoodsItem goodsItem = order.getProducts().get(i);
                String goods_sn = "";
                if( goodsItem.isAgent() ){
                    goods_sn = goodsItem.getContainer_no()+" "+ goodsItem.getOwner_name();
                }else {
                    goods_sn = goodsItem.getBatch_number();
                }
                if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoard_number())) {
                    goods_sn += "  板号:" + goodsItem.getBoard_number();
                }

                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s  %s",
                        goodsItem.getName(),
                        goods_sn)));
                escCmd.append(escCmd.getLFCRCmd());

                String packNum;
                String amount;
                // Fixed multi-unit items count toward the piece total in master units. For
                // example, a packageValue of 12 in a unit whose relation_master is 6 adds 2. If no
                // unit in unit_list matches unit_id, the item adds 0.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                    //统一单位
                    packNum = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                    // Multi-unit items print no weight, so the weight column shows "-".
                    amount = "-";

                    //换算成主单位的件数
                    double weight = 0.0;
                    for (int k = 0; k < goodsItem.getUnit_list().size(); k++) {
                        if (goodsItem.getUnit_list().get(k).getUnit_id().equals(goodsItem.getUnit_id())) {
                            weight = NumberUtils.div(goodsItem.getPackageValue(), goodsItem.getUnit_list().get(k).getRelation_master());
                            break;
                        }
                    }
                    sum_number += weight;
                } else {
                    // Bulk items have no piece count. They show only net weight and add nothing to
                    // sum_number.
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                        packNum = "-";
                        amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                        packNum = "" + NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                        sum_number += NumberUtils.toDouble(goodsItem.getPackageValue());
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            amount = "-";
                        }
                    } else {
                        packNum = "" + NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                        sum_number += NumberUtils.toDouble(goodsItem.getPackageValue());
                        amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }

                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(packNum, amount,
                        NumberUtils.toStringDecimal(goodsItem.getCost_amount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            //合计
            textSetting.setAlign(0);
            // The weight part is left blank when the order total weight is zero. For example, 3
            // products with sum_number 5 print as "合计    3种  5件".
            String sum_weight = NumberUtils.toDouble(order.getTotal_weight()) == 0.0 ? "" : NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计    " + order.getProducts().size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(sum_number), sum_weight),
                            NumberUtils.toStringDecimal(order.getTotal_product_cost())
                    )));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            // The grand total is printed as the order returns it, without the toStringDecimal
            // formatting used in the summary row.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("本单总金额: %s 元",
                    order.getTotal_product_cost())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //备注
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s",
                order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        String contact = "";
        // The contact column stays empty when the order has no charge user.
        if (!android.text.TextUtils.isEmpty(order.getCharge_user_name())) {
            contact = String.format("联系人：%s", order.getCharge_user_name());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s",
                order.getTel()), contact)));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s",
                order.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000")));
        //打印换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //开始切纸
        escCmd.append(escCmd.getAllCutCmd());//切纸

        // Only NoConnect holds the job back. While the printer is still connecting, the commands
        // are queued just as they are when connected.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                // Nothing is sent in this case. The built commands are dropped, and the user is
                // taken to the printer settings screen.
                PrintfSettingActivity.Companion.startActivity(c);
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
     * 打印 组装单
     */
    public void printAssemblyOrder(Context c, AssemblyOrder order) throws UnsupportedEncodingException {
        // Same lazy lookup as in the gift receipt. The context must be an Activity.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) c).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        escCmd.setChartsetName("GBK");
        //指令设置
        CommonSetting commandSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commandSetting));
        //参数设置（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        //标题字体加粗，加大
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s组装单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s",
                order.getTdate()), String.format("制单人：%s", order.getCreate_user_name()))));
        // The order number is passed as a single column.
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s",
                order.getOrder_no()))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        //组合件金额，子件合计里也用它
        String totalCost = "0";

        //组合件
        if (order.getOriginal_products() != null && !order.getOriginal_products().isEmpty()) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("组合件：")));


            for (int i = 0; i < order.getOriginal_products().size(); i++) {
                SplitSelectedGoods goods = order.getOriginal_products().get(i);
                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                //批号
                if (!android.text.TextUtils.isEmpty(order.getOriginal_batch_number())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, order.getOriginal_batch_number()));
                    escCmd.append(escCmd.getLFCRCmd());
                }
                // The price is converted to the unit only for fixed and fixed multi-unit goods.
                // Other types pass the cost price through as it is.
                String price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed()), NumberUtils.toStringDecimal(goods.getCost_price())) + "元/" + goods.getUnit_name();
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("入库仓：" + goods.getWarehouse_name(), "单价：" + price)));

                //数量
                String unit_num;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    //统一单位
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else {
                        unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                    }
                } else {
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                // This is assigned, not added up. After the loop it holds the cost amount of the
                // last composite item, and that value is printed as the child subtotal amount.
                totalCost = NumberUtils.toStringDecimal(goods.getCost_amount());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(unit_num, "金额：" + NumberUtils.toStringDecimal(totalCost) + "元")));
            }
        }
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        if (order.getDerive_products() != null && !order.getDerive_products().isEmpty()) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("子件：")));
            //子件
            List<SplitSelectedGoods> goodsList = order.getDerive_products();
            // The subtotals are kept as decimal strings and added through BigDecimalUtils, not as
            // doubles.
            String totalPackageValue = "0";
            String totalNetWeightWithUnit = "0";
            for (int i = 0; i < goodsList.size(); i++) {
                SplitSelectedGoods goods = goodsList.get(i);
                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                //批号
                if (!android.text.TextUtils.isEmpty(goods.getBatch_number())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, goods.getBatch_number()));
                    escCmd.append(escCmd.getLFCRCmd());
                }
                String price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed()), NumberUtils.toStringDecimal(goods.getCost_price())) + "元/" + goods.getUnit_name();
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("出库仓：" + goods.getWarehouse_name(), "单价：" + price)));

                //数量
                String unit_num;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    //统一单位：按当前单位级别找到与主单位的换算关系
                    String relation_master_max = "1";
                    for (int j = 0; j < goodsList.get(i).getUnit_list().size(); j++) {
                        if (goodsList.get(i).getUnit_list().get(j).getLevel() != null
                                && goodsList.get(i).getUnit_list().get(j).getLevel().equals(goods.getUnit_level())) {
                            relation_master_max = goodsList.get(i).getUnit_list().get(j).getRelation_master();
                            break;
                        }
                    }
                    // Converted to master units at 2 decimals before adding. For example, a
                    // packageValue of 10 with relation_master 3 adds 3.33.
                    totalPackageValue = BigDecimalUtils.add( BigDecimalUtils.divRounding( goods.getPackageValue(), relation_master_max, 2 ).toString(), totalPackageValue).toString();

                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    // Bulk children add only weight. The piece subtotal is unchanged.
                    totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    // Fixed children always add pieces. They add weight only when the fixed-weight
                    // setting is on, which matches what the line prints.
                    totalPackageValue = BigDecimalUtils.add(goods.getPackageValue(), totalPackageValue).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                        unit_num += "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    // Any other type adds both pieces and weight.
                    totalPackageValue = BigDecimalUtils.add(goods.getPackageValue(), totalPackageValue).toString();
                    totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                //金额
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(unit_num, "金额：" + NumberUtils.toStringDecimal(goods.getCost_amount()) + "元")));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(0);
            // The subtotals print as raw strings, and the weight unit is always appended. With
            // only two bulk children of 1.5 and 2, the middle text reads "0件/3.5" plus the weight
            // unit.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("子件合计：" + "    " + goodsList.size() + "种" +
                    "  " + String.format("%s件/%s", totalPackageValue, totalNetWeightWithUnit+SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(totalCost)+"元")));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
        }

        //备注
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s",
                order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());


        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000")));
        //打印换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //开始切纸
        escCmd.append(escCmd.getAllCutCmd());//切纸


        // Same dispatch as the gift receipt. Commands are written while connecting or connected,
        // and on NoConnect the user is redirected to settings.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(c);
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
