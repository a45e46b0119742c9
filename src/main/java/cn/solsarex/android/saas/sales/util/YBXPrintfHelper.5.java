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

/**
 * Static helpers that build ESC printer byte streams for a sales-order receipt. The command arrays
 * below are created once and shared by every call.
 */
public class YBXPrintfHelper {
    /**
     * Only the order-title line at the top uses this size. fontSize_large_17 marks emphasized rows
     * and fontSize is the normal body size.
     */
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

    /**
     * Sales-order receipt template four.
     * It reads the print field settings, then appends the order header, product lines,
     * returned containers, extra charges and footer to the byte buffer.
     */
    public static byte[] printSellTemplateFourth(SalesOrder order,
                            SaleOrderPrintSettingAllEntity.PrintSetBean config,
                            SaleOrderPrintSettingEntity printSetting)
    {

        /************字段名称****************/
        String customer = null;
        String bar_code = null;
        String quantity = null;
        String net_weight = null;
        String total_item = null;
        String total_amount = null;
        String product_name = null;
        String product_date = null;
        String goods_order = null;
        String order_no = null;
        String car_number = null;
        String store = null;
        String warehouse = null;
        String phone = null;
        String saleMan = null;
        String buyer = null;
        String shoper = null;
        String payTime = null;
        String tare_weight = null;
        String weight = null;
        String unit_price = null;
        String commission = null;
        String sub_total = null;
        String service_money = null;
        String real_money = null;
        String owning_money = null;
        String history_owning_money = null;
        String type = null;
        String print_time = null;
        String address = null;
        String trace_no = null;
        String content_first = null;
        String customer_cuontent = null;
        String owner = null;
        String source_code = null;
        String areaName = null;
        /******************************/
        boolean isPrintService = true;
        boolean isPrintUnitPrice = true;
        boolean isPrintCommission = true;
        boolean isPrintActuallyPaid = true;
        boolean isPrintOutHisAmount = true;
        boolean isPrintGoodsType = true;
        boolean isPrintCustomer = true;
        boolean isPrintCarNumber = true;
        boolean isPrintPrintTime = true;
        boolean isPrintStore = true;
        boolean isPrintRemark = true;
        boolean isPrintGoodsCount = true;
        boolean isPrintNetweight = true;
        boolean isPrintWeight = true;
        boolean isPrintTotalItem = true;
        boolean isPrintCustomAddress = true;
        boolean isPrintPrepareMoney = false;
        boolean showTraceNo = true;
        boolean showTotalAmount = true;
        boolean showPayStyle = true;
        boolean showTdateFlag = true;
        boolean showCustomPhoneFlag = true;
        boolean showSellUserFlag = true;
        boolean showWarehouseFlag = true;
        boolean showOrderNoFlag = true;
        boolean showShopFlag = true;
        boolean showDeliveryUserFlag = true;
        boolean showPaymentTimeFlag = true;
        boolean showLevel = true;
        boolean showSubTotal = true;
        boolean showBatchNumber = true;
        boolean showOwner = true;
        boolean isShowTotalOwedAmount = true;
        boolean showSourceCode = true;
        boolean showArea = true;

        String remarkFont = "0";
        String carNumberFont = "0";
        String areaFont = "0";
        // With no setting or no detail list, every flag keeps its default: all on except prepaid
        // write-off. Every label then stays null, and String.format prints a null label as the
        // text "null".
        if (printSetting != null && printSetting.getDetail() != null) {
            // Each entry is matched on its exact set_field_name, so a renamed field on the
            // settings side is silently ignored. If two entries share a name, the later one wins.
            // set_field_name must not be null, and a matched entry's show_state must not be null,
            // because equals is called on both.
            for (SaleOrderPrintSettingEntity.DetailBean item : printSetting.getDetail()) {
                if (item.getSet_field_name().equals("客户")) {
                    isPrintCustomer = item.getShow_state().equals("1");
                    // The custom label diy_field_name wins when non-empty; otherwise the built-in
                    // field name is printed. A field shows only when show_state is exactly "1".
                    customer = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("流水号")) {
                    showTraceNo = item.getShow_state().equals("1");
                    trace_no = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("条形码")) {
                    boolean print_check_box = item.getShow_state().equals("1");
                    bar_code = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("订单号")) {
                    showOrderNoFlag = item.getShow_state().equals("1");
                    order_no = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("车牌")) {
                    isPrintCarNumber = item.getShow_state().equals("1");
                    car_number = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    // Print_font "1" switches this field to the larger font further down. Any
                    // other value, including null, keeps the normal size.
                    carNumberFont = item.getPrint_font();
                }
                if (item.getSet_field_name().equals("门店")) {
                    showShopFlag = item.getShow_state().equals("1");
                    store = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("仓库")) {
                    showWarehouseFlag = item.getShow_state().equals("1");
                    warehouse = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("号码")) {
                    showCustomPhoneFlag = item.getShow_state().equals("1");
                    phone = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("销售员")) {
                    showSellUserFlag = item.getShow_state().equals("1");
                    saleMan = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("日期")) {
                    showTdateFlag = item.getShow_state().equals("1");
                    buyer = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("送货员")) {
                    showDeliveryUserFlag = item.getShow_state().equals("1");
                    shoper = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("收银时间")) {
                    showPaymentTimeFlag = item.getShow_state().equals("1");
                    payTime = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("备注")) {
                    isPrintRemark = item.getShow_state().equals("1");
                    // The remark label is kept in print_time, and line 314 reads it from there.
                    // Labels are routed by which setting fills them, not by variable name: the
                    // batch label sits in product_date, the print-time label in address, and the
                    // customer-address label in content_first.
                    print_time = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    remarkFont = item.getPrint_font();
                }
                if (item.getSet_field_name().equals("商品序号")) {
                    isPrintGoodsType = item.getShow_state().equals("1");
                    product_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("批次号")) {
                    showBatchNumber = item.getShow_state().equals("1");
                    product_date = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("货主")) {
                    showOwner = item.getShow_state().equals("1");
                    owner = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("等级")) {
                    showLevel = item.getShow_state().equals("1");
                    goods_order = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("溯源码")) {
                    showSourceCode = item.getShow_state().equals("1");
                    source_code = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("产地")){
                    showArea = item.getShow_state().equals("1");
                    areaName = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    areaFont = item.getPrint_font();
                }
                if (item.getSet_field_name().equals("数量")) {
                    isPrintGoodsCount = item.getShow_state().equals("1");
                    quantity = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("净重")) {
                    isPrintNetweight = item.getShow_state().equals("1");
                    net_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("去皮")) {
                    // This "去皮" entry drives isPrintStore, which gates the tare row in the product
                    // block.
                    isPrintStore = item.getShow_state().equals("1");
                    tare_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("重量")) {
                    isPrintWeight = item.getShow_state().equals("1");
                    weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("单价"))
                {
                    isPrintUnitPrice = item.getShow_state().equals("1");
                    unit_price = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("佣金")) {
                    isPrintCommission = item.getShow_state().equals("1");
                    commission = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("小计")) {
                    showSubTotal = item.getShow_state().equals("1");
                    sub_total = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("商品合计")) {
                    isPrintTotalItem = item.getShow_state().equals("1");
                    total_item = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("手续费")) {
                    isPrintService = item.getShow_state().equals("1");
                    service_money = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("本单总金额")) {
                    showTotalAmount = item.getShow_state().equals("1");
                    total_amount = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("本单实收")) {
                    isPrintActuallyPaid = item.getShow_state().equals("1");
                    real_money = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("本单欠款")) {
                    isPrintOutHisAmount = item.getShow_state().equals("1");
                    owning_money = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("总欠款")) {
                    isShowTotalOwedAmount = item.getShow_state().equals("1");
                    history_owning_money = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("付款方式")) {
                    showPayStyle = item.getShow_state().equals("1");
                    type = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("打印时间")) {
                    isPrintPrintTime = item.getShow_state().equals("1");
                    address = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("客户地址")) {
                    isPrintCustomAddress = item.getShow_state().equals("1");
                    content_first = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
                if (item.getSet_field_name().equals("预收款核销")) {
                    // Unlike every other flag, this one defaults to false, so prepaid write-off
                    // prints only when the setting explicitly enables it.
                    isPrintPrepareMoney =  item.getShow_state().equals("1");
                    customer_cuontent = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
            }
        }
        PrintUtils utils = new PrintUtils();
        ByteHelper byteHelper = new ByteHelper();

        try {
            // The bracketed template name prints only when the setting carries a non-empty name,
            // e.g. "【Template A】".
            if (printSetting != null && !TextUtils.isEmpty(printSetting.getName())) {
                byteHelper.append(fontSize_multiple, left);
                byteHelper.append(String.format("【%s】", printSetting.getName()));
                byteHelper.append(nextLine_2);
            }

            byteHelper.append(fontSize_large_17, center);
            // Header precedence is the order's own head text, then the config's, then the locally
            // stored company name plus "销售单". config is dereferenced here and again for the
            // footer, so it must not be null.
            if (!TextUtils.isEmpty(order.getPrint_head_set())){
                byteHelper.append(order.getPrint_head_set());
            }else if (!TextUtils.isEmpty(config.getPrint_head_set())){
                byteHelper.append(config.getPrint_head_set());
            }else{
                byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
            }
            byteHelper.append(nextLine);

            byteHelper.append(fontSize_large_17, left);
            if (isPrintCustomer){
                byteHelper.append(String.format("%s：%s", customer, order.getCustom_name()));
                byteHelper.append(nextLine);
            }
            if (showTraceNo) {
                byteHelper.append(String.format("%s：%s", trace_no, order.getTrace_no()));
                byteHelper.append(nextLine);
            }
            if (isPrintTotalItem) {
                // Package total followed by converted net weight and the configured weight unit.
                // For example, 12 packages and 300 net print as "label：12件300" plus the unit.
                byteHelper.append(String.format("%s：%s件%s%s", total_item, NumberUtils.toStringDecimal(order.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                byteHelper.append(nextLine);
            }
            if (showTotalAmount) {
                byteHelper.append(String.format("%s: %s元", total_amount, NumberUtils.toStringDecimal(order.getTotal_amount())));
                byteHelper.append(nextLine);
            }
            // Resets to normal size so the remark decides its own font below.
            byteHelper.append(fontSize, left);
            if (isPrintRemark) { //备注
                if ("1".equals(remarkFont)) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(String.format("%s: %s", print_time, order.getNote()));
                byteHelper.append(nextLine);
            }
            // Restores normal centered output before the divider, whatever size the remark left
            // active.
            byteHelper.append(fontSize, center);
            byteHelper.append(utils.appendDottedLine());
            // order.getProducts(), getMetarials() and getOtherAmount() must all be non-null. The
            // loop also reads the last two to decide the closing divider.
            for (int i = 0; i < order.getProducts().size(); i++) { //遍历商品列表
                GoodsItem goods = order.getProducts().get(i);
                String goodsName = "";
                String returnContent = "";

                if (isPrintGoodsType) {//商品序号
                    // The sequence number is 1-based, e.g. the third product gets the prefix "3.".
                    goodsName = String.format("%s.", i+1);
                }
                // The short name is used only when the stored preference is exactly "1" and the
                // product has one; otherwise define_name is printed.
                if (TextUtils.equals("1", SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goods.getShort_name())) {
                    goodsName += goods.getShort_name();
                } else {
                    goodsName += goods.getDefine_name();    //产品名
                }
                if (!TextUtils.isEmpty(goods.getProduct_level_name()) && showLevel) { //等级
                    // The level is appended with a dash, e.g. "3.Apple" becomes "3.Apple-A".
                    goodsName = String.format("%s-%s", goodsName, goods.getProduct_level_name());
                }
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(goodsName);
                byteHelper.append(nextLine);

                String packageValue = NumberUtils.toStringDecimal(goods.getPackageValue());
                // Net weight is weight minus tare in display units. For example, 12.5 minus 0.5
                // gives 12.0 before formatting.
                String netWeiht = NumberUtils.toStringDecimal(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()));
                String tareWeiht = NumberUtils.toStringDecimal(goods.getTareWithUnit());
                String weightWithUnit = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                String totalCommission = goods.getTotal_commission();
                String amount = NumberUtils.toStringDecimal(goods.getAmount());
                String companyName = "";
                String beforePrice = "";

                // The pricing type decides the unit shown after the price and which quantity
                // fields survive. Blanked fields drop out of the quantity text built below.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) { //多单位
                    companyName = goods.getUnit_name();
                    beforePrice = NumberUtils.toStringDecimal(goods.getBefore_price());
                    netWeiht = "";
                    tareWeiht = "";
                    weightWithUnit = "";
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {    //散装
                    companyName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    beforePrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                    packageValue = "";
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {    //标准
                    beforePrice = NumberUtils.toStringDecimal(goods.getBefore_price());
                    companyName = goods.getPackage_unit_name();
                    // Fixed goods show weight only when fixed weight is enabled, and tare is never
                    // shown for them.
                    if (!SystemSettingsUtils.isOpenFixedWeight()) {
                        netWeiht = "";
                        tareWeiht = "";
                        weightWithUnit = "";
                    } else {
                        tareWeiht = "";
                    }
                } else {   //称重
                    companyName = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    beforePrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                }
                // Commission is printed as 0 for multi-unit lines whose unit_level is not "1".
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed()) && !TextUtils.equals("1", goods.getUnit_level())) {
                    totalCommission = "0";
                }

                // With both count and net weight on, the text is e.g. "3箱/45" plus the weight
                // unit. Bulk goods show only net weight, and multi-unit goods only their count.
                if (isPrintGoodsCount && isPrintNetweight) {   //数量 与 净重
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                        returnContent = String.format("%s%s", packageValue, companyName);
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {    //标准
                        returnContent = String.format("%s%s", packageValue, goods.getPackage_unit_name());
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            returnContent += "/" + netWeiht + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }
                    } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) { //散装
                        returnContent = netWeiht + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else {   //称重
                        returnContent = String.format("%s%s", packageValue, goods.getPackage_unit_name());
                        returnContent += "/" + netWeiht + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else if (isPrintGoodsCount && !TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {    //数量
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                        returnContent = String.format("%s%s", packageValue, companyName);
                    } else {
                        returnContent = String.format("%s%s", packageValue, goods.getPackage_unit_name());
                    }
                } else if (isPrintNetweight) { //净重
                    if (TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()) || TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        returnContent = String.format("%s%s", netWeiht, SystemSettingsUtils.INSTANCE.getWeightUnit());
                    } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
                        returnContent = String.format("%s%s", netWeiht, SystemSettingsUtils.INSTANCE.getWeightUnit());
                    }
                }
                if (!TextUtils.isEmpty(returnContent)) {
                    // The paired row puts the quantity text and "amount元" side by side. No
                    // nextLine is appended after it, unlike the single-text branch.
                    if (showSubTotal) { //打印数量/净重 与 小计
                        byteHelper.append(utils.appendAverageLager(returnContent, String.format("%s元", amount)));
                    } else {    //打印数量/净重
                        byteHelper.append(returnContent);
                        byteHelper.append(nextLine);
                    }
                } else {
                    // With no quantity text, the subtotal gets a line of its own, or nothing if
                    // the subtotal is off.
                    if (showSubTotal) { //打印小计
                        byteHelper.append(String.format("%s元", amount));
                        byteHelper.append(nextLine);
                    }
                }
                // Back to normal size after the enlarged name and quantity rows.
                byteHelper.append(fontSize, left);
                if (isPrintUnitPrice && isPrintCommission) { //打印单价 以及 佣金
                    byteHelper.append(utils.appendAverage(String.format("%s：%s元/%s", unit_price, beforePrice, companyName), String.format("%s：%s元", commission, totalCommission)));
                } else if (isPrintUnitPrice) { //打印单价
                    byteHelper.append(String.format("%s：%s元/%s", unit_price, beforePrice, companyName));
                    byteHelper.append(nextLine);
                } else if (isPrintCommission) { //打印佣金
                    byteHelper.append(String.format("%s：%s元", commission, totalCommission));
                    byteHelper.append(nextLine);
                }
                if (isPrintWeight && isPrintStore) { //重量 和 去皮
                    // Weight and tare rows print only for bulk or calibration goods. The other
                    // types blank or ignore these values.
                    if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                        byteHelper.append(utils.appendAverage(String.format("%s：%s%s", weight, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s：%s%s", tare_weight, tareWeiht, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                    }
                } else if (isPrintWeight) { //打印重量
                    if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))  //散装或者校准
                    {
                        byteHelper.append(String.format("%s：%s%s", weight, weightWithUnit, SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        byteHelper.append(nextLine);
                    }
                } else if (isPrintStore) { //打印去皮
                    if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) //散装或者校准
                    {
                        byteHelper.append(String.format("%s：%s%s", tare_weight, tareWeiht, SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        byteHelper.append(nextLine);
                    }
                }
                String ownerName = "";
                String batchNumber = "";
                String sourceCode = "";
                // Owner, batch and source code share one normal-size line, each ending with two
                // spaces. The line is skipped when all three are empty.
                if (showOwner && !TextUtils.isEmpty(goods.getOwner_name())) {  //货主
                    ownerName = owner + "：" + goods.getOwner_name() + "  ";
                }
                if (showBatchNumber) {   //批次号
                    // Agent goods show container_no in the batch slot instead of batch_number.
                    if (goods.isAgent()) {
                        batchNumber = goods.getContainer_no();
                    } else {
                        batchNumber = goods.getBatch_number();
                    }
                    String boardNumber = "";
                    // The board number is appended after a space only when the board setting is
                    // on, and only if a batch value exists.
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())) {
                        boardNumber = " " + goods.getBoard_number();
                    }
                    if (!TextUtils.isEmpty(batchNumber)) {
                        batchNumber = product_date + "：" + batchNumber + boardNumber + "  ";
                    }
                }
                if (showSourceCode && !TextUtils.isEmpty(goods.getSource_code())) {  //溯源码
                    sourceCode = source_code + "：" + goods.getSource_code() + "  ";
                }
                if (!TextUtils.isEmpty(ownerName) || !TextUtils.isEmpty(batchNumber) || !TextUtils.isEmpty(sourceCode)) {    //货主、批次号和溯源码
                    byteHelper.append(fontSize, left);
                    byteHelper.append(String.format("%s%s%s", ownerName, batchNumber, sourceCode));
                    byteHelper.append(nextLine);
                }
                if (showArea && !TextUtils.isEmpty(goods.getArea_name())){  //产地
                    // The larger font is switched back right after, so later rows keep the normal
                    // size.
                    if ("1".equals(areaFont)){
                        byteHelper.append(fontSize_large_17, left);
                    }
                    byteHelper.append(String.format("%s：%s", areaName, goods.getArea_name()));
                    byteHelper.append(nextLine);
                    if ("1".equals(areaFont)){
                        byteHelper.append(fontSize, left);
                    }
                }
                // The last product closes the list with a divider only when neither the container
                // nor the extra-charge section follows. Those sections open with their own titled
                // dividers. An empty product list emits no closing divider here.
                if (i == order.getProducts().size() - 1 && order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(utils.appendDottedLine());
                }
            }
            if (order.getMetarials().size() > 0) { //打印包材
                byteHelper.append(fontSize, left);
                byteHelper.append(utils.appendDottedLine(" 押退筐明细 "));
                // Rows are copied into fresh objects, so moving counts into basket_count and
                // return_count leaves the order's own materials untouched.
                List<PlasticBox> returnMetarials = new ArrayList<>();
                List<PlasticBox> orderMetarials = new ArrayList<>();
                for (PlasticBox plasticBox : order.getMetarials()) {
                    PlasticBox metarial = new PlasticBox();
                    metarial.setMetarial_id(plasticBox.getMetarial_id());
                    metarial.setName(plasticBox.getName());
                    metarial.setDeposit(plasticBox.getDeposit());
                    // A negative count is a return; zero or positive counts are deposits.
                    if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                        metarial.setReturn_count(plasticBox.getCount());
                        returnMetarials.add(metarial);
                    } else {
                        metarial.setBasket_count(plasticBox.getCount());
                        orderMetarials.add(metarial);
                    }
                }
                // Each return is merged into the first deposit row with the same metarial_id.
                // Without a match, it becomes a row of its own. A second return for the same id
                // replaces the earlier return_count rather than adding to it. getMetarial_id must
                // not be null here.
                for (PlasticBox returnPlasticBox : returnMetarials) {
                    // With no deposit rows at all, returns are listed as they are. A later return
                    // with a matching id can still merge into one added this way.
                    if (orderMetarials.isEmpty()) {
                        orderMetarials.add(returnPlasticBox);
                        continue;
                    }
                    boolean isSave = false;
                    int saveIndex = -1;
                    for (int i = 0; i < orderMetarials.size(); i++) {
                        if (returnPlasticBox.getMetarial_id().equals(orderMetarials.get(i).getMetarial_id())) {
                            isSave = true;
                            saveIndex = i;
                            break;
                        }
                    }
                    if (isSave) {
                        orderMetarials.get(saveIndex).setReturn_count(returnPlasticBox.getReturn_count());
                    } else {
                        orderMetarials.add(returnPlasticBox);
                    }
                }
                byteHelper.append(utils.append("名称", "押筐", "退筐", "单价", "小计"));
                for (PlasticBox plasticBox : orderMetarials) {
                    // Subtotal is (deposited plus returned) times the deposit, and the returned
                    // count is negative. For example, 10 out and -4 back at 5 each gives (10 + -4)
                    // × 5 = 30.
                    byteHelper.append(utils.append(plasticBox.getName(), NumberUtils.toStringDecimal(
                            plasticBox.getBasket_count()), NumberUtils.toStringDecimal(plasticBox.getReturn_count()),
                            NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal((double)NumberUtils.mul(
                                    NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()), NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit())))));
                }
                // Closes the container section only when no extra-charge section follows, which
                // would otherwise add a second divider.
                if (order.getOtherAmount().isEmpty()) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(utils.appendDottedLine());
                }
            }
            if (order.getOtherAmount().size() > 0){   //打印垫付费用
                byteHelper.append(fontSize, left);
                byteHelper.append(utils.appendDottedLine(" 垫付费用 "));
                byteHelper.append(utils.append("垫付类别", "小计"));
                for (ExtraCharge extraCharge : order.getOtherAmount()){
                    byteHelper.append(utils.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount())));
                }
                byteHelper.append(fontSize, center);
                byteHelper.append(utils.appendDottedLine());
            }
            if (isPrintService) {  //手续费
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s: %s", service_money, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
                byteHelper.append(nextLine);
            }
            // Write-off prints only when enabled and the used amount is above 0, so a zero or
            // empty amount is hidden.
            if (isPrintPrepareMoney && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) {  //预收款核销，需要判断核销金额是否大于0
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s：%s", customer_cuontent, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
                byteHelper.append(nextLine);
            }
            if (isPrintActuallyPaid) {   //实收
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(String.format("%s: %s", real_money, NumberUtils.toStringDecimal(order.getReceived_amount())));
                byteHelper.append(nextLine);
            }
            byteHelper.append(fontSize_large_17, left);
            if (isPrintOutHisAmount) {   //本单欠款
                byteHelper.append(String.format("%s：%s", owning_money, NumberUtils.toStringDecimal(order.getOwed_amount())));
                byteHelper.append(nextLine);
            }
            // Total owed is skipped for customer id "0". Any other value, including null, prints
            // it.
            if (isShowTotalOwedAmount && !"0".equals(order.getCustom_id())) {   //指定了客户才打印总欠款
                byteHelper.append(String.format("%s：%s", history_owning_money,NumberUtils.toStringDecimal(order.getTotal_owed())));
                byteHelper.append(nextLine);
            }
            // This repeats the five print conditions above so the divider appears only if at least
            // one money row was printed. Keep it in step when changing any of them.
            if (isPrintService || (isPrintPrepareMoney && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0)|| isPrintActuallyPaid || isPrintOutHisAmount || (isShowTotalOwedAmount && !"0".equals(order.getCustom_id())) ) {//手续费、预收款核销、实收、本单欠款、总欠款
                byteHelper.append(fontSize, center);
                byteHelper.append(utils.appendDottedLine());
            }
            if (showPayStyle) {   //打印支付方式
                byteHelper.append(fontSize_large_17, center);
                byteHelper.append(String.format("%s: %s", type, order.getPay_style()));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append(utils.appendDottedLine());
            }
            byteHelper.append(fontSize, left);
            // Footer fields are collected in order and printed two per row, with an odd last one
            // on its own line. At most ten can be added, which matches the ten pairing steps
            // below.
            List<String> tips = new ArrayList<>();
            if (showOrderNoFlag) {   //订单号
                tips.add(String.format("%s：%s", order_no, order.getOrder_no()));
            }
            if (showShopFlag) {   //门店
                tips.add(String.format("%s：%s", store, order.getShop_name()));
            }
            if (showTdateFlag) {   //日期
                tips.add(String.format("%s：%s", buyer, order.getTdate()));
            }
            if (showDeliveryUserFlag) {   //送货员
                tips.add(String.format("%s：%s", shoper, order.getDelivery_user_name()));
            }
            if (showPaymentTimeFlag) {   //收银时间
                tips.add(String.format("%s：%s", payTime, order.getPayment_time()));
            }
            if (isPrintCarNumber) {   //车牌
                // A large-font car number prints at once on its own line, ahead of all paired
                // fields, and is left out of the tips list.
                if ("1".equals(carNumberFont)) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s：%s", car_number, order.getCar_number()));
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);
                } else {
                    tips.add(String.format("%s：%s", car_number, order.getCar_number()));
                }
            }
            if (isPrintPrintTime) {   //打印时间
                // Print time is the device's current time at build, not a value from the order.
                tips.add(String.format("%s：%s", address, DateUtils.getTodaySecond()));
            }
            if (showSellUserFlag) {   //销售员
                tips.add(String.format("%s：%s", saleMan, order.getSell_user_name()));
            }
            if (showCustomPhoneFlag) {   //号码
                tips.add(String.format("%s：%s", phone, order.getCustom_phone()));
            }
            if (showWarehouseFlag) {   //仓库
                tips.add(String.format("%s：%s", warehouse, order.getWarehouse_name()));
            }
            if (!tips.isEmpty()) {
                // One field prints alone; otherwise the first two share a row. Each later block
                // handles the next pair the same way, e.g. five fields give rows 1–2, 3–4 and 5
                // alone.
                if (tips.size() == 1) {
                    byteHelper.append(tips.get(0));
                    byteHelper.append(nextLine);
                } else {
                    byteHelper.append(utils.append(tips.get(0), tips.get(1)));
                }
                if (tips.size() > 2) {
                    if (tips.size() == 3) {
                        byteHelper.append(tips.get(2));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(utils.append(tips.get(2), tips.get(3)));
                    }
                }
                if (tips.size() > 4) {
                    if (tips.size() == 5) {
                        byteHelper.append(tips.get(4));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(utils.append(tips.get(4), tips.get(5)));
                    }
                }
                if (tips.size() > 6) {
                    if (tips.size() == 7) {
                        byteHelper.append(tips.get(6));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(utils.append(tips.get(6), tips.get(7)));
                    }
                }
                if (tips.size() > 8) {
                    if (tips.size() == 9) {
                        byteHelper.append(tips.get(8));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(utils.append(tips.get(8), tips.get(9)));
                    }
                }
            }
            if (isPrintCustomAddress) {  //客户地址
                byteHelper.append(String.format("%s：%s", content_first, order.getCustom_address()));
                byteHelper.append(nextLine);
            }
            // The divider is added only when some footer field or the address was printed.
            if (!tips.isEmpty() || isPrintCustomAddress)//打印分割线
            {
                byteHelper.append(fontSize, center);
                byteHelper.append(utils.appendDottedLine());
            }
            byteHelper.append(fontSize, left);
            // Order phone and contact person always print, regardless of the settings.
            byteHelper.append(utils.append(String.format("订货电话: %s", order.getTel()), String.format("联系人: %s", order.getCharge_user_name())));
            byteHelper.append(nextLine);

            // The footer text uses the large font when foot_print_font is "1". Normal size is
            // restored right after, so the support line below stays small.
            if (!TextUtils.isEmpty(config.getPrint_foot_set())) {
                if ("1".equals(config.getFoot_print_font())) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(config.getPrint_foot_set());
                byteHelper.append(fontSize, left);
                byteHelper.append(nextLine_2);
            }
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);
            // Callers get the full command stream. After an encoding failure they get null and
            // must check for it.
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
