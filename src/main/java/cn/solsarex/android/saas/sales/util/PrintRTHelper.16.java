package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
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
 * Builds ESC command buffers for a receipt slip and a sales return slip, and sends them to one
 * printer that every instance shares through the static rtPrinter.
 */
public class PrintRTHelper {
    private SaasSalesApp application;
    private static UniversalPrinter rtPrinter;

    /**
     * 收款单
     */
    public void printReceiptsDetail(Context context, CustomerReceiptsDetail receiptsDetail) throws UnsupportedEncodingException {
        // The printer is fetched once and reused by every later call and every instance. The
        // Activity cast runs only on that first fetch, so the first caller must pass an Activity
        // context.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscFactory mEscFactory = new EscFactory();
        EscCmd mEscCmd = mEscFactory.create();//ESC指令

        //1.初始化打印机
        mEscCmd.append(mEscCmd.getHeaderCmd());

        //2.指定code page
        mEscCmd.setChartsetName("GBK");

        //3.设置整体打印方向
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));

        //4.格式化文本（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        // One TextSetting is changed and reused for the whole slip, so every property a block
        // leaves set carries into later text commands until it is changed again. The separators
        // change only alignment, so they keep the current size and bold.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        String title = SpUtils.getString("sp_company_name") + "收款单";
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, title));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", receiptsDetail.getCustom_name())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        String no = String.format("订单号：%s", receiptsDetail.getOrder_no());
        String shopName = String.format("门店：%s", receiptsDetail.getShop_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        no = String.format("日期：%s", receiptsDetail.create_time);
        shopName = String.format("收款人：%s", receiptsDetail.getReceipt_user_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Shop settings must already be stored under this key, since the result is read without a
        // null check. Only the exact string "1" adds the fee column; null or any other value
        // prints two columns.
        if ("1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).is_show_sell_fee())) {
            //显示手续费 --- 账户、收款金额、手续费
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("账户", "收款金额", "手续费")));
            // receipt_detail must not be null; an empty list prints only the header row.
            for (int i = 0; i < receiptsDetail.receipt_detail.size(); i++) {
                CustomerReceiptsDetail.Account account = receiptsDetail.receipt_detail.get(i);
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        account.getAccount_name(),
                        NumberUtils.toStringDecimal(account.getAmount()),
                        NumberUtils.toStringDecimal(account.getService_amount()))));
            }
        } else {
            //不显示手续费 --- 账户、收款金额
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("账户", "收款金额")));
            for (int i = 0; i < receiptsDetail.receipt_detail.size(); i++) {
                CustomerReceiptsDetail.Account account = receiptsDetail.receipt_detail.get(i);
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        account.getAccount_name(),
                        NumberUtils.toStringDecimal(account.getAmount()))));
            }
        }
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
//       优惠金额、预收核销
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                String.format("优惠金额：%s", NumberUtils.toStringDecimal(receiptsDetail.getDiscount_amount())),
                String.format("预收核销：%s元", NumberUtils.toStringDecimal(receiptsDetail.getPrepare_receipt_amount())
                ))));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
//       合计收款金额
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("合计收款金额: %s元",
                NumberUtils.toStringDecimal(receiptsDetail.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

//       核销订单
        if (receiptsDetail.getPrint_order() != null && !receiptsDetail.getPrint_order().isEmpty()) {
            textSetting.setAlign(0);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("核销订单", "核销金额")));
            mEscCmd.append(mEscCmd.getLFCRCmd());
            for (CustomerReceiptsDetail.PrintOrder item : receiptsDetail.getPrint_order()) {
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        String.format("%s：%s", item.getDeal_type_name(), item.getTdate()),
                        NumberUtils.toStringDecimal(item.getAmount()))));
                if (!TextUtils.isEmpty(item.getProduct())) {
                    mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("商品：%s", item.getProduct())));
                    mEscCmd.append(mEscCmd.getLFCRCmd());
                }
                // This extra feed leaves a blank line after each order.
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mEscCmd.append(mEscCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "备注   " + receiptsDetail.getNote()));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") +
                String.format("  服务热线: %s", "400-000-0000")));

        // Five line feeds push the footer out before the full cut; fewer feeds cut closer to the
        // last text.
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //全部切纸
        mEscCmd.append(mEscCmd.getAllCutCmd());

        // The buffer is built before the state check. On NoConnect it is dropped, not queued, and
        // the user is sent to the printer settings screen instead. Connecting is treated like
        // Connected and the write is attempted anyway. Any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                // The write is asynchronous, so this returns before the slip is printed and no
                // print result reaches the caller.
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 销售退货单
     */
    public void printSellReturnOrder(Context context, SalesOrderReturn item) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscFactory mEscFactory = new EscFactory();
        EscCmd mEscCmd = mEscFactory.create();//ESC指令

        //1.初始化打印机
        mEscCmd.append(mEscCmd.getHeaderCmd());
        //2.指定code page
        mEscCmd.setChartsetName("GBK");
        //3.设置整体打印方向
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));
        //4.格式化文本（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "退货单"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", item.getCustom_name())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        String no = String.format("订单号：%s", item.getOrder_no());
        String shopName = String.format("门店：%s", item.getShop_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        no = String.format("销售员：%s", item.getSell_user_name());
        shopName = String.format("流水号：%s", item.getTrace_no());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("日期：%s", item.getCreate_time())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Template "2" changes both the header here and the row layout below. The header columns
        // and the cells in the two appendReturnOrder row calls must stay in the same order.
        boolean isTemplate2 = "2".equals(SystemSettingsUtils.getSellTemplateId());
        if (isTemplate2) {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("数量", "重量", "退货量", "退款金额")));
        } else {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("商品", "退货数量", "退货重量", "退款金额")));
        }
        // The running total is kept as a formatted string and parsed back on every row, so each
        // partial sum passes through toStringDecimal before the next addition.
        String amountTotal = "0";
        // Sums only the weights that are actually printed on a row. Multi-unit fixed rows, and
        // fixed-spec rows while fixed weight is off, add nothing. For bulk weights 2.5 and 3 this
        // ends at 5.5.
        double accumulateValue = 0; // 累积计重单位量
        String name = "";
        // The product list must not be null; an empty list prints only the header and a zero
        // total.
        for (int i = 0; i < item.getProducts().size(); i++) {
            GoodsReturnItem goods = item.getProducts().get(i);
            amountTotal = NumberUtils.toStringDecimal(NumberUtils.add(goods.getAmount(), NumberUtils.toDouble(amountTotal)));
            if (!TextUtils.isEmpty(goods.getProduct_level_name())) {
                //商品等级
                name = String.format("%s-%s", goods.getName(), goods.getProduct_level_name());
            } else {
                name = goods.getName();
            }
            //是否开启商品板数录入，是否存在板数信息
            String board_number = "";
            if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())) {
                board_number = goods.getBoard_number();
            }
            // Rows are numbered from 1 and a level name is joined with a hyphen, for example
            // "(1)Name-Level  ", followed by the board number when board entry is on.
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "(" + (i + 1) + ")" + name + "  " + board_number));
            mEscCmd.append(mEscCmd.getLFCRCmd());

            //数量
            String num = NumberUtils.toStringDecimal(goods.getPackageValue());

            //退款金额
            String refund_amount = NumberUtils.toStringDecimal(goods.getAmount());
            //单位名
            String unitname = "";
            //退货量
            String return_v = "-";
            String w_unit = "";//计重单位

            // Multi-unit fixed goods show only the unit name. The return column keeps "-" and no
            // weight is accumulated.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                //不显示退货量
                unitname = goods.getUnit_name();
            } else {
                if (!goods.isFixed()) {
                    //非固定规格
                    if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        //散装：不展示退货数量
                        num = "-";
                        // Bulk goods have already replaced the count with "-", so only the weight
                        // column carries a value.
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    } else {
                        unitname = goods.getPackage_unit_name();
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    }
                } else {
                    //固定规格
                    unitname = goods.getPackage_unit_name();
                    // Fixed-spec goods show and accumulate weight only while the fixed weight
                    // setting is on; otherwise the column stays "-".
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    }
                }
            }
            //模板2，显示销售数量
            if (isTemplate2) {
                String s_num;//数量
                // The sold quantity is printed, in the pricing unit, only for calibrated goods
                // whose pricing unit id is not "0". All other rows show "0". A null unit id passes
                // the first test.
                if (!"0".equals(goods.getCompute_price_unit_id()) && TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    //定标定量，按定标单位
                    s_num = NumberUtils.toStringDecimal(goods.getSales_number()) + goods.getCompute_price_unit_name();
                } else {
                    s_num = "0";
                }
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder(num + unitname, return_v + w_unit, s_num, refund_amount + "元")));
            } else {
                // The first column is blank because the product name and board number were already
                // printed on their own line above.
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("", num + unitname, return_v + w_unit, refund_amount + "元")));
            }

            //最后一项不换行
            if (i != item.getProducts().size() - 1) {
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }
        }

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));

        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Any printed weight switches the summary to count and weight. Example: 2 products, total
        // package 3 and weight 5.5 print "商品合计   2种  3件/5.5" followed by the weight unit. With no
        // weight the same slip prints "2种  3件".
        if (accumulateValue > 0) {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("商品合计   " + String.format("%s种  ", item.getProducts().size())
                            + String.format("%s件/%s" + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(item.getTotal_package()), NumberUtils.toStringDecimal(accumulateValue)),
                    NumberUtils.toStringDecimal(amountTotal) + "元")));
        } else {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("商品合计   " + String.format("%s种  ", item.getProducts().size()) + NumberUtils.toStringDecimal(item.getTotal_package()) + "件",
                    NumberUtils.toStringDecimal(amountTotal) + "元")));
        }
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));

        //胶筐信息
        if (item.getMaterials() != null && !item.getMaterials().isEmpty()) {
            textSetting.setAlign(0);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("胶筐名称", "胶筐数量", "押金", "胶筐押金")));
            // The box count and deposit totals are accumulated as strings, the same way as the
            // product amount total.
            String materialCountTotal = "0";
            String materialPriceTotal = "0";
            for (PlasticBox box : item.getMaterials()) {
                materialCountTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_count()), NumberUtils.toDouble(materialCountTotal)));
                materialPriceTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_subtotal()), NumberUtils.toDouble(materialPriceTotal)));
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder(
                        box.getName(), String.format("%s个", NumberUtils.toStringDecimal(box.getReturn_count())), String.format("%s元/个", NumberUtils.toStringDecimal(box.getReturn_deposit())), String.format("%s元", NumberUtils.toStringDecimal(box.getReturn_subtotal())))));
            }
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("合计", String.format("%s个", NumberUtils.toStringDecimal(materialCountTotal)), "", String.format("%s元", NumberUtils.toStringDecimal(materialPriceTotal)))));
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        }

        String accountName;
        // A zero account id means the whole refund is on credit. It is tested first, so no owed
        // amount is appended in that case. Otherwise a nonzero owed amount is appended as partial
        // credit.
        if ("0".equals(item.getAccount_id())) {
            accountName = "赊账";
        } else if (NumberUtils.toDouble(item.getOwed_amount()) != 0) {
            accountName = item.getAccount_name() + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(item.getOwed_amount()));
        } else {
            accountName = item.getAccount_name();
        }

        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单应退: %s元", NumberUtils.toStringDecimal(item.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单实退: %s元", NumberUtils.toStringDecimal(item.getPaid_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // Owed is recomputed from the two printed figures so the three lines agree: total 100 and
        // paid 60 print 40.
        double owedAmount = NumberUtils.sub(item.getTotal_amount(), item.getPaid_amount());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单欠款: %s元", NumberUtils.toStringDecimal(owedAmount))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("结算账户: %s", accountName)));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("备注: %s", item.getNote())));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") +
                String.format("  服务热线: %s", "400-000-0000")));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //全部切纸
        mEscCmd.append(mEscCmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
        }
    }
}
