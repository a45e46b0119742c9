package cn.solsarex.android.saas.sales.util;

import android.text.TextUtils;

import cn.solsarex.android.common.util.DateUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class YBXPrintfHelper {

    /**
     * ESC command bytes that are appended ahead of text. Each font change is paired with an
     * alignment in the same append.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * Builds the ESC byte stream for a sales receipt. The setting details choose which fields
     * print, their labels and font sizes. order and printSetBean must be non-null, and so must the
     * order's product, material and other-amount lists. Returns null only on
     * UnsupportedEncodingException; any other exception reaches the caller.
     */
    public static byte[] printfSellTemplateSecond(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity printSettingEntity) {
        try {
            //新自定义模板的公共显示项
            boolean showCustom = true;//客户
            boolean showPaymentTime = true;//收银时间
            boolean showTraceNo = true;//流水号
            boolean showSellUser = true;//销售员
            boolean showWareHouse = true;//仓库
            boolean showPhone = true;//号码
            boolean showSaleDate = true;//日期
            boolean showDeliveryUser = true; //送货员
            boolean showNote = true; //备注
            boolean showCarNumber = true; //车牌
            boolean showShopName = true; //门店
            boolean showPrintTime = true;//打印时间
            boolean showOrderNo = true; //订单号
            boolean showCustomAddress = true;//客户地址

            //商品信息相关
            boolean showItemIndex = true;//商品序号
            boolean showQuantity = true;//数量   可显示单位
            boolean showNetWeight = true;//净重 可显示单位
            boolean showWeight = true;//重量    可显示单位
            boolean showTare = true;//去皮   可显示单位
            boolean showPrice = true;//单价   可显示单位
            boolean showSubtotal = true;//小计
            boolean showItemTotal = true;//商品合计
            boolean showCommission = true;//佣金
            boolean showBatchNo = true;//批次号
            boolean showLevel = true;//等级
            boolean showOwner = true;//货主
            boolean showCodeScreen = true;//溯源码
            boolean showArea = true;//产地

            //账单信息
            boolean showTotalAmount = true;//本单总金额
            boolean showServiceFee = true;//手续费
            boolean showFloor = true;//抹零
            boolean showReceived = true;//本单实收
            boolean showOwed = true;//本单欠款
            boolean showTotalOwed = true;//总欠款
            boolean showPrepareUsed = false;//预收款核销
            boolean showMaintenance = false;//维护人
            boolean showPayStyle = true;//付款方式

            String customLabel = null;
            String paymentTimeLabel = null;
            String traceNoLabel = null;
            String warehouseLabel = null;
            String phoneLabel = null;
            String saleDateLabel = null;
            String itemTotalLabel = null;
            String totalAmountLabel = null;
            String serviceFeeLabel = null;
            String floorLabel = null;
            String receivedLabel = null;
            String owedLabel = null;
            String totalOwedLabel = null;
            String prepareUsedLabel = null;
            String maintenanceLabel = null;
            String deliveryUserLabel = null;
            String saleUserLabel = null;
            String payStyleLabel = null;
            String noteLabel = null;
            String carNumberLabel = null;
            String shopNameLabel = null;
            String printTimeLabel = null;
            String orderNoLabel = null;
            String codeScreenLabel = null;
            String customAddressLabel = null;
            String batchNoLabel = null;
            String ownerLabel = null;
            String areaLabel = null;
            String quantityLabel = null;
            String netWeightLabel = null;
            String tareLabel = null;
            String weightLabel = null;
            String priceLabel = null;
            String commissionLabel = null;
            String subtotalLabel = null;

            //字体样式  0 正常   1 大号
            String noteFontSize = "0";
            String carNumberFontSize = "0";
            String quantityFontSize = "0";
            String netWeightFontSize = "0";
            String weightFontSize = "0";
            String tareFontSize = "0";
            String priceFontSize = "0";
            String commissionFontSize = "0";
            String floorFontSize = "0";
            String areaFontSize = "0";
            String subtotalFontSize = "0";

            // Collects the four header time fields so they can be paired into rows below.
            List<String> items = new ArrayList<>();// 日期、送货员、收银时间、打印时间

            // Every field keeps its default visibility and a null label unless a matching entry is
            // found. The checks are independent ifs, so when a name repeats, the last entry wins.
            // Each entry needs non-null set_field_name and show_state, because equals is called on
            // both.
            if (printSettingEntity != null && printSettingEntity.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean detail : printSettingEntity.getDetail()) {
                    if (detail.getSet_field_name().equals("客户")) {
                        showCustom = detail.getShow_state().equals("1");
                        customLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("流水号")) {
                        showTraceNo = detail.getShow_state().equals("1");
                        traceNoLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("条形码")) {
                        //条形码不参与打印
                        detail.getShow_state().equals("1");
                    }
                    if (detail.getSet_field_name().equals("订单号")) {
                        showOrderNo = detail.getShow_state().equals("1");
                        orderNoLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("车牌")) {
                        showCarNumber = detail.getShow_state().equals("1");
                        carNumberLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        carNumberFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("门店")) {
                        showShopName = detail.getShow_state().equals("1");
                        shopNameLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("仓库")) {
                        showWareHouse = detail.getShow_state().equals("1");
                        warehouseLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("号码")) {
                        showPhone = detail.getShow_state().equals("1");
                        phoneLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("销售员")) {
                        showSellUser = detail.getShow_state().equals("1");
                        saleUserLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("日期")) {
                        showSaleDate = detail.getShow_state().equals("1");
                        saleDateLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("送货员")) {
                        showDeliveryUser = detail.getShow_state().equals("1");
                        deliveryUserLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("收银时间")) {
                        showPaymentTime = detail.getShow_state().equals("1");
                        paymentTimeLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }

                    if (detail.getSet_field_name().equals("备注")) {
                        showNote = detail.getShow_state().equals("1");
                        noteLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        noteFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("商品序号")) {
                        showItemIndex = detail.getShow_state().equals("1");
                    }
                    if (detail.getSet_field_name().equals("批次号")) {
                        showBatchNo = detail.getShow_state().equals("1");
                        batchNoLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("货主")) {
                        showOwner = detail.getShow_state().equals("1");
                        ownerLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("等级")) {
                        showLevel = detail.getShow_state().equals("1");
                    }
                    if (detail.getSet_field_name().equals("溯源码")) {
                        showCodeScreen = detail.getShow_state().equals("1");
                        codeScreenLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("产地")) {
                        showArea = detail.getShow_state().equals("1");
                        areaLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        areaFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("数量")) {
                        showQuantity = detail.getShow_state().equals("1");
                        quantityLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        quantityFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("净重")) {
                        showNetWeight = detail.getShow_state().equals("1");
                        netWeightLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        netWeightFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("去皮")) {
                        showTare = detail.getShow_state().equals("1");
                        tareLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        tareFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("重量")) {
                        showWeight = detail.getShow_state().equals("1");
                        weightLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        weightFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("单价")) {
                        showPrice = detail.getShow_state().equals("1");
                        priceLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        priceFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("佣金")) {
                        showCommission = detail.getShow_state().equals("1");
                        commissionLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        commissionFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("小计")) {
                        showSubtotal = detail.getShow_state().equals("1");
                        subtotalLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        subtotalFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("商品合计")) {
                        showItemTotal = detail.getShow_state().equals("1");
                        // Unlike the other fields, an empty custom name falls back to "合计" rather
                        // than the set field name.
                        itemTotalLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? "合计" : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("手续费")) {
                        showServiceFee = detail.getShow_state().equals("1");
                        serviceFeeLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("抹零")) {
                        showFloor = detail.getShow_state().equals("1");
                        floorLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                        floorFontSize = detail.getPrint_font();
                    }
                    if (detail.getSet_field_name().equals("本单总金额")) {
                        showTotalAmount = detail.getShow_state().equals("1");
                        totalAmountLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("本单实收")) {
                        showReceived = detail.getShow_state().equals("1");
                        receivedLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("本单欠款")) {
                        showOwed = detail.getShow_state().equals("1");
                        owedLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("总欠款")) {
                        showTotalOwed = detail.getShow_state().equals("1");
                        totalOwedLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("付款方式")) {
                        showPayStyle = detail.getShow_state().equals("1");
                        payStyleLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }

                    if (detail.getSet_field_name().equals("打印时间")) {
                        showPrintTime = detail.getShow_state().equals("1");
                        printTimeLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("客户地址")) {
                        showCustomAddress = detail.getShow_state().equals("1");
                        customAddressLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("预收款核销")) {
                        showPrepareUsed = detail.getShow_state().equals("1");
                        prepareUsedLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                    if (detail.getSet_field_name().equals("维护人")) {
                        showMaintenance = detail.getShow_state().equals("1");
                        maintenanceLabel = TextUtils.isEmpty(detail.getDiy_field_name()) ? detail.getSet_field_name() : detail.getDiy_field_name();
                    }
                }

            }

            PrintUtils print = new PrintUtils();
            ByteHelper byteHelper = new ByteHelper();


            //标签内容
            if (printSettingEntity != null && !TextUtils.isEmpty(printSettingEntity.getName())) {
                byteHelper.append(fontSize_multiple, left);
                byteHelper.append(String.format("【%s】", printSettingEntity.getName()));
                byteHelper.append(nextLine_2);
            }

            //标题
            byteHelper.append(fontSize_large_17, center);
            // The title comes from the first non-empty source: the order's head text, then the
            // setting's head text, then the stored company name plus "销售单". printSetBean must not
            // be null.
            if (!TextUtils.isEmpty(order.getPrint_head_set())) {
                byteHelper.append(order.getPrint_head_set());
            } else if (!TextUtils.isEmpty(printSetBean.getPrint_head_set())) {
                byteHelper.append(printSetBean.getPrint_head_set());
            } else {
                byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
            }
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, left);


            if (showCustom) {
                byteHelper.append(String.format("%s：%s", customLabel, order.getCustom_name()));
                byteHelper.append(nextLine);
            }

            if (showTraceNo) {
                byteHelper.append(String.format("%s：%s", traceNoLabel, order.getTrace_no()));
                byteHelper.append(nextLine);
            }

            if (showSaleDate) {
                items.add(String.format("%s：%s", saleDateLabel, order.getTdate()));
            }

            if (showDeliveryUser) {
                items.add(String.format("%s：%s", deliveryUserLabel, order.getDelivery_user_name()));
            }

            if (showPaymentTime) {
                items.add(String.format("%s：%s", paymentTimeLabel, order.getPayment_time()));
            }

            if (showPrintTime) {
                items.add(String.format("%s：%s", printTimeLabel, DateUtils.getTodaySecond()));
            }

            // Header time fields are paired two per row in the fixed order date, delivery user,
            // payment time, print time. Counts 1 to 4 give 1 row, 1 row, 2 rows and 2 rows, with
            // an odd last entry alone.
            if (!items.isEmpty()) {
                byteHelper.append(fontSize, left);
                if (items.size() == 1) {
                    byteHelper.append(items.get(0));
                    byteHelper.append(nextLine);
                } else {
                    // Pairs go through print.append with no explicit nextLine, unlike single
                    // entries, which add one.
                    byteHelper.append(print.append(items.get(0), items.get(1)));
                }
                if (items.size() > 2) {
                    if (items.size() == 3) {
                        byteHelper.append(items.get(2));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(print.append(items.get(2), items.get(3)));
                    }
                }
            }

            if (showNote) {
                if ("1".equals(noteFontSize)) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(String.format("%s: %s", noteLabel, order.getNote()));
                byteHelper.append(nextLine);
            }

            byteHelper.append(fontSize, center);
            byteHelper.append(print.appendDottedLine());
            for (int i = 0; i < order.getProducts().size(); i++) {
                GoodsItem item = order.getProducts().get(i);

                List<String> quantityFontSizeList = new ArrayList<>();
                List<String> normalFontList = new ArrayList<>();
                String name;
                // The item index is 1-based and printed with a trailing dot.
                String indexStr = showItemIndex ? String.format("%s.", i + 1) : "";

                // The short name is used only when the sp_print_short_name setting is "1" and the
                // item has one. Otherwise define_name is used.
                if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(item.getShort_name())) {
                    name = item.getShort_name();
                } else {
                    name = item.getDefine_name();
                }

                // The level is appended only when shown and non-empty, e.g. "苹果-一级".
                if (!TextUtils.isEmpty(item.getProduct_level_name()) && showLevel) {
                    name = String.format("%s-%s", name, item.getProduct_level_name());
                }

                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(indexStr + name);
                byteHelper.append(nextLine);

                // Pricing by compute unit needs all three: sell template "2", a calibrated item,
                // and a compute_price_unit_id other than "0". When it holds, the price uses
                // sales_price per compute unit and an extra 销量 entry is printed.
                boolean isMultiAndCompute = "2".equals(SystemSettingsUtils.getSellTemplateId())
                        && TransformUtil.INSTANCE.isCalibration(item.getIfFixed())
                        && !"0".equals(item.getCompute_price_unit_id());

                String quantity = NumberUtils.toStringDecimal(item.getPackageValue());
                // Net weight is derived as weight minus tare, e.g. 12.5 - 0.5 gives 12. The fixed
                // branch below may replace it with "-".
                String netWeight = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit()));
                String tare = NumberUtils.toStringDecimal(item.getTareWithUnit());
                String weight = NumberUtils.toStringDecimal(item.getWeightWithUnit());
                String commission = item.getTotal_commission();


                String subtotal = NumberUtils.toStringDecimal(item.getAmount());

                String unitName;
                String printUnitPrice;
                String printUnitName;

                // Read again for every item, because the fixed branch clears weightUnitName for
                // the current item only.
                String weightUnitName = SystemSettingsUtils.INSTANCE.getWeightUnit();

                // Fixed and fixed multi-unit items are priced per piece. Multi-unit items use
                // unit_name and plain fixed items use package_unit_name. Tare is always "-" here.
                if (item.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    unitName = TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) ?
                            item.getUnit_name() : item.getPackage_unit_name();
                    printUnitName = String.format("元/%s", unitName);
                    printUnitPrice = NumberUtils.toStringDecimal(item.getBefore_price());

                    // 允许固定商品称重时
                    if (item.isFixed() && SystemSettingsUtils.isOpenFixedWeight()) {
                        tare = "-";
                    } else {
                        // The weight unit is blanked so the "-" placeholders print without a unit
                        // suffix.
                        weightUnitName = "";
                        tare = "-";
                        netWeight = "-";
                        weight = "-";
                    }
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    unitName = "";

                    quantity = "-";
                    printUnitName = String.format("元/%s", weightUnitName);
                    printUnitPrice = NumberUtils.toStringDecimal(
                            UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));
                } else {
                    unitName = item.getPackage_unit_name();

                    if (isMultiAndCompute) {
                        printUnitName = String.format("元/%s", item.getCompute_price_unit_name());
                        printUnitPrice = NumberUtils.toStringDecimal(item.getSales_price());
                    } else {
                        printUnitName = String.format("元/%s", weightUnitName);
                        printUnitPrice = NumberUtils.toStringDecimal(
                                UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));
                    }


                }



                // Commission is forced to "0" for fixed multi-unit items sold at any unit level
                // other than "1".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) &&
                        !"1".equals(item.getUnit_level())) {
                    commission = "0";
                }

                // The order of these adds fixes each entry's position on paper: quantity, weight,
                // tare, net weight, price, commission, then 销量. Entries set to font "1" each get a
                // large line of their own. All other entries go to the normal-font rows.
                if (showQuantity) {
                    if ("1".equals(quantityFontSize)) {
                        quantityFontSizeList.add(quantityLabel + "：" + quantity + unitName);
                    } else {
                        normalFontList.add(quantityLabel + "：" + quantity + unitName);
                    }
                }

                if (showWeight) {
                    if ("1".equals(weightFontSize)) {
                        quantityFontSizeList.add(weightLabel + "：" + weight + weightUnitName);
                    } else {
                        normalFontList.add(weightLabel + "：" + weight + weightUnitName);
                    }
                }

                if (showTare) {
                    if ("1".equals(tareFontSize)) {
                        quantityFontSizeList.add(tareLabel + "：" + tare + weightUnitName);
                    } else {
                        normalFontList.add(tareLabel + "：" + tare + weightUnitName);
                    }
                }

                if (showNetWeight) {
                    if ("1".equals(netWeightFontSize)) {
                        quantityFontSizeList.add(netWeightLabel + "：" + netWeight + weightUnitName);
                    } else {
                        normalFontList.add(netWeightLabel + "：" + netWeight + weightUnitName);
                    }
                }

                if (showPrice) {
                    if ("1".equals(priceFontSize)) {
                        quantityFontSizeList.add(priceLabel + "：" + printUnitPrice + printUnitName);
                    } else {
                        normalFontList.add(priceLabel + "：" + printUnitPrice + printUnitName);
                    }
                }

                if (showCommission) {
                    if ("1".equals(commissionFontSize)) {
                        quantityFontSizeList.add(commissionLabel + "：" + commission + "元");
                    } else {
                        normalFontList.add(commissionLabel + "：" + commission + "元");
                    }
                }


                //按计价单位销售时打印销量
                if (isMultiAndCompute) {
                    // 销量 is always normal font and always the last normal entry, so it lands in
                    // whichever row of three comes after commission.
                    normalFontList.add(String.format("销量：%s%s", NumberUtils.toStringDecimal(item.getSales_number()), item.getCompute_price_unit_name()));

                }


                String owner = "";
                String batch = "";

                if (showOwner && !TextUtils.isEmpty(item.getOwner_name())) {
                    owner = ownerLabel + "：" + item.getOwner_name() + "  ";
                }
                if (showBatchNo) {
                    // Agent items show the container number in place of the batch number. The
                    // board number is added only when the board setting is on and a board number
                    // exists. If the batch value is empty, the label and board are dropped and
                    // batch stays empty, so it adds nothing to the line below.
                    batch = item.isAgent() ? item.getContainer_no() : item.getBatch_number();
                    String board = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())) {
                        board = " " + item.getBoard_number();
                    }
                    if (!TextUtils.isEmpty(batch)) {
                        batch = batchNoLabel + "：" + batch + board + "  ";
                    }
                }

                String sourceCode = "";
                if (showCodeScreen && !TextUtils.isEmpty(item.getSource_code())) {
                    sourceCode = codeScreenLabel + "：" + item.getSource_code() + "  ";
                }

                // Large-font entries print before the normal rows, whatever their position in the
                // field order.
                if (!quantityFontSizeList.isEmpty()) {
                    byteHelper.append(fontSize_large_17, left);
                    for (int j = 0; j < quantityFontSizeList.size(); j++) {
                        byteHelper.append(quantityFontSizeList.get(j));
                        byteHelper.append(nextLine);
                    }
                }

                // Normal entries are laid out three per row through appendAverage. For example, 7
                // entries print as rows of 3, 3 and 1. Entries beyond the sixth all share the
                // third row.
                if (!normalFontList.isEmpty()) {
                    byteHelper.append(fontSize, left);
                    List<String> normalFontList1 = new ArrayList<>();//第1-3项
                    List<String> normalFontList2 = new ArrayList<>();//第4-6项
                    List<String> normalFontList3 = new ArrayList<>();//其余项
                    for (int j = 0; j < normalFontList.size(); j++) {
                        if (j < 3) {
                            normalFontList1.add(normalFontList.get(j));
                        } else if (j >= 3 && j < 6) {
                            normalFontList2.add(normalFontList.get(j));
                        } else {
                            normalFontList3.add(normalFontList.get(j));
                        }
                    }
                    if (!normalFontList1.isEmpty()) {
                        byteHelper.append(print.appendAverage(normalFontList1));
                    }
                    if (!normalFontList2.isEmpty()) {
                        byteHelper.append(print.appendAverage(normalFontList2));
                    }
                    if (!normalFontList3.isEmpty()) {
                        byteHelper.append(print.appendAverage(normalFontList3));
                    }
                }

                // Owner, batch and source code share one line, each ending in two spaces. The line
                // is skipped when all three are empty.
                if (!TextUtils.isEmpty(owner) || !TextUtils.isEmpty(batch) || !TextUtils.isEmpty(sourceCode)) {
                    byteHelper.append(fontSize, left);
                    String ownerBatchSourceCode = String.format("%s%s%s", owner, batch, sourceCode);
                    byteHelper.append(ownerBatchSourceCode);
                    byteHelper.append(nextLine);
                }
                if (showArea && !TextUtils.isEmpty(item.getArea_name())) {
                    if ("1".equals(areaFontSize)) {
                        byteHelper.append(fontSize_large_17, left);
                    }
                    byteHelper.append(String.format("%s：%s", areaLabel, item.getArea_name()));
                    byteHelper.append(nextLine);
                    // Font goes back to normal after a large area line, so the text after it is
                    // not enlarged.
                    if ("1".equals(areaFontSize)) {
                        byteHelper.append(fontSize, left);
                    }
                }


                if (showSubtotal) {
                    if ("1".equals(subtotalFontSize)) {
                        byteHelper.append(fontSize_large_17, right);
                    } else {
                        byteHelper.append(fontSize, right);
                    }
                    byteHelper.append(subtotalLabel + "：" + subtotal);
                    byteHelper.append(nextLine);
                }
                // Products are separated by a blank line. After the last product, a dotted rule
                // closes the list only when no total, crate or advance section follows, because
                // each of those draws its own opening rule.
                if (i != order.getProducts().size() - 1) {
                    byteHelper.append(nextLine);
                } else {
                    if (!showItemTotal && (order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty())) {
                        byteHelper.append(fontSize, center);
                        byteHelper.append(print.appendDottedLine());
                    }
                }
            }

            if (showItemTotal) {
                byteHelper.append(fontSize, center);
                byteHelper.append(print.appendDottedLine());
                byteHelper.append(fontSize_large_17, left);

                StringBuilder quantityStr = new StringBuilder();

                // Zero totals are left out, and a slash joins the two parts only when both are
                // present. For example, 10 packages and 25.5 net weight give "10件/25.5" plus the
                // weight unit.
                if (NumberUtils.toDouble(order.getTotal_package()) != 0) {
                    quantityStr.append(NumberUtils.toStringDecimal(order.getTotal_package())).append("件");
                }

                if (NumberUtils.toDouble(order.getTotal_net_weight()) != 0) {
                    if (!TextUtils.isEmpty(quantityStr)) {
                        quantityStr.append("/");
                    }
                    quantityStr.append(NumberUtils.toStringDecimal(
                            UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())))
                            .append(SystemSettingsUtils.INSTANCE.getWeightUnit());
                }

                byteHelper.append(String.format("%s：%s  %s",
                        itemTotalLabel,
                        quantityStr.toString(),
                        String.format("%s元", NumberUtils.toStringDecimal(order.getBefore_selling_amount()))
                ));
                byteHelper.append(nextLine);
                // The closing rule is drawn here only if neither the crate section nor the advance
                // section follows. Both of those open with a titled rule.
                if (order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(print.appendDottedLine());
                }
            }

            if (order.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(print.appendDottedLine(" 押退筐明细 "));
                List<PlasticBox> plasticBoxes = order.getMetarials();
                List<PlasticBox> returnList = new ArrayList<>();
                List<PlasticBox> basketList = new ArrayList<>();

                for (PlasticBox plasticBox : plasticBoxes) {
                    PlasticBox printBox = new PlasticBox();
                    printBox.setMetarial_id(plasticBox.getMetarial_id());
                    printBox.setName(plasticBox.getName());
                    printBox.setDeposit(plasticBox.getDeposit());
                    // Negative counts are returns and any other count, zero included, is a
                    // deposit. Each row is copied into a new PlasticBox, so the order's own
                    // material list is not changed.
                    if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                        printBox.setReturn_count(plasticBox.getCount());
                        returnList.add(printBox);
                    } else {
                        printBox.setBasket_count(plasticBox.getCount());
                        basketList.add(printBox);
                    }
                }

                //退筐合并到同一筐的押筐行
                for (PlasticBox box : returnList) {
                    if (basketList.isEmpty()) {
                        basketList.add(box);
                    } else {
                        int position = -1;
                        boolean isExist = false;
                        for (int i = 0; i < basketList.size(); i++) {
                            if (box.getMetarial_id().equals(basketList.get(i).getMetarial_id())) {
                                isExist = true;
                                position = i;
                                break;
                            }
                        }
                        if (isExist) {
                            basketList.get(position).setReturn_count(box.getReturn_count());
                        } else {
                            basketList.add(box);
                        }
                    }
                }
                byteHelper.append(print.append(
                        "名称",
                        "押筐",
                        "退筐",
                        "单价",
                        "小计"));
                for (PlasticBox box : basketList) {
                    byteHelper.append(print.append(
                            box.getName(),
                            NumberUtils.toStringDecimal(box.getBasket_count()),
                            NumberUtils.toStringDecimal(box.getReturn_count()),
                            NumberUtils.toStringDecimal(box.getDeposit()),
                            NumberUtils.toStringDecimal(NumberUtils.mul(
                                    NumberUtils.add(
                                            NumberUtils.toString(box.getBasket_count()),
                                            NumberUtils.toString(box.getReturn_count())),
                                    NumberUtils.toString(box.getDeposit())))));
                }
                // Same rule as above: the trailing rule is skipped when the advance section
                // follows with its own titled rule.
                if (order.getOtherAmount().isEmpty()) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(print.appendDottedLine());
                }
            }

            if (order.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(print.appendDottedLine(" 垫付费用 "));
                byteHelper.append(print.append("垫付类别", "小计"));
                List<ExtraCharge> otherAmount = order.getOtherAmount();
                for (ExtraCharge charge : otherAmount) {
                    byteHelper.append(print.append(charge.getPayment_type_name(),
                            NumberUtils.toStringDecimal(charge.getAmount())));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append(print.appendDottedLine());
            }

            if (showFloor) {
                if ("1".equals(floorFontSize)) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(String.format("%s：%s", floorLabel, NumberUtils.toStringDecimal(order.getFloor_amount())));
                byteHelper.append(nextLine);
            }

            if (showTotalAmount) {
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s: %s", totalAmountLabel, NumberUtils.toStringDecimal(order.getTotal_amount())));
                byteHelper.append(nextLine);
            }


            if (showServiceFee) {
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s: %s", serviceFeeLabel, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
                byteHelper.append(nextLine);
            }


            // Prepaid write-off prints only when it is enabled and the amount is above zero. The
            // default for this field is hidden.
            if (showPrepareUsed && (NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0)) {
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s：%s", prepareUsedLabel, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
                byteHelper.append(nextLine);
            }

            if (showReceived) {
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s: %s", receivedLabel, NumberUtils.toStringDecimal(order.getReceived_amount())));
                byteHelper.append(nextLine);
            }


            byteHelper.append(fontSize_large_17, left);

            // A custom_id of "0" counts as no customer, and total owed is then hidden. Any other
            // value, null included, counts as a customer.
            boolean isCustom = !"0".equals(order.getCustom_id());

            if (showOwed) {
                byteHelper.append(String.format("%s：%s", owedLabel, NumberUtils.toStringDecimal(order.getOwed_amount())));
                byteHelper.append(nextLine);
            }

            if (showTotalOwed && isCustom) {
                byteHelper.append(String.format("%s：%s", totalOwedLabel, NumberUtils.toStringDecimal(order.getTotal_owed())));
                byteHelper.append(nextLine);
            }
            // This rule follows the money block only when at least one of its lines printed, so
            // the condition must match the individual checks above. && binds tighter than ||,
            // which keeps the prepaid and total-owed terms paired. Floor amount is not part of the
            // condition.
            if (showTotalAmount || showServiceFee || showPrepareUsed && (NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0)
                    || showReceived || showOwed || showTotalOwed && isCustom) {

                byteHelper.append(fontSize, center);
                byteHelper.append(print.appendDottedLine());
            }
            if (showPayStyle) {
                byteHelper.append(fontSize_large_17, center);
                byteHelper.append(String.format("%s: %s", payStyleLabel, order.getPay_style()));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append(print.appendDottedLine());
            }


            byteHelper.append(fontSize, left);
            // Collects order number, normal-font car number, shop, seller, phone and warehouse, so
            // at most six entries.
            List<String> items4 = new ArrayList<>();
            if (showOrderNo) {
                items4.add(String.format("%s：%s", orderNoLabel, order.getOrder_no()));
            }

            // Car number in large font is printed at once, so it appears above the order-number
            // row even though order number is collected first. In normal font it joins items4 in
            // order.
            if (showCarNumber) {
                if ("1".equals(carNumberFontSize)) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s：%s", carNumberLabel, order.getCar_number()));
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);
                } else {
                    items4.add(String.format("%s：%s", carNumberLabel, order.getCar_number()));
                }
            }

            if (showShopName) {
                items4.add(String.format("%s：%s", shopNameLabel, order.getShop_name()));
            }

            if (showSellUser) {
                items4.add(String.format("%s：%s", saleUserLabel, order.getSell_user_name()));
            }

            if (showPhone) {
                items4.add(String.format("%s：%s", phoneLabel, order.getCustom_phone()));
            }
            if (showWareHouse) {
                items4.add(String.format("%s：%s", warehouseLabel, order.getWarehouse_name()));
            }
            // Up to six entries are laid out two per row: one pair per print.append call, with an
            // odd last entry alone on its own line. For example, 5 entries give rows of 2, 2 and
            // 1.
            if (!items4.isEmpty()) {
                if (items4.size() == 1) {
                    byteHelper.append(items4.get(0));
                    byteHelper.append(nextLine);
                } else {
                    byteHelper.append(print.append(items4.get(0), items4.get(1)));
                }
                if (items4.size() > 2) {
                    if (items4.size() == 3) {
                        byteHelper.append(items4.get(2));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(print.append(items4.get(2), items4.get(3)));
                    }
                }
                if (items4.size() > 4) {
                    if (items4.size() == 5) {
                        byteHelper.append(items4.get(4));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(print.append(items4.get(4), items4.get(5)));
                    }
                }
            }


            //客户地址
            if (showCustomAddress) {
                byteHelper.append(String.format("%s：%s", customAddressLabel, order.getCustom_address()));
                byteHelper.append(nextLine);
            }

            if (showMaintenance) {
                byteHelper.append(String.format("%s：%s", maintenanceLabel, order.getCustom_save_user()));
                byteHelper.append(nextLine);
            }


            // Order phone, contact and address always print, whatever the settings say.
            byteHelper.append(nextLine);
            byteHelper.append(String.format("订货电话: %s", order.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", order.getCharge_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", order.getAddress()));
            byteHelper.append(nextLine_2);


            // The footer switches font only for its own text and then goes back to normal for the
            // lines after it.
            if (!TextUtils.isEmpty(printSetBean.getPrint_foot_set())) {
                if("1".equals(printSetBean.getFoot_print_font())){
                    byteHelper.append(fontSize_large_17, left);
                }else{
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(printSetBean.getPrint_foot_set());
                byteHelper.append(fontSize, left);
                byteHelper.append(nextLine_2);
            }
            String supportStr = "技术支持: " + "示例科技";
            supportStr += "  服务热线: " + "400-000-0000" + "\n";

            byteHelper.append(supportStr);
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
