package cn.solsarex.android.saas.sales.util;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.StringUtils;
import cn.solsarex.android.saas.sales.entity.StatisticsDetail;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YBXPrintfHelper {

    /**
     * These command arrays are built once and shared by every call, so nothing may modify their
     * contents.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

    public static final byte[] center = ESCUtil.alignCenter();

    public static final byte[] left = ESCUtil.alignLeft();

    public static final byte[] nextLine = ESCUtil.nextLine(1);

    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /*经营日报*/
    public static byte[] printfDailyReport(StatisticsDetail detail) {
        try {
            String hardText = "sp_print_head_set";
            SpUtils.getList(hardText, String.class);
            ByteHelper helper = new ByteHelper();

            // The title uses the larger font. Line 38 switches back to normal size and left
            // alignment for the header fields.
            helper.append(fontSize_large_17, center);
            helper.append(SpUtils.getString("sp_company_name") + "经营日报表\n");
            helper.append(nextLine);

            helper.append(fontSize, left);

            // Only the shop line tolerates a missing detail or shop. Later lines read detail and
            // its open data directly, so a usable report needs a populated detail.
            if (detail != null && detail.getShop() != null)
                helper.append(String.format("门店：%s", detail.getShop().getName()));
            else
                helper.append("门店：");

            helper.append(nextLine);
            helper.append(String.format("操作人：%s", SpUtils.getString("sp_user_name")));
            helper.append(nextLine);
            helper.append(String.format("结账时间：%s", detail.getOpen_data().getEnd_date()));
            helper.append(nextLine);
            // A new formatter is created on each call. The print time uses the device's current
            // time and default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = System.currentTimeMillis();
            String format = formatter.format(new Date(time));
            helper.append(String.format("打印时间：%s", format));
            helper.append(nextLine);
            helper.append(String.format("营业日期：%s", detail.getOpen_data().getTdate()));
            helper.append(nextLine);
            helper.append(String.format("营业时长：%s", detail.getOpen_data().getOpen_time_long()));
            helper.append(nextLine_2);

            boolean isInOutTotalSet = DailyReportPrintSettingsUtils.Companion.isInOutTotalSet();
            if (isInOutTotalSet && detail.getIn_out_total_top() != null) {
                // Each section header sets size and center alignment, then switches back to left
                // for the table. A section therefore never depends on the mode left by the
                // previous one.
                helper.append(fontSize, center);
                helper.append("收支汇总");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);
                PrintUtils print = new PrintUtils();
                // The header has five columns. Every data and total row in this section also
                // passes five values to append1, so the columns line up under it.
                helper.append(print.append1("收入", "支出", "结余", "资金盘点", "资金盘差"));
                for (StatisticsDetail.AccountInOut item :
                        detail.getIn_out_total_top()) {
                    // The account name gets its own line because the five amount columns fill the
                    // row.
                    helper.append(item.getAccount_name());
                    helper.append(nextLine);
                    PrintUtils print2 = new PrintUtils();
                    // A blank check value prints as an empty cell instead of being run through the
                    // precision formatter. The same rule applies to the check difference and to
                    // the totals row below.
                    String check = StringUtils.isNotBlank(item.getCheck()) ? UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getCheck()) : "";
                    String check_d_value = StringUtils.isNotBlank(item.getCheck_d_value()) ? UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getCheck_d_value()) : "";
                    helper.append(print2.append1(UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getIn_total()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getOut_total()),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getD_value()), check, check_d_value));
                }
                helper.append("合计");
                helper.append(nextLine);
                PrintUtils print2 = new PrintUtils();
                String check = StringUtils.isNotBlank(detail.getIn_out_total_top_total().getCheck()) ? UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getCheck()) : "";
                String check_d_value = StringUtils.isNotBlank(detail.getIn_out_total_top_total().getCheck_d_value()) ? UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getCheck_d_value()) : "";
                helper.append(print2.append1(UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getIn_total()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getOut_total()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getD_value()), check, check_d_value));
                helper.append(nextLine_2);
            }

            boolean isOutCheckSet = DailyReportPrintSettingsUtils.Companion.isOutCheckSet();
            // One setting controls both the income and the expense tables. Both iterate the same
            // in_out_total list and read the same in_out_total_total object.
            if (isOutCheckSet && null != detail.getIn_out_total()) {
                helper.append(fontSize, center);
                helper.append("收入统计");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print = new PrintUtils();
                helper.append(print.append1("账户", "销售收入", "欠款收入", "其它收入"));
                for (StatisticsDetail.AccountInOut item :
                        detail.getIn_out_total()) {
                    PrintUtils print1 = new PrintUtils();
                    helper.append(print1.append1(item.getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getSell()),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getRecome()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getOther())));
                }
                PrintUtils print1 = new PrintUtils();
                helper.append(print1.append1("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getSell()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getRecome()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getOther())));
                helper.append(nextLine_2);
                helper.append(fontSize, center);
                helper.append("支出统计");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print2 = new PrintUtils();
                helper.append(print2.append1("账户", "采购支出", "采购付款", "其它支出"));
                for (StatisticsDetail.AccountInOut item :
                        detail.getIn_out_total()) {
                    PrintUtils print3 = new PrintUtils();
                    helper.append(print3.append1(item.getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getBuy()),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getBuy_pay()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getOut_other())));
                }

                PrintUtils print3 = new PrintUtils();
                helper.append(print3.append1("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getBuy()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getBuy_pay()),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_total().getOut_other())));
                helper.append(nextLine_2);

            }


            // This section has no print setting; it appears whenever refund data is present.
            if (detail.getSell_return_out_list() != null && detail.getSell_return_out_list().size() > 0) {
                helper.append(fontSize, center);
                helper.append("销售退款统计");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print3 = new PrintUtils();
                helper.append(print3.append1("账户", "退款金额", "账户", "退款金额"));

                // Refund entries are printed two per row, in the layout of the four-column header
                // (account, amount, account, amount). With five entries the rows are (0,1), (2,3)
                // and (4, blank).
                for (int i = 0; i < detail.getSell_return_out_list().size(); i += 2) {
                    if ((i + 1) < detail.getSell_return_out_list().size()) {//解决越界问题
                        PrintUtils print1 = new PrintUtils();
                        helper.append(print1.append1(detail.getSell_return_out_list().get(i).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSell_return_out_list().get(i).getAmount()),
                                detail.getSell_return_out_list().get(i + 1).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSell_return_out_list().get(i + 1).getAmount())));
                    } else {
                        // With an odd count, the last entry fills the left pair and the right pair
                        // gets empty strings, so the row still passes four values like the others.
                        PrintUtils print1 = new PrintUtils();
                        helper.append(print1.append1(detail.getSell_return_out_list().get(i).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSell_return_out_list().get(i).getAmount()), "", ""));
                    }
                }

                PrintUtils print4 = new PrintUtils();
                // The totals row uses two-value append. It therefore does not follow the
                // four-column pairing of the rows above.
                helper.append(print4.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSell_return_out_total())));
                helper.append(nextLine_2);
            }

            boolean isOtherInSet = DailyReportPrintSettingsUtils.Companion.isOtherInSet();
            if (isOtherInSet && detail.getInComeStatistics() != null && detail.getInComeStatistics().size() > 0) {
                helper.append(fontSize, center);
                helper.append("其它收入统计");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print2 = new PrintUtils();
                // Two-column header. Each item row below passes exactly two values.
                helper.append(print2.append("收入项", "小计"));

                for (StatisticsDetail.IncomeStatistic item :
                        detail.getInComeStatistics()) {
                    PrintUtils print1 = new PrintUtils();
                    helper.append(print1.append1(item.getPaymentName(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getAmount())));
                }

                PrintUtils print3 = new PrintUtils();
                helper.append(print3.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getInComeTotalSum())));
                helper.append(nextLine_2);
            }

            boolean isOtherOutSet = DailyReportPrintSettingsUtils.Companion.isOtherOutSet();
            if (isOtherOutSet && detail.getOutComeStatistics() != null && detail.getOutComeStatistics().size() > 0) {
                helper.append(fontSize, center);
                helper.append("其它支出统计");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print2 = new PrintUtils();
                helper.append(print2.append("支出项", "小计"));

                for (StatisticsDetail.OutcomeStatistic item :
                        detail.getOutComeStatistics()) {
                    PrintUtils print1 = new PrintUtils();
                    helper.append(print1.append1(item.getPaymentName(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getAmount())));
                }

                PrintUtils print3 = new PrintUtils();
                helper.append(print3.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getOutcomeTotalSum())));
                helper.append(nextLine_2);
            }

            boolean isNewOwedSet = DailyReportPrintSettingsUtils.Companion.isNewOwedSet();
            if (isNewOwedSet && detail.getNew_owed_detail_list() != null && detail.getNew_owed_detail_list().size() > 0) {
                helper.append(fontSize, center);
                helper.append("新增应收账款明细");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print1 = new PrintUtils();
                helper.append(print1.append1("流水号", "单据类型", "客户", "应收"));
                for (StatisticsDetail.NewOwedDetail item :
                        detail.getNew_owed_detail_list()) {
                    PrintUtils print2 = new PrintUtils();
                    helper.append(print2.append1(item.getTrace_no(), item.getDeal_type_name(), item.getCustom_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getAmount())));
                }

                PrintUtils print3 = new PrintUtils();
                helper.append(print3.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getNew_owed_detail_sum())));
                helper.append(nextLine_2);
            }

            boolean isIncomeOwedSet = DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet();
            if (isIncomeOwedSet && detail.getIncomeOwedList() != null && detail.getIncomeOwedList().size() > 0) {
                helper.append(fontSize, center);
                helper.append("欠款收入明细");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print1 = new PrintUtils();
                helper.append(print1.append1("客户分类", "客户", "优惠", "收入"));

                for (StatisticsDetail.IncomeOwed item :
                        detail.getIncomeOwedList()) {
                    PrintUtils print2 = new PrintUtils();
                    helper.append(print2.append1(item.getCustom_type_name(), item.getDeal_user_name(),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getDiscount_amount()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getAmount())));
                }

                PrintUtils print2 = new PrintUtils();
                // The empty string fills the customer column, so the discount and income totals
                // stay under their headers.
                helper.append(print2.append1("合计", "", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIncome_discount_amount_sum()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIncomeOwedSum())));

                helper.append(nextLine_2);
            }

            boolean isSellProductSet = DailyReportPrintSettingsUtils.Companion.isSellProductSet();
            if (isSellProductSet && detail.getProductList() != null && detail.getProductList().size() > 0) {
                helper.append(fontSize, center);
                helper.append("商品销售汇总");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print1 = new PrintUtils();
                helper.append(print1.append1("名称", "数量", "重量", "均价", "金额"));

                for (StatisticsDetail.Product item :
                        detail.getProductList()) {
                    // The product name goes on its own line, and the numeric row below passes an
                    // empty first cell under the name column. This leaves the five-column row for
                    // the figures only.
                    helper.append(item.getFullName());
                    helper.append(nextLine);
                    PrintUtils p;
                    String package_value, weight_d_value, price;

                    // The branches are tested in this order and the first match wins. The final
                    // else covers any is_fixed value none of the three checks accept, and prints
                    // both package and weight.
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.is_fixed())) {
                        package_value = NumberUtils.toStringDecimal(item.getPackageValue());
                        // The weight column shows "-" instead of being left empty, so the cell is
                        // visibly not applicable.
                        weight_d_value = "-";
                        price = NumberUtils.toStringDecimal(item.getPrice());
                    } else if (TransformUtil.INSTANCE.isFixed(item.is_fixed())) {
                        package_value = item.getPackageValue();
                        // For fixed products, weight is printed only when the fixed-weight system
                        // setting is on. Otherwise the cell shows "-".
                        weight_d_value = SystemSettingsUtils.isOpenFixedWeight() ? item.getWeightWithUnit() : "-";
                        price = NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true, item.getPrice()));
                    } else if (TransformUtil.INSTANCE.isBulk(item.is_fixed())) {
                        package_value = "-";
                        weight_d_value = item.getWeightWithUnit();
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
                    } else {
                        package_value = item.getPackageValue();
                        weight_d_value = item.getWeightWithUnit();
                        price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
                    }
                    p = new PrintUtils();
                    helper.append(p.append1("", package_value,
                            weight_d_value, price, UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getAmount())));
                }

                PrintUtils print2 = new PrintUtils();
                // In the totals row, package count is formatted with 0 decimals and weight with 2.
                // The average-price column is left empty because no total price is printed.
                helper.append(print2.append1("合计",
                        NumberUtils.toString(detail.getSellProductPackageSum(), 0),
                        NumberUtils.toString(detail.getSellProductWeightSumWithUnit(), 2),
                        "",
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSellProductSum())));
                helper.append(nextLine_2);
            }

            boolean isStockProductSet = DailyReportPrintSettingsUtils.Companion.isStockProductSet();
            if (isStockProductSet && detail.getStockProductList() != null && detail.getStockProductList().size() > 0) {
                helper.append(fontSize, center);
                helper.append("商品出入库汇总");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print1 = new PrintUtils();
                helper.append(print1.append1("期初", "入库", "出库", "剩余", "差额"));

                for (StatisticsDetail.ProductStock item :
                        detail.getStockProductList()) {
                    String weightText, packageText;
                    helper.append(item.getFullName());
                    helper.append(nextLine);

                    // The package unit name is appended to every package count in this item's
                    // rows.
                    String unitName = item.getPackage_unit_name();

                    PrintUtils print2;

                    if (TransformUtil.INSTANCE.isFixedMultiUnit(item.is_fixed())) {
                        // A fixed multi-unit product prints three rows instead of one. Each of the
                        // five columns (opening, in, out, remaining, difference) comes from its
                        // own show list. Entry 0 of every list goes to the first row, entry 1 to
                        // the second and entry 2 to the third. The result is a list-of-columns
                        // turned into a list-of-rows.
                        StringBuilder overText = new StringBuilder();
                        StringBuilder stockText = new StringBuilder();
                        StringBuilder balanceText = new StringBuilder();
                        // Every column block appends exactly one comma-terminated field to each of
                        // the three builders, whatever the list size. A missing entry becomes a
                        // single space. This keeps each row at five fields, so an empty list in
                        // one column cannot shift later values left into the wrong column.
                        if (item.getBefore_package_arr_show().size() > 2) {
                            overText.append(item.getBefore_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getBefore_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(item.getBefore_package_arr_show().get(2));
                            balanceText.append(",");
                        } else if (item.getBefore_package_arr_show().size() > 1) {
                            overText.append(item.getBefore_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getBefore_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else if (item.getBefore_package_arr_show().size() > 0) {
                            overText.append(item.getBefore_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else {
                            // A space is used here instead of an empty string because String.split
                            // drops trailing empty strings. A row whose last columns were empty
                            // would then split into fewer than five elements.
                            overText.append(" ");
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        }

                        if (item.getIn_package_arr_show().size() > 2) {
                            overText.append(item.getIn_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getIn_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(item.getIn_package_arr_show().get(2));
                            balanceText.append(",");
                        } else if (item.getIn_package_arr_show().size() > 1) {
                            overText.append(item.getIn_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getIn_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else if (item.getIn_package_arr_show().size() > 0) {
                            overText.append(item.getIn_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else {
                            overText.append(" ");
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        }

                        if (item.getOut_package_arr_show().size() > 2) {
                            overText.append(item.getOut_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getOut_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(item.getOut_package_arr_show().get(2));
                            balanceText.append(",");
                        } else if (item.getOut_package_arr_show().size() > 1) {
                            overText.append(item.getOut_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getOut_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else if (item.getOut_package_arr_show().size() > 0) {
                            overText.append(item.getOut_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else {
                            overText.append(" ");
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        }

                        if (item.getBefore_check_package_arr_show().size() > 2) {
                            overText.append(item.getBefore_check_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getBefore_check_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(item.getBefore_check_package_arr_show().get(2));
                            balanceText.append(",");
                        } else if (item.getBefore_check_package_arr_show().size() > 1) {
                            overText.append(item.getBefore_check_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getBefore_check_package_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else if (item.getBefore_check_package_arr_show().size() > 0) {
                            overText.append(item.getBefore_check_package_arr_show().get(0));
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else {
                            overText.append(" ");
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        }

                        if (item.getPackage_d_value_arr_show().size() > 2) {
                            overText.append(item.getPackage_d_value_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getPackage_d_value_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(item.getPackage_d_value_arr_show().get(2));
                            balanceText.append(",");
                        } else if (item.getPackage_d_value_arr_show().size() > 1) {
                            overText.append(item.getPackage_d_value_arr_show().get(0));
                            overText.append(",");
                            stockText.append(item.getPackage_d_value_arr_show().get(1));
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else if (item.getPackage_d_value_arr_show().size() > 0) {
                            overText.append(item.getPackage_d_value_arr_show().get(0));
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        } else {
                            overText.append(" ");
                            overText.append(",");
                            stockText.append(" ");
                            stockText.append(",");
                            balanceText.append(" ");
                            balanceText.append(",");
                        }

                        // Worked example: opening list [a, b, c], in list [d], the other three
                        // lists empty. overText is "a,d, , , ," and becomes [a, d, " ", " ", " "].
                        // stockText is "b, , , , ," and balanceText is "c, , , , ,". Entries must
                        // not contain a comma, or split would yield extra fields and move every
                        // later value one column right.
                        String[] overArray = overText.toString().split(",");
                        String[] stockArray = stockText.toString().split(",");
                        String[] balanceArray = balanceText.toString().split(",");

                        print2 = new PrintUtils();
                        // Indexes 0 to 4 rely on the five-field rule kept by the blocks above;
                        // each call matches the five-column header printed for this section.
                        helper.append(print2.append1(overArray[0], overArray[1], overArray[2], overArray[3], overArray[4]));
                        print2 = new PrintUtils();
                        helper.append(print2.append1(stockArray[0], stockArray[1], stockArray[2], stockArray[3], stockArray[4]));
                        print2 = new PrintUtils();
                        helper.append(print2.append1(balanceArray[0], balanceArray[1], balanceArray[2], balanceArray[3], balanceArray[4]));
                    } else if (TransformUtil.INSTANCE.isFixed(item.is_fixed())) {
                        // Fixed products print one package row. The difference cell is empty when
                        // the package difference is blank, instead of formatting a missing value.
                        packageText = StringUtils.isNotBlank(item.getPackage_d_value())
                                ? NumberUtils.toString(item.getPackage_d_value(), 0) + unitName : "";
                        print2 = new PrintUtils();
                        helper.append(print2.append1(NumberUtils.toString(item.getBefore_package(), 0) + unitName,
                                NumberUtils.toString(item.getIn_package(), 0) + unitName,
                                NumberUtils.toString(item.getOut_package(), 0) + unitName,
                                NumberUtils.toString(item.getBefore_check_package(), 0) + unitName,
                                packageText));

                        // The weight row for fixed products follows the same fixed-weight setting
                        // as the sales summary above, so both sections show or hide weight
                        // together.
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            weightText = StringUtils.isNotBlank(item.getWeight_d_value())
                                    ? NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit() : "";
                            print2 = new PrintUtils();
                            helper.append(print2.append1(
                                    NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getIn_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getOut_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_check_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                    weightText));
                        }
                    } else if (TransformUtil.INSTANCE.isBulk(item.is_fixed())) {
                        // Bulk products print only the weight row. Weight values get the system
                        // weight unit appended, and package counts get the product's package unit
                        // name.
                        weightText = StringUtils.isNotBlank(item.getWeight_d_value())
                                ? NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit() : "";
                        print2 = new PrintUtils();
                        helper.append(print2.append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getIn_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getOut_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_check_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                weightText));
                    } else {
                        // This branch prints both a package row and a weight row. Unlike the fixed
                        // branch, the package difference here keeps its decimals via
                        // toStringDecimal.
                        weightText = StringUtils.isNotBlank(item.getWeight_d_value())
                                ? NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit() : "";

                        packageText = StringUtils.isNotBlank(item.getPackage_d_value())
                                ? NumberUtils.toStringDecimal(item.getPackage_d_value()) + unitName : "";

                        print2 = new PrintUtils();

                        helper.append(print2.append1(
                                NumberUtils.toString(item.getBefore_package(), 0) + unitName,
                                NumberUtils.toString(item.getIn_package(), 0) + unitName,
                                NumberUtils.toString(item.getOut_package(), 0) + unitName,
                                NumberUtils.toString(item.getBefore_check_package(), 0) + unitName,
                                packageText));

                        print2 = new PrintUtils();
                        helper.append(print2.append1(
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getIn_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getOut_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                NumberUtils.toString(UnitUtils.INSTANCE.getWeightWithUnit(item.getBefore_check_weight()), 0) + SystemSettingsUtils.INSTANCE.getWeightUnit(),
                                weightText));
                    }
                }

                helper.append(nextLine_2);
            }
            boolean isMetarialSet = DailyReportPrintSettingsUtils.Companion.isMetarialSet();
            if (isMetarialSet && detail.getMetarialStatistics() != null && detail.getMetarialStatistics().size() > 0) {
                helper.append(fontSize, center);
                helper.append("胶筐汇总");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                PrintUtils print1 = new PrintUtils();
                // The first header cell is empty because each row's first column holds the box
                // name.
                helper.append(print1.append1("", "押筐个数", "押金收入", "退筐个数", "退筐支出"));


                for (StatisticsDetail.Box item :
                        detail.getMetarialStatistics()) {
                    PrintUtils print2 = new PrintUtils();
                    // Box counts are printed as received. Only the amounts go through the
                    // precision formatter.
                    helper.append(print2.append1(item.getName(), item.getDeposit(),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getDeposit_amount()),
                            item.getReturnValue(),
                            UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(item.getReturn_amount())));
                }
                PrintUtils print2 = new PrintUtils();
                helper.append(print2.append1("合计", detail.getMetarialTotal().getDepositSum(),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getMetarialTotal().getDeposit_amount_sum()),
                        detail.getMetarialTotal().getReturnSum(),
                        UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getMetarialTotal().getReturn_amount_sum())));
                helper.append(nextLine_2);
            }

            boolean isBusinessSet = DailyReportPrintSettingsUtils.Companion.isBusinessSet();
            // This section depends only on its setting. It reads the top totals and the box totals
            // without the list checks used by the sections above.
            if (isBusinessSet) {
                helper.append(fontSize, center);
                helper.append("营业汇总");
                helper.append(nextLine);
                helper.append(fontSize, center);
                helper.append("------------------------------------------------\n");
                helper.append(fontSize, left);

                helper.append(new PrintUtils().append("收入合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIncomeAmountTotal())));
                helper.append(new PrintUtils().append("支出合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getOutcomeAmountTotal())));
                helper.append(new PrintUtils().append("结余合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getD_value())));
                helper.append(new PrintUtils().append("资金盘差合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIn_out_total_top_total().getCheck_d_value())));
                helper.append(new PrintUtils().append("垫付合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getOtherAmount())));
                helper.append(nextLine);
                helper.append(new PrintUtils().append("销售金额：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSell_amount())));
                helper.append(new PrintUtils().append("抹零金额：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getFloor_amount())));
                // The sale count and the customer count also go through the precision formatter,
                // like the money values.
                helper.append(new PrintUtils().append("销售笔数:", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getSellCount())));
                helper.append(new PrintUtils().append("客户个数：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getCustomSum())));

                helper.append(nextLine);
                helper.append(new PrintUtils().append("新增应收合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getNewOwedSum())));
                helper.append(new PrintUtils().append("欠款收入合计:", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getIncomeOwedSum())));
                helper.append(new PrintUtils().append("押筐收入合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getMetarialTotal().getDeposit_amount_sum())));
                helper.append(new PrintUtils().append("退筐支出合计:", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getMetarialTotal().getReturn_amount_sum())));

                helper.append(nextLine);
                // The three cash-deposit lines print only when a non-blank deposit value is
                // present. Otherwise the section ends after the box totals.
                if (null != detail.getCash_deposit() && StringUtils.isNotBlank(detail.getCash_deposit().getDeposit())) {
                    helper.append(new PrintUtils().append("本期应缴：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getCash_deposit().getAmount())));
                    helper.append(new PrintUtils().append("本期实缴:", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getCash_deposit().getDeposit())));
                    helper.append(new PrintUtils().append("剩余现金：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(detail.getCash_deposit().getLeft_amount())));
                }
            }

            // Trailing blank lines after the last section, three line feeds in all.
            helper.append(nextLine_2);
            helper.append(nextLine);
            return helper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

}
