package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.JsonUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail;
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity;
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity;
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

public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    public void printBuy(Context context, BuyOrderDetail order, BuyPrintSetting printSetting) throws UnsupportedEncodingException {
        // The printer handle is static and taken from the application once, then reused by later
        // calls. The context must be an Activity because of the cast.
        if(rtPrinter ==null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils= new PrintUtils();

        // The header/init command goes first, and GBK is set before any text is added so the
        // Chinese text is encoded with it. Text encoding is why this method declares
        // UnsupportedEncodingException.
        EscCmd escCmd= new EscFactory().create();
        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        //设置打印的中文编码类型为gbk
        escCmd.setChartsetName("GBK");
        //默认通用设置
        CommonSetting setting= new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(setting));
        // Title style is font B, bold, double height and width, with alignment 1. Alignment 1 is
        // used for the title and separators, 0 for body text, and 2 for the order total.
        TextSetting textSetting= new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        String headInfoSet = SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        JsonUtils.parseList(headInfoSet,String.class);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "采购单"));
        escCmd.append(escCmd.getLFCRCmd());
        // textSetting is shared by every block, so the body resets to normal size and alignment 0
        // here. Later blocks also set the alignment they need.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> orderInfoList= new ArrayList<>();
        BuyPrintSetting.OrderSet orderSet = printSetting.getOrder_set();
        // A header field is printed only when its switch equals "1". Any other value, including
        // null, hides it.
        if ("1".equals(orderSet.getOrder_no_set())) {
            orderInfoList.add(String.format("单号：%s", order.getOrder_no()));
        }
        // The batch line also needs a non-null, non-empty batch number.
        if ("1".equals(orderSet.getBatch_set()) && order.getBatch_number() != null && !"".equals(order.getBatch_number())) {
            orderInfoList.add(String.format("批次号：%s", order.getBatch_number()));
        }
        if ("1".equals(orderSet.getSupplier_set())) {
            orderInfoList.add(String.format("供应商：%s", order.getSupplier_name()));
        }
        if ("1".equals(orderSet.getShop_set())) {
            orderInfoList.add(String.format("门店：%s", order.getShop_name()));
        }
        if ("1".equals(orderSet.getBuyer_set())) {
            orderInfoList.add(String.format("采购员：%s", order.getBuy_user_name()));
        }
        if ("1".equals(orderSet.getTdate_set())) {
            orderInfoList.add(String.format("日期：%s", order.getTdate()));
        }
        //采购单信息
        for (int i = 0; i <orderInfoList.size() ; i++) {
            // Header fields are printed two per line: an entry is paired with the next one when
            // there is a next one. For example, 5 entries give the lines (1,2), (3,4) and (5), so
            // an odd last entry prints alone.
            if (i + 1 < orderInfoList.size()) {
                //单双号处理
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(orderInfoList.get(i),
                                orderInfoList.get(i + 1))
                ));
                // Skips the entry already printed as the partner, so each paired pass uses up two
                // entries.
                i++;
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(orderInfoList.get(i))
                ));
            }
        }
        //分隔线
        textSetting.setAlign(1);
        // Every separator uses this same 48-dash string; keep them identical so the rules line up.
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Column order here must match the append1 arguments in the item and total rows: quantity,
        // weight, price, commission, subtotal.
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append1("数量","重量","单价","佣金", "小计")));
        List<GoodsItem> iteList = new ArrayList<GoodsItem>();
        iteList.clear();
        if(order.getProducts() != null){
            iteList.addAll( order.getProducts());
        }
        // Board products are listed after the plain products. The board number is written onto
        // each board item so its row header can show it.
        if("1".equals(order.is_open_board()) && order.getBoard_list() != null ){
            for (int i = 0; i < order.getBoard_list().size(); i++){
                AgentPlateNumberEntity board = order.getBoard_list().get(i);
                for (int j = 0; j < board.getProduct().size(); j++){
                    GoodsItem itemSum =board.getProduct().get(j);
                    itemSum.setBoard_number(board.getBoard_number());
                    iteList.add(itemSum);
                }
            }
        }
        //清单Item
        BuyPrintSetting.ProductSet productSet = printSetting.getProduct_set();
        for (int j=0;j<iteList.size();j++) {
            GoodsItem item=iteList.get(j);
            String boardNo = "";
            // The board label appears only when the global open-board setting is on and the item
            // has a board number.
            if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())){
                boardNo =  "板号: " + item.getBoard_number();
            }
            escCmd.append(escCmd.getTextCmd(textSetting, "("+(j+1 )+")"+item.getName()+"  "+boardNo));
            escCmd.append(escCmd.getLFCRCmd());
            //溯源码
            if (!TextUtils.isEmpty(item.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        String.format("溯源码：%s", item.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }
            String weight = "-";
            String price = "-";
            String commission = "-";
            String amount = "-";
            // Fixed and fixed multi-unit goods print the raw price. Weight stays "-" unless the
            // item is plain fixed and fixed weight is switched on.
            if (TransformUtil.INSTANCE.isFixed(item.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {

                //定装及定装多单位商品：仅定装且开启定装重量时展示重量，单价不带单位
                if(SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                    weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
                }
                price = NumberUtils.toStringDecimal(item.getPrice());
            }
            else {
                // All other goods always get a weight, and their price goes through the unit
                // conversion.
                weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
                //普通计重计数商品
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
            }
            String packageValue = "-";
            if (!TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                packageValue = TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) ? NumberUtils.toStringDecimal(item.getPackageValue()) : NumberUtils.toStringDecimal(item.getPackageValue());
            }
            //佣金
            if("1".equals(item.is_commission())){
                commission = item.getTotalBuyCommission() + "";
                amount = NumberUtils.toStringDecimal(Double.valueOf(item.getTotalBuyAmount()))+ "";
            }else {
                commission = "0";
                double v = NumberUtils.toDouble(Double.valueOf(item.getTotalBuyAmount()))-NumberUtils.toDouble(Double.valueOf(item.getTotalBuyCommission()));
                amount = NumberUtils.toStringDecimal(Double.valueOf(v)) + "";
            }
            // Column switches are applied after the values are computed, so a disabled column
            // always prints "-".
            if (!"1".equals(productSet.getPackage_set())) {
                packageValue = "-";
            }
            if (!"1".equals(productSet.getWeight_set())) {
                weight = "-";
            }
            if (!"1".equals(productSet.getPrice_set())) {
                price = "-";
            }
            if (!"1".equals(productSet.getCommission_set())) {
                commission = "-";
            }
            if (!"1".equals(productSet.getProduct_total_amount_set())) {
                amount = "-";
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1(packageValue, weight, price,commission,amount)));
        }

        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,"合计"));
        escCmd.append(escCmd.getLFCRCmd());

        String total_package = "-";
        String total_weight = "-";
         String total_price = "";
         String total_amount = "-";

        // The totals row is filled only when the all-products total switch is "1". Otherwise it
        // prints "-" with blank price and commission. The total amount is before_buy_amount minus
        // discount_amount, e.g. 500 - 20 = 480.
        if ("1".equals(productSet.getAll_product_total_amount_set())) {
            total_package = NumberUtils.toStringDecimal(order.getTotal_package());
            total_weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit( order.getTotal_net_weight()));
            total_price = "";
            total_amount = NumberUtils.toStringDecimal(Double.valueOf(
                    NumberUtils.toDouble(order.getBefore_buy_amount()) - NumberUtils.toDouble(order.getDiscount_amount())));
        }
        // total_price fills both the price and commission columns, so both stay blank.
        escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append1(total_package,total_weight,total_price,total_price, total_amount)));

        BuyPrintSetting.OtherSet otherSet = printSetting.getOther_set();
        if( order.getMetarials() != null && order.getMetarials().size()>0 && "1".equals(otherSet.getMaterial_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("胶筐", "数量", "单价", "小计")));

            // Deposits go out first and returns follow in a second pass. Rows whose count is zero
            // or less are skipped. For example, 3 baskets at deposit 10 give 30, and 2 returned
            // give -2 and -20.
            for (PlasticBox materials:order.getMetarials()) {
                double basket_count = NumberUtils.toDouble(materials.getBasket_count());
                if (basket_count > 0) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(
                                    materials.getName(),
                                    NumberUtils.toStringDecimal(materials.getBasket_count()),
                                    NumberUtils.toStringDecimal(materials.getDeposit()),
                                    NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.mul(NumberUtils.toString(materials.getBasket_count()),NumberUtils.toString( materials.getDeposit())))))));
                }
            }
            for (PlasticBox materials : order.getMetarials()) {
                double return_count =  NumberUtils.toDouble(materials.getReturn_count());
                if ( return_count   > 0) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(
                                    materials.getName(),
                                    "-"+NumberUtils.toStringDecimal(materials.getReturn_count()),
                                    NumberUtils.toStringDecimal(materials.getDeposit()),
                                    "-"+NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.mul(NumberUtils.toString(materials.getReturn_count()),NumberUtils.toString( materials.getDeposit())))))));
                }
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            // The materials total uses the order's material count and deposit amount, not sums of
            // the rows above.
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append(
                            "合计",order.getTotal_metarial_count(), "", NumberUtils.toStringDecimal(order.getDeposit_amount()))));
        }

//        可开关
        if(order.getBuy_others() != null && order.getBuy_others().size()>0 && "1".equals(otherSet.getBuy_other_amount_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("采购垫付费用","小计")));

            for (PurchaseExtraChargeEntity entity:order.getBuy_others()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(
                                entity.getPayment_type_name(),
                                NumberUtils.toStringDecimal(entity.getAmount()))));
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计",NumberUtils.toStringDecimal(order.getBuy_other_amount()) )));
        }
//        可开关
        if(order.getOtherAmount() != null && order.getOtherAmount().size()>0 && "1".equals(otherSet.getOther_amount_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("采购费用","小计")));

            for (PurchaseChargeEntity entity:order.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(
                                entity.getPayment_type_name(),
                                NumberUtils.toStringDecimal(entity.getAmount()))));
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计",NumberUtils.toStringDecimal(order.getOther_amount()) )));
        }

        String paymentType = "";
        // Equality with the total is checked first, so an order whose owed amount equals its total
        // is marked fully on credit, even when both are 0. Any other positive owed amount adds a
        // partial-credit note after the account name.
        if (NumberUtils.toDouble(order.getOwed_amount()) == NumberUtils.toDouble(order.getTotal_amount())) {
            paymentType = "赊账";
        } else if (NumberUtils.toDouble(order.getOwed_amount()) > 0) {
            paymentType = order.getAccount_name() + "," + String.format("部分赊账(%s)", NumberUtil.numberDeal2(order.getOwed_amount()));
        } else {
            paymentType = order.getAccount_name();
        }
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if("1".equals(otherSet.getTotal_amount_set())){
            // The order total prints enlarged at alignment 2, then the size is restored before the
            // next separator.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("本单总金额: %s 元",NumberUtils.toStringDecimal(order.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
            //分隔线
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Records whether a payment type or note line was printed, so the closing separator is
        // drawn only under printed content.
        boolean  flag =  false;
        if("1".equals(otherSet.getPay_type_set())){
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("付款方式: %s", paymentType)));
            escCmd.append(escCmd.getLFCRCmd());
            flag = true;
        }
        if("1".equals(otherSet.getNote_set())){
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("备注: %s", order.getNote()) ));
            escCmd.append(escCmd.getLFCRCmd());
            flag = true;
        }
        if (flag){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("联系电话: %s", order.getShop_tel()) + String.format("  联系人: %s", order.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("地址: %s",  order.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());

        SpUtils.getSharedPreferences().getString("sp_print_foot_set", "");
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // Blank lines feed the footer out before the full cut.
        escCmd.append( escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());
        // Connecting is handled like Connected and the bytes are queued asynchronously. With no
        // connection the job is dropped and the user is sent to the printer settings screen. Other
        // states do nothing.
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
