package cn.solsarex.android.saas.sales.util;
import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity;
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.StockLossDetail;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds the raw printer byte streams for three tickets: stock loss, gift order and loan. Each
 * method returns null when text encoding fails, so callers must check for null before sending
 * anything to the printer.
 */
public class YBXPrintfHelper {

    /**
     * Body text size. Every section switches back to it after a large title or total.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);     //非常大号

    public static final byte[] center = ESCUtil.alignCenter();        //居中对齐
    public static final byte[] left = ESCUtil.alignLeft();            //居左对齐
    public static final byte[] right = ESCUtil.alignRight();          //居右对齐
    public static final byte[] nextLine = ESCUtil.nextLine(1);        //换行


    /**
     * The products list must not be null. An empty list still prints the headers and a total of
     * "0种".
     */
    public static byte[] printfStockLoss(StockLossDetail stockLossDetail) {
        ByteHelper byteHelper;
        try {
            byteHelper = new ByteHelper();
            // The printer keeps the last size and alignment it was given, so each section sets
            // both before writing text.
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "报损单");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(
                    String.format("订单号：%s", stockLossDetail.getOrder_no()),
                    String.format("操作人：%s", stockLossDetail.getCreate_user_name())
            ));
            byteHelper.append(new PrintUtils().append(
                    String.format("日期：%s", stockLossDetail.getCreate_time()),
                    String.format("门店：%s", stockLossDetail.getShop_name())

            ));


            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // Three columns, matching the three values in each item row below. Name and batch go
            // on their own line above each row.
            byteHelper.append(new PrintUtils().append(
                    "报损数量",
                    "报损重量",
                    "金额"
            ));
            List<GoodsItem> list = stockLossDetail.getProducts();

            for (int i = 0; i < list.size(); i++) {
                GoodsItem item = list.get(i);
                String show_num, show_weight;
                String name = item.getName();
                String batchInfo;
                // Agent goods are identified by owner and then container. Other goods use the
                // batch number.
                if (item.isAgent()) {
                    batchInfo = item.getOwner_name() + " " + item.getContainer_no();
                } else {
                    batchInfo = item.getBatch_number();
                }
                // The board number is added only when the board setting is on and the item has
                // one.
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())) {
                    batchInfo = batchInfo + "  板号:" + item.getBoard_number();
                }

                byteHelper.append(String.format("%s  %s", name, batchInfo));
                byteHelper.append(nextLine);

                // Fixed multi-unit items count in their selected unit. Bulk items show weight
                // only. Fixed items show weight only when the fixed-weight setting is on. All
                // other items show both.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                    show_weight = "-";
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    show_num = "-";
                    show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                    show_weight = "-";
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                    show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                String real_money = NumberUtils.toStringDecimal(item.getCost_amount());
                byteHelper.append(new PrintUtils().append(
                        show_num,
                        show_weight,
                        real_money
                ));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            // With a zero total weight the suffix is empty, so the total reads like "合计    3种  5件"
            // with no weight.
            String weight = NumberUtils.toDouble(stockLossDetail.getTotal_weight()) == 0 ? "" : NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockLossDetail.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            byteHelper.append(fontSize, left);
            // The package count comes from the order's own total here, not from the item rows.
            byteHelper.append(new PrintUtils().append(
                    "合计    " + list.size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(stockLossDetail.getTotal_package()), weight),
                    NumberUtils.toStringDecimal(stockLossDetail.getTotal_amount())
            ));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("本单总金额: %s", stockLossDetail.getTotal_amount()));
            // Normal size and centered are set before the line break, so the divider below prints
            // like the other dividers.
            byteHelper.append(fontSize, center);
            byteHelper.append(nextLine);

            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", stockLossDetail.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话:%s   联系人:%s", stockLossDetail.getTel(), stockLossDetail.getCharge_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", stockLossDetail.getAddress()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            // Three lines that are blank except for a space end the ticket after the footer.
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as the stock loss ticket. The differences are the customer line, a package total
     * summed from the items, and a contact name that is printed only when present.
     */
    public static byte[] printfGiveOrder(SalesOrder salesOrder) {
        ByteHelper byteHelper;
        try {
            byteHelper = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "赠送单");
            byteHelper.append(nextLine);
            // The customer name is printed large and left-aligned. Body size is restored just
            // after it.
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append(String.format("客户：%s", salesOrder.getCustom_name()));
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(
                    String.format("订单号：%s", salesOrder.getOrder_no()),
                    String.format("操作人：%s", salesOrder.getCreate_user_name())
            ));

            byteHelper.append(new PrintUtils().append(
                    String.format("日期：%s", salesOrder.getCreate_time()),
                    String.format("门店：%s", SpUtils.getString("sp_shop_name"))
            ));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(
                    "赠送数量",
                    "赠送重量",
                    "金额"
            ));
            // The printed package total is summed from the item rows rather than read from the
            // order. Bulk items add nothing to it.
            double total_num = 0.00;
            List<GoodsItem> list = salesOrder.getProducts();
            for (int i = 0; i < list.size(); i++) {
                GoodsItem item = list.get(i);
                String show_num, show_weight;
                String name = item.getName();
                String batchInfo;
                if (item.isAgent()) {
                    // The order here is container first, then owner. The stock loss ticket puts
                    // the owner first.
                    batchInfo = item.getContainer_no() + " " + item.getOwner_name();
                } else {
                    batchInfo = item.getBatch_number();
                }
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())) {
                    batchInfo = batchInfo + "  板号:" + item.getBoard_number();
                }

                byteHelper.append(String.format("%s  %s", name, batchInfo));
                byteHelper.append(nextLine);

                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                    show_weight = "-";
                    //按所选单位与主单位的换算关系折算件数
                    for (int j = 0; j < item.getUnit_list().size(); j++) {
                        if (item.getUnit_list().get(j).getUnit_id().equals(item.getUnit_id())) {
                            total_num += NumberUtils.div(item.getPackageValue(), item.getUnit_list().get(j).getRelation_master());
                            break;
                        }
                    }
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    show_num = "-";
                    show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                    show_weight = "-";
                    // For fixed items the count is added whether or not the weight is shown.
                    total_num += NumberUtils.toDouble(item.getPackageValue());
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    show_num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                    show_weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    total_num += NumberUtils.toDouble(item.getPackageValue());
                }
                String real_money = NumberUtils.toStringDecimal(item.getCost_amount());
                byteHelper.append(new PrintUtils().append(
                        show_num,
                        show_weight,
                        real_money
                ));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            String total_weight_text = NumberUtils.toDouble(salesOrder.getTotal_weight()) == 0 ? "" : NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(salesOrder.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            byteHelper.append(fontSize, left);
            // total_num is a double, so converted multi-unit quantities can make the "件" figure
            // fractional.
            byteHelper.append(new PrintUtils().append(
                    "合计    " + list.size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(Double.valueOf(total_num)), total_weight_text),
                    NumberUtils.toStringDecimal(salesOrder.getTotal_product_cost())
            ));
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("本单总金额: %s", salesOrder.getTotal_product_cost()));
            byteHelper.append(fontSize, center);
            byteHelper.append(nextLine);

            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", salesOrder.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            // The contact name is left out when it is empty, leaving only the phone number.
            if (!TextUtils.isEmpty(salesOrder.getCharge_user_name())) {
                byteHelper.append(String.format("订货电话:%s   联系人:%s", salesOrder.getTel(), salesOrder.getCharge_user_name()));
            } else {
                byteHelper.append(String.format("订货电话:%s", salesOrder.getTel()));
            }

            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", salesOrder.getAddress()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two-column ticket: one row per settlement account, then the total. The accounts list must
     * not be null.
     */
    public static byte[] printfLoan(LoanDetailEntity loanDetailEntity) {
        ByteHelper byteHelper;
        try {
            byteHelper = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            byteHelper.append(SpUtils.getString("sp_company_name") + "借款单");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(
                    String.format("借款对象：%s", loanDetailEntity.getDeal_user_type_name()),
                    String.format("借款人：%s", loanDetailEntity.getDeal_user_name())
            ));
            byteHelper.append(new PrintUtils().append(
                    String.format("经办人：%s", loanDetailEntity.getBorrow_user_name()),
                    String.format("门店：%s", loanDetailEntity.getShop_name())
            ));
            byteHelper.append(new PrintUtils().append(
                    String.format("日期：%s", loanDetailEntity.getTdate()),
                    String.format("订单号：%s", loanDetailEntity.getOrder_no())
            ));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(
                    "结算账户",
                    "金额"
            ));
            // Only the account rows are printed here. The total below comes from the entity and is
            // not summed from these rows.
            List<LoanAccountEntity> account_list = loanDetailEntity.getAccount_list();
            for (int i = 0; i < account_list.size(); i++) {
                LoanAccountEntity accountEntity = account_list.get(i);
                byteHelper.append(new PrintUtils().append(
                        accountEntity.getAccount_name(),
                        NumberUtils.toStringDecimal(accountEntity.getAmount())
                ));
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            // The label and amount share one row, in the same columns as the account rows.
            byteHelper.append(new PrintUtils().append(
                    "合计",
                    NumberUtils.toStringDecimal(loanDetailEntity.getTotal_amount())
            ));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s", loanDetailEntity.getRemark()));
            byteHelper.append(nextLine);
            // The second line break leaves a blank line between the remark and the support line.
            byteHelper.append(nextLine);
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
