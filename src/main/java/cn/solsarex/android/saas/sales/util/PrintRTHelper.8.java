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
 * Builds ESC command streams for sales slips and sends them to the shared printer.
 */
public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;
    /**
     * Lays out the slip as a header, customer and order fields, one block per product, then
     * commission, total, note, payment, address and footer, and finally sends it.
     */
    public void printSellTemplateFifth(Context mContext, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean mPrinter) throws UnsupportedEncodingException {
        // The printer is cached in a static field and fetched only on the first call. On that call
        // mContext must be an Activity, or the cast throws.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) mContext).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils prints = new PrintUtils();
        EscCmd cmd = new EscFactory().create();

        //开始。。。
        cmd.append(cmd.getHeaderCmd());

        // GBK is set before any text command so the Chinese labels encode. A charset the runtime
        // lacks surfaces as the declared UnsupportedEncodingException.
        cmd.setChartsetName("GBK");
        //初始化通用设置
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        //初始化文字设置
        TextSetting textSetting = new TextSetting();

        //打印标题
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24); //模式
        textSetting.setAlign(1);  //居中
        textSetting.setBold(SettingEnum.Enable);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        // The title falls back in order: the order's own header, then the printer setting's
        // header, then the stored company name followed by 销售单.
        if (!TextUtils.isEmpty(order.getPrint_head_set())) {
            cmd.append(cmd.getTextCmd(textSetting, order.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(mPrinter.getPrint_head_set())) {
            cmd.append(cmd.getTextCmd(textSetting, mPrinter.getPrint_head_set()));
        } else {
            cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }

        //打印空格
        cmd.append(cmd.getLFCRCmd());

        //客户
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("客户：%s", order.getCustom_name())));

        //打印空格
        cmd.append(cmd.getLFCRCmd());

        //订单号 日期
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        // Each call puts two fields on one line in the normal-size font.
        cmd.append(cmd.getTextCmd(textSetting, prints.append(String.format("订单号：%s", order.getOrder_no()), String.format("流水号：%s", order.getTrace_no()))));
        cmd.append(cmd.getTextCmd(textSetting, prints.append(String.format("日期：%s", order.getTdate()), String.format("车牌：%s", order.getCar_number()))));
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
        textSetting.setAlign(0);

        double commission_count = 0;
        //content
        for (int i = 0; i < order.getProducts().size(); i++) {
            GoodsItem goodsItem = order.getProducts().get(i);

            String goodsName;
            // The short name is used only when the setting equals "1" and the item has a non-empty
            // short name. Otherwise the defined name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShort_name())) {
                goodsName = goodsItem.getShort_name();
            } else {
                goodsName = goodsItem.getDefine_name();
            }
            //产品等级
            if (!TextUtils.isEmpty(goodsItem.getProduct_level_name())) {
                // A product level is joined with a hyphen, for example 苹果-一级.
                goodsName = String.format("%s-%s", goodsName, goodsItem.getProduct_level_name());
            }

            //产品
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.append(goodsName, String.format("货主：%s", goodsItem.getOwner_name()))));

            //批次号
            String batchOrContainerNo= goodsItem.isAgent() ? goodsItem.getContainer_no() : goodsItem.getBatch_number();
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            // Agent items print their container number under the batch label.
            cmd.append(cmd.getTextCmd(textSetting, String.format("批次号：%s",batchOrContainerNo)));
            cmd.append(cmd.getLFCRCmd());

            //分割线
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
            String weight = SystemSettingsUtils.INSTANCE.getWeightUnit();
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverage(String.format("总重（%s）", weight), String.format("去皮（%s）", weight), String.format("净重（%s）", weight))));

            //重量 数量
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽

            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            String weightValue = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            // Net weight is computed from the formatted weight string before the branches below,
            // which may replace weightValue with "-". Moving this after them would make the
            // subtraction parse "-". For example, weight 12.5 minus tare 0.5 prints 12.
            String weightMinusTare = NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.toDouble(weightValue) - NumberUtils.toDouble(goodsItem.getTareWithUnit())));
            String tare_weight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            String commission = NumberUtils.toStringDecimal(goodsItem.getTotal_commission());
            // The raw per-item commissions are summed here and formatted only once after the loop,
            // not from the per-line strings.
            commission_count += NumberUtils.toDouble(goodsItem.getTotal_commission());
            String amount = NumberUtils.toStringDecimal(goodsItem.getAmount());

            String before_price;
            // Fixed items print the raw before_price. In fixed-weight mode a fixed item hides only
            // the tare; every other fixed case hides all three weights. Bulk items convert the
            // price by unit and hide the package count. All other items show every column.
            if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                before_price = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                    tare_weight = "-";
                } else {
                    weightValue = "-";
                    weightMinusTare = "-";
                    tare_weight = "-";
                }
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                before_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                packageValue = "-";
            } else {
                before_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
            }
            // Double-size values sit under the normal-size headings printed just above them.
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverageLager(weightValue, tare_weight, weightMinusTare)));
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//是否倍宽
            // The unit label is unit_name for fixed multi-unit items, package_unit_name for
            // non-bulk items, and 件 for bulk items.
            String unit = TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) ? goodsItem.getUnit_name() :(!TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) ?goodsItem.getPackage_unit_name() : "件");
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverage(String.format("数量（%s）", unit), "单价（元）")));

            //打印价格
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverageLager(packageValue, before_price)));

            //小计
            textSetting.setAlign(2);//居右
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            // The subtotal is amount minus commission. For example, an amount of 100 with a
            // commission of 3 prints 97.
            cmd.append(cmd.getTextCmd(textSetting, String.format("小计：%s", NumberUtils.toString(Double.valueOf(NumberUtils.sub(NumberUtils.toString(goodsItem.getAmount()), NumberUtils.toString(goodsItem.getTotal_commission()))), 0))));
            cmd.append(cmd.getLFCRCmd());

            // The closing divider is drawn only after the last product. An empty product list
            // prints no divider here and goes straight to the commission line.
            if (i == order.getProducts().size() - 1) {
                //分割线
                textSetting.setAlign(1);//居中
                textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
                textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
                textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
                cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
            }

        }

        String commission_count_string = NumberUtils.toString(Double.valueOf(commission_count), 0);
        //手续费
        textSetting.setAlign(2);//居右
        textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("手续费：%s", commission_count_string)));
        cmd.append(cmd.getLFCRCmd());
        //分割线
        textSetting.setAlign(1);//居中
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));

        //金额
        textSetting.setAlign(2);//居右
        textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        String asset_price = NumberUtils.toString(order.getTotal_amount(), 0);
        cmd.append(cmd.getTextCmd(textSetting, String.format("本单总金额：%s元", asset_price)));
        cmd.append(cmd.getLFCRCmd());
        //备注
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        cmd.append(cmd.getLFCRCmd());
        //支付方式
        cmd.append(cmd.getTextCmd(textSetting, String.format("支付方式: %s", order.getPay_style())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));
        cmd.append(cmd.getLFCRCmd());

        //分割线
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));

        //技术支持
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        // Blank lines are fed before the full cut so the footer text comes out ahead of the cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        //发送指令
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(mContext);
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
