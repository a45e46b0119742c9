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

/**
 * Lays out a sales order receipt as ESC printer commands and sends it through the shared printer.
 */
public class PrintRTHelper {
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;
    /**
     * Builds a full ESC receipt for one sales order and sends it to the shared printer. salesOrder
     * and printSetBean must be non-null. The products, materials and other-amount lists must be
     * non-null because their size is read. A null setting entity leaves every field at its default
     * visibility.
     */
    public void printSellTemplateThird(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        //实例化打印机
        if(null == rtPrinter){
            application = (SaasSalesApp) (((Activity) context).getApplication());
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        //设置默认显示值
        String customerString = null;
        String tradeNoString = null;
        String totalString = null;
        String receiveAbleString = null;
        String memoString = null;
        String orderNoString = null;
        String carNumberString = null;
        String shopNameString = null;
        String stockNameString = null;
        String phoneString = null;
        String saleUserString = null;
        String deliveryUserString = null;
        String tdateString = null;
        String paymentTimeString = null;
        String ownerString = null;
        String batchString = null;
        String sourceCodeString = null;

        String divisionString = null;
        String tareString = null;
        String weightString = null;
        String priceString = null;
        String commissionString = null;
        String amountString = null;

        String serviceAmountString = null;
        String floorTotalString = null;
        String prepareUsedString = null;
        String totalReceiveString = null;
        String totalNotReceiveString = null;
        String restReceiveString = null;
        String payMethodString = null;
        String printTimeString = null;
        String customAddressString = null;
        String saveUserString = null;
        String printTitleString = null;
        // Print font "1" means double-size for that field, and "0" or anything else means normal
        // size.
        String carNumberFont = "0";
        String floorTotalFont = "0";
        String divisionFont = "0";
        String memoFont = "0";

        // Fields print by default unless a setting entry turns them off. Prepare-used and
        // save-user are the exceptions, staying hidden unless an entry enables them. Labels stay
        // null until a matching entry sets them.
        boolean isTradeNo = true;
        boolean isCommodityCount = true;
        boolean isMemo = true;
        boolean isTotalAmount = true;
        boolean isCustomInfo = true;
        boolean isTradeNoForm = true;
        boolean isShopName = true;
        boolean isStockName = true;
        boolean isCustomPhone = true;
        boolean isSaleUserName = true;
        boolean isDeliveryUserName = true;
        boolean isSaleTime = true;
        boolean isPaymentTime = true;
        boolean isCommodityIndex = true;
        boolean isBatchNumber = true;
        boolean isOwnerName = true;
        boolean isCommodityLevel = true;
        boolean isSourceCode = true;
        boolean isCommodityDivision = true;
        boolean isCommodityCountDetail = true;
        boolean isCommodityNetWeight = true;
        boolean isCommodityLossWeight = true;
        boolean isCommodityWeight = true;
        boolean isCommodityPrice = true;
        boolean isCommodityCommission = true;
        boolean isCommodityTotal = true;
        boolean isServiceAmount = true;
        boolean isWipeZero = true;
        boolean isPayRealAmount = true;
        boolean isPayArrears = true;
        boolean isPayArrearsTotal = true;
        boolean isPayMethod = true;
        boolean isPrintTime = true;
        boolean isPrepareUsed = false;
        boolean isOrderNo = true;
        boolean isCarNumber = true;
        boolean isCustomAddress = true;
        boolean isSaveUser = false;
        boolean isOrderQr = true;

        //根据后端返回数据重置显示项
        if (saleOrderPrintSettingEntity != null && saleOrderPrintSettingEntity.getDetail() !=null){
            // Each setting entry is matched by its fixed field name, and names not listed here are
            // ignored. show_state "1" shows the field, and any other value hides it. A non-empty
            // diy_field_name replaces the default label. If two entries share a name, the later
            // one wins.
            for (SaleOrderPrintSettingEntity.DetailBean detailBean: saleOrderPrintSettingEntity.getDetail()) {
                if(detailBean.getSet_field_name().equals("客户")){
                    isCustomInfo = detailBean.getShow_state().equals("1");
                    customerString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("流水号")){
                    isTradeNoForm = detailBean.getShow_state().equals("1");
                    tradeNoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("条形码")){
                    isTradeNo = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("订单号")){
                    isOrderNo = detailBean.getShow_state().equals("1");
                    orderNoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("车牌")){
                    isCarNumber = detailBean.getShow_state().equals("1");
                    carNumberString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    carNumberFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("门店")){
                    isShopName = detailBean.getShow_state().equals("1");
                    shopNameString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("仓库")){
                    isStockName = detailBean.getShow_state().equals("1");
                    stockNameString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("号码")){
                    isCustomPhone = detailBean.getShow_state().equals("1");
                    phoneString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("销售员")){
                    isSaleUserName = detailBean.getShow_state().equals("1");
                    saleUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("日期")){
                    isSaleTime = detailBean.getShow_state().equals("1");
                    tdateString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("送货员")){
                    isDeliveryUserName = detailBean.getShow_state().equals("1");
                    deliveryUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("收银时间")){
                    isPaymentTime = detailBean.getShow_state().equals("1");
                    paymentTimeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("备注")){
                    isMemo = detailBean.getShow_state().equals("1");
                    memoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    memoFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("商品序号")){
                    isCommodityIndex = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("批次号")){
                    isBatchNumber = detailBean.getShow_state().equals("1");
                    batchString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("货主")){
                    isOwnerName = detailBean.getShow_state().equals("1");
                    ownerString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("等级")){
                    isCommodityLevel = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("溯源码")){
                    isSourceCode = detailBean.getShow_state().equals("1");
                    sourceCodeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("产地")){
                    isCommodityDivision = detailBean.getShow_state().equals("1");
                    divisionString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    divisionFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("数量")){
                    isCommodityCountDetail = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("净重")){
                    isCommodityNetWeight = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("去皮")){
                    isCommodityLossWeight = detailBean.getShow_state().equals("1");
                    tareString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("重量")){
                    isCommodityWeight = detailBean.getShow_state().equals("1");
                    weightString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("单价")){
                    isCommodityPrice = detailBean.getShow_state().equals("1");
                    priceString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("佣金")){
                    isCommodityCommission = detailBean.getShow_state().equals("1");
                    commissionString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("小计")){
                    isCommodityTotal = detailBean.getShow_state().equals("1");
                    amountString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("商品合计")){
                    isCommodityCount = detailBean.getShow_state().equals("1");
                    totalString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

                if(detailBean.getSet_field_name().equals("手续费")){
                    isServiceAmount = detailBean.getShow_state().equals("1");
                    serviceAmountString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("抹零")){
                    isWipeZero = detailBean.getShow_state().equals("1");
                    floorTotalString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    floorTotalFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("本单总金额")){
                    isTotalAmount = detailBean.getShow_state().equals("1");
                    receiveAbleString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("本单实收")){
                    isPayRealAmount = detailBean.getShow_state().equals("1");
                    totalReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("本单欠款")){
                    isPayArrears = detailBean.getShow_state().equals("1");
                    totalNotReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("总欠款")){
                    isPayArrearsTotal = detailBean.getShow_state().equals("1");
                    restReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

                if(detailBean.getSet_field_name().equals("付款方式")){
                    isPayMethod = detailBean.getShow_state().equals("1");
                    payMethodString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("打印时间")){
                    isPrintTime = detailBean.getShow_state().equals("1");
                    printTimeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("客户地址")){
                    isCustomAddress = detailBean.getShow_state().equals("1");
                    customAddressString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("订单码")){
                    isOrderQr = detailBean.getShow_state().equals("1");
                    printTitleString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("预收款核销")){
                    isPrepareUsed = detailBean.getShow_state().equals("1");
                    prepareUsedString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("维护人")){
                    isSaveUser = detailBean.getShow_state().equals("1");
                    saveUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

            }
        }

        PrintUtils printUtils = new PrintUtils();
        //实例化指令集
        EscFactory factory = new EscFactory();
        EscCmd escCmd = factory.create();
        //添加头部   ----------------------------------------------
        escCmd.append(escCmd.getHeaderCmd());//打印机初始化
        escCmd.setChartsetName("GBK");//设置编码格式

        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();     //创建通用设置对象
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));   //向打印缓存中添加通用设置指令

        //打印文本参数设定，将改变一直到重置该设定或下次外部重置该对象
        TextSetting textSetting = new TextSetting();    //创建文本设置对象
        // Font B 9x24 applies to Latin characters for every text command that reuses this
        // TextSetting.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);    //设置英文字体

        //定制单
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            // A named custom template prints its name in brackets, left-aligned and double-size.
            // The two line feeds end the line and leave one blank line.
            String sample = String.format("【%s】",saleOrderPrintSettingEntity.getName());
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);   //设置字体倍高、倍宽
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        // Title fallback order: the order's own header, then the template header, then the stored
        // company name followed by the fixed suffix.
        if(!TextUtils.isEmpty(salesOrder.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrint_head_set()));
        }else if(!TextUtils.isEmpty(printSetBean.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_head_set()));
        }else {
            String firstTitle = String.format("%s销售单", SpUtils.getString("sp_company_name"));
            escCmd.append(escCmd.getTextCmd(textSetting, firstTitle));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //生成流水号条形码
        if(isTradeNo && !TextUtils.isEmpty(salesOrder.getTrace_no())){
            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            // These resets are overridden by the middle section before any text is printed.
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            // 90 dots high with module width 6, and no human-readable text under the bars.
            barcodeSetting.setHeightInDot(90);
            barcodeSetting.setBarcodeWidth(6);  //这里可调节条码密度
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128,barcodeSetting,salesOrder.getTrace_no()));
            } catch (SdkException e) {
                e.printStackTrace();

            }
        }
        //中部配置
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        if(isCustomInfo){
            String customerString1 = String.format("%s：%s",customerString, salesOrder.getCustom_name());
            escCmd.append(escCmd.getTextCmd(textSetting, customerString1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isTradeNoForm){
            String tradeNoString1 = String.format("%s：%s",tradeNoString, salesOrder.getTrace_no());
            escCmd.append(escCmd.getTextCmd(textSetting, tradeNoString1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isCommodityCount){
            // Total packages followed by total net weight in the configured unit. For example, 12
            // packages and 30 in weight print as "12件30" followed by the unit.
            String sample1 = String.format("%s：%s件%s%s",
                    totalString,
                    NumberUtils.toStringDecimal(salesOrder.getTotal_package()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(salesOrder.getTotal_net_weight())),
                    SystemSettingsUtils.INSTANCE.getWeightUnit());
            escCmd.append(escCmd.getTextCmd(textSetting, sample1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isTotalAmount){
            String sample1 = String.format("%s: %s元", receiveAbleString, NumberUtils.toStringDecimal(salesOrder.getTotal_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        // The memo uses its own font setting and is printed even when the order note is empty.
        if (isMemo) {
            if ("1".equals(memoFont)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
            }else {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            String sample = String.format("%s: %s", memoString, salesOrder.getNote());
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);
        //商品打印
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);

        // Every product line restores the text style it needs, because earlier optional lines may
        // leave it double-size or bold.
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goods = salesOrder.getProducts().get(i);
            // Numbering starts at 1, e.g. "1.", and is empty when the index field is hidden.
            String index = isCommodityIndex ? String.format("%s.", i + 1) : "";

            String cutomInfoString;
            // A short name is used only when the print-short-name preference is "1" and the item
            // has one; otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goods.getShort_name())) {
                cutomInfoString = goods.getShort_name();
            } else {
                cutomInfoString = goods.getDefine_name();
            }

            // The grade is appended after a hyphen only when it exists and the grade field is
            // shown.
            if (!TextUtils.isEmpty(goods.getProduct_level_name()) && isCommodityLevel) {
                cutomInfoString = String.format("%s-%s", cutomInfoString, goods.getProduct_level_name());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, index + cutomInfoString));
            escCmd.append(escCmd.getLFCRCmd());

            String count = NumberUtils.toStringDecimal(goods.getPackageValue());
            // Net weight is gross minus tare, both already in the display unit. For example, gross
            // 12.5 and tare 0.5 give a net of 12.
            String weight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()));
            String tare = NumberUtils.toStringDecimal(goods.getTareWithUnit());
            String weightTotal = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
            String total_commission = NumberUtils.toStringDecimal(goods.getTotal_commission());
            String totalPrice = NumberUtils.toStringDecimal(goods.getAmount());
            String price = "";
            String unit = "";
            // Each product kind sets its own price unit and blanks the values that do not apply.
            // Multi-unit goods are priced per unit name with no weights. Bulk goods are priced per
            // weight unit with no count. Fixed goods are priced per package unit and never show
            // tare; their weights show only when fixed weight is switched on. All other goods are
            // priced per weight unit with every value kept.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(goods.getBefore_price());
                unit = goods.getUnit_name();
                weight = "";
                tare = "";
                weightTotal = "";
            } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                count = "";
            } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(goods.getBefore_price());
                unit = goods.getPackage_unit_name();
                if (!SystemSettingsUtils.isOpenFixedWeight()) {
                    weight = "";
                    tare = "";
                    weightTotal = "";
                } else {
                    tare = "";
                }
            } else {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            // Multi-unit goods show commission only at unit level "1", and any other level prints
            // 0.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                if (!"1".equals(goods.getUnit_level())) {
                    total_commission = "0";
                }
            }

            // Builds the count/weight line from the count and net-weight flags. Bulk goods never
            // show a count. When only the count flag is on, a bulk item prints no line at all.
            String weightCount = "";
            if (isCommodityCountDetail && isCommodityNetWeight) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    weightCount = count + unit;
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    weightCount = count + goods.getPackage_unit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        weightCount += "/" + weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    weightCount = weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else {
                    weightCount = count + goods.getPackage_unit_name() + "/" + weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
            } else if (isCommodityCountDetail && !TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    weightCount = String.format("%s%s", count, unit);
                } else {
                    weightCount = String.format("%s%s", count, goods.getPackage_unit_name());
                }
            } else if (isCommodityNetWeight) {
                // With only net weight enabled, calibration and bulk goods always show it. Fixed
                // goods show it only with fixed weight switched on, and multi-unit goods show
                // nothing.
                if (TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    weightCount = String.format("%s%s", weight, SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else {
                    if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())
                            && SystemSettingsUtils.isOpenFixedWeight()) {
                        weightCount = String.format("%s%s", weight, SystemSettingsUtils.INSTANCE.getWeightUnit());
                    }
                }
            }
            if (!TextUtils.isEmpty(weightCount)) {
                escCmd.append(escCmd.getTextCmd(textSetting, weightCount));
                escCmd.append(escCmd.getLFCRCmd());
            }

            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setAlign(0);
            String priceLine = String.format("%s：%s元/%s", priceString, price, unit);
            String amount = String.format("%s：%s元", amountString, totalPrice);

            // When both are shown, price and subtotal share one two-column line.
            if (isCommodityPrice && isCommodityTotal) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(priceLine, amount)));
            } else if (isCommodityPrice) {
                escCmd.append(escCmd.getTextCmd(textSetting, priceLine));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityTotal) {
                escCmd.append(escCmd.getTextCmd(textSetting, amount));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String weightTotalString = String.format("%s：%s%s", weightString, weightTotal, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String tareString1 = String.format("%s：%s%s", tareString, tare, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String commissionString1 = String.format("%s：%s元", commissionString, total_commission);

            // Weight and tare columns appear only for bulk or calibration goods. Other kinds fall
            // back to the commission line alone when commission is enabled. The checks go from
            // widest to narrowest, so all three columns are tried first, then each pair, then
            // single items.
            if (isCommodityWeight && isCommodityLossWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    // Three values spread evenly across one line.
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(weightTotalString, tareString1, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityWeight && isCommodityLossWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(weightTotalString, tareString1)));
            } else if (isCommodityWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(weightTotalString, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityLossWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(tareString1, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, weightTotalString));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityLossWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, tareString1));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityCommission) {
                escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String ownerText = "";
            if (isOwnerName && !TextUtils.isEmpty(goods.getOwner_name())) {
                ownerText = ownerString + "：" + goods.getOwner_name() + "  ";
            }

            String sourceText = "";
            if (isBatchNumber) {
                // Agent goods show their container number in the batch slot in place of a batch
                // number. A board number is appended only when board numbers are switched on. The
                // whole batch part is skipped when the batch or container value is empty.
                if (goods.isAgent()) {
                    sourceText = goods.getContainer_no();
                } else {
                    sourceText = goods.getBatch_number();
                }
                String boardText = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())
                        ? " " + goods.getBoard_number() : "";
                if (!TextUtils.isEmpty(sourceText)) {
                    sourceText = batchString + "：" + sourceText + boardText + "  ";
                }
            }

            String billText = "";
            if (isSourceCode) {
                if (!TextUtils.isEmpty(goods.getSource_code())) {
                    billText = sourceCodeString + "：" + goods.getSource_code() + "  ";
                }
            }

            // Owner, batch and source code share one line, each followed by two spaces. The line
            // is skipped when all three are empty.
            if (!TextUtils.isEmpty(ownerText) || !TextUtils.isEmpty(sourceText) ||
                    !TextUtils.isEmpty(billText)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s", ownerText, sourceText, billText)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            if (isCommodityDivision && !TextUtils.isEmpty(goods.getArea_name())) {
                // Font "1" prints the origin bold and double-size. Afterwards the three styles go
                // back to NoSetting rather than Disable.
                if("1".equals(divisionFont)){
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", divisionString, goods.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if("1".equals(divisionFont)){
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                }
            }

            // Only one closing separator is drawn after the goods. The goods draw it only when
            // neither the crate section nor the advanced-fee section follows. The crate section
            // closes only when no advanced fees follow, and the advanced-fee section always
            // closes.
            if (i == salesOrder.getProducts().size() - 1 && salesOrder.getMetarials().isEmpty()
                    && salesOrder.getOtherAmount().isEmpty()) {
                //最后一个商品画下分割线
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //押退筐明细
        if (salesOrder.getMetarials().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            List<PlasticBox> plasticBoxs = new ArrayList<>();
            List<PlasticBox> rePlaticBoxs = new ArrayList<>();
            //数量为负的记为退筐，其余记为押筐
            for (PlasticBox box : salesOrder.getMetarials()) {
                PlasticBox plasticBox = new PlasticBox();
                plasticBox.setMetarial_id(box.getMetarial_id());
                plasticBox.setName(box.getName());
                plasticBox.setDeposit(box.getDeposit());
                if (NumberUtils.toDouble(box.getCount()) < 0) {
                    plasticBox.setReturn_count(box.getCount());
                    rePlaticBoxs.add(plasticBox);
                } else {
                    plasticBox.setBasket_count(box.getCount());
                    plasticBoxs.add(plasticBox);
                }
            }
            // Return rows are merged into the deposit list by metarial_id. Only the first deposit
            // row with that id gets the return count. A second return row for the same id replaces
            // the count rather than adding to it. A return with no matching deposit becomes its
            // own row with an empty deposit count.
            for (PlasticBox returnPlast : rePlaticBoxs) {
                boolean isComboo = false;
                if (plasticBoxs.isEmpty()) {
                    plasticBoxs.add(returnPlast);
                } else {
                    int index = -1;
                    for (int j = 0; j < plasticBoxs.size(); j++) {
                        if (returnPlast.getMetarial_id().equals(plasticBoxs.get(j).getMetarial_id())) {
                            isComboo = true;
                            index = j;
                            break;
                        }
                    }

                    if (isComboo) {
                        plasticBoxs.get(index).setReturn_count(returnPlast.getReturn_count());
                    } else {
                        plasticBoxs.add(returnPlast);
                    }
                }
            }

            // Five-column table: name, deposited, returned, unit deposit and subtotal.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox plasticBox : plasticBoxs) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), NumberUtils.toStringDecimal(plasticBox.getBasket_count())
                , NumberUtils.toStringDecimal(plasticBox.getReturn_count())
                , NumberUtils.toStringDecimal(plasticBox.getDeposit())
                , NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()),
                        NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }
            if(salesOrder.getOtherAmount().isEmpty()){
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        if (salesOrder.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            // Two-column table of advanced fee types and amounts.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge extraCharge : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //费用信息  手续费、实收金额、欠款额 抹零
        if(isServiceAmount){

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //手续费
            String sample = String.format("%s: %s", serviceAmountString, NumberUtils.toStringDecimal(salesOrder.getTotal_service_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The wipe-zero line is the only fee line whose size follows its own font setting.
        if(isWipeZero){
            //抹零金额
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            if("1".equals(floorTotalFont)){
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
            }else {
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            String sample = String.format("%s：%s", floorTotalString, NumberUtils.toStringDecimal(salesOrder.getFloor_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Prepare-used is printed only when enabled and its amount is above zero.
        if (isPrepareUsed && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0 ) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //预收款核销
            String sample = String.format("%s：%s", prepareUsedString, NumberUtils.toStringDecimal(salesOrder.getTotal_prepare_used_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if(isPayRealAmount){
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //实收
            String sample2 = String.format("%s: %s", totalReceiveString, NumberUtils.toStringDecimal(salesOrder.getReceived_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        boolean isRegistered = false;
        // Only customers whose id is not "0" count as registered; a null id also counts as
        // registered. The total-arrears line is printed only for registered customers.
        if (!"0".equals(salesOrder.getCustom_id())) {
            isRegistered = true;
        }
        if(isPayArrears){
            String sample2 = String.format("%s：%s", totalNotReceiveString, NumberUtils.toStringDecimal(salesOrder.getOwed_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isPayArrearsTotal && isRegistered){
            //欠款
            String sample2 = String.format("%s：%s", restReceiveString, NumberUtils.toStringDecimal(salesOrder.getTotal_owed()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This draws a separator when any of the service, prepare-used, received, arrears or
        // total-arrears lines was printed. && binds tighter than ||, so each pair stays grouped.
        // Keep this in step with the guards above.
        if (isServiceAmount || isPrepareUsed && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0
                || isPayRealAmount || isPayArrears
                || isPayArrearsTotal  && isRegistered) {

            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            // Only the last alignment call takes effect, so the separator is centred.
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        }

        // The payment method is centred and double-size, then normal left-aligned text is restored
        // for its separator.
        if(isPayMethod){
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //付款方式
            String sample2 = String.format("%s: %s", payMethodString, salesOrder.getPay_style());
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setAlign(0);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        //订单信息，两项一行打印
        List<String> currentList = new ArrayList<>();
        if(isOrderNo){
            String orderNoString1 = String.format("%s：%s",orderNoString, salesOrder.getOrder_no()) ;
            currentList.add(orderNoString1);
        }
        if(isShopName){
            String shopNameString1 = String.format("%s：%s",shopNameString, salesOrder.getShop_name()) ;
            currentList.add(shopNameString1);
        }
        if(isSaleTime){
            String chargeTimeString1 = String.format("%s：%s",tdateString, salesOrder.getTdate()) ;
            currentList.add(chargeTimeString1);
        }
        if(isDeliveryUserName){
            String  deliveryUserNameString = String.format("%s：%s",deliveryUserString, salesOrder.getDelivery_user_name()) ;
            currentList.add(deliveryUserNameString);
        }
        if(isPaymentTime){
            String  paymentTimeString1 = String.format("%s：%s",paymentTimeString, salesOrder.getPayment_time()) ;
            currentList.add(paymentTimeString1);
        }
        // With font "1" the car number is printed at once as its own large line. It therefore
        // comes before all the paired order-info lines, not at its place in the list.
        if(isCarNumber){
            if("1".equals(carNumberFont)){
                textSetting.setBold(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s",carNumberString, salesOrder.getCar_number())));
                escCmd.append(escCmd.getLFCRCmd());
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }else {
                String carNumberString1 = String.format("%s：%s",carNumberString, salesOrder.getCar_number()) ;
                currentList.add(carNumberString1);
            }
        }
        if(isPrintTime){
            // Print time is the device's current time, not a value from the order.
            String printTimeString1 = String.format("%s：%s",printTimeString, DateUtils.getTodaySecond());
            currentList.add(printTimeString1);
        }
        if(isSaleUserName){
            String saleUserNameString1 = String.format("%s：%s",saleUserString, salesOrder.getSell_user_name()) ;
            currentList.add(saleUserNameString1);
        }
        if(isCustomPhone){
            String customerString1 = String.format("%s：%s",phoneString, salesOrder.getCustom_phone()) ;
            currentList.add(customerString1);
        }
        if(isStockName){
            String stockNameString1 = String.format("%s：%s",stockNameString, salesOrder.getWarehouse_name()) ;
            currentList.add(stockNameString1);
        }

        // currentList holds at most ten entries, one per flag above, so five pairing steps cover
        // every case. An odd count ends with a single entry on its own line. For example, seven
        // entries print as three pairs and then one single line.
        if(!currentList.isEmpty()){
            if(currentList.size() == 1){
                escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            }else {
                // Pairs from printUtils.append are added without a following line feed. Every
                // two-column line in this method is handled the same way, while single texts get
                // an explicit one.
                escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(0), currentList.get(1))));
            }
            if(currentList.size() > 2){
                if(currentList.size() == 3){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(2), currentList.get(3))));
                }
            }
            if(currentList.size() > 4){
                if(currentList.size() == 5){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(4), currentList.get(5))));
                }
            }
            if(currentList.size() > 6){
                if(currentList.size() == 7){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(6), currentList.get(7))));
                }
            }
            if(currentList.size() > 8){
                if(currentList.size() == 9){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(8), currentList.get(9))));
                }
            }
        }
        if(isCustomAddress){
            String customAddress = String.format("%s：%s", customAddressString,salesOrder.getCustom_address()) ;
            escCmd.append(escCmd.getTextCmd(textSetting, customAddress));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isSaveUser){
            String saveUser = String.format("%s：%s", saveUserString,salesOrder.getCustom_save_user()) ;
            escCmd.append(escCmd.getTextCmd(textSetting, saveUser));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The separator follows the order-info block only if at least one of its lines was
        // printed.
        if(!currentList.isEmpty() || isCustomAddress || isSaveUser){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //打印联系人联系方式地址
        textSetting.setAlign(0);
        // Order phone and contact person share one two-column line, and the address prints alone
        // on the next.
        String tels = String.format("订货电话: %s", salesOrder.getTel());
        String systemName = String.format("联系人: %s", salesOrder.getCharge_user_name());
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(tels, systemName)));

        String addrs = String.format("地址: %s", salesOrder.getAddress()) ;
        escCmd.append(escCmd.getTextCmd(textSetting, addrs));
        escCmd.append(escCmd.getLFCRCmd());

        // The template's WeChat QR code is centred at dot size 5 with low error correction. Its
        // optional caption follows with a blank line. An SDK error skips only the QR code.
        if(!TextUtils.isEmpty(printSetBean.getQr_code_wx())){

            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(5);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE,barcodeSetting,printSetBean.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(printSetBean.getQr_code_note())){
                textSetting.setAlign(1);
                String sampleInfo = String.format("%s",printSetBean.getQr_code_note());
                escCmd.append(escCmd.getTextCmd(textSetting, sampleInfo));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        //打印订单二维码
        if(!TextUtils.isEmpty(salesOrder.getOrder_no()) && isOrderQr){
            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(7);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE,barcodeSetting,salesOrder.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(printTitleString)){
                textSetting.setAlign(1);
                String sampleInfo = String.format("%s",printTitleString);
                escCmd.append(escCmd.getTextCmd(textSetting, sampleInfo));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        escCmd.append(escCmd.getLFCRCmd());
        //尾部配置
        textSetting.setAlign(0);
        // The template footer is double-size when its font flag is "1", and normal size is
        // restored afterwards.
        if(!TextUtils.isEmpty(printSetBean.getPrint_foot_set())){
            if("1".equals(printSetBean.getFoot_print_font())){
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_foot_set()));
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Fixed support line with trailing feeds so that the last text clears the cutter before
        // the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        String boluo = String.format("技术支持: %s", "示例科技");
        String serviceLine = String.format("  服务热线: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, boluo+serviceLine));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        //切刀
        escCmd.append(escCmd.getAllCutCmd());

        // Nothing is sent while disconnected: the built buffer is dropped, a toast is shown and
        // the printer settings screen is opened. Connecting and Connected both queue the bytes
        // asynchronously. Any other state silently drops the receipt.
        switch(rtPrinter.getConnectState()){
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
