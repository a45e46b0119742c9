package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;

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
 * Builds one ESC receipt for a merged sale and sends it to the shared printer connection. Field
 * visibility and labels come from the per-field print settings.
 */
public class PrintRTHelper {

    ///打印机连接服务
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * 合并销售
     */
    public void printMergeSell(Context ctx, SalesOrder transaction, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity printSettingEntity, int position) throws UnsupportedEncodingException {

        // The printer is held in a static field and fetched from the application only on the first
        // call. After that, every instance reuses it and never fetches it again. ctx must be an
        // Activity, because it is cast before use.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) ctx).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        boolean isShowCustomer = true;//客户   如果为是   则展示
        String strCustomer = null;//客户   名称
        boolean isShowRunningType = true;//流水号
        String strRunningType = null;//流水号  名称
        boolean isShowBarCode = true;//条形码
        String strBarCode = null;//条形码 名称
        boolean isShowOrderNumble = true;//订单号
        String strOrderNumble = null;//订单号 名称
        boolean isShowPlate = true;//车牌
        String strPlate = null;//车牌 名称
        boolean isShowShopName = true;//门店
        String strShopName = null;//门店 名称
        boolean isShowStockName = true;//仓库
        String strStockName = null;//仓库 名称
        boolean isShowPhone = true;//号码
        String strPhone = null;//号码 名称
        boolean isShowSaleName = true;//销售员
        String strSaleName = null;//销售员 名称
        boolean isShowCreateDate = true;//日期
        String strCreateDate = null;//日期 名称
        boolean isShowDsellerName = true;//送货员
        String strDsellerName = null;//送货员 名称
        boolean isShowSaledAt = true;//收银时间
        String strSaledAt = null;//收银时间 名称
        boolean isShowRemark = true;//备注
        String strRemark = null;//备注 名称
        boolean isShowproductOrderNum = true;//商品序号
        String strproductOrderNum = null;//商品序号 名称
        boolean isShowBatchNum = true;//批次号
        String strBatchNum = null;//批次号 名称
        boolean isShowProductOwner = true;//货主
        String strProductOwner = null;//货主 名称
        boolean isShowProductLvl = true;//等级
        String strProductLvl = null;//等级 名称
        boolean isShowSource_code = true;//溯源码
        String strSource_code = null;//溯源码 名称
        boolean isShowChandi = true;//产地
        String strChandi = null;//产地 名称
        String strChandiPrintFontSize = "0";//产地 字体大小
        boolean isShowProductCount = true;//数量
        String strProductCount = null;//数量 名称
        boolean isShowProductJingZhong = true;//净重
        String strProductJingZhong = null;//净重 名称
        boolean isShowProductQuPi = true;//去皮
        String strProductQuPi = null;//去皮 名称
        boolean isShowProductZhongLiang = true;//重量
        String strProductZhongLiang = null;//重量 名称
        boolean isShowProductDanJia = true;//单价
        String strProductDanJia = null;//单价 名称
        boolean isShowProductYongJin = true;//佣金
        String strProductYongJin = null;//佣金 名称
        boolean isShowProductXiaoJi = true;//小计
        String strProductXiaoJi = null;//小计 名称
        boolean isShowGoodsSummary = true;//商品合计
        String strGoodsSummary = null;//商品合计 名称
        boolean isShowServiceFee = true;//手续费
        String strServiceFee = null;//手续费 名称
        boolean isShowMoPayment = true;//抹零
        String strMoPayment = null;//抹零 名称
        String strMoPaymentPrintFontSize = "0";//抹零 字体大小
        boolean isShowTotalPrice = true;//本单总金额
        String strTotalPrice = null;//本单总金额 名称
        boolean isShowReceived = true;//本单实收
        String strReceived = null;//本单实收 名称
        boolean isShowPaymentsum = true;//本单欠款
        String strPaymentsum = null;//本单欠款 名称
        boolean isShowPayType = true;//付款方式
        String strPayType = null;//付款方式 名称
        boolean isShowTotalDebt = true;//总欠款
        String strTotalDebt = null;//总欠款 名称
        boolean isShowPrintDate = true;//打印时间
        String strPrintDate = null;//打印时间 名称
        boolean isShowCustomerAddress = true;//客户地址
        String strCustomerAddress = null;//客户地址 名称
        boolean isShowPrepareused = false;//预收款核销
        String strPrepareused = null;//预收款核销 名称
        boolean isShowBillHandlerInfo = false;//维护人
        String strBillHandlerInfo = null;//维护人 名称

        // A field with no matching entry keeps the default flag declared above and a null label.
        // The last two fields default to hidden, all others to shown. A field is shown only when
        // show_state is exactly "1".
        if (printSettingEntity != null && printSettingEntity.getDetail() != null) {

            for (SaleOrderPrintSettingEntity.DetailBean bean : printSettingEntity.getDetail()) {
                // set_field_name is compared by exact text, so a renamed setting no longer matches
                // any field.
                if (bean.getSet_field_name().equals("客户")) {
                    //客户
                    isShowCustomer = bean.getShow_state().equals("1");
                    strCustomer = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("流水号")) {
                    //流水号
                    isShowRunningType = bean.getShow_state().equals("1");
                    strRunningType = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("条形码")) {
                    //条形码
                    isShowBarCode = bean.getShow_state().equals("1");
                    strBarCode = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("订单号")) {
                    //订单号
                    isShowOrderNumble = bean.getShow_state().equals("1");
                    strOrderNumble = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("车牌")) {
                    //车牌
                    isShowPlate = bean.getShow_state().equals("1");
                    strPlate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("门店")) {
                    //门店
                    isShowShopName = bean.getShow_state().equals("1");
                    strShopName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("仓库")) {
                    //仓库
                    isShowStockName = bean.getShow_state().equals("1");
                    strStockName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("号码")) {
                    //号码
                    isShowPhone = bean.getShow_state().equals("1");
                    strPhone = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("销售员")) {
                    //销售员
                    isShowSaleName = bean.getShow_state().equals("1");
                    strSaleName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("日期")) {
                    //日期
                    isShowCreateDate = bean.getShow_state().equals("1");
                    strCreateDate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("送货员")) {
                    //送货员
                    isShowDsellerName = bean.getShow_state().equals("1");
                    strDsellerName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("收银时间")) {
                    //收银时间
                    isShowSaledAt = bean.getShow_state().equals("1");
                    strSaledAt = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("备注")) {
                    //备注
                    isShowRemark = bean.getShow_state().equals("1");
                    strRemark = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("商品序号")) {
                    //商品序号
                    isShowproductOrderNum = bean.getShow_state().equals("1");
                    strproductOrderNum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("批次号")) {
                    //批次号
                    isShowBatchNum = bean.getShow_state().equals("1");
                    strBatchNum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("货主")) {
                    //货主
                    isShowProductOwner = bean.getShow_state().equals("1");
                    strProductOwner = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("等级")) {
                    //等级
                    isShowProductLvl = bean.getShow_state().equals("1");
                    strProductLvl = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("溯源码")) {
                    //溯源码
                    isShowSource_code = bean.getShow_state().equals("1");
                    strSource_code = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("产地")) {
                    //产地
                    isShowChandi = bean.getShow_state().equals("1");
                    strChandi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    // print_font "1" makes the origin line bold and double size. Any other value,
                    // null included, keeps normal size.
                    strChandiPrintFontSize = bean.getPrint_font();
                }
                if (bean.getSet_field_name().equals("数量")) {
                    //数量
                    isShowProductCount = bean.getShow_state().equals("1");
                    strProductCount = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("净重")) {
                    //净重
                    isShowProductJingZhong = bean.getShow_state().equals("1");
                    strProductJingZhong = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("去皮")) {
                    //去皮
                    isShowProductQuPi = bean.getShow_state().equals("1");
                    strProductQuPi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("重量")) {
                    //重量
                    isShowProductZhongLiang = bean.getShow_state().equals("1");
                    strProductZhongLiang = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("单价")) {
                    //单价
                    isShowProductDanJia = bean.getShow_state().equals("1");
                    strProductDanJia = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("佣金")) {
                    //佣金
                    isShowProductYongJin = bean.getShow_state().equals("1");
                    strProductYongJin = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("小计")) {
                    //小计
                    isShowProductXiaoJi = bean.getShow_state().equals("1");
                    strProductXiaoJi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("商品合计")) {
                    //商品合计
                    isShowGoodsSummary = bean.getShow_state().equals("1");
                    strGoodsSummary = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("手续费")) {
                    //手续费
                    isShowServiceFee = bean.getShow_state().equals("1");
                    strServiceFee = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("抹零")) {
                    //抹零
                    isShowMoPayment = bean.getShow_state().equals("1");
                    strMoPayment = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    // print_font "1" doubles the rounding-off line. Any other value prints it at
                    // normal size.
                    strMoPaymentPrintFontSize = bean.getPrint_font();
                }
                if (bean.getSet_field_name().equals("本单总金额")) {
                    //本单总金额
                    isShowTotalPrice = bean.getShow_state().equals("1");
                    // Total, received and debt fall back to short labels without the "本单" prefix,
                    // unlike other fields, which fall back to set_field_name.
                    strTotalPrice = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "总金额" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("本单实收")) {
                    //本单实收
                    isShowReceived = bean.getShow_state().equals("1");
                    strReceived = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "实收" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("本单欠款")) {
                    //本单欠款
                    isShowPaymentsum = bean.getShow_state().equals("1");
                    strPaymentsum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "欠款" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("总欠款")) {
                    //总欠款
                    isShowTotalDebt = bean.getShow_state().equals("1");
                    strTotalDebt = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("付款方式")) {
                    //付款方式
                    isShowPayType = bean.getShow_state().equals("1");
                    strPayType = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("打印时间")) {
                    //打印时间
                    isShowPrintDate = bean.getShow_state().equals("1");
                    strPrintDate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("客户地址")) {
                    //客户地址
                    isShowCustomerAddress = bean.getShow_state().equals("1");
                    strCustomerAddress = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("预收款核销")) {
                    //预收款核销
                    isShowPrepareused = bean.getShow_state().equals("1");
                    strPrepareused = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("维护人")) {
                    //维护人
                    isShowBillHandlerInfo = bean.getShow_state().equals("1");
                    strBillHandlerInfo = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
            }

        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // The encoding is set before any text command, so the Chinese labels are encoded as GBK.
        escCmd.setChartsetName("GBK");//设置打印编码
        //默认通用设置
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //打印设置
        TextSetting textSetting = new TextSetting();
        // All text uses font B; size changes below only toggle double width and height.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // 模块标题
        if (printSettingEntity != null && !android.text.TextUtils.isEmpty(printSettingEntity.getName())) {
            // The optional section name is printed first, in brackets, above the receipt title,
            // followed by a blank line.
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", printSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 打印标题
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //小票抬头
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_head_set()));
        } else {
            // When no header is configured, the title is the stored company name followed by
            // "销售单".
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        //客户
        if (isShowCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strCustomer, transaction.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //流水号
        if (isShowRunningType) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strRunningType, transaction.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Only customer and trace number are printed double size. Later header lines use normal
        // size.
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        //收银时间
        if (isShowSaledAt) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strSaledAt, transaction.getPayment_time())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 打印时间
        if (isShowPrintDate) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPrintDate, DateUtils.getTodaySecond())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //客户地址
        if (isShowCustomerAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strCustomerAddress, transaction.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }


        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        //打印商品
        textSetting.setAlign(0);

        // Goods are copied into a local list, so the order's product groups are not modified here.
        List<GoodsItem> goodsItems = new ArrayList<>();
        // position picks one group from print_products. If it is out of range or the list is null,
        // no goods lines print, but the header, totals and footer still do.
        if (transaction.getPrint_products() != null && transaction.getPrint_products().size() > 0 && transaction.getPrint_products().size() > position) {
            goodsItems.addAll(transaction.getPrint_products().get(position));
        }
        for (int i = 0; i < goodsItems.size(); i++) {
            GoodsItem goodsItem = goodsItems.get(i);

            // When shown, item numbers start at 1 and follow the order of the selected group.
            String pos = isShowproductOrderNum ? (i + 1) + "." :"";
            String name = pos + goodsItem.getName();
            if (!android.text.TextUtils.isEmpty(goodsItem.getProduct_level_name()) && isShowProductLvl) {
                name += "-" + goodsItem.getProduct_level_name();
            }

            // Each item name prints double size, then size returns to normal for its detail rows.
            textSetting.setAlign(0);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, name));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            //净重
            String jingZhong = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            jingZhong += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //去皮
            String quPi = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            quPi += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //重量
            String zhongLiang = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            zhongLiang += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //佣金
            String strOne = NumberUtils.toStringDecimal(goodsItem.getTotal_commission());

            String strTwo, strThree, strFour;
            //商品单位
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                strTwo = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                strFour = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                // The chained assignment blanks net weight and gross weight too. This overrides
                // the values built above.
                strThree = jingZhong = zhongLiang = "-";
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                strFour = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                strTwo = "-";
                strThree = quPi;
            } else {
                strTwo = "-";
                strThree = "-";
                if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                    strTwo = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    strFour = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                    if (!SystemSettingsUtils.isOpenFixedWeight()) {
                        jingZhong = zhongLiang = "-";
                    }
                } else {
                    strTwo = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    strFour = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                    strThree = quPi;
                }
            }
            //多单位商品，只计算基本单位佣金
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && !"1".equals(goodsItem.getUnit_level())) {
                strOne = "0";
            }

            List<String> listOne = new ArrayList<>();
            if (isShowProductCount) {
                listOne.add(String.format("%s：%s", strProductCount, strTwo));
            }
            if (isShowProductZhongLiang) {
                listOne.add(String.format("%s：%s", strProductZhongLiang, zhongLiang));
            }
            if (isShowProductQuPi) {
                listOne.add(String.format("%s：%s", strProductQuPi, strThree));
            }
            if (isShowProductJingZhong) {
                listOne.add(String.format("%s：%s", strProductJingZhong, jingZhong));
            }
            if (isShowProductDanJia) {
                // The price unit follows the goods type. Bulk and calibration items use yuan per
                // system weight unit, fixed multi-unit items use unit_name, and all others use the
                // package unit name.
                listOne.add(String.format("%s：%s%s", strProductDanJia, strFour, (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.getIfFixed())) ? "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit() : TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) ? "元/" + goodsItem.getUnit_name() : "元/" + goodsItem.getPackage_unit_name()));
            }
            if (isShowProductYongJin) {
                listOne.add(String.format("%s：%s元", strProductYongJin, strOne));
            }

            // 每行平均打印三项
            for (int j = 0; j < listOne.size(); j += 3) {
                String s = listOne.get(j);
                String b = "  ";
                String s2 = "  ";
                if ((j + 1) < listOne.size()) {
                    b = listOne.get((j + 1));
                }
                if ((j + 2) < listOne.size()) {
                    s2 = listOne.get((j + 2));
                }
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(s, b, s2)));
            }
            if (isShowProductXiaoJi) {
                //小计
                textSetting.setAlign(2);
                // The subtotal is the item's amount field, not recomputed from price and weight.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strProductXiaoJi, NumberUtils.toStringDecimal(goodsItem.getAmount()))));
                escCmd.append(escCmd.getLFCRCmd());
            }
            String batchNum = "";
            // For agent goods the container number is printed under the batch number label.
            if(goodsItem.isAgent()){
                batchNum = goodsItem.getContainer_no();
            }else {
                batchNum = goodsItem.getBatch_number();
            }
            String board_number;
            // Hiding the batch number also hides the board number. The board number prints with no
            // label, and only when boards are enabled and the item has one.
            if (!isShowBatchNum) { // 批次号和板号
                batchNum = null;
                board_number = null;
            } else if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoard_number())) { // 开启板号且板号不为空，打印板号
                board_number = goodsItem.getBoard_number();
            } else {
                board_number = "";
            }

            String ownerName = goodsItem.getOwner_name(); // 货主
            if (!isShowProductOwner) {
                ownerName = null;
            }

            String sourceCode = goodsItem.getSource_code(); //溯源码
            if (!isShowSource_code) {
                sourceCode = null;
            }

            StringBuilder sb = new StringBuilder();
            if (!android.text.TextUtils.isEmpty(ownerName)) {
                sb.append(strProductOwner).append("：").append(ownerName).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(batchNum)) {
                sb.append(strBatchNum).append("：").append(batchNum).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(board_number)) {
                sb.append(board_number).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(sourceCode)) {
                sb.append(strSource_code).append("：").append(sourceCode);
            }

            // The owner, batch, board and trace line prints only if at least one of its parts is
            // non-empty.
            if (!android.text.TextUtils.isEmpty(sb)) {
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, sb.toString()));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //产地
            if (isShowChandi) {
                if (!android.text.TextUtils.isEmpty(goodsItem.getArea_name())) {
                    //设置产地字体大小
                    if ("1".equals(strChandiPrintFontSize)) {
                        textSetting.setBold(SettingEnum.Enable);
                        textSetting.setDoubleHeight(SettingEnum.Enable);
                        textSetting.setDoubleWidth(SettingEnum.Enable);
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strChandi, goodsItem.getArea_name())));
                    escCmd.append(escCmd.getLFCRCmd());
                    if ("1".equals(strChandiPrintFontSize)) {
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                    }
                }
            }
        }
        //打印物品押退资料和其他
        if (transaction.getMetarials().size() > 0) {
            //打印物品押退资料和其他
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));

            List<PlasticBox> retunBasket = new ArrayList<>();
            List<PlasticBox> metarial = new ArrayList<>();
            for (PlasticBox plasticBox : transaction.getMetarials()) {
                PlasticBox basket = new PlasticBox();
                basket.setMetarial_id(plasticBox.getMetarial_id());
                basket.setName(plasticBox.getName());
                basket.setDeposit(plasticBox.getDeposit());
                // A negative count is a return and any other count, zero included, is a deposit.
                // Each row is copied into a fresh PlasticBox, so the order's own material list is
                // not changed.
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    basket.setReturn_count(plasticBox.getCount());
                    retunBasket.add(basket);
                } else {
                    basket.setBasket_count(plasticBox.getCount());
                    metarial.add(basket);
                }
            }
            // Each return row is merged into the first deposit row with the same metarial_id, so
            // both counts print on one line. If several returns share an id, the last one
            // overwrites the earlier. A return with no matching deposit becomes its own row with
            // an empty deposit count.
            for (PlasticBox plasticBox : retunBasket) {
                if (metarial.isEmpty()) {
                    metarial.add(plasticBox);
                } else {
                    boolean hasMetarial = false;
                    int index = -1;
                    for (int i = 0; i < metarial.size(); i++) {
                        if (plasticBox.getMetarial_id().equals(metarial.get(i).getMetarial_id())) {
                            hasMetarial = true;
                            index = i;
                            break;
                        }
                    }
                    if (hasMetarial) {
                        metarial.get(index).setReturn_count(plasticBox.getReturn_count());
                    } else {
                        metarial.add(plasticBox);
                    }
                }
            }

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox plasticBox : metarial) {
                // Subtotal is (deposit count + return count) × price. Return counts are stored
                // negative, so 5 deposited, 2 returned (-2) at 10 gives (5 + -2) × 10 = 30.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), NumberUtils.toStringDecimal(plasticBox.getBasket_count()), NumberUtils.toStringDecimal(plasticBox.getReturn_count()), NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()), NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }
        }

        if (transaction.getOtherAmount().size() > 0) {
            //垫付费用
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge extraCharge : transaction.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
        }

        textSetting.setAlign(1);
        //多行文本分割线
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        // From here the money lines print at double width and height.
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //金额部分
        textSetting.setAlign(0);
        // Afterwards size is forced back to double, so the totals that follow stay double whatever
        // size the rounding line used.
        if (isShowMoPayment) { //抹零
            //设置抹零字体大小
            if ("1".equals(strMoPaymentPrintFontSize)) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strMoPayment, NumberUtils.toStringDecimal(transaction.getFloor_amount()))));
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单总金额
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", String.valueOf(strTotalPrice), NumberUtils.toStringDecimal(transaction.getTotal_amount()))));
        escCmd.append(escCmd.getLFCRCmd());
        //手续费
        if (isShowServiceFee) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", String.valueOf(strServiceFee), NumberUtils.toStringDecimal(transaction.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }


        //预收款核销
        if (isShowPrepareused && NumberUtils.toDouble(transaction.getTotal_prepare_used_amount()) > 0) {
            // Printed only when the pre-paid amount is above zero. The same amount is always
            // subtracted from the received line below, e.g. received 100 with 30 pre-paid prints
            // 70.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPrepareused, NumberUtils.toStringDecimal(transaction.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单实收
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strReceived, NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(transaction.getTotal_received_amount()), NumberUtils.toString(transaction.getTotal_prepare_used_amount()))))));
        escCmd.append(escCmd.getLFCRCmd());
        //本单欠款
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPaymentsum, NumberUtils.toStringDecimal(transaction.getOwed_amount()))));
        escCmd.append(escCmd.getLFCRCmd());

        //支付方式
        if (isShowPayType) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPayType, transaction.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //总欠款
        boolean isNotGuest = !"0".equals(transaction.getCustom_id());
        // A custom_id of "0" marks a walk-in customer. For such orders the running total debt is
        // not printed, even when enabled.
        if (isShowTotalDebt && isNotGuest) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", strTotalDebt, NumberUtils.toStringDecimal(transaction.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //多行文本分割线
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        //小票底部
        //门店信息
        textSetting.setAlign(0);
        // When both are shown, shop name and the customer's phone share one two-column line. When
        // only one is shown, it gets its own line.
        if (isShowShopName || isShowPhone) {
            if (isShowShopName && !isShowPhone) { // 只选择门店
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strShopName, transaction.getShop_name())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (!isShowShopName && isShowPhone) { // 只选择电话
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPhone, transaction.getCustom_phone())));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(strShopName + ": " + transaction.getShop_name(),
                        strPhone + ": " + transaction.getCustom_phone())));
            }
        }
        //维护人
        if (isShowBillHandlerInfo) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strBillHandlerInfo, transaction.getCustom_save_user())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //订货电话
        textSetting.setAlign(0);
        // Order phone, contact and address always print, whatever the field settings say.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", transaction.getTel())));
        escCmd.append(escCmd.getLFCRCmd());
        //联系人
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系人: %s", transaction.getCharge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        //地址
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", transaction.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        //二维码
        if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_wx())) { //如果二维码连接存在则

            //打印机居中
            CommonSetting commonSettingQr = new CommonSetting();
            // Centring is applied through a common setting command sent just before the QR code.
            commonSettingQr.setAlign(1);
            //条码打印设置
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSettingQr));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            // If the QR code cannot be built, the error is only logged. The receipt still prints
            // without the code.
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            //二维码的描述
            if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_note())) {
                // The QR note prints centred in brackets, only when a QR link is present.
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSetBean.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        //小票保存字语
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_foot_set())) {

            // Footer font "1" doubles the footer. Size is reset to normal after it so the support
            // line stays small.
            if ("1".equals(printSetBean.getFoot_print_font())) { //设置页脚字体大小
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }

            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_foot_set()));
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }

        //技术支持
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例软件") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //走纸草切
        escCmd.append(escCmd.getAllCutCmd());

        // When disconnected, nothing is sent and the printer settings screen opens. While
        // connecting, the data is still queued. Other states fall through and nothing is sent.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(ctx);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }


    }


}
