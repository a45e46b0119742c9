package cn.solsarex.android.saas.sales.util;
import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail;
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods;
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail;
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YBXPrintfHelper {
    /**
     * Shared ESC command prefixes. Size 1 is used for body text and size 2 for titles, product
     * names and the refund amount. Each text append is preceded by a size and alignment so earlier
     * settings do not carry over.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);
    /**
     * Builds the ESC/POS byte stream for an allot order. It contains a title, header fields,
     * per-product lines, optional totals and note, and a footer. Each optional part is shown only
     * when its setting equals the string "1"; null or any other value hides it. Returns null if
     * text encoding fails.
     */
    public static byte[] printAllotDetail(AllotOrderDetail printInfo) {
        try {
            AllotPrintSettingEntity allotPrintSetting = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();
            ByteHelper byteHelper = new ByteHelper();
            PrintUtils printUtil = new PrintUtils();
            // Accumulated in the configured weight unit, the same unit appended to every weight on
            // the slip.
            double sum_weight = 0;
            // 大票据的显示
            {
                // title
                byteHelper.append(fontSize_large_17, center);
                // An empty title setting falls back to the stored company name followed by "调拨单".
                byteHelper.append(TextUtils.isEmpty(allotPrintSetting.getTitle_set()) ? (SpUtils.getString("sp_company_name") + "调拨单") : allotPrintSetting.getTitle_set());
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);

                List<String> nodeList = new ArrayList<>();
                if("1".equals(allotPrintSetting.getIn_warehouse_set())){
                    nodeList.add(String.format("调入仓：%s", printInfo.getIn_warehouse_name()));
                }
                if("1".equals(allotPrintSetting.getOut_warehouse_set())){
                    nodeList.add(String.format("调出仓：%s", printInfo.getOut_warehouse_name()));
                }

                if("1".equals(allotPrintSetting.getCreate_user_set())){
                    nodeList.add(String.format("制单人：%s", printInfo.getCreate_user_name()));
                }
                if("1".equals(allotPrintSetting.getPrint_time_set())){
                    // Formats with the device's default locale and time zone at the moment of
                    // printing, not the order's business date.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = df.format(new Date());
                    nodeList.add(String.format("打印时间：%s", time));
                }
                if("1".equals(allotPrintSetting.getTdate_set())){
                    nodeList.add(String.format("业务日期：%s", printInfo.getTdate()));
                }
                if("1".equals(allotPrintSetting.getOrder_no_set())){
                    nodeList.add(String.format("单号：%s", printInfo.getOrder_no()));
                }

                // Entries are printed two per row, and i skips the partner already printed. An odd
                // count leaves the last entry alone on its row. For example, 5 entries give rows
                // (0,1), (2,3), (4).
                for (int i = 0; i < nodeList.size(); i++) {
                    if(i + 1 < nodeList.size()){
                        byteHelper.append(printUtil.appendAverage(nodeList.get(i), nodeList.get(i + 1)));
                        i = i + 1;
                    }else {
                        byteHelper.append(printUtil.appendAverage(nodeList.get(i)));
                    }
                }

                // 分割线
                byteHelper.append(fontSize, center);
                // Same 48-dash separator used throughout both slips.
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);

                // 商品明细
                if ( printInfo.getProducts() != null && printInfo.getProducts().size() > 0) {
                    for (int i = 0; i < printInfo.getProducts().size(); i++) {
                        AllotOrderGoods item = printInfo.getProducts().get(i);
                        byteHelper.append(fontSize_large_17, left);

                        byteHelper.append(item.getName());
                        byteHelper.append(nextLine);
                        byteHelper.append(fontSize, left);

                        //板号
                        String board_number = "";
                        // A board number is shown only when the board feature is on and the item
                        // has one. The leading spaces separate it from the container or batch
                        // number and owner name. When it is printed alone, it keeps those spaces.
                        if(SystemSettingsUtils.isOpenBoard() &&
                                !TextUtils.isEmpty(item.getBoard_number())){
                            board_number = "  板号: " + item.getBoard_number();
                        }

                        // Agent items are labelled by container number and other items by batch
                        // number, each followed by the owner name. The line is skipped entirely
                        // when all of these values are empty.
                        if(item.isAgent()){
                            if (!TextUtils.isEmpty(item.getContainer_no()) && !TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getContainer_no() + "  " + item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getContainer_no())) {
                                byteHelper.append(item.getContainer_no() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(board_number)) {
                                byteHelper.append(board_number);
                                byteHelper.append(nextLine);
                            }
                        } else {
                            if (!TextUtils.isEmpty(item.getBatch_number()) && !TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getBatch_number() + "  " + item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getBatch_number())) {
                                byteHelper.append(item.getBatch_number() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(board_number)) {
                                byteHelper.append(board_number);
                                byteHelper.append(nextLine);
                            }
                        }

                        String package_number = "-";
                        String weight_number = "-";
                        if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            NumberUtils.toDouble(item.getPackageValue());
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                        }else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            NumberUtils.toInt(item.getPackageValue());
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();

                            // Fixed-package items add their weight to the total only when fixed
                            // weight is switched on. Tare is not subtracted here. Multi-unit items
                            // never add weight.
                            if (SystemSettingsUtils.isOpenFixedWeight()) {
                                sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                                weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            }
                        } else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){
                            // Bulk weight is gross minus tare, converted to the configured unit
                            // before it is added to the total. For example, weight 10 and tare 1.5
                            // give 8.5 before conversion. The same expression is repeated on the
                            // next line for display, so both must change together.
                            sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                            weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            NumberUtils.toInt(item.getPackageValue());
                            sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        // The header list is reused for each product's fields. Clearing it here
                        // keeps the header entries from being printed again under every product.
                        nodeList.clear();

                        if("1".equals(allotPrintSetting.getPackage_set())){
                            nodeList.add(String.format("数量：%s", package_number));
                        }
                        if("1".equals(allotPrintSetting.getWeight_set())){
                            nodeList.add(String.format("重量：%s", weight_number));
                        }

                        String cost_price = "";
                        String price = "";
                        // Items of a kind matched by none of these branches keep empty price
                        // strings. Their labels are still printed when the settings are on.
                        if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(item.getCost_price()) + "元/" + item.getPackage_unit_name();
                            price = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getPackage_unit_name();
                        }else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())
                                || TransformUtil.INSTANCE.isCalibration(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getCost_price())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }else if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(item.getCost_price()) + "元/" + item.getUnit_name();
                            price = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getUnit_name();
                        }
                        if("1".equals(allotPrintSetting.getCost_price_set())){
                            nodeList.add(String.format("调拨前单价：%s", cost_price));
                        }
                        if("1".equals(allotPrintSetting.getPrice_set())){
                            nodeList.add(String.format("调拨后单价：%s", price));
                        }

                        for (int j = 0; j < nodeList.size(); j++) {
                            if(j + 1 < nodeList.size()){
                                byteHelper.append(printUtil.appendAverage(nodeList.get(j), nodeList.get(j + 1)));
                                j = j + 1;
                            }else {
                                byteHelper.append(printUtil.appendAverage(nodeList.get(j)));
                            }
                        }

                        // Right-aligned so the cost sits under the paired fields at the right
                        // edge.
                        byteHelper.append(fontSize, right);
                        if("1".equals(allotPrintSetting.getCost_set())){
                            byteHelper.append(String.format("调拨成本：%s", NumberUtils.toStringDecimal(item.getTotalAmount())));
                        }
                        // The line break is sent even when the cost is hidden, so every product
                        // block ends with the same spacing.
                        byteHelper.append(nextLine);
                    }
                }
                //合计
                if("1".equals(allotPrintSetting.getTotal_set())) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);

                    // The piece count comes from the order total, not from summing the items. The
                    // weight comes from sum_weight accumulated in the loop above.
                    byteHelper.append(String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(printInfo.getTotal_package()), NumberUtils.toStringDecimal(sum_weight), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                    byteHelper.append(nextLine);
                }
                if("1".equals(allotPrintSetting.getNote_set())){
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);
                    byteHelper.append(String.format("备注: %s", printInfo.getNote()));
                    byteHelper.append(nextLine);
                }

                byteHelper.append(fontSize, center);
                byteHelper.append(nextLine);
                byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s","400-000-0000"));
                // The repeated double line feeds advance the paper past the footer.
                byteHelper.append(nextLine_2);
                byteHelper.append(nextLine_2);
            }

            // Only encoding failures are caught here. Any other exception propagates to the
            // caller.
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds the ESC/POS byte stream for a purchase return order. Unlike the allot slip, its
     * header fields are always printed. Returns null if text encoding fails.
     */
    public static byte[] printPurchaseReturnOrder(BuyReturnDetail printInfo) {
        try {
            ByteHelper byteHelper = new ByteHelper();
            PrintUtils printUtil = new PrintUtils();
            double sum_weight = 0;

            {
                // title
                byteHelper.append(fontSize_large_17, center);
                byteHelper.append(SpUtils.getString("sp_company_name") + "采购退货单");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);

                List<String> nodeList = new ArrayList<>();

                // When a batch number is present it comes first, which shifts the supplier into
                // the second slot.
                if(TextUtils.isEmpty(printInfo.getBatch_number())){
                    nodeList.add(String.format("供应商：%s", printInfo.getSupplier_name()));
                }else {
                    nodeList.add(String.format("批次号：%s", printInfo.getBatch_number()));
                    nodeList.add(String.format("供应商：%s", printInfo.getSupplier_name()));
                }
                nodeList.add(String.format("采购员：%s", printInfo.getBuy_user_name()));
                nodeList.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
                nodeList.add(String.format("日期：%s", printInfo.getTdate()));
                nodeList.add(String.format("订单号：%s", printInfo.getOrder_no()));

                // The list always holds 5 entries, or 6 when a batch number is present, so indexes
                // 0 and 1 always exist. Rows are printed in fixed pairs (0,1), (2,3), (4,5), and a
                // lone fifth entry gets its own line. Adding or removing header fields means
                // revisiting these index checks.
                byteHelper.append(printUtil.append(nodeList.get(0), nodeList.get(1)));
                if(nodeList.size() > 2){
                    if(nodeList.size() == 3){
                        byteHelper.append(nodeList.get(2));
                        byteHelper.append(nextLine);
                    }else{
                        byteHelper.append(printUtil.append(nodeList.get(2), nodeList.get(3)));
                    }
                }
                if(nodeList.size() > 4){
                    if(nodeList.size() == 5){
                        byteHelper.append(nodeList.get(4));
                        byteHelper.append(nextLine);
                    }else{
                        byteHelper.append(printUtil.append(nodeList.get(4), nodeList.get(5)));
                    }
                }

                // 分割线
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                // With no products, the column header, rows, separators and total line are all
                // skipped. The refund amount and payment line below are still printed.
                if ( printInfo.getProducts() != null && printInfo.getProducts().size() > 0) {
                    // The column header is printed once. Each product row uses the same
                    // three-column layout, with "-" where a value does not apply.
                    byteHelper.append(printUtil.YBXappend("数量", "重量", "退款金额"));
                    for (GoodsBuyReturnItem item : printInfo.getProducts()) {
                        byteHelper.append(item.getName());
                        byteHelper.append(nextLine);

                        String package_number = "-";
                        String weight_number = "-";
                        if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                        }else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){
                            weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                        }else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            if (SystemSettingsUtils.isOpenFixedWeight()) {
                                weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                            }
                        } else {
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                        }

                        byteHelper.append(printUtil.YBXappend(package_number, weight_number, NumberUtils.toStringDecimal(item.getAmount())));
                    }
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);

                    byteHelper.append(fontSize, left);
                    String total = "";
                    // A zero total weight means no item contributed weight, or the weights netted
                    // to zero. In that case the weight part is left out of the total line.
                    if(sum_weight == 0){
                        // "种" counts product lines (the list size), while "件" is the order's total
                        // package count.
                        total = String.format("合计  %s种  %s件", printInfo.getProducts().size(), NumberUtils.toStringDecimal(printInfo.getTotal_package()));
                        byteHelper.append(printUtil.appendAverage(total, NumberUtils.toStringDecimal(printInfo.getTotal_amount())));
                    }else {
                        total = String.format("合计  %s种  %s件/%s%s", printInfo.getProducts().size(), NumberUtils.toStringDecimal(printInfo.getTotal_package()), NumberUtils.toStringDecimal(sum_weight), SystemSettingsUtils.INSTANCE.getWeightUnit());
                        byteHelper.append(printUtil.appendAverage(total, NumberUtils.toStringDecimal(printInfo.getTotal_amount())));
                    }
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                }


                byteHelper.append(fontSize_large_17, right);
                byteHelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(printInfo.getReceived_amount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                String account = "";
                // Exact double comparison. When the owed amount equals the order total, only "赊账"
                // is printed and the account is left out. This also happens when both are zero. A
                // positive owed amount below the total prints the account with the received amount
                // plus the owed part. Anything else prints the account alone.
                if(NumberUtils.toDouble(printInfo.getOwed_amount()) == NumberUtils.toDouble(printInfo.getTotal_amount())){
                    account = "赊账";
                }else if(NumberUtils.toDouble(printInfo.getOwed_amount()) > 0){
                    account = String.format("%s(%s)", printInfo.getAccount_name(), NumberUtils.toStringDecimal(printInfo.getReceived_amount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(printInfo.getOwed_amount()));
                }else {
                    account = String.format("%s(%s)", printInfo.getAccount_name(), NumberUtils.toStringDecimal(printInfo.getReceived_amount()));
                }
                byteHelper.append(String.format("付款方式: %s", account));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                byteHelper.append(String.format("备注: %s", printInfo.getNote()));
                byteHelper.append(nextLine_2);
                byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s","400-000-0000"));
                byteHelper.append(nextLine_2);
                byteHelper.append(nextLine_2);
            }

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
