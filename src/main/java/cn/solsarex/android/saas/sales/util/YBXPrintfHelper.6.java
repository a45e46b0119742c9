package cn.solsarex.android.saas.sales.util;

import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds the printable byte sequences for cloud sales orders, sales return orders and
 * customer receipts.
 */
public class YBXPrintfHelper {
    public static final byte[] center = ESCUtil.alignCenter();        //居中
    public static final byte[] left = ESCUtil.alignLeft();        //向左对齐
    public static final byte[] right = ESCUtil.alignRight();        //向右对齐
    public static final byte[] cutPaperData = ESCUtil.getCutPaperData();

    /**
     * 云打印 销售单（货物联）
     */
    public static byte[] printfCloudSell(SalesOrder order, boolean isMenuOpen) {
        // Any encoding failure is swallowed and null is returned, so callers must handle a null
        // result.
        try {
            ByteHelper byteHelper = new ByteHelper();
            byteHelper.append(fontSize, left);
            byteHelper.appendCloud("[货物联]");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, center);
            byteHelper.appendCloud(SpUtils.getString("sp_company_name") + "销售单");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, center);
            byteHelper.appendCloud(String.format("订单号：%s", order.getOrder_no()));
            byteHelper.append(nextLine);

            byteHelper.appendCloud(String.format("流水号：%s", order.getTrace_no()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.appendCloud("------------------------------------------------");
            byteHelper.append(nextLine);

            for (int i = 0; i < order.getProducts().size(); i++) {
                byteHelper.append(fontSize_large_17, left);
                GoodsItem item = order.getProducts().get(i);

                //商品名称，按需拼接等级
                String productName;
                // The grade is appended only when the caller's menu flag is on and the item has a
                // level name. Otherwise the plain defined name is printed.
                if (!TextUtils.isEmpty(item.getProduct_level_name()) && isMenuOpen) {
                    productName = String.format("%s-%s", item.getDefine_name(), item.getProduct_level_name());
                } else {
                    productName = item.getDefine_name();
                }

                byteHelper.appendCloud(productName);
                byteHelper.append(nextLine);

                String weightPrint;//第二行打印小票内容
                // The order of these checks matters. Multi-unit is tested before bulk and fixed,
                // so an item is classified by the first matching kind.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {//多单位
                    weightPrint = String.format("%s", NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name());
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {//散货
                    weightPrint = String.format("%s", NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {//定装
                    weightPrint = String.format("%s", NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name());
                } else {//标准
                    // A standard item prints the count and the weight together. Example: package
                    // value 3, package unit 箱 and net weight 12.5 print "3箱12.5" followed by the
                    // weight unit.
                    weightPrint = String.format("%s", NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name() + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit());
                }

                byteHelper.appendCloud(weightPrint);
                byteHelper.append(nextLine);
                // A blank small-font line separates items, but none follows the last item, so the
                // divider comes straight after it.
                if (i != order.getProducts().size() - 1) {
                    byteHelper.append(fontSize, left);
                    byteHelper.append(" ");
                    byteHelper.append(nextLine);
                }
            }

            byteHelper.append(fontSize, center);
            byteHelper.appendCloud("------------------------------------------------");
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, left);
            // A zero total net weight drops the weight entirely, leaving only the piece count.
            String weightStr = NumberUtils.toDouble(order.getTotal_net_weight()) == 0 ? "" : NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            byteHelper.appendCloud(String.format("总数量：%s件%s", NumberUtils.toStringDecimal(order.getTotal_package()), weightStr));
            byteHelper.append(nextLine);
            byteHelper.appendCloud(String.format("会员：%s", order.getCustom_name()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.appendCloud(String.format("开票信息：%s  %s", order.getCreate_user_name(), order.getCreate_time()));
            byteHelper.append(nextLine);
            byteHelper.appendCloud(String.format("%s  电话%s", SpUtils.getString("sp_company_name"), order.getTel()));
            byteHelper.append(nextLine);
            byteHelper.appendCloud(String.format("地址: %s", order.getAddress()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, left);
            byteHelper.appendCloud(String.format("多品备注: %s", order.getNote()));
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.appendCloud(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            byteHelper.append(" ");
            byteHelper.append(nextLine);
            // The cut command is appended last, after the three blank lines are fed, so nothing is
            // printed after the cut.
            byteHelper.append(cutPaperData);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * These fields are declared after printfCloudSell but are still initialized before it runs,
     * because static initializers complete before any static method of the class is called.
     */
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * 打印 退货单 模板
     */
    public static byte[] printSellReturnOrder(SalesOrderReturn returnOrder) {
        try {
            ByteHelper byteHelper = new ByteHelper();
            byteHelper.append(fontSize_large_17, center);
            // The title carries its own newline and is then followed by nextLine, giving an extra
            // blank line under it.
            byteHelper.append(SpUtils.getString("sp_company_name") + "退货单\n");
            byteHelper.append(nextLine);
            byteHelper.append(fontSize_large_17, left);
            byteHelper.append("客户：" + returnOrder.getCustom_name());
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("订单号：%s", returnOrder.getOrder_no()), String.format("门店：%s", returnOrder.getShop_name())));
            byteHelper.append(new PrintUtils().append(String.format("销售员：%s", returnOrder.getSell_user_name()), String.format("流水号：%s", returnOrder.getTrace_no())));
            byteHelper.append("日期：" + returnOrder.getCreate_time());
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(fontSize, left);

            //售卖模板
            String printerAmount = "0";
            double printWeightTotal = 0;
            List<GoodsReturnItem> products = returnOrder.getProducts();
            // 2：专业模板
            String sellTemplateId = SystemSettingsUtils.getSellTemplateId();
            // Per the note above, template id "2" selects the professional layout. Any other
            // value, including null, uses the standard one.
            boolean isProfessional = "2".equals(sellTemplateId);
            //打印标题
            if (isProfessional) {//专业模板
                byteHelper.append(new PrintUtils().appendReturnOrder("数量", "重量", "退货量", "退款金额"));
            } else {
                byteHelper.append(new PrintUtils().appendReturnOrder("商品", "退货数量", "退货重量", "退款金额"));
            }

            for (int i = 0; i < products.size(); i++) {
                GoodsReturnItem item = products.get(i);
                // The running refund total is kept as a formatted string and parsed back on each
                // pass. It sums every item's amount regardless of item kind.
                printerAmount = NumberUtils.toStringDecimal(NumberUtils.add(item.getAmount(), NumberUtils.toDouble(printerAmount)));//合计退货金额
                String packageValue = NumberUtils.toStringDecimal(item.getPackageValue());//件
                String WeightValue = NumberUtils.toStringDecimal(item.getWeightWithUnit());//实际总重
                String amount = NumberUtils.toStringDecimal(item.getAmount());//退货金额

                // These "-" placeholders stay in the printed row for any branch below that does
                // not overwrite them.
                String weightText = "-";//打印的重量
                String packageUnitName = "-";//包装单位
                String weightUnitName = "-";//重量单位

                //多单位打印
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    packageUnitName = item.getUnit_name();
                    weightUnitName = "";
                } else {
                    if (item.isFixed()) {// 是否定重
                        packageUnitName = item.getPackage_unit_name();
                        if (SystemSettingsUtils.isOpenFixedWeight()) {//是否开启了定重（系统设置）
                            weightText = WeightValue;
                            weightUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            // Fixed-weight items add to the weight total only when the
                            // fixed-weight system setting is off. When it is on, their weight is
                            // printed on the row but left out of the total.
                            printWeightTotal += NumberUtils.toDouble(item.getWeightWithUnit());
                            weightUnitName = "";
                        }
                    } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) { //散货
                        printWeightTotal += NumberUtils.toDouble(item.getWeightWithUnit());
                        packageUnitName = "";//包装单位
                        // Bulk goods have no piece count, so "-" replaces it and the package unit
                        // is blanked.
                        packageValue = "-";//件
                        weightText = WeightValue;
                        weightUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else {
                        packageUnitName = item.getPackage_unit_name();
                        printWeightTotal += NumberUtils.toDouble(item.getWeightWithUnit());
                        weightText = WeightValue;
                        weightUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }

                String name;
                if (!TextUtils.isEmpty(item.getProduct_level_name())) {//商品名称，带等级
                    name = String.format("%s-%s", item.getName(), item.getProduct_level_name());
                } else {
                    name = item.getName();
                }
                // The board number is shown only when the board setting is on and the item has
                // one.
                String boardNumber = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number()) ? "  " + item.getBoard_number() : "";
                byteHelper.append(String.format("(%s) %s  %s", i + 1, name, boardNumber));
                byteHelper.append(nextLine);
                // In the professional template the product name is already on its own line. The
                // four columns are count, weight, converted quantity and amount.
                if (isProfessional) {//专业模板
                    String calibrationValue = "0";
                    // The converted quantity is shown only for calibration items whose pricing
                    // unit id is not "0". Every other row prints "0" in that column.
                    if (!"0".equals(item.getCompute_price_unit_id()) && TransformUtil.INSTANCE.isCalibration(item.getIfFixed())) {//标准开启换算单位
                        calibrationValue = NumberUtils.toStringDecimal(item.getSales_number()) + item.getCompute_price_unit_name();//换算数量
                    }
                    byteHelper.append(new PrintUtils().appendReturnOrder(packageValue + packageUnitName, weightText + weightUnitName, calibrationValue, amount + "元"));
                } else {
                    // In the standard template the first column is left empty, because the name
                    // was printed on the line above.
                    byteHelper.append(new PrintUtils().appendReturnOrder("", packageValue + packageUnitName, weightText + weightUnitName, amount + "元"));
                }
                // Rows are separated by a line feed, but none follows the last row before the
                // divider.
                if (i != returnOrder.getProducts().size() - 1) {
                    byteHelper.append(nextLine);
                }
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(fontSize, left);
            String product_total = "商品合计" + String.format("   %s种  ", products.size());//销售商品 种数

            // The weight part of the summary appears only if some item added weight above.
            // Example: 2 items, total_package 5 and printWeightTotal 20 give "商品合计   2种  5件/20"
            // followed by the weight unit.
            if (printWeightTotal > 0) {
                String str = String.format("%s件/%s" + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(returnOrder.getTotal_package()), NumberUtils.toStringDecimal(printWeightTotal));
                product_total = product_total + str;
                byteHelper.append(new PrintUtils().append(product_total, NumberUtils.toStringDecimal(printerAmount) + "元"));
            } else {
                String str = String.format("%s", NumberUtils.toStringDecimal(returnOrder.getTotal_package()) + "件");
                product_total = product_total + str;
                byteHelper.append(new PrintUtils().append(product_total, NumberUtils.toStringDecimal(printerAmount) + "元"));
            }

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            //胶筐信息
            List<PlasticBox> material = returnOrder.getMaterials();
            // The plastic-box section, including its dividers, is printed only when there are
            // materials.
            if (material != null && !material.isEmpty()) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils().appendReturnOrder("胶筐名称", "胶筐数量", "押金", "胶筐押金"));
                String cartonReturnCount = "0";//总胶筐数量
                String cartonReturnSubtotal = "0";//胶筐押金

                for (PlasticBox box : material) {
                    // Box count and deposit totals are accumulated the same way as the refund
                    // total, as formatted strings.
                    cartonReturnCount = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_count()), NumberUtils.toDouble(cartonReturnCount)));
                    cartonReturnSubtotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_subtotal()), NumberUtils.toDouble(cartonReturnSubtotal)));
                    byteHelper.append(new PrintUtils().appendReturnOrder(box.getName(), String.format("%s个", NumberUtils.toStringDecimal(box.getReturn_count())), String.format("%s元/个", NumberUtils.toStringDecimal(box.getReturn_deposit())), String.format("%s元", NumberUtils.toStringDecimal(box.getReturn_subtotal()))));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");
                byteHelper.append(new PrintUtils().appendReturnOrder("合计", String.format("%s个", NumberUtils.toStringDecimal(cartonReturnCount)), "", String.format("%s元", NumberUtils.toStringDecimal(cartonReturnSubtotal))));
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");
            }

            // An account_id of "0" prints as credit only. Otherwise a non-zero owed_amount appends
            // the partial-credit amount to the account name.
            String payMethod = "0".equals(returnOrder.getAccount_id()) ? "赊账" :
                    (NumberUtils.toDouble(returnOrder.getOwed_amount()) != 0
                            ? (returnOrder.getAccount_name() + String.format("，部分赊账(%s)", NumberUtil.numberDeal2(returnOrder.getOwed_amount())))
                            : returnOrder.getAccount_name());

            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("本单应退: %s元\n", NumberUtils.toStringDecimal(returnOrder.getTotal_amount())));
            byteHelper.append(String.format("本单实退: %s元\n", NumberUtils.toStringDecimal(returnOrder.getPaid_amount())));
            // The amount owed is recomputed as total minus paid rather than read from owed_amount.
            // Example: total 100 and paid 80 print 20.
            byteHelper.append(String.format("本单欠款: %s元\n", NumberUtils.toStringDecimal(NumberUtils.sub(returnOrder.getTotal_amount(), returnOrder.getPaid_amount()))));


            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("结算账户: %s\n", payMethod));
            byteHelper.append(String.format("备注: %s\n", returnOrder.getNote()));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000") + "\n");
            // The return order ends with paper feeds only. Unlike the cloud sales slip, no cut
            // command is sent.
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 销售收款单 - 打印
     */
    public static byte[] printfReceipt(CustomerReceiptsDetail detailsEntity) {

        try {
            // The first saved header entry replaces the default title. Any further entries are
            // printed below it as centered small lines.
            List<String> headList = SpUtils.getList("sp_print_head_set", String.class);

            ByteHelper byteHelper = new ByteHelper();

            //打印标题
            byteHelper.append(fontSize_large_17, center);
            if (headList.size() > 0) {
                String headTxt = headList.get(0);
                byteHelper.append(headTxt + "\n");
            } else {//打印默认标题
                byteHelper.append(SpUtils.getString("sp_company_name") + "收款单\n");
                // Only the default title gets this extra line feed. A custom title is followed by
                // its own newline alone.
                byteHelper.append(nextLine);
            }
            // The loop starts at 1 because entry 0 was used as the title. With an empty list it
            // does not run.
            for (int i = 1; i < headList.size(); i++) {//打印 title 部分
                byteHelper.append(fontSize, center);
                String headTxt = headList.get(i);
                byteHelper.append(headTxt);
                byteHelper.append(nextLine_2);
            }

            byteHelper.append(fontSize_large_17, left);
            //客户：名字
            byteHelper.append("客户：" + detailsEntity.getCustom_name());
            byteHelper.append(nextLine);

            byteHelper.append(fontSize, left);
            byteHelper.append(new PrintUtils().append(String.format("订单号：%s", detailsEntity.getOrder_no()), String.format("门店：%s", detailsEntity.getShop_name())));
            byteHelper.append(new PrintUtils().append(String.format("日期：%s", detailsEntity.create_time), String.format("收款人：%s", detailsEntity.getReceipt_user_name())));

            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(fontSize, left);
            // The fee column appears only when the shop setting is_show_sell_fee is "1". Header
            // and rows use the same flag, so their column counts stay matched.
            boolean isMenuOpen = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).is_show_sell_fee());
            if (isMenuOpen) {
                byteHelper.append(new PrintUtils().append("账户", "收款金额", "手续费"));
            } else {
                byteHelper.append(new PrintUtils().append("账户", "收款金额"));
            }
            List<CustomerReceiptsDetail.Account> list = detailsEntity.receipt_detail;
            for (int i = 0; i < list.size(); i++) {
                CustomerReceiptsDetail.Account item = list.get(i);
                if (isMenuOpen) {
                    byteHelper.append(new PrintUtils().append(item.getAccount_name(), NumberUtils.toStringDecimal(item.getAmount()), NumberUtils.toStringDecimal(item.getService_amount())));
                } else {
                    byteHelper.append(new PrintUtils().append(item.getAccount_name(), NumberUtils.toStringDecimal(item.getAmount())));
                }
            }
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");
            byteHelper.append(fontSize, left);
            String text = String.format("优惠金额：%s", NumberUtils.toStringDecimal(detailsEntity.getDiscount_amount()));
            String text2 = String.format("预收核销：%s元", NumberUtils.toStringDecimal(detailsEntity.getPrepare_receipt_amount()));
            byteHelper.append(new PrintUtils().append(text, text2));
            byteHelper.append(fontSize_large_17, right);
            text = String.format("合计收款金额：%s元", NumberUtils.toStringDecimal(detailsEntity.getTotal_amount()));
            byteHelper.append(text);
            byteHelper.append(nextLine);
            byteHelper.append(fontSize, center);
            byteHelper.append("------------------------------------------------\n");

            //核销应收
            List<CustomerReceiptsDetail.PrintOrder> printerOrder = detailsEntity.getPrint_order();
            // The write-off section is skipped when there are no printed orders.
            if (printerOrder != null && !printerOrder.isEmpty()) {
                byteHelper.append(fontSize, left);
                byteHelper.append(new PrintUtils().append("核销订单", "核销金额"));
                byteHelper.append(nextLine);

                for (CustomerReceiptsDetail.PrintOrder item : printerOrder) {
                    //核销订单
                    String orderNo = String.format("%s：%s", item.getDeal_type_name(), item.getTdate());
                    String amout = NumberUtils.toStringDecimal(item.getAmount());
                    byteHelper.append(new PrintUtils().append(orderNo, amout));
                    String product = item.getProduct();
                    // The product line is added only when it is non-empty. Every order then gets a
                    // trailing blank line.
                    if (!TextUtils.isEmpty(product)) {
                        byteHelper.append(String.format("商品：%s", product));
                        byteHelper.append(nextLine);
                    }
                    byteHelper.append(nextLine);
                }
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------\n");
            }
            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("备注: %s\n", detailsEntity.getNote()));

            byteHelper.append(nextLine);
            byteHelper.append(nextLine);

            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
