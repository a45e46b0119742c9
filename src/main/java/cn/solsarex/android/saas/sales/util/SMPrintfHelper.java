/*
 * Builds the printer byte streams for sales orders, sales returns, customer receipts, income or
 * expense records, crate returns and purchase orders. Each static builder makes a fresh ByteHelper
 * and alternates the shared size and alignment byte prefixes declared below with formatted text
 * lines, then returns ByteHelper.byte_output(). What appears on paper depends on three things: the
 * entity passed in, the optional per-document setting objects, and values read through SpUtils or
 * SystemSettingsUtils. The SpUtils values include the header and footer lists, the company name
 * and several switches that count as on only when equal to "1". The builders keep no state between
 * calls, and each one returns null when an UnsupportedEncodingException escapes the byte building.
 */
package cn.solsarex.android.saas.sales.util;

import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.AccountLogDetail;
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail;
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting;
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity;
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn;
import cn.solsarex.android.saas.sales.entity.ShopDetail;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper. The static final arrays below are built once at class load and shared by
 * every builder and every call, so writing into one of them would change the output of all later
 * prints.
 */
public class SMPrintfHelper {

    /**
     * The size prefix used for most body text. Sections that switch to a larger size come back to
     * this one by passing it together with an alignment.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    /**
     * Used in two places only: the right-aligned order name in printfSell and the refund-amount
     * line in printBoxReturnDetail.
     */
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    /**
     * Used for the customer lines, the titles of printAccountLogDetail and printBoxReturnDetail,
     * and the total line of printfReceipts.
     */
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize_large_34 = ESCUtil.fontSizeSetBig(3);
    /**
     * Alignment prefixes are normally appended in the same two-argument call as a size prefix, so
     * size and alignment change together before the next text.
     */
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    /**
     * Line-feed sequences built with different counts. Every builder ends its document with
     * nextLine_2 followed by two nextLine calls.
     */
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);

    /**
     * 整单销售——打小票
     */
    public static byte[] printfSell(SalesOrder salesDetail, SaleOrderPrintSettingEntity entity) {
        // Everything below runs inside one try. On UnsupportedEncodingException the partly built
        // bytes are dropped, the trace is printed and the method falls through to return null.
        try {
            // Custom header lines saved under sp_print_head_set. The first line replaces the
            // default title, and the remaining lines print as centred lines, each followed by
            // nextLine_2.
            List<String> lableTop = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper byteHelper = new ByteHelper();

            // When the print setting has a name, it is printed right-aligned in the
            // fontSize_multiple size above the title. A null entity or an empty name skips it.
            if (entity != null && !TextUtils.isEmpty(entity.getName())) {
                byteHelper.append(fontSize_multiple, right);
                byteHelper.append(entity.getName() + "\n");
            }
            // Size and centring are set before the title whichever branch runs, so the custom and
            // default titles look the same.
            byteHelper.append(fontSize, center);
            // With no custom header lines the title is the stored company name followed by 销售单,
            // plus one extra blank line.
            if(lableTop.size() > 0){
                byteHelper.append(lableTop.get(0) + "\n");
            }else{
                byteHelper.append(SpUtils.getString("sp_company_name")+"销售单\n");
                byteHelper.append(nextLine);
            }

            // The loop starts at 1 because entry 0 was already used as the title. A list with a
            // single entry prints no extra lines.
            for (int i=1;i<lableTop.size();i++){
                byteHelper.append(fontSize, center);
                byteHelper.append(lableTop.get(i));
                byteHelper.append(nextLine_2);
            }

            // Only the customer line uses the larger size. fontSize is restored right after it,
            // for the remaining header lines.
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s", salesDetail.getCustom_name()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s", salesDetail.getOrder_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("流水号：%s", salesDetail.getTrace_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("门店：%s", salesDetail.getShop_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("车牌：%s", salesDetail.getCar_number()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("销售员：%s", salesDetail.getSell_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", salesDetail.getCreate_time()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);

            List<GoodsItem> products = salesDetail.getProducts();
            // The tare switch is read once per ticket. It only changes the layout in combination
            // with the 佣金 show flag below.
            boolean isTare = SpUtils.getString("sp_print_tare_set").equals("1"); // 是否开启皮骨设置

            // 单价、佣金、小计、合计、总金额、付款方式是否显示
            boolean isPrice = true;
            boolean isCommission = true;
            boolean isSubtotal = true;
            boolean isTotalNumber = true;
            boolean isOrderPriceTotal = true;
            boolean isPayWay = true;
            if(entity != null && entity.getDetail() != null){
                for (SaleOrderPrintSettingEntity.DetailBean bean : entity.getDetail()) {
                    if (bean.getSet_field_name().equals("单价"))  isPrice = bean.getShow_state().equals("1");
                    if (bean.getSet_field_name().equals("佣金"))  isCommission = bean.getShow_state().equals("1");
                    if (bean.getSet_field_name().equals("小计"))  isSubtotal = bean.getShow_state().equals("1");
                    if (bean.getSet_field_name().equals("商品合计")) isTotalNumber = bean.getShow_state().equals("1");
                    if (bean.getSet_field_name().equals("本单总金额")) isOrderPriceTotal = bean.getShow_state().equals("1");
                    if (bean.getSet_field_name().equals("付款方式")) isPayWay = bean.getShow_state().equals("1");
                }
            }

            // The fourth heading reads 去皮 only when tare and commission are both on. This matches
            // the item layout at the end of the loop, where the tare value takes the price slot.
            if (isTare && isCommission)
                byteHelper.append(new PrintUtils_2().append1("商品", "数量", "净重", "去皮"));
            else
                byteHelper.append(new PrintUtils_2().append1("商品", "数量", "净重", "单价"));
            // All five strings are reassigned for every product, so no value carries over from one
            // row to the next.
            String name, batchesNO, plateNo, subtotalStr, serialStr;

            for (int i = 0; i < products.size(); i++) {
                GoodsItem d = products.get(i);

                // Serial numbers are one-based, so the first product prints as (1). With the
                // switch off, nothing is printed in front of the name.
                if ("1".equals(SpUtils.getString("sp_print_serial"))){
                    serialStr = String.format("(%s)", i + 1);
                }else{
                    serialStr = "";
                }

                // The short name is used only when its switch is on and the item actually has one.
                // Otherwise the full name is used.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(d.getShort_name() ) ) {
                    name = d.getShort_name();
                }else{
                    name = d.getName();
                }

                // The grade is appended with a hyphen only when its switch is on, so name A with
                // grade B prints as A-B.
                if ( !TextUtils.isEmpty(d.getProduct_level_name() ) && SpUtils.getString("sp_print_level_set").equals("1") ){
                    name = String.format("%s-%s", name, d.getProduct_level_name());
                }

                // Agent items are identified by container number and all others by batch number.
                // Both values get a two-space separator so they sit after the name on the same
                // line.
                if ( d.isAgent() ) {
                    batchesNO =  "  " + d.getContainer_no();
                } else {
                    batchesNO =  "  " + d.getBatch_number();
                }

                // The board number appears only when the board feature is on system-wide and the
                // item has a board number.
                if ( SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(d.getBoard_number()) ){
                    plateNo = "  " + d.getBoard_number();
                } else {
                    plateNo = "";
                }

                String userName = "  " + d.getOwner_name();
                // Turning the batch switch off also hides the board number, even when the board
                // feature is on.
                if (!"1".equals(SpUtils.getString("sp_print_batch_set"))){
                    batchesNO = "";
                    plateNo = "";
                }

                // Even with this switch on, the owner name only reaches the paper for agent items,
                // because the non-agent format below has no slot for it.
                if (!"1".equals(SpUtils.getString("sp_print_owner_set"))){
                    userName = "";
                }

                if (d.isAgent()) {
                    byteHelper.append(String.format("%s%s%s%s%s", serialStr, name, batchesNO, plateNo, userName));
                    byteHelper.append(nextLine);

                } else {
                    byteHelper.append(String.format("%s%s%s%s", serialStr, name, batchesNO, plateNo));
                    byteHelper.append(nextLine);
                }

                // The trace-code line needs both its switch on and a non-empty source code on the
                // item.
                if (!TextUtils.isEmpty(d.getSource_code() ) && SpUtils.getString("sp_print_source_set").equals("1")){
                    byteHelper.append(String.format("溯源码：%s", d.getSource_code()));
                    byteHelper.append(nextLine);
                }

                // weight holds the package value that prints under 数量. realWeight is gross weight
                // minus tare: for example, 10.5 minus 0.5 gives 10.0, which numberDeal2 then
                // formats. tare is formatted the same way.
                String weight = d.getPackageValue();
                String realWeight = NumberUtil.numberDeal2(NumberUtils.toDouble(d.getWeightWithUnit()) - NumberUtils.toDouble(d.getTareWithUnit())+"");
                String tare = NumberUtil.numberDeal2(d.getTareWithUnit());
                String price, count, amount;
                // count carries the item's total commission, which prints after 佣金. amount is the
                // item subtotal exactly as received.
                count = d.getTotal_commission();
                amount = d.getAmount();
                // There are three pricing modes. Fixed items, including fixed multi-unit ones, are
                // priced per unit: they show the raw before_price, and their tare and net weight
                // become "-". Bulk items hide the package value and show a price that UnitUtils
                // converts to the selected weight unit. All remaining items show every value
                // together with the converted price.
                if (d.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(d.getIfFixed())) {//定额,按单位计算
                    price = NumberUtils.toStringDecimal(d.getBefore_price());
                    tare = "-";
                    realWeight = "-";
                } else if (TransformUtil.INSTANCE.isBulk(d.getIfFixed())) { //散装。不使用辅助单位
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, d.getBefore_price() ));
                    weight = "-";
                } else { //定量。按公斤计算
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, d.getBefore_price() ));
                }

                // Hiding the price only changes what is printed. The subtotal and the totals still
                // use the stored amounts.
                if (!isPrice) price = "-";

                // For a fixed multi-unit item whose unit level is not "1", the commission prints
                // as "-".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(d.getIfFixed()) && !d.getUnit_level().equals("1")) {
                    count = "-";
                }

                // A hidden subtotal prints "-", so the 小计 label and the row shape stay the same.
                if (isSubtotal) subtotalStr = amount; else subtotalStr = "-";

                // There are four layouts. With tare and commission, tare fills the fourth column
                // and the price and commission share a right-aligned second line, with the
                // subtotal on a third. With commission only, the price fills the fourth column and
                // the commission shares a line with the subtotal. With tare only, the same shape
                // is used but tare replaces commission. With neither, the subtotal alone prints
                // right-aligned.
                if (isTare && isCommission){
                    byteHelper.append(new PrintUtils_2().append1("", weight, realWeight, tare));
                    // Right alignment covers only the price, commission and subtotal lines. It is
                    // reset to left afterwards so the next product starts at the margin.
                    byteHelper.append(fontSize, right);
                    byteHelper.append(new PrintUtils_2().append1(String.format("单价  %s", price), String.format("佣金  %s", count) ));
                    byteHelper.append(String.format("小计  %s\n", subtotalStr));
                    byteHelper.append(fontSize, left);
                } else {
                    if (isCommission) {
                        byteHelper.append(new PrintUtils_2().append1("", weight, realWeight, price));
                        byteHelper.append(new PrintUtils_2().append1(String.format("佣金  %s", count) ,  String.format("小计  %s", subtotalStr)));
                    } else {
                        if (isTare) {
                            byteHelper.append(new PrintUtils_2().append1("", weight, realWeight, price));
                            byteHelper.append(new PrintUtils_2().append1(String.format("去皮  %s", tare) ,  String.format("小计  %s", subtotalStr)));
                        } else {
                            byteHelper.append(new PrintUtils_2().append1("", weight, realWeight, price));
                            byteHelper.append(fontSize, right);
                            byteHelper.append(String.format("小计  %s\n", subtotalStr));
                            byteHelper.append(fontSize, left);
                        }
                    }
                }

                // A blank line separates products, but none follows the last one, so the divider
                // comes straight after it.
                if (i != salesDetail.getProducts().size() - 1) {
                    byteHelper.append(nextLine);
                }
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);
            // The discount line is skipped when the value is empty or parses to zero, for example
            // "0.00".
            if (!TextUtils.isEmpty(salesDetail.getDiscount_value() ) && NumberUtils.toDouble(salesDetail.getDiscount_value()) != 0.0)
            {
                byteHelper.append(new PrintUtils_2().append1("优惠金额", salesDetail.getDiscount_value()));
            }

            // The totals row shows the number of product rows as 种 and the count summed by
            // GoodUtil.getTotalCount as 件, with selling_amount on the right. For example, 3
            // products with a total count of 12 print 合计 3种 12件. When hidden, only 合计 - is
            // printed.
            if (isTotalNumber) {
                byteHelper.append(new PrintUtils_2().append1("合计   " + String.format("%s种  ", products.size()) + String.format("%s件", GoodUtil.getTotalCount(salesDetail.getProducts())), salesDetail.getSelling_amount()));
            } else {
                byteHelper.append(String.format("合计   %s", "-"));
                byteHelper.append(nextLine);
            }
            // 打印胶筐
            if (salesDetail.getMetarials().size() > 0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("胶筐", "数量", "单价", "小计"));
                // getMetarials() and getOtherAmount() must return lists, because size() is called
                // on them without a null check; an empty list skips its section. The crate count
                // is summed here from each row's count via NumberUtils.toInt, so rows of 2 and 3
                // give 5. The deposit on the 合计 row is the order's deposit_amount, used as is.
                int totalCaseCount = 0;
                for (PlasticBox e : salesDetail.getMetarials()) {
                    totalCaseCount += NumberUtils.toInt(e.getCount());
                    byteHelper.append(new PrintUtils_2().append1(e.getName(), e.getCount(), e.getDeposit(), e.getDeposit_subtotal()));

                }
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("合计", NumberUtils.toString(totalCaseCount), "", salesDetail.getDeposit_amount()));
            }
            // 打印附加费用
            if (salesDetail.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("垫付类型", "小计"));
                for (ExtraCharge d : salesDetail.getOtherAmount()) {
                    byteHelper.append(new PrintUtils_2().append1(d.getPayment_type_name(), d.getAmount()));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------\n");
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("合计", salesDetail.getOther_amount()));
            }

            // A hidden total or payment method prints "-" in place of the value. The line itself
            // is kept so the layout does not shift.
            String total_amount = isOrderPriceTotal ? salesDetail.getTotal_amount() : "-";
            byteHelper.append(fontSize, right);
            byteHelper.append(String.format("本单总金额: %s 元\n", total_amount));

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            String pay_style = isPayWay ? salesDetail.getPay_style() : "-" ;
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("付款方式: %s\n", pay_style));
            byteHelper.append(String.format("备注: %s\n", salesDetail.getNote()));

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");

            byteHelper.append(fontSize, left);

            // In this builder the contact details come from the sales order itself. The two record
            // builders further down take them from a separate ShopDetail instead.
            byteHelper.append(String.format( "订货电话: %s", salesDetail.getTel()) + "\n");
            byteHelper.append(String.format("联系人: %s\n", salesDetail.getCharge_user_name()));
            byteHelper.append(String.format("地址: %s\n", salesDetail.getAddress()));
            byteHelper.append(nextLine);

            // Footer lines saved under sp_print_foot_set, each printed on its own line. An empty
            // list prints nothing between the surrounding blank lines.
            List<String> lableBottom = SpUtils.getList("sp_print_foot_set", String.class);
            for (String bottom : lableBottom){
                byteHelper.append(bottom + "\n" );
            }

            byteHelper.append(nextLine);

            // Fixed support and hotline lines, followed by line feeds that leave blank space after
            // the last text.
            byteHelper.append(String.format("技术支持: %s", "示例科技\n"));
            byteHelper.append(String.format("服务热线: %s", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);
            byteHelper.append(nextLine);

            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This point is reached only after the exception path, so callers must treat null as a
        // ticket that could not be built.
        return null;
    }

    /**
     * 打印退货单
     */
    public static byte[] printSellReturnOrder(SalesOrderReturn salesOrderReturn) {
        // Return slips read no header list and no column settings. The title is always the company
        // name plus 退货单, and every column prints.
        try {
            // 退货单模板
            ByteHelper  byteHelper = new ByteHelper();
            byteHelper.append(fontSize, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "退货单\n");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s", salesOrderReturn.getCustom_name()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订单号：%s", salesOrderReturn.getOrder_no()));
            byteHelper.append(nextLine);

            byteHelper.append(String.format("门店：%s", salesOrderReturn.getShop_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("销售员：%s", salesOrderReturn.getSell_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("流水号：%s", salesOrderReturn.getTrace_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", salesOrderReturn.getCreate_time()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);
            List<GoodsReturnItem> products = salesOrderReturn.getProducts();
            byteHelper.append(new PrintUtils_2().append1("商品", "数量", "重量", "退款金额"));
            // Running weight of non-fixed items. It decides whether the totals section shows a
            // weight at all.
            double totalWeight = 0;


            for (int i = 0; i < products.size(); i++) {
                GoodsReturnItem d = products.get(i);
                String weight, realWeight, amount;
                weight = d.getPackageValue();
                // No tare is subtracted here, unlike in printfSell. The weight column shows the
                // item's weight with unit as returned.
                realWeight =  NumberUtil.numberDeal2(NumberUtils.toDouble(d.getWeightWithUnit()) + "");
                // The refund amount for each row is formatted to two decimals through
                // NumberUtils.toString.
                amount = NumberUtils.toString(d.getAmount(), 2);

                // Fixed items print no weight and add nothing to totalWeight. Bulk items hide the
                // package value, but their weight is added. Other items show both values and are
                // added too. For example, a bulk 8.5 plus a quantitative 4 gives 12.5, and a fixed
                // item adds 0.
                if (d.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(d.getIfFixed())) {//定额,按单位计算
                    realWeight = "-";
                } else if (TransformUtil.INSTANCE.isBulk(d.getIfFixed())) { //散装。不使用辅助单位
                    weight = "-";
                    totalWeight += NumberUtils.toDouble(d.getWeightWithUnit());
                } else { //定量。按公斤计算
                    totalWeight += NumberUtils.toDouble(d.getWeightWithUnit());
                }

                String name, plateNo;
                // The grade is appended whenever it is present. This builder has no print switch
                // for it.
                if (!TextUtils.isEmpty(d.getProduct_level_name())){
                    name = String.format("%s-%s", d.getName(), d.getProduct_level_name());
                }else{
                    name = d.getName();
                }
                if ( SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(d.getBoard_number())){
                    plateNo = "  " + d.getBoard_number();
                }else{
                    plateNo = "";
                }

                // The one-based serial number always prints here, followed by the name and the
                // board number.
                byteHelper.append(String.format("(%s) %s   %s", i +1 , name, plateNo));
                byteHelper.append(nextLine);
                byteHelper.append(new PrintUtils_2().append1("", weight, realWeight, amount));


                // Blank lines go between products only, never after the last one.
                if (i != salesOrderReturn.getProducts().size() - 1) {
                    byteHelper.append(nextLine);
                }
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);
            // When totalWeight is positive, 合计 gets its own line, and the row shows kinds,
            // packages and the total weight with the system weight unit. Otherwise a single row
            // shows only kinds and packages. Both rows end with total_amount followed by 元.
            if (totalWeight > 0) {
                byteHelper.append("合计\n");
                byteHelper.append(new PrintUtils_2().append1(String.format("%s种  ", products.size())
                        + String.format("%s件/%s" + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(salesOrderReturn.getTotal_package()), NumberUtils.toStringDecimal(totalWeight)),
                        NumberUtils.toStringDecimal(salesOrderReturn.getTotal_amount()) + "元"));
            } else {
                byteHelper.append(new PrintUtils_2().append1("合计   " + String.format("%s种  ", products.size()) + String.format("%s件", NumberUtils.toStringDecimal(salesOrderReturn.getTotal_package())),
                        NumberUtils.toStringDecimal(salesOrderReturn.getTotal_amount()) + "元"));

            }

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");

            String payWay;
            // The equality test comes first. An owed amount equal to the total prints 赊账. Any
            // other positive owed amount prints the account name plus ，部分赊账 and the amount in
            // brackets. Anything else prints just the account name. For example, total 100 with 30
            // owed gives the account name followed by 部分赊账(30) in toStringDecimal's format.
            if (NumberUtils.toDouble(salesOrderReturn.getOwed_amount()) == NumberUtils.toDouble(salesOrderReturn.getTotal_amount())) {
                payWay = "赊账";
            } else if (NumberUtils.toDouble(salesOrderReturn.getOwed_amount()) > 0) {
                payWay = salesOrderReturn.getAccount_name() + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(salesOrderReturn.getOwed_amount()));
            } else {
                payWay = salesOrderReturn.getAccount_name();
            }
            byteHelper.append(fontSize, right);
            // The refund line shows paid_amount. The 合计 row above uses total_amount instead.
            byteHelper.append(String.format("本单退款金额: %s 元\n", NumberUtils.toStringDecimal(salesOrderReturn.getPaid_amount())));
            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("付款方式: %s\n", payWay));
            byteHelper.append(String.format("备注: %s\n", salesOrderReturn.getNote()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s", "示例科技\n"));
            byteHelper.append(String.format("服务热线: %s", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 收款单
     */
    public static byte[] printfReceipts(CustomerReceiptsDetail receiptsOrder) {
        try {
            // Headers work as in printfSell. Custom lines override the default title, which here
            // is the company name plus 收款单.
            List<String> lableTop = SpUtils.getList("sp_print_head_set", String.class);
            ByteHelper  byteHelper = new ByteHelper();
            byteHelper.append( fontSize, center);
            if (lableTop.size() > 0) {
                byteHelper.append(lableTop.get(0) + "\n");
            } else {
                byteHelper.append(SpUtils.getString("sp_company_name") + "收款单\n");
                byteHelper.append(nextLine);
            }

            for (int i = 1; i < lableTop.size(); i++) {
                byteHelper.append(fontSize, center);
                byteHelper.append(lableTop.get(i));
                byteHelper.append(nextLine_2);
            }


            byteHelper.append(fontSize_large_17, left);

            byteHelper.append(String.format("客户：%s", receiptsOrder.getCustom_name() ));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订单号：%s", receiptsOrder.getOrder_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", receiptsOrder.getCreate_time()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("门店：%s", receiptsOrder.getShop_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("收款人：%s", receiptsOrder.getReceipt_user_name()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);
            List<CustomerReceiptsDetail.Account> detail = receiptsOrder.getReceipt_detail();
            // One row per receiving account, with the amount printed as received and not
            // reformatted.
            byteHelper.append(new PrintUtils_2().append("账户", "收款金额"));
            for (int i = 0; i < detail.size(); i++) {
                CustomerReceiptsDetail.Account d = detail.get(i);
                byteHelper.append(new PrintUtils_2().append(d.getAccount_name(), d.getAmount()));
                // 最后一条不换行。
                if (i != detail.size() - 1) {
                    byteHelper.append(nextLine);
                }
            }
            byteHelper.append( fontSize, left);
            // Discount, prepaid write-off and total are each formatted to two decimals through
            // NumberUtils.toString(value, 2). Only the prepaid line carries the 元 suffix.
            byteHelper.append(String.format("优惠金额：%s", NumberUtils.toString(receiptsOrder.getDiscount_amount(),2) ));
            byteHelper.append(nextLine);

            byteHelper.append( fontSize, left);
            byteHelper.append(String.format("预收核销：%s元", NumberUtils.toString(receiptsOrder.getPrepare_receipt_amount(),2 )));
            byteHelper.append(nextLine);

            // The receipt total uses the larger size and right alignment. The divider call that
            // follows sets the size back to fontSize.
            byteHelper.append( fontSize_large_17, right);
            byteHelper.append(String.format("合计收款金额：%s", NumberUtils.toString(receiptsOrder.getTotal_amount(),2)  ));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);

            List<CustomerReceiptsDetail.Order> orderList = receiptsOrder.getOrder_list();
            byteHelper.append(new PrintUtils_2().append("核销订单","核销金额"));
            for (int i = 0; i < orderList.size(); i++) {
                CustomerReceiptsDetail.Order d = orderList.get(i);

                // An entry whose deal type is 期初余额 prints that label in place of an order number.
                // The null check sends entries without a deal type to the order-number branch.
                if (d.getDeal_type_name() != null && d.getDeal_type_name().equals("期初余额")) {
                    byteHelper.append(new PrintUtils_2().append("期初余额", NumberUtils.toString(d.getAmount(),2) ));
                } else {
                    byteHelper.append(new PrintUtils_2().append(d.getOrder_no(), NumberUtils.toString(d.getAmount(),2) ));
                }

                // 最后一条不换行。
                if (i != orderList.size() - 1) {
                    byteHelper.append(nextLine);
                }
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------\n");
            byteHelper.append(fontSize, left);
            // The note always prints, even when empty, followed by two blank lines before the
            // support lines.
            byteHelper.append(String.format("备注: %s\n", receiptsOrder.getNote()));

            byteHelper.append(nextLine);
            byteHelper.append(nextLine);

            byteHelper.append(String.format("技术支持: %s", "示例科技\n"));
            byteHelper.append(String.format("服务热线: %s", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 进出流水
     */
    public static byte[] printAccountLogDetail(AccountLogDetail data, ShopDetail shopDetail) {
        try {
            ByteHelper  byteHelper = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);

            String type;
            // Only type "1" counts as income. Any other value, including empty or null, is treated
            // as expense. The chosen word is used in both the title and the first column heading.
            if (!TextUtils.isEmpty(data.getType()) && data.getType().equals("1")) {
                type = "收入";
            } else {
                type = "支出";
            }
            // The title is the company name, the income or expense word and 流水, printed in the
            // larger centred size with two line feeds.
            byteHelper.append(String.format("%s%s流水", SpUtils.getString("sp_company_name"), type));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s", data.getOrder_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("操作人：%s", data.getCreate_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("交易对象：%s", data.getDeal_user_type_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("交易人：%s", data.getDeal_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("门店：%s", data.getShop_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("日期：%s", data.getTdate()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            // Dividers in this builder carry no newline of their own. nextLine is appended after
            // each one instead.
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // Each child item prints one three-column row: payment type, settlement account and
            // amount. getChild() must return a list, because it is iterated without a null check.
            byteHelper.append(new PrintUtils_2().append1(String.format("%s类别", type), "结算账户", "金额"));
            List<AccountLogDetailItem> detailItemList = data.getChild();
            for (AccountLogDetailItem d : detailItemList) {
                byteHelper.append(new PrintUtils_2().append1(d.getPayment_type_name(), d.getAccount_name(), d.getAmount()));
            }

            // No blank line follows the last row, so the note comes straight after the table.
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", data.getRemark()));
            byteHelper.append(nextLine);


            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            // Contact details come from the ShopDetail argument, which is dereferenced without a
            // check and must not be null.
            byteHelper.append(String.format("订货电话: %s", shopDetail.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", shopDetail.getCharge_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", shopDetail.getAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(String.format("技术支持: %s", "示例科技"));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("服务热线: %s", "400-000-0000"));
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 胶筐退款
     */
    public static byte[] printBoxReturnDetail(ReturnBoxDetail detail, ShopDetail shopDetail) {
        try {
            ByteHelper  byteHelper = new ByteHelper();
            // The title is the company name plus 退筐单, in the larger centred size.
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(String.format("%s退筐单", SpUtils.getString("sp_company_name")));
            byteHelper.append(nextLine_2);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("单号：%s", detail.getOrder_no()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("客户：%s", detail.getCustom_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("制单人：%s", detail.getCreate_user_name()));
            byteHelper.append( nextLine);
            byteHelper.append(String.format("日期：%s", detail.getTdate()));
            byteHelper.append( nextLine);
            byteHelper.append( fontSize, center);
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);
            // The crate table, refund amount and payment method print only when the crate list has
            // entries. With an empty list, output goes straight to the note, so no amount appears
            // at all.
            if (!detail.getMetarials().isEmpty() && detail.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("胶筐", "数量", "金额"));
                // Both totals are summed here rather than read from the detail: counts through
                // NumberUtils.toInt and amounts from each crate's getTotalPrice. For example, 2
                // crates totalling 10.0 and 3 totalling 15.0 give 5 and 25.0.
                double totalAmount = 0;
                int totalCount = 0;
                for (PlasticBox e : detail.getMetarials()) {
                    totalCount += NumberUtils.toInt(e.getCount());
                    totalAmount += e.getTotalPrice();
                    byteHelper.append(new PrintUtils_2().append1(e.getName(), e.getCount(), NumberUtils.toStringDecimal(e.getTotalPrice())));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append( nextLine);
                byteHelper.append( fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("合计", totalCount + "", NumberUtils.toStringDecimal(totalAmount)));
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append( nextLine);
                // The refund line uses fontSize_multiple, right-aligned. It shows paid_amount, not
                // the amount summed above.
                byteHelper.append(fontSize_multiple, right);
                byteHelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(detail.getPaid_amount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append(String.format("付款方式: %s", detail.getAccount_name()));
                byteHelper.append(nextLine);
            }

            // The note, divider and shop contact lines print whether or not any crates were
            // listed.
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", detail.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话: %s", shopDetail.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", shopDetail.getCharge_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s",shopDetail.getAddress()));
            byteHelper.append(nextLine_2);
            byteHelper.append(String.format("技术支持: %s", "示例科技"));
            byteHelper.append(nextLine);
            byteHelper.append( String.format("服务热线: %s", "400-000-0000"));
            byteHelper.append( nextLine_2);
            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 采购单打印
     */
    public static byte[] printBuyDetail(BuyOrderDetail buyDetail,BuyPrintSetting printSetting) {

        // printSetting must be non-null, and so must its order, product and other sets, since each
        // is dereferenced without a check.
        try {
            ByteHelper  byteHelper = new ByteHelper();
            byteHelper.append(fontSize, center);
            byteHelper.append(String.format("%s采购单", SpUtils.getString("sp_company_name")));
            byteHelper.append(nextLine_2);
            // Each header line prints only when its order_set flag is exactly "1". The batch line
            // also needs a non-empty batch number.
            BuyPrintSetting.OrderSet orderSets=printSetting.getOrder_set();
            byteHelper.append(fontSize, left);
            if("1".equals(orderSets.getOrder_no_set())){
                byteHelper.append( String.format("单号：%s", buyDetail.getOrder_no() ));
                byteHelper.append( nextLine);
            }
            if("1".equals(orderSets.getSupplier_set())){
                byteHelper.append( String.format("供应商：%s", buyDetail.getSupplier_name() ));
                byteHelper.append( nextLine);
            }
            if("1".equals(orderSets.getBuyer_set())){
                byteHelper.append( String.format("采购员：%s", buyDetail.getBuy_user_name() ));
                byteHelper.append( nextLine);
            }
            if("1".equals(orderSets.getBatch_set())){
                if(buyDetail.getBatch_number()!=null&&!"".equals(buyDetail.getBatch_number())){
                    byteHelper.append( String.format("批次号：%s", buyDetail.getBatch_number() ));
                    byteHelper.append( nextLine);
                }
            }
            if("1".equals(orderSets.getShop_set())){
                byteHelper.append( String.format("门店：%s", buyDetail.getShop_name() ));
                byteHelper.append(  nextLine);
            }
            if("1".equals(orderSets.getTdate_set())){
                byteHelper.append(  String.format("日期：%s", buyDetail.getTdate()));
                byteHelper.append( nextLine);
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // Column headings for the value rows. Each product's name prints on its own line above
            // its row.
            byteHelper.append( new PrintUtils_2().append("数量","重量","单价","佣金"));
            //商品列表
            List<GoodsItem> products = new ArrayList<>();
            products.clear();
            // When this order's board flag is "1", products grouped under each board are flattened
            // first, and setBoard_number is called on every GoodsItem from getProduct(). Regular
            // products are appended after them, so board products always print first.
            if("1".equals(buyDetail.is_open_board())){//处理开启车牌商品
                if(buyDetail.getBoard_list()!=null){
                    for(AgentPlateNumberEntity et : buyDetail.getBoard_list()){
                        for(GoodsItem goodsItem : et.getProduct()){
                            goodsItem.setBoard_number(et.getBoard_number());
                            products.add(goodsItem);
                        }
                    }
                }
            }
            if(buyDetail.getProducts() != null){
                products.addAll(buyDetail.getProducts());
            }
            BuyPrintSetting.ProductSet productSets=printSetting.getProduct_set();
            for (int i = 0; i < products.size(); i++) {
                GoodsItem d = products.get(i);
                byteHelper.append(String.format("%s",d.getName()));
                byteHelper.append( nextLine);
                String weight, realWeight, count, amount, money,price;
                // Fixed items show "-" for weight and the raw price. All other items show the
                // weight to two decimals and a price that UnitUtils converts to the selected
                // weight unit.
                if ( d.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(d.getIfFixed()) ) {//定额,按单位计算
                    realWeight = "-";
                    price = NumberUtils.toStringDecimal(d.getPrice());
                } else{
                    realWeight = NumberUtils.toString(d.getWeightWithUnit(),2);
                    price =  NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false,d.getPrice()));//按所选重量单位显示单价
                }
                // 数量
                if (TransformUtil.INSTANCE.isBulk(d.getIfFixed())) {
                    // Bulk items hide the package value. Every other item shows it formatted
                    // through toStringDecimal.
                    weight = "-";
                } else if(TransformUtil.INSTANCE.isFixedMultiUnit(d.getIfFixed())){//含辅助单位
                    weight = NumberUtils.toStringDecimal(d.getPackageValue());
                }else{
                    weight = NumberUtils.toStringDecimal(d.getPackageValue());
                }
                //佣金
                if("1".equals(d.is_commission())){
                    // With commission flag "1", the commission is shown and the subtotal is the
                    // full buy amount. Otherwise commission prints as 0 and is subtracted from the
                    // amount. For example, a buy amount of 200 with 12 commission gives 200 when
                    // flagged, or 188 when not.
                    count=d.getTotalBuyCommission()+"";
                    amount=NumberUtils.toStringDecimal(d.getTotalBuyAmount());
                }else{
                    count="0";
                    amount=NumberUtils.toStringDecimal(NumberUtils.toDouble(d.getTotalBuyAmount()) - NumberUtils.toDouble(d.getTotalBuyCommission()));
                }
                // Each product_set flag that is not "1" hides one column with "-". The values
                // above are still computed but go unused.
                if(!"1".equals(productSets.getPackage_set())){
                    weight = "-";
                }
                if(!"1".equals(productSets.getWeight_set())){
                    realWeight = "-";
                }
                if (!"1".equals(productSets.getPrice_set())) {
                    price = "-";
                }
                //是否显示佣金
                if(!"1".equals(productSets.getCommission_set())){
                    count="-";
                }
                if("1".equals(productSets.getProduct_total_amount_set())){
                    money = amount;
                }else{
                    money = "-";
                }
                // Each product prints a value row followed by a separate 小计 row carrying its
                // subtotal.
                byteHelper.append(new PrintUtils_2().append(weight, realWeight, price,count));
                byteHelper.append(new PrintUtils_2().append( "小计",money,"",""));
            }
            byteHelper.append( "合计");
            byteHelper.append(nextLine);
            // The totals row shows the package total, the total weight converted by UnitUtils, and
            // before_buy_amount minus discount_amount. The last two are doubles joined into
            // strings, so 500 minus 20 prints as 480.0, unlike the formatted values elsewhere.
            if("1".equals(productSets.getAll_product_total_amount_set())){
                byteHelper.append(new PrintUtils_2().append(NumberUtils.toStringDecimal(buyDetail.getTotal_package()),""+NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(buyDetail.getTotal_weight())),"",""+(NumberUtils.toDouble(buyDetail.getBefore_buy_amount())-NumberUtils.toDouble(buyDetail.getDiscount_amount()))));
            }else{
                byteHelper.append(new PrintUtils_2().append("-","-","","-"));
            }
            BuyPrintSetting.OtherSet otherSet=printSetting.getOther_set();
            //胶筐
            if (buyDetail.getMetarials()!=null&&buyDetail.getMetarials().size() > 0&&"1".equals(otherSet.getMaterial_set())) {
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append("胶筐", "数量", "单价", "小计"));
                for (PlasticBox e : buyDetail.getMetarials()) {
                    if (NumberUtils.toDouble(e.getBasket_count()) > 0) {
                        byteHelper.append(new PrintUtils_2().append(e.getName(), NumberUtils.toStringDecimal(e.getBasket_count()),
                                NumberUtils.toStringDecimal(e.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(e.getBasket_count()), NumberUtils.toString(e.getDeposit())))));
                    }
                }
                // A second pass lists returned crates, with a minus sign in front of both count
                // and subtotal. For example, 3 returned at a deposit of 5 print as -3 and -15, in
                // toStringDecimal's format. A crate with both counts positive appears in both
                // passes.
                for (PlasticBox e : buyDetail.getMetarials()) {
                    if (NumberUtils.toDouble(e.getReturn_count()) > 0) {
                        byteHelper.append(new PrintUtils_2().append(e.getName(), "-" + NumberUtils.toStringDecimal(e.getReturn_count()),
                                NumberUtils.toStringDecimal(e.getDeposit()), "-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(e.getReturn_count()), NumberUtils.toString(e.getDeposit())))));
                    }
                }
                // Crate totals come from the order's total_metarial_count and deposit_amount, not
                // from the rows above.
                byteHelper.append(new PrintUtils_2().append("合计",buyDetail.getTotal_metarial_count(),"",buyDetail.getDeposit_amount()));
            }
            //采购垫付费用
            if(buyDetail.getBuy_others()!=null&&buyDetail.getBuy_others().size()>0&&"1".equals(otherSet.getBuy_other_amount_set())){
                // Advance charges, and the other charges below, follow the same pattern: a
                // non-null, non-empty list and their flag set to "1". Their 合计 rows come from
                // buy_other_amount and other_amount respectively.
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append( new PrintUtils_2().append1("采购垫付费用", "小计"));
                for (PurchaseExtraChargeEntity d : buyDetail.getBuy_others()) {
                    byteHelper.append( new PrintUtils_2().append1(d.getPayment_type_name(), d.getAmount()));
                }
                byteHelper.append(new PrintUtils_2().append1("合计", NumberUtils.toString(buyDetail.getBuy_other_amount())));
            }
            //其他费用
            if (buyDetail.getOtherAmount()!=null&&buyDetail.getOtherAmount().size() > 0&&"1".equals(otherSet.getOther_amount_set())) {
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils_2().append1("采购费用", "小计"));
                for (PurchaseChargeEntity d : buyDetail.getOtherAmount()) {
                    byteHelper.append(new PrintUtils_2().append1(d.getPayment_type_name(), d.getAmount()));
                }
                byteHelper.append(new PrintUtils_2().append1("合计", NumberUtils.toString(buyDetail.getOther_amount())));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("--------------------------------");
            byteHelper.append(nextLine);
            //总金额
            if("1".equals(otherSet.getTotal_amount_set())){
                // The total amount and its own divider print only when total_amount_set is "1".
                byteHelper.append(fontSize,right);
                byteHelper.append( String.format("本单总金额：%s",NumberUtils.toStringDecimal(buyDetail.getTotal_amount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
            }
            //支付方式和备注
            boolean isLast=false;
            byteHelper.append(fontSize, left);
            if("1".equals(otherSet.getPay_type_set())){
                String payWay;
                // Payment method follows the same order as the return slip: full credit, then
                // partial credit, then account only. Here an ASCII comma joins the parts, and
                // numberDeal2 formats the owed amount.
                if (NumberUtils.toDouble(buyDetail.getOwed_amount()) == NumberUtils.toDouble(buyDetail.getTotal_amount())) {
                    payWay = "赊账";
                } else if (NumberUtils.toDouble(buyDetail.getOwed_amount()) > 0) {
                    payWay = buyDetail.getAccount_name() + "," + String.format("部分赊账(%s)", NumberUtil.numberDeal2(buyDetail.getOwed_amount()));
                } else {
                    payWay = buyDetail.getAccount_name();
                }
                byteHelper.append(String.format("付款方式：%s", payWay));
                byteHelper.append( nextLine);
                isLast=true;
            }
            if("1".equals(otherSet.getNote_set())){
                byteHelper.append(String.format("备注：%s", buyDetail.getNote()));
                byteHelper.append( nextLine);
                isLast=true;
            }
            // The divider follows only when the payment method or the note was printed, so hiding
            // both avoids two dividers in a row.
            if(isLast){
                byteHelper.append(fontSize, center);
                byteHelper.append("--------------------------------");
                byteHelper.append(nextLine);
            }
            byteHelper.append(fontSize, left);
            // Contact lines come from the shop fields on the buy order itself, followed by the
            // fixed support lines and the closing line feeds.
            byteHelper.append(String.format("联系电话: %s", buyDetail.getShop_tel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", buyDetail.getShop_charge_user_name()));
            byteHelper.append( nextLine);
            byteHelper.append( String.format("地址: %s",buyDetail.getShop_address()));
            byteHelper.append(nextLine_2);
            byteHelper.append( String.format("技术支持: %s", "示例科技"));
            byteHelper.append( nextLine);
            byteHelper.append( String.format("服务热线: %s", "400-000-0000"));
            byteHelper.append(nextLine_2);

            byteHelper.append(nextLine);
            byteHelper.append(nextLine);
            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
