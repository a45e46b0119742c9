package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.AccountLogDetail;
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail;
import cn.solsarex.android.saas.sales.entity.ShopDetail;
import cn.solsarex.android.saas.sales.entity.StockLossDetail;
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
 * Builds ESC command receipts and sends them to the shared printer taken from SaasSalesApp.
 */
public class PrintRTHelper {
    private SaasSalesApp application;
    /**
     * Held in a static field, so the printer fetched by the first call is shared by every instance
     * and is never fetched again while it is non-null.
     */
    private static UniversalPrinter rtPrinter;


    /**
     * Prints an income or expense log with its items, then the shop contact block from shop.
     */
    public void printAccountLogDetail(Context context, AccountLogDetail model, ShopDetail shop) throws UnsupportedEncodingException {
        // Fetched lazily on the first print. The context must be an Activity, or the cast throws
        // ClassCastException.
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        // The header (initialisation) command goes first so the settings that follow start from a
        // reset printer state.
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        // GBK must be set before any text command so the Chinese labels are encoded in that
        // charset. The text commands can throw UnsupportedEncodingException, which is why these
        // methods declare it.
        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Alignment values follow ESC/POS: 0 is left, 1 is centre, 2 is right.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        String typeName;
        // Only type "1" is labelled income. Any other value, including null or empty, is labelled
        // expense, and this label is also used in the category column header.
        if(!TextUtils.isEmpty(model.getType()) && model.getType().equals("1")) {
            typeName = "收入";
        }else {
            typeName = "支出";
        }
        cmd.append(cmd.getTextCmd(textSetting,String.format("%s%s流水", SpUtils.getString("sp_company_name"),typeName)));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        // textSetting is reused for the whole receipt, so every later line inherits these settings
        // until they are changed again.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("单号：%s", model.getOrder_no())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("操作人：%s", model.getCreate_user_name()), String.format("交易对象：%s", model.getDeal_user_type_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("交易人：%s", model.getDeal_user_name()), String.format("门店：%s", model.getShop_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("日期：%s", model.getTdate())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        // This divider of 48 dashes is centred between sections.
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s类别", typeName), "结算账户", "金额")));

        // Each entry prints as one row of category, account and amount. An empty list leaves only
        // the header row, and a null list throws NullPointerException.
        for (AccountLogDetailItem item : model.getChild()) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(item.getPayment_type_name(), item.getAccount_name(), item.getAmount())));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getRemark())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", shop.getTel()), String.format("联系人：%s", shop.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", shop.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // The blank lines feed the paper so the footer clears the cutter before the cut command
        // that follows.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        // Only NoConnect drops the job: it shows a toast and opens printer settings, and nothing
        // is printed. Connecting and Connected both queue the bytes with writeMsgAsync, so this
        // method returns before printing finishes. Any other state sends nothing and gives no
        // message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a plastic box return receipt with box rows, totals, refunded amount and payment
     * account.
     */
    public void printBoxReturnDetail(Context context, ReturnBoxDetail model, ShopDetail shop) throws UnsupportedEncodingException {
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("%s退筐单", SpUtils.getString("sp_company_name"))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("单号：%s", model.getOrder_no()), String.format("客户：%s", model.getCustom_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("制单人：%s", model.getCreate_user_name()))));

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no boxes, the table, totals, refund amount and payment method are all left out.
        // Only the note and footer print. A null list throws NullPointerException.
        if(!model.getMetarials().isEmpty() && model.getMetarials().size() > 0 ) {
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("胶筐", "数量", "金额")));

            int count = 0;
            double money = 0.0d;
            for (PlasticBox box : model.getMetarials()) {
                // Running totals for the summary row. For example, counts "3" and "2" with prices
                // 12.5 and 8 give count 5 and money 20.5. Counts are parsed from strings, while
                // prices are already numbers.
                count += NumberUtils.toInt(box.getCount());
                money += box.getTotalPrice();
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(box.getName(), box.getCount(), NumberUtils.toStringDecimal(box.getTotalPrice()))));
            }
            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("合计", count + "", NumberUtils.toStringDecimal(money))));

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            // The amount is printed double size and right-aligned, then double size is switched
            // off again so the lines after it print at normal size.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            cmd.append(cmd.getTextCmd(textSetting, String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(model.getPaid_amount()))));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, String.format("付款方式: %s", model.getAccount_name())));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", shop.getTel()), String.format("联系人：%s", shop.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", shop.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a stock loss receipt with one label line and one quantity line per product, then
     * totals.
     */
    public void printStockLoss(Context context, StockLossDetail model) throws UnsupportedEncodingException {
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // Unlike the other titles, this one is followed by a single line feed.
        cmd.append(cmd.getTextCmd(textSetting, String.format("%s报损单", SpUtils.getString("sp_company_name"))));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s", model.getOrder_no()), String.format("操作人：%s", model.getCreate_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getCreate_time()), String.format("门店：%s", model.getShop_name()))));

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no products, the item rows, summary and total amount are left out, and only the
        // note and footer print. A null list throws NullPointerException.
        if(!model.getProducts().isEmpty() && model.getProducts().size() > 0 ){
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("报损数量", "报损重量", "金额")));
            for (GoodsItem goodsItem : model.getProducts()) {
                String num = "-";
                String weight = "-";
                String date = "";
                // Despite its name, date holds the label printed after the goods name. For agent
                // goods it is the owner and container number, otherwise the batch number. The
                // board number is added only when boards are enabled and the item has one.
                if(goodsItem.isAgent()){
                    date = goodsItem.getOwner_name() + " " + goodsItem.getContainer_no();
                }else {
                    date = goodsItem.getBatch_number();
                }
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoard_number())) {
                    date += "  板号:" + goodsItem.getBoard_number();
                }

                cmd.append(cmd.getTextCmd(textSetting, goodsItem.getName() + "  " + date));
                cmd.append(cmd.getLFCRCmd());

                // The unit type decides which columns are filled, and "-" marks a column that does
                // not apply. Fixed multi-unit shows only the count in unit_name. Bulk shows only
                // the weight. Fixed shows the count in package_unit_name, plus the weight when
                // fixed weight is on. Any other type shows both.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())){
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                }else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())){
                    weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }else if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())){
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    if(SystemSettingsUtils.isOpenFixedWeight()){
                        weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }else {
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(num, weight, NumberUtils.toStringDecimal(goodsItem.getCost_amount()))));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);

            String weight = "";
            // Weight is added to the summary only when the total weight parses to nonzero. For
            // example, 3 products and 10 packages with zero weight print "合计  3种  10件". With a
            // nonzero weight, the converted weight and the configured unit follow "件".
            if (NumberUtils.toDouble(model.getTotal_weight()) != 0){
                weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            String sum = "合计  " + model.getProducts().size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(model.getTotal_package()), weight);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(sum, NumberUtils.toStringDecimal(model.getTotal_amount()))));

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            // Same emphasis as the refund total: double size and right-aligned, then reset to
            // normal size after the line.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            cmd.append(cmd.getTextCmd(textSetting, String.format("本单总金额: %s 元", model.getTotal_amount())));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);


            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        // Contact details here come from the stock loss record itself, not from a ShopDetail as in
        // the other receipts.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", model.getTel()), String.format("联系人：%s", model.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", model.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }
}
