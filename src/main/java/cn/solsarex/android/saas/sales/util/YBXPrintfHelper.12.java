package cn.solsarex.android.saas.sales.util;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail;
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

public class YBXPrintfHelper {

    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /*
     * Builds the printed byte output for a split order: its header, the original goods and the derived goods.
     */
    public static byte[] printSplitOrder(int wholesaleType, SplitOrderDetail orderDetail) {

        try {
            ByteHelper printHelper = new ByteHelper();
            PrintUtils printUtils = new PrintUtils();

            // 企业名 + 拆卸单
            printHelper.append(fontSize_large_17, center);
            printHelper.append(SpUtils.getString("sp_company_name") + "拆卸单");

            // 换行
            printHelper.append(nextLine);

            printHelper.append(fontSize, left);
            // 日期  制单人
            printHelper.append(printUtils.append(String.format("日期：%s", orderDetail.getTdate()), String.format("制单人：%s", orderDetail.getCreate_user_name())));
            // 订单号
            printHelper.append(String.format("订单号：%s", orderDetail.getOrder_no()));
            // 换行
            printHelper.append(nextLine);

            // Separators are printed centered at the normal size, and each one is followed by a
            // line feed so the next section starts on a new line.
            printHelper.append(fontSize, center);
            // 分割线
            printHelper.append("------------------------------------------------");
            printHelper.append(nextLine);

            // 原件
            // Prices are shown when there are no original goods; otherwise the last original item decides
            boolean showPrice = true;
            if (orderDetail.getOriginal_products() != null && orderDetail.getOriginal_products().size() > 0) {
                printHelper.append(fontSize, left);
                printHelper.append("原件：");
                printHelper.append(nextLine);
                for (SplitSelectedGoods data : orderDetail.getOriginal_products()) {
                    // Type 1 always shows prices. Type 2 shows them only when is_agent_and_self is
                    // "1". Any other type hides them.
                    if (wholesaleType == 1 ||
                            (wholesaleType == 2 && "1".equals(data.is_agent_and_self()))) {
                        showPrice = true;
                    } else {
                        showPrice = false;
                    }
                    String unit;
                    String price;
                    String count = "";
                    printHelper.append(printUtils.appendAverage(data.getName(), data.getBatch_number()));
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(data.getIfFixed())) {
                        price = data.getCost_price();
                        unit = data.getUnit_name();
                        // Multi-unit goods use unit_name for the count, while fixed goods use
                        // package_unit_name.
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getUnit_name();
                    } else if (TransformUtil.INSTANCE.isBulk(data.getIfFixed())) {
                        price = UnitUtils.INSTANCE.getPriceWithUnit(data.getCost_price());
                        unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        // The weight is net of tare before it is converted to the configured
                        // weight unit: weight 10 with tare 0.5 prints 9.5 followed by that unit.
                        count = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(data.getIfFixed())) {
                        price = data.getCost_price();
                        unit = data.getPackage_unit_name();
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + unit;
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            count = count + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }
                    } else {
                        price = UnitUtils.INSTANCE.getPriceWithUnit(data.getCost_price());
                        unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        // Goods that are neither multi-unit, bulk nor fixed print both the package
                        // count and the net weight.
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getPackage_unit_name() + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    if (showPrice) {
                        printHelper.append(printUtils.append(String.format("出库仓：%s", data.getWarehouse_name()), String.format("单价：%s元/%s",
                                NumberUtils.toStringDecimal(price), unit)));
                        printHelper.append(printUtils.append(String.format("数量：%s", count), String.format("金额：%s元",
                                NumberUtils.toStringDecimal(data.getTotalCostAmount()))));
                    } else {
                        // Without prices, the warehouse and quantity each get their own line
                        // instead of sharing a line with price and amount.
                        printHelper.append(String.format("出库仓：%s", data.getWarehouse_name()));
                        // 换行
                        printHelper.append(nextLine);
                        printHelper.append(String.format("数量：%s", count));
                        // 换行
                        printHelper.append(nextLine);
                    }
                }
                printHelper.append(fontSize, center);
                // 分割线
                printHelper.append("------------------------------------------------");
                printHelper.append(nextLine);
            }

            // 子件
            if (orderDetail.getDerive_products() != null && orderDetail.getDerive_products().size() > 0) {
                printHelper.append(fontSize, left);
                // The batch number in the heading comes from the first derived item only.
                printHelper.append(printUtils.appendAverage("子件：", orderDetail.getDerive_products().get(0).getBatch_number()));
                double total = 0;
                double totalWeight = 0;
                double totalPrinceTotal = 0;
                // The unit is declared outside the loop, but every branch assigns it again for
                // each item, so no value carries over to the next item.
                String unit;
                for (SplitSelectedGoods data : orderDetail.getDerive_products()) {
                    printHelper.append(data.getName());
                    //换行
                    printHelper.append(nextLine);

                    String price;
                    String count;
                    // The amount total includes every derived item whatever its type, even when
                    // the amounts themselves are hidden.
                    totalPrinceTotal += NumberUtils.toDouble(data.getTotalCostAmount());
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(data.getIfFixed())) {
                        price = data.getCost_price();
                        unit = data.getUnit_name();
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getUnit_name();
                        // Multi-unit packages count toward the piece total in master units: 12
                        // packages at a level whose relation_master is 6 add 2. An item with no
                        // matching level adds nothing. A null level throws, and only
                        // UnsupportedEncodingException is caught.
                        for (ProductMultiUnitItemEntity unitItem : data.getUnit_list()) {
                            if (Objects.requireNonNull(unitItem.getLevel()).equals(data.getUnit_level())) {
                                total += NumberUtils.toDouble(data.getPackageValue()) / NumberUtils.toDouble(unitItem.getRelation_master());
                            }
                        }
                    } else if (TransformUtil.INSTANCE.isBulk(data.getIfFixed())) {
                        price = UnitUtils.INSTANCE.getPriceWithUnit(data.getCost_price());
                        unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        count = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare())))));
                    } else if (TransformUtil.INSTANCE.isFixed(data.getIfFixed())) {
                        price = data.getCost_price();
                        unit = data.getPackage_unit_name();
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + unit;
                        // Fixed goods add their weight only when the fixed-weight setting is on,
                        // but always add their package count.
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            count = count + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight()));
                        }
                        total += NumberUtils.toDouble(data.getPackageValue());
                    } else {
                        price = UnitUtils.INSTANCE.getPriceWithUnit(data.getCost_price());
                        unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        count = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getPackage_unit_name() + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(data.getWeight()), NumberUtils.toDouble(data.getTare())))));
                        total += NumberUtils.toDouble(data.getPackageValue());
                    }

                    // The derived goods reuse the showPrice left by the original-goods loop, so
                    // one original item's setting decides the prices and amounts for every derived
                    // line below and for the totals line.
                    if (showPrice) {
                        printHelper.append(printUtils.append(String.format("入库仓：%s", data.getWarehouse_name()), String.format("单价：%s元/%s",
                                NumberUtils.toStringDecimal(price), unit)));
                        printHelper.append(printUtils.append(String.format("数量：%s", count), String.format("金额：%s元",
                                NumberUtils.toStringDecimal(data.getTotalCostAmount()))));
                    } else {
                        printHelper.append(String.format("入库仓：%s", data.getWarehouse_name()));
                        // 换行
                        printHelper.append(nextLine);
                        printHelper.append(String.format("数量：%s", count));
                        // 换行
                        printHelper.append(nextLine);
                    }
                }
                printHelper.append(fontSize, center);
                // 分割线
                printHelper.append("------------------------------------------------");
                printHelper.append(nextLine);

                printHelper.append(fontSize, left);
                // A zero weight total, from no weighed items or from weights netting to zero,
                // drops the weight part of the totals line.
                if (totalWeight == 0) {
                    printHelper.append(printUtils.appendAverage(String.format("子件合计  %s种  %s件",
                                    orderDetail.getDerive_products().size(), NumberUtils.toStringDecimal(total)),
                            showPrice ? NumberUtils.toStringDecimal(totalPrinceTotal) + "元" : ""));
                } else {
                    printHelper.append(printUtils.appendAverage(String.format("子件合计  %s种  %s件/%s%s",
                                    orderDetail.getDerive_products().size(), NumberUtils.toStringDecimal(total), NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.INSTANCE.getWeightUnit()),
                            showPrice ? NumberUtils.toStringDecimal(totalPrinceTotal) + "元" : ""));
                }

                printHelper.append(fontSize, center);
                // 分割线
                printHelper.append("------------------------------------------------");
                printHelper.append(nextLine);
            }

            // Font and alignment are set again after the last separator because the separators
            // switch to centered text.
            printHelper.append(fontSize, left);

            printHelper.append(String.format("备注: %s", orderDetail.getNote()));
            // 换行
            printHelper.append(nextLine_2);
            // 技术支持
            printHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-555-0100"));
            // 换行
            printHelper.append(nextLine_2);

            printHelper.append(nextLine_2);
            return printHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;

        }

    }

}
