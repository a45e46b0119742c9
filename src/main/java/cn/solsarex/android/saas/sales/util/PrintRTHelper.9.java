package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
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
import java.util.Objects;

/**
 * Builds an ESC command stream for sales-order print template six and sends it to the printer
 * shared through SaasSalesApp.
 */
public class PrintRTHelper {

    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;

    /**
     * The whole receipt is built into one command buffer and written in a single call.
     * UnsupportedEncodingException comes from encoding text as GBK.
     */
    public void printSellTemplateSixth(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean print_set) throws UnsupportedEncodingException {
        // The printer reference is static and is fetched only once, so later calls reuse it. The
        // context is cast to Activity only on that first call, and application is assigned only
        // then.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd mEscCmd = new EscFactory().create();
        mEscCmd.append(mEscCmd.getHeaderCmd());//初始化 打印机
        // The charset must be set before any text command so that the Chinese text below is
        // encoded as GBK.
        mEscCmd.setChartsetName("GBK");//设置字符集
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));//通用设置


        //抬头（店名）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//设置字体类型
        textSetting.setAlign(1);//设置文本的对齐方式（居中）
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        // The header falls back in this order: the order's own header, then the print setting's
        // header, then the stored company name followed by "销售单".
        if (!TextUtils.isEmpty(salesOrder.getPrint_head_set())) {//单据抬头名称
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, salesOrder.getPrint_head_set()));//打印文字
        } else if (!TextUtils.isEmpty(print_set.getPrint_head_set())) {//设置中销单名称
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, print_set.getPrint_head_set()));//打印文字
        } else {//店名
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));//打印文字
        }
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //客户
        textSetting.setAlign(0);//设置文本的对齐方式（左对齐）
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", salesOrder.getCustom_name())));//客户
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //订单号、流水号
        textSetting.setAlign(0);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s", salesOrder.getOrder_no()), String.format("流水号：%s", salesOrder.getTrace_no()))));

        //日期，车牌
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", salesOrder.getTdate()), String.format("车牌：%s", salesOrder.getCar_number()))));

        //分割线
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割

        //商品多行循环，商品名称，商品三行数据
        textSetting.setAlign(0);//设置文本的对齐方式
        // Each product prints its own block ending in a dotted line. With an empty product list,
        // only the header, total and footer are printed.
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goodsItem = salesOrder.getProducts().get(i);

            StringBuilder productName = new StringBuilder();
            if (!TextUtils.isEmpty(goodsItem.getOwner_name())) {
                productName.append("货主：").append(goodsItem.getOwner_name()).append("  ");
            }
            // The short name is used only when the setting is "1" and the item has a non-empty
            // short name. Otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShort_name())) {
                productName.append(goodsItem.getShort_name()).append("  ");
            } else {
                productName.append(goodsItem.getDefine_name()).append("  ");
            }
            if (!TextUtils.isEmpty(goodsItem.getProduct_level_name())) {
                productName.append(goodsItem.getProduct_level_name());
            }

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, productName.toString()));
            mEscCmd.append(mEscCmd.getLFCRCmd());


            //批次或者合同
            String batchOrContractNumber;
            // Agent items print their container number under the batch label. Other items print
            // their batch number.
            if (goodsItem.isAgent()) {
                batchOrContractNumber = goodsItem.getContainer_no();
            } else {
                batchOrContractNumber = goodsItem.getBatch_number();
            }
            if (!TextUtils.isEmpty(batchOrContractNumber)) {
                textSetting.setAlign(0);//设置文本的对齐方式
                textSetting.setBold(SettingEnum.NoSetting);//加粗
                textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
                textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("批次号：%s", batchOrContractNumber)));
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }


            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
            // This overrides the left alignment set just above, so the dotted line is centred.
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割

            textSetting.setAlign(0);//设置文本的对齐方式
            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());//数量
            String weight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());//毛重
            String netWeight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());//净重
            String tare = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());//去皮
            String serviceFee = NumberUtils.toStringDecimal(goodsItem.getTotal_commission()); //佣金
            // Subtotal is amount minus discount amount. For example, 100 - 5 gives 95.
            String author = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(goodsItem.getAmount()), NumberUtils.toString(goodsItem.getDiscount_amount())));//小计

            String price;//单价
            String avgPrice;//每件均价
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                price = goodsItem.getPrice();


                // For fixed multi-unit items, the count is converted to the master unit. For
                // example, a count of 10 with relation_master 2 gives 5, and the average is 95 / 5
                // = 19. If no unit matches, the average prints as "0". requireNonNull throws only
                // when unit_list has entries and unit_id is null.
                double masterNumber = 0.0; //主数量，未找到对应单位时为0
                for (ProductMultiUnitItemEntity unit : goodsItem.getUnit_list()) {
                    if (Objects.requireNonNull(goodsItem.getUnit_id()).equals(unit.getUnit_id())) {
                        masterNumber = NumberUtils.div(packageValue, NumberUtils.toDouble(unit.getRelation_master()));
                        break;
                    }
                }

                if (masterNumber != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, masterNumber));
                } else {
                    avgPrice = "0";
                }

                // Fixed multi-unit items are not weighed, so all weight columns print "-".
                weight = "-"; //非称重
                netWeight = "-"; //非称重
                tare = "-"; //非称重

            } else if (goodsItem.isFixed()) { //定重
                price = goodsItem.getPrice();
                // A zero count would divide by zero, so "0" is printed instead.
                if (NumberUtils.toDouble(packageValue) != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, packageValue));//每件
                } else {
                    avgPrice = "0";
                }
                // For fixed-weight items, gross and net weight are kept only when fixed-weight
                // weighing is on. Tare is always "-".
                if (SystemSettingsUtils.isOpenFixedWeight()) {//定重 称重
                    tare = "-";
                } else { // 定重 非称重
                    weight = "-"; //非称重
                    netWeight = "-"; //非称重
                    tare = "-"; //非称重
                }
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {//散货
                // Bulk items have no piece count, so count and average print "-". The unit header
                // still reads "件".
                avgPrice = "-";
                packageValue = "-";//数量
                price = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());

            } else {
                price = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
                if (NumberUtils.toDouble(packageValue) != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, packageValue));//每件
                } else {
                    avgPrice = "0";
                }
            }

            String numberUnit; //数量单位

            String weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) { //固定多单位
                numberUnit = goodsItem.getUnit_name();
            } else {
                // The unit label follows the same item-type split as the price logic above. Keep
                // the two in step.
                numberUnit = !TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) ? goodsItem.getPackage_unit_name() : "件";
            }
            // Each two-row pair is a small label row followed by a double-size value row. Value
            // order must match label order: count/net/price, gross/tare/commission, then
            // average/subtotal.
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("数量(%s)", numberUnit), String.format("净重(%s)", weightUnit), "单价(元)")));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(packageValue, netWeight, NumberUtils.toStringDecimal(price))));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("总重(%s)", weightUnit), String.format("去皮(%s)", weightUnit), "佣金(元)")));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(weight, tare, serviceFee)));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage("每件均价", "小计(元)")));

            //每件均价 = 小计  / 总件数
            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(avgPrice, author)));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//绘制分割线
        }

        //合计
        textSetting.setAlign(2);//设置文本的对齐方式（右对齐）
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        // The order total is printed as given by the order. It is not summed from the item
        // subtotals.
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单总金额：%s元", NumberUtils.toStringDecimal(salesOrder.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());


        textSetting.setAlign(1);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割


        textSetting.setAlign(0);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("备注: %s", salesOrder.getNote())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("联系电话: %s", salesOrder.getTel())));//电话
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // A blank line separates the contact details from the support line.
        mEscCmd.append(mEscCmd.getLFCRCmd());

        String phoneCon = "400-000-0000";
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", phoneCon)));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // These blank lines feed the paper before the cut command, which must stay last in the
        // buffer.
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getAllCutCmd());


        // The buffer is written only when the printer is Connected or Connecting. NoConnect shows
        // a toast and opens print settings. Any other state drops the receipt without notice.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
            default:
                break;
        }

    }
}
