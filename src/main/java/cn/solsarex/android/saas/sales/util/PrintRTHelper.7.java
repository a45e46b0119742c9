package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.solsarex.android.common.util.DateUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrintRTHelper {

    private SaasSalesApp application;



    private static UniversalPrinter rtPrinter;



    /**
     * Builds the receipt text and barcodes for a sales order from the print settings
     * and sends them to the connected printer.
     */
    public void printSellTemplateFourth(Context context, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean print_set,
                                        SaleOrderPrintSettingEntity saleOrderPrintSetting) throws UnsupportedEncodingException {
        // The printer is fetched once and kept in a static field, so later calls reuse it. The
        // context must be an Activity on that first call. The printer must be non-null by the end,
        // because its connection state is read there directly.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        String customName = null;
        String traceName = null;
        String skuTotalName = null;
        String noteName = null;
        String orderNo = null;
        String carNo = null;
        String shopName = null;
        String warehouseName = null;
        String phoneName = null;
        String sellUserName = null;
        String deliveryUserName = null;
        String time = null;
        String deliveryTime = null;
        String note = null;
        String brand = null;
        String batch = null;
        String outType = null;
        String origin = null;
        String experience = null;
        String producing = null;
        String fortyKg = null;
        String realWeight = null;
        String removeSkin = null;
        String rawWeight = null;
        String premium = null;
        String premiumAmount = null;
        String totalAmount = null;
        String commissionTotal = null;
        String payChargesTotal = null;
        String owedTotal = null;
        String totalOwedTotal = null;
        String payChargesWay = null;
        String receivePrintTime = null;
        String printUsedBalance = null;
        String printCustomerAddress = null, printOrderCode = null, printTotalAmount = null;
        // Style "1" enlarges that field, and "0" or null leaves it normal, because it is compared
        // with "1".equals.
        String notePrintStyle = "0";
        String carNumberPrintStyle = "0";
        String areaPrintStyle = "0";
        // Every flag defaults to true, so a field missing from the settings still prints. The
        // prepaid write-off flag is the exception: it prints only when a row enables it.
        // printTotalAmount1 is set from the "条形码" row and gates the barcode.
        boolean printTotalAmount1 = true, printSkuTotalName = true, isPrintNote = true,
                isPrintTotalAmount = true, isPrintCustomName = true, isPrintTraceName = true, isPrintDeliveryName = true,
                isPrintTime = true, isPrintDeliveryTime = true, isPrintSerial = true, isPrintLotNumber = true, isPrintOwner = true,
                isPrintGrade = true, isPrintTraceability = true, isPrintPlace = true, isPrintNumber = true, isPrintEmpty = true,
                isPrintRealWeight = true, isPrintRemoveSkin = true, isPrintRawWeight = true, isPrintPremium = true,
                isPrintPremiumAmount = true, isPrintPayChargesWay = true,
                isPrintPayChargesTotal = true, isPrintOwedTotal = true, isPrintTotalOwedTotal = true, isPrintCommissionTotal = true, isPrintHasPrepareUsedTotal = false, isPrintOrderNo = true, isPrintPhoneName = true, isPrintReceivePrintTime = true, isPrintSellUserName = true, isPrintWarehouseName = true, isPrintShopName = true, isPrintCarNo = true, isPrintCustomerAddress = true, isPrintOrderCode = true;
        // Each detail row is matched by its set_field_name. show_state "1" turns that field on,
        // and any other value turns it off. The label is diy_field_name, or set_field_name when
        // that is empty. A duplicate row overwrites the earlier one. A field with no row keeps its
        // default flag and a null label, which String.format prints as "null". Rows must have
        // non-null set_field_name and show_state, since equals is called on both.
        if (saleOrderPrintSetting != null && saleOrderPrintSetting.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : saleOrderPrintSetting.getDetail()) {
                if (detailBean.getSet_field_name().equals("客户")) {
                    isPrintCustomName = detailBean.getShow_state().equals("1");
                    customName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("流水号")) {
                    isPrintTraceName = detailBean.getShow_state().equals("1");
                    traceName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("条形码")) {
                    printTotalAmount1 = detailBean.getShow_state().equals("1");
                    printTotalAmount = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("订单号")) {
                    isPrintOrderNo = detailBean.getShow_state().equals("1");
                    orderNo = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }

                if (detailBean.getSet_field_name().equals("车牌")) {
                    isPrintCarNo = detailBean.getShow_state().equals("1");
                    carNo = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    carNumberPrintStyle = detailBean.getPrint_font();
                }

                if (detailBean.getSet_field_name().equals("门店")) {
                    isPrintShopName = detailBean.getShow_state().equals("1");
                    shopName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("仓库")) {
                    isPrintWarehouseName = detailBean.getShow_state().equals("1");
                    warehouseName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("号码")) {
                    isPrintPhoneName = detailBean.getShow_state().equals("1");
                    phoneName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("销售员")) {
                    isPrintSellUserName = detailBean.getShow_state().equals("1");
                    sellUserName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("日期")) {
                    isPrintTime = detailBean.getShow_state().equals("1");
                    time = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("送货员")) {
                    isPrintDeliveryName = detailBean.getShow_state().equals("1");
                    deliveryUserName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("收银时间")) {
                    isPrintDeliveryTime = detailBean.getShow_state().equals("1");
                    deliveryTime = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("备注")) {
                    isPrintNote = detailBean.getShow_state().equals("1");
                    noteName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    notePrintStyle = detailBean.getPrint_font();
                }
                if (detailBean.getSet_field_name().equals("商品序号")) {
                    isPrintSerial = detailBean.getShow_state().equals("1");
                    note = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("批次号")) {
                    isPrintLotNumber = detailBean.getShow_state().equals("1");
                    batch = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("货主")) {
                    isPrintOwner = detailBean.getShow_state().equals("1");
                    brand = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("等级")) {
                    isPrintGrade = detailBean.getShow_state().equals("1");
                    outType = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("溯源码")) {
                    isPrintTraceability = detailBean.getShow_state().equals("1");
                    origin = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("产地")) {
                    isPrintPlace = detailBean.getShow_state().equals("1");
                    experience = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    areaPrintStyle = detailBean.getPrint_font();
                }
                // Flag names do not match their keys. "数量" sets isPrintNumber, "净重" sets
                // isPrintEmpty, "去皮" sets isPrintRealWeight and "重量" sets isPrintRemoveSkin. "单价"
                // sets isPrintRawWeight, "佣金" sets isPrintPremium and "小计" sets
                // isPrintPremiumAmount. Go by the key string when changing these.
                if (detailBean.getSet_field_name().equals("数量")) {
                    isPrintNumber = detailBean.getShow_state().equals("1");
                    producing = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("净重")) {
                    isPrintEmpty = detailBean.getShow_state().equals("1");
                    fortyKg = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("去皮")) {
                    isPrintRealWeight = detailBean.getShow_state().equals("1");
                    realWeight = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("重量")) {
                    isPrintRemoveSkin = detailBean.getShow_state().equals("1");
                    removeSkin = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("单价")) {
                    isPrintRawWeight = detailBean.getShow_state().equals("1");
                    rawWeight = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("佣金")) {
                    isPrintPremium = detailBean.getShow_state().equals("1");
                    premium = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("小计")) {
                    isPrintPremiumAmount = detailBean.getShow_state().equals("1");
                    premiumAmount = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("商品合计")) {
                    printSkuTotalName = detailBean.getShow_state().equals("1");
                    skuTotalName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("手续费")) {
                    isPrintCommissionTotal = detailBean.getShow_state().equals("1");
                    commissionTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单总金额")) {
                    isPrintTotalAmount = detailBean.getShow_state().equals("1");
                    totalAmount = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单实收")) {
                    isPrintPayChargesTotal = detailBean.getShow_state().equals("1");
                    payChargesTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单欠款")) {
                    isPrintOwedTotal = detailBean.getShow_state().equals("1");
                    owedTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("总欠款")) {
                    isPrintTotalOwedTotal = detailBean.getShow_state().equals("1");
                    totalOwedTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("付款方式")) {
                    isPrintPayChargesWay = detailBean.getShow_state().equals("1");
                    payChargesWay = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("打印时间")) {
                    isPrintReceivePrintTime = detailBean.getShow_state().equals("1");
                    receivePrintTime = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("客户地址")) {
                    isPrintCustomerAddress = detailBean.getShow_state().equals("1");
                    printCustomerAddress = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("订单码")) {
                    isPrintOrderCode = detailBean.getShow_state().equals("1");
                    printOrderCode = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("预收款核销")) {
                    isPrintHasPrepareUsedTotal = detailBean.getShow_state().equals("1");
                    printUsedBalance = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
            }
        }

        // The header command goes first so that earlier printer state does not carry over.
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化命令
        // The charset is set before any text command is built, because each getTextCmd call
        // encodes its string as it is appended. GBK covers the Chinese labels.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        //打印文字
        TextSetting textSetting = new TextSetting();
        // Font B is set once and used for all text on the receipt.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //打印设置名称
        if (saleOrderPrintSetting != null && !TextUtils.isEmpty(saleOrderPrintSetting.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSetting.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // The title comes from the order's header first, then the print settings' header, then the
        // stored company name plus "销售单". print_set must be non-null, because it is also read for
        // the QR code and the footer.
        if(!TextUtils.isEmpty(order.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, order.getPrint_head_set()));
        }else if(!TextUtils.isEmpty(print_set.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, print_set.getPrint_head_set()));
        }else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //打印条形码

            if (printTotalAmount1 && !TextUtils.isEmpty(order.getTrace_no())) {
                CommonSetting commonSetting1 = new CommonSetting();
                commonSetting1.setAlign(1);
                BarcodeSetting barcodeSetting = new BarcodeSetting();
                escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
                barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
                barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
                barcodeSetting.setHeightInDot(90);//设置条形码高度
                barcodeSetting.setBarcodeWidth(6);//设置条形码宽度
                try {
                    escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, order.getTrace_no()));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);


        //客户
        if (isPrintCustomName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customName, order.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //流水号
        if (isPrintTraceName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceName, order.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //商品合计
        if (printSkuTotalName) {
            // Example output: "商品合计：3件25.5" followed by the configured weight unit.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s件%s%s", skuTotalName, NumberUtils.toStringDecimal(order.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //订单金额
        if (isPrintTotalAmount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s元", totalAmount, NumberUtils.toStringDecimal(order.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        //备注
        if (isPrintNote) {
            // Note style "1" prints in double size, and any other value, including null, prints at
            // normal size.
            if("1".equals(notePrintStyle)){
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", noteName, order.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // No line feed follows PrintUtils output, unlike plain text. The layout depends on the
        // helper's result ending its own line.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        //商品
        for (int i = 0; i < order.getProducts().size(); i++) {
            GoodsItem skuEntity = order.getProducts().get(i);
            // Serial numbers start at 1, for example "1.".
            String prefixName = isPrintSerial ? String.format("%s.", i + 1) : "";
            String ProductName = "";
            // The short name is used only when the preference is "1" and the item has one.
            // Otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name"))) {
                if (!TextUtils.isEmpty(skuEntity.getShort_name())) {
                    ProductName = skuEntity.getShort_name();
                } else {
                    ProductName = skuEntity.getDefine_name();
                }
            } else {
                ProductName = skuEntity.getDefine_name();
            }

            // The grade is appended as "name-grade" only when it is non-empty and enabled.
            if (!TextUtils.isEmpty(skuEntity.getProduct_level_name()) && isPrintGrade) {
                ProductName = String.format("%s-%s", ProductName, skuEntity.getProduct_level_name());
            }
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, prefixName + ProductName));
            escCmd.append(escCmd.getLFCRCmd());

            String packageValue = NumberUtils.toStringDecimal(skuEntity.getPackageValue()); //数量
            // Net weight is gross minus tare, after both are converted to the display unit. For
            // example, 12.5 - 0.5 = 12 before formatting.
            String netWeightRound = NumberUtils.toStringDecimal(NumberUtils.toDouble(skuEntity.getWeightWithUnit()) - NumberUtils.toDouble(skuEntity.getTareWithUnit()));//净重
            String TareRound = NumberUtils.toStringDecimal(skuEntity.getTareWithUnit()); //去皮
            String WeightRound = NumberUtils.toStringDecimal(skuEntity.getWeightWithUnit()); //重量
            String premiumCount = NumberUtils.toStringDecimal(skuEntity.getTotal_commission()); //佣金
            String PackageRound = NumberUtils.toStringDecimal(skuEntity.getAmount());   //小计
            String productPriceStr = "";
            String productUnitStr = "";

            // Each product type has its own price and unit. Fixed multi-unit items are priced per
            // unit_name and print no weights. Bulk items are priced in the configured weight unit
            // and print no package count. Fixed items are priced per package unit, print no tare,
            // and print weights only when the fixed-weight setting is on. Any other type is priced
            // per weight unit and keeps every value.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(skuEntity.getBefore_price());
                productUnitStr = skuEntity.getUnit_name();
                netWeightRound = "";
                TareRound = "";
                WeightRound = "";
            } else if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, skuEntity.getBefore_price()));//单价
                productUnitStr = SystemSettingsUtils.INSTANCE.getWeightUnit();
                packageValue = "";
            } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(skuEntity.getBefore_price());
                productUnitStr = skuEntity.getPackage_unit_name();  //单位
                TareRound = "";
                if (!SystemSettingsUtils.isOpenFixedWeight()) {
                    WeightRound = "";
                    netWeightRound = "";
                }
            } else {
                productPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, skuEntity.getBefore_price()));//单价
                productUnitStr = SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            // Fixed multi-unit items show commission as 0 unless unit_level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                if (!"1".equals(skuEntity.getUnit_level())) {
                    premiumCount = "0";
                }
            }

            // Both count and net on gives, for example, "3箱/25斤". Fixed items add the weight only
            // with the fixed-weight setting on, and bulk items show weight only. Count alone skips
            // bulk items. Net alone prints only for calibration or bulk items, or fixed items with
            // fixed-weight on. Otherwise numString stays empty.
            String numString = "";
            if (isPrintNumber && isPrintEmpty) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                    numString = packageValue + productUnitStr;
                } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed())) {
                    numString = packageValue + skuEntity.getPackage_unit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        numString = numString + "/" + netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())){
                    numString = netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }else {
                    numString = packageValue + skuEntity.getPackage_unit_name() + "/" + netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

            } else if (isPrintNumber && !TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                    numString = String.format("%s%s", packageValue, productUnitStr);
                } else {
                    numString = String.format("%s%s", packageValue, skuEntity.getPackage_unit_name());
                }
            } else if (isPrintEmpty) {
                if (TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                    numString = String.format("%s%s", netWeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
                    numString = String.format("%s%s", netWeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit());
                }
            }

            // Count and subtotal share one two-column line. When only one of them is present it
            // gets its own line, and when neither is present nothing is printed.
            if (!TextUtils.isEmpty(numString)) {
                if (isPrintPremiumAmount) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverageLager(
                            numString, String.format("%s元", PackageRound))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, numString));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else {
                if (isPrintPremiumAmount) {
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s元", PackageRound)));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            }
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            //单价、佣金
            if (isPrintRawWeight && isPrintPremium) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.appendAverage(String.format("%s：%s元/%s", rawWeight, productPriceStr, productUnitStr), String.format("%s：%s元", premium, premiumCount))
                ));
            } else if (isPrintRawWeight) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元/%s", rawWeight, productPriceStr, productUnitStr)));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isPrintPremium) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元", premium, premiumCount)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //皮重，重量
            if (isPrintRemoveSkin && isPrintRealWeight) {
                if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.appendAverage(
                                    String.format("%s：%s%s", removeSkin, WeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s：%s%s", realWeight, TareRound, SystemSettingsUtils.INSTANCE.getWeightUnit()))));
            } else if (isPrintRemoveSkin && (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", removeSkin, WeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isPrintRealWeight && (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", realWeight, TareRound, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String subOwner = "";
            if (isPrintOwner) {
                if (!TextUtils.isEmpty(skuEntity.getOwner_name())) {
                    subOwner = brand + "：" + skuEntity.getOwner_name() + "  ";
                }
            }
            String subBatch = "";
            if (isPrintLotNumber) {
                String batchNumber;
                // Agent items show container_no in the batch slot, and all other items show
                // batch_number. The board number is appended only when the board setting is on. It
                // never prints without a batch value.
                if (skuEntity.isAgent()) {
                    batchNumber = skuEntity.getContainer_no();
                } else {
                    batchNumber = skuEntity.getBatch_number();
                }

                String board = "";
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(skuEntity.getBoard_number())) {
                    board = " " + skuEntity.getBoard_number();
                }

                if (!TextUtils.isEmpty(batchNumber)) {
                    subBatch = batch + "：" + batchNumber + board + "  ";
                }
            }
            String traceCode = "";
            if (isPrintTraceability) {
                if (!TextUtils.isEmpty(skuEntity.getSource_code())) {
                    traceCode = origin + "：" + skuEntity.getSource_code() + "  ";
                }
            }

            // Owner, batch and traceability share one line. Each segment ends with two spaces and
            // is dropped when its value is empty.
            if (!TextUtils.isEmpty(subOwner) || !TextUtils.isEmpty(subBatch) || !TextUtils.isEmpty(traceCode)) {
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting
                        , String.format("%s%s%s", subOwner, subBatch, traceCode)));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // Area style "1" enlarges only this line. The three size flags it changed are reset
            // right after.
            if (isPrintPlace && !TextUtils.isEmpty(skuEntity.getArea_name())) {
                if("1".equals(areaPrintStyle)){
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", experience, skuEntity.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if("1".equals(areaPrintStyle)){
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                }
            }
            // The closing separator follows the last product only when no material or charge
            // section comes next, because those sections open with their own titled dotted line.
            // An empty product list prints no separator here. getMetarials and getOtherAmount must
            // be non-null.
            if (i == order.getProducts().size() - 1 && order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }


        //器材明细列表
        if (order.getMetarials().size() > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            // Materials are split by the sign of count: a negative count is a return and goes into
            // return_count, while zero or positive is a deposit and goes into basket_count. New
            // PlasticBox copies are built, so the order's own list is not modified.
            List<PlasticBox> noPlasticBoxList = new ArrayList<>();
            List<PlasticBox> inPlasticBoxList = new ArrayList<>();
            for (PlasticBox plasticBox : order.getMetarials()) {
                PlasticBox plasticBoxCopy = new PlasticBox();
                plasticBoxCopy.setMetarial_id(plasticBox.getMetarial_id());
                plasticBoxCopy.setName(plasticBox.getName());
                plasticBoxCopy.setDeposit(plasticBox.getDeposit());
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    plasticBoxCopy.setReturn_count(plasticBox.getCount());
                    noPlasticBoxList.add(plasticBoxCopy);
                } else {
                    plasticBoxCopy.setBasket_count(plasticBox.getCount());
                    inPlasticBoxList.add(plasticBoxCopy);
                }
            }
            for (PlasticBox noPlasticBox : noPlasticBoxList) {
                if (inPlasticBoxList.isEmpty()) {
                    inPlasticBoxList.add(noPlasticBox);
                    continue;
                }
                int mIndex = -1;
                boolean isContainsPlastic = false;
                for (int i = 0; i < inPlasticBoxList.size(); i++) {
                    if (noPlasticBox.getMetarial_id().equals(inPlasticBoxList.get(i).getMetarial_id())) {
                        mIndex = i;
                        isContainsPlastic = true;
                        break;
                    }
                }
                if (isContainsPlastic) {
                    PlasticBox inPlastic = inPlasticBoxList.get(mIndex);
                    inPlastic.setReturn_count(noPlasticBox.getReturn_count());
                } else {
                    inPlasticBoxList.add(noPlasticBox);
                }

            }


            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            for (PlasticBox plasticBox : inPlasticBoxList) {
                String subOutBox_num = NumberUtils.toStringDecimal(plasticBox.getBasket_count());//押筐
                String subInBox_num = NumberUtils.toStringDecimal(plasticBox.getReturn_count());//退筐
                String subDeposit = NumberUtils.toStringDecimal(plasticBox.getDeposit());//单价
                // Subtotal is (deposit count + return count) × unit deposit. Return counts are
                // negative, so 10 out, -4 back at 5 each gives (10 - 4) × 5 = 30.
                String subTotalPrice = NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()), NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit())));//小计
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), subOutBox_num, subInBox_num, subDeposit, subTotalPrice)));
            }
            // The materials section closes with a separator only when no charge section follows.
            if (order.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        //其他费用列表
        if (order.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge otherAmount : order.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(otherAmount.getPayment_type_name(), NumberUtils.toStringDecimal(otherAmount.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //手续费
        if (isPrintCommissionTotal) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", commissionTotal, NumberUtils.toStringDecimal(order.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //预收款核销
        if (isPrintHasPrepareUsedTotal && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printUsedBalance, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单实收
        if (isPrintPayChargesTotal) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payChargesTotal, NumberUtils.toStringDecimal(order.getReceived_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        boolean isCustomId = !"0".equals(order.getCustom_id());
        //本单欠款
        if (isPrintOwedTotal) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", owedTotal, NumberUtils.toStringDecimal(order.getOwed_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //总欠款
        if (isPrintTotalOwedTotal && isCustomId) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", totalOwedTotal, NumberUtils.toStringDecimal(order.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //手续费，预收款核销，本单实收，本单欠款，总欠款
        if (isPrintCommissionTotal || (isPrintHasPrepareUsedTotal && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) || isPrintPayChargesTotal || isPrintOwedTotal || (isPrintTotalOwedTotal && isCustomId)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);//左对齐
            // The later setAlign call wins, so the separator is centered.
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        //付款方式
        if (isPrintPayChargesWay) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payChargesWay, order.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);//左对齐
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }


        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The lines below are gathered into a list and printed two per row, in the order they are
        // added. Moving an add changes which fields share a row. The layout reads at most ten
        // entries, which is exactly the number of fields that can be added here. An eleventh field
        // would not print.
        List<String> printContentList = new ArrayList<>();
        //订单号
        if (isPrintOrderNo) {//订单号
            printContentList.add(String.format("%s：%s", orderNo, order.getOrder_no()));
        }
        //门店
        if (isPrintShopName) {
            printContentList.add(String.format("%s：%s", shopName, order.getShop_name()));
        }
        //日期
        if (isPrintTime) {
            printContentList.add(String.format("%s：%s", time, order.getTdate()));
        }
        //送货员
        if (isPrintDeliveryName) {
            printContentList.add(String.format("%s：%s", deliveryUserName, order.getDelivery_user_name()));
        }
        //收银时间
        if (isPrintDeliveryTime) {
            printContentList.add(String.format("%s：%s", deliveryTime, order.getPayment_time()));
        }

        // With car-number style "1", the car number is printed immediately in bold double size. It
        // therefore appears above the paired rows instead of taking a slot in the list. Any other
        // style, including null, puts it in the list.
        if (isPrintCarNo) {
        if("1".equals(carNumberPrintStyle)){
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", carNo, order.getCar_number())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
       }else {
        printContentList.add(String.format("%s：%s", carNo, order.getCar_number()));
    }
}
        //打印时间
        if (isPrintReceivePrintTime) {
            printContentList.add(String.format("%s：%s", receivePrintTime, DateUtils.getTodaySecond()));
        }
        //销售员
        if (isPrintSellUserName) {
            printContentList.add(String.format("%s：%s", sellUserName, order.getSell_user_name()));
        }
        //号码
        if (isPrintPhoneName) {
            printContentList.add(String.format("%s：%s", phoneName, order.getCustom_phone()));
        }
        //仓库
        if (isPrintWarehouseName) {
            printContentList.add(String.format("%s：%s", warehouseName, order.getWarehouse_name()));
        }
        if (!printContentList.isEmpty()) {
            // An odd count leaves the last entry alone on its own line. For example, 7 entries
            // print as the pairs (0,1), (2,3), (4,5), then entry 6 by itself.
            if (printContentList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(0), printContentList.get(1))));
            }
            if (printContentList.size() > 2) {
                if (printContentList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(2), printContentList.get(3))));
                }
            }
            if (printContentList.size() > 4) {
                if (printContentList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(4), printContentList.get(5))));
                }
            }
            if (printContentList.size() > 6) {
                if (printContentList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(6), printContentList.get(7))));
                }
            }
            if (printContentList.size() > 8) {
                if (printContentList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(8), printContentList.get(9))));
                }
            }
        }

        //客户地址
        if (isPrintCustomerAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printCustomerAddress, order.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (!printContentList.isEmpty() || isPrintCustomerAddress) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // 订货电话 和 联系人
        textSetting.setAlign(0);//左对齐
        // Phone, contact and address print on every receipt, whatever the field settings say.
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话: %s", order.getTel()), String.format("联系人: %s", order.getCharge_user_name()))
        ));
        //地址
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        // 打印微信二维码
        if (!TextUtils.isEmpty(print_set.getQr_code_wx())) {

            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting2 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting2.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting2.setHeightInDot(72);
            barcodeSetting2.setBarcodeWidth(3);
            barcodeSetting2.setQrcodeDotSize(5);//设置二维码大小
            barcodeSetting2.setQrcodeEccLevel(QrcodeEccLevel.L);//设置二维码纠错等级

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting2, print_set.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(print_set.getQr_code_note())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", print_set.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        // 打印订单码
        if (!TextUtils.isEmpty(order.getOrder_no()) && isPrintOrderCode) {
            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting12 = new CommonSetting();
            commonSetting12.setAlign(1);
            BarcodeSetting barcodeSetting2 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting12));
            barcodeSetting2.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting2.setHeightInDot(72);
            barcodeSetting2.setBarcodeWidth(3);
            barcodeSetting2.setQrcodeDotSize(7);//设置二维码大小
            barcodeSetting2.setQrcodeEccLevel(QrcodeEccLevel.L);//设置二维码纠错等级

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting2, order.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(printOrderCode)) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", printOrderCode)));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }


        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Footer style "1" prints in double size, and any other value prints at normal size. The
        // size is reset afterward for the support line.
        if (!TextUtils.isEmpty(print_set.getPrint_foot_set())) {
            if("1".equals(print_set.getFoot_print_font())){
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, print_set.getPrint_foot_set()));
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getLFCRCmd());
        //技术支持
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        // Blank lines feed the printed text forward before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //切割
        escCmd.append(escCmd.getAllCutCmd());
        // When disconnected, nothing is sent: the built commands are dropped, a toast is shown and
        // the printer settings screen is opened. Connected and Connecting both queue an
        // asynchronous write, and any other state does nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");// Disconnect the Bluetooth
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

}
