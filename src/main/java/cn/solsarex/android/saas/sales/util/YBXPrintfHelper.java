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
     * These command fragments are shared by every call, so writing into one of the arrays would
     * change every later receipt.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
    public static final byte[] fontSize_multiple =ESCUtil.fontSizeSetBig(9);

    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize_large_34 = ESCUtil.fontSizeSetBig(3);

    public static final byte[] center=ESCUtil.alignCenter();
    public static final byte[] left=ESCUtil.alignLeft();
    public static final byte[] right=ESCUtil.alignRight();

    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);

    public static final byte[] cutPaperData = ESCUtil.getCutPaperData();

    public static final byte[] barcodeUnitWidth = ESCUtil.barcodeUnitWidth(4);
    public static final byte[] barcodeHeight = ESCUtil.barcodeHeight(50);
    public static final byte[] barcodeReadableTextPosition = ESCUtil.barcodeReadableTextPosition(2);
    
    /**
     * Builds the printer byte stream for one sales order. printIndex selects which group in
     * order.getPrint_products() is printed; an index out of range prints no goods lines. order and
     * printBean are read without null checks, and so are the order's material and extra-charge
     * lists. Returns null only when text encoding fails; any other exception reaches the caller.
     */
    public static byte[] printMergeTemplate(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean printBean,
                                            SaleOrderPrintSettingEntity printSettingEntity, int printIndex) {
        byte[] bytes = null;
        try {
            /*--◤客户◢-判断是否显示--*/
            boolean isShowTitle = true;
            String cls_titleName = null;
            /*--◤流水号◢-判断是否显示--*/
            String cls_liushui = null;
            boolean isShowLiushui = true;
            /*--◤收银时间◢-判断是否显示--*/
            String cls_shoukuanshijian = null;
            boolean isShowShoukuanshijian = true;
            /*--◤打印时间◢-判断是否显示--*/
            String cls_daishuaishijian = null;
            boolean isShowdaishuaishijian = true;
            /*--◤客户地址◢-判断是否显示--*/
            String cls_address = null;
            boolean isShowaddress = true;

            String cls_totalprice = null;    // 本单总金额
            String cls_danhao = null;        // 订单号
            String cls_barcode = null;       // 条形码
            String cls_save_user = null;     // 送货员
            String cls_creator = null;       // 日期
            String cls_leixiang = null;      // 车牌
            String cls_cangku = null;        // 仓库
            String cls_saleuser = null;      // 销售员
            String cls_shishoujine = null;   // 本单实收
            String cls_qiankuan = null;      //本单欠款
            String cls_beizhu = null;        //备注

            // 商品序号
            String cls_shangpinxuhao = null;
            boolean isShowshangpinxuhao = true;
            // 批次号
            String cls_pici = null;
            boolean isShowPici = true;
            // 货主
            String cls_goodsOwner = null;
            boolean isShowGoodsOwner = true;
            // 等级
            String cls_fineness = null;
            boolean isShowFineness = true;

            // 溯源码
            String cls_traceCode = null;
            boolean isShowTraceCode = true;
            // 产地
            String cls_producingArea = null;
            boolean isShowProducingArea = true;
            String cls_producintFontSize = "0";

            // 数量
            String cls_quantity = null;
            boolean isShowQuantity = true;
            // 净重
            String cls_netWeight = null;
            boolean isShowNetWeight = true;
            // 去皮
            String cls_skins = null;
            boolean isShowSkins = true;
            // 重量
            String cls_gross = null;
            boolean isShowGross = true;
            // 单价
            String cls_piece = null;
            boolean isShowPiece = true;
            // 佣金
            String cls_commission = null;
            boolean isShowCommission = true;
            // 小计
            String cls_subtotal = null;
            boolean isShowSubtotal = true;

            // 商品合计
            String cls_commoditySummary = null;
            // 手续费
            String cls_poundage = null;
            boolean isShowPoundage = true;
            // 抹零
            String cls_mozero = null;
            boolean isShowMozero = true;
            String cls_mozeroFontSize = "0";
            // 总欠款
            String cls_zonghuishouqiankuan = null;
            boolean isShowzonghuishouqiankuan = true;
            // 付款方式
            String cls_fukuanfangshi = null;
            boolean isShowfukuanfangshi = true;
            // 预收款
            String cls_yushoukuan = null;
            // Unlike most fields here, prepayment defaults to hidden until a settings entry turns
            // it on.
            boolean isShowyushoukuan = false;
            // 手机号
            String cls_shouji = null;
            boolean isShowshouji = true;
            // 门店
            String cls_mendian = null;
            boolean isShowmendian = true;
            // 维护人
            String cls_creater = null;
            // Hidden by default, like prepayment, so it prints only when a settings entry enables
            // it.
            boolean isShowcreater = false;

            // =====拿到该显示的数据=======//
            if (printSettingEntity != null && printSettingEntity.getDetail() != null) {
                for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSettingEntity.getDetail()) {
                    if (detailBean.getSet_field_name().equals("客户")) {
                        isShowTitle = detailBean.getShow_state().equals("1");
                        cls_titleName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("流水号")) {
                        isShowLiushui = detailBean.getShow_state().equals("1");
                        cls_liushui = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("条形码")) {
                        boolean isShowCls_barcode = detailBean.getShow_state().equals("1");
                        cls_barcode = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("订单号")) {
                        boolean isShowCls_danhao = detailBean.getShow_state().equals("1");
                        cls_danhao = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("车牌")) {
                        boolean isShowCls_leixiang = detailBean.getShow_state().equals("1");
                        cls_leixiang = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("门店")) {
                        isShowmendian = detailBean.getShow_state().equals("1");
                        cls_mendian = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("仓库")) {
                        boolean isShowCls_cangku = detailBean.getShow_state().equals("1");
                        cls_cangku = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("号码")) {
                        isShowshouji = detailBean.getShow_state().equals("1");
                        cls_shouji = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("销售员")) {
                        boolean isShowCls_saleuser = detailBean.getShow_state().equals("1");
                        cls_saleuser = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("日期")) {
                        boolean isShowCls_creator = detailBean.getShow_state().equals("1");
                        cls_creator = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("送货员")) {
                        boolean isShowCls_save_user = detailBean.getShow_state().equals("1");
                        cls_save_user = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("收银时间")) {
                        isShowShoukuanshijian = detailBean.getShow_state().equals("1");
                        cls_shoukuanshijian = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("备注")) {
                        boolean isShowCls_beizhu = detailBean.getShow_state().equals("1");
                        cls_beizhu = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("商品序号")) {
                        isShowshangpinxuhao = detailBean.getShow_state().equals("1");
                        cls_shangpinxuhao = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("批次号")) {
                        isShowPici = detailBean.getShow_state().equals("1");
                        cls_pici = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("货主")) {
                        isShowGoodsOwner = detailBean.getShow_state().equals("1");
                        cls_goodsOwner = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("等级")) {
                        isShowFineness = detailBean.getShow_state().equals("1");
                        cls_fineness = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("溯源码")) {
                        isShowTraceCode = detailBean.getShow_state().equals("1");
                        cls_traceCode = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("产地")) {
                        isShowProducingArea = detailBean.getShow_state().equals("1");
                        cls_producingArea = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                        cls_producintFontSize = detailBean.getPrint_font();
                    }
                    if (detailBean.getSet_field_name().equals("数量")) {
                        isShowQuantity = detailBean.getShow_state().equals("1");
                        cls_quantity = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("净重")) {
                        isShowNetWeight = detailBean.getShow_state().equals("1");
                        cls_netWeight = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("去皮")) {
                        isShowSkins = detailBean.getShow_state().equals("1");
                        cls_skins = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("重量")) {
                        isShowGross = detailBean.getShow_state().equals("1");
                        cls_gross = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("单价")) {
                        isShowPiece = detailBean.getShow_state().equals("1");
                        cls_piece = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("佣金")) {
                        isShowCommission = detailBean.getShow_state().equals("1");
                        cls_commission = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("小计")) {
                        isShowSubtotal = detailBean.getShow_state().equals("1");
                        cls_subtotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("商品合计")) {
                        boolean isShowCls_commoditySummary = detailBean.getShow_state().equals("1");
                        cls_commoditySummary = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("手续费")) {
                        isShowPoundage = detailBean.getShow_state().equals("1");
                        cls_poundage = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("抹零")) {
                        isShowMozero = detailBean.getShow_state().equals("1");
                        cls_mozero = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                        cls_mozeroFontSize = detailBean.getPrint_font();
                    }
                    if (detailBean.getSet_field_name().equals("本单总金额")) {
                        boolean isShowCls_totalprice = detailBean.getShow_state().equals("1");
                        // These three totals fall back to short labels rather than the set name
                        // when no custom label is given.
                        cls_totalprice = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? "总金额"
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("本单实收")) {
                        boolean isShowCls_shishoujine = detailBean.getShow_state().equals("1");
                        cls_shishoujine = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? "实收"
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("本单欠款")) {
                        boolean isShowCls_qiankuan = detailBean.getShow_state().equals("1");
                        cls_qiankuan = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? "欠款"
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("总欠款")) {
                        isShowzonghuishouqiankuan = detailBean.getShow_state().equals("1");
                        cls_zonghuishouqiankuan = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("付款方式")) {
                        isShowfukuanfangshi = detailBean.getShow_state().equals("1");
                        cls_fukuanfangshi = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("打印时间")) {
                        isShowdaishuaishijian = detailBean.getShow_state().equals("1");
                        cls_daishuaishijian = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("客户地址")) {
                        isShowaddress = detailBean.getShow_state().equals("1");
                        cls_address = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("预收款核销")) {
                        isShowyushoukuan = detailBean.getShow_state().equals("1");
                        cls_yushoukuan = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                    if (detailBean.getSet_field_name().equals("维护人")) {
                        isShowcreater = detailBean.getShow_state().equals("1");
                        cls_creater = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name()
                                : detailBean.getDiy_field_name();
                    }
                }
            }

            PrintUtils printUtils = new PrintUtils();
            ByteHelper byteHelper = new ByteHelper();

            // 打印名称
            if (printSettingEntity != null && !TextUtils.isEmpty(printSettingEntity.getName())) {
                byteHelper.append(fontSize_multiple, left);
                byteHelper.append(String.format("【%s】", printSettingEntity.getName()));
                byteHelper.append(nextLine_2);
            }

                /*--◤标题◢-判断是否显示--*/
            byteHelper.append(fontSize_large_17, center);
            // Title precedence is the order's own header, then the template header, then the
            // stored company name followed by "销售单".
            if (!TextUtils.isEmpty(order.getPrint_head_set())) {
                byteHelper.append(order.getPrint_head_set());
            } else if (!TextUtils.isEmpty(printBean.getPrint_head_set())) {
                byteHelper.append(printBean.getPrint_head_set());
            } else {
                byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
            }
            byteHelper.append(nextLine);
            /*--◤客户◢-判断是否显示--*/
            byteHelper.append(fontSize_large_17, left);
            if (isShowTitle) {
                byteHelper.append(String.format("%s：%s", cls_titleName, order.getCustom_name()));
                byteHelper.append(nextLine);
            }
            /*--◤流水号◢-判断是否显示--*/
            if (isShowLiushui) {
                byteHelper.append(String.format("%s：%s", cls_liushui, order.getTrace_no()));
                byteHelper.append(nextLine);
            }
            byteHelper.append(fontSize, left);
            /*--◤收银时间◢-判断是否显示--*/
            if (isShowShoukuanshijian) {
                byteHelper.append(String.format("%s：%s", cls_shoukuanshijian, order.getPayment_time()));
                byteHelper.append(nextLine);
            }
            /*--◤打印时间◢-判断是否显示--*/
            if (isShowdaishuaishijian) {
                byteHelper.append(String.format("%s：%s", cls_daishuaishijian, DateUtils.getTodaySecond()));
                byteHelper.append(nextLine);
            }
            /*--◤客户地址◢-判断是否显示--*/
            if (isShowaddress) {
                byteHelper.append(String.format("%s：%s", cls_address, order.getCustom_address()));
                byteHelper.append(nextLine);
            }

            // 分割线
            byteHelper.append(fontSize, center);
            byteHelper.append(printUtils.appendDottedLine());
            byteHelper.append(fontSize, left);
                /*--◤商品数据◢-判断是否显示--*/
            List<GoodsItem> goodsItems = new ArrayList();

            // Print_products holds one goods list per printed group. The size check keeps an
            // out-of-range printIndex from throwing.
            if (order.getPrint_products() != null && order.getPrint_products().size() > 0
                    && order.getPrint_products().size() > printIndex) {
                goodsItems.addAll(order.getPrint_products().get(printIndex));
            }
            for (int i = 0; i < goodsItems.size(); ++i) {
                GoodsItem item = goodsItems.get(i);
                // The sequence number restarts at 1 for each printIndex, because i counts only
                // within the selected group.
                String name = (isShowshangpinxuhao ? (i + 1) + "." : "") + item.getName();
                // 等级
                if (!TextUtils.isEmpty(item.getProduct_level_name())
                        && isShowFineness) {
                    name = name + "-" + item.getProduct_level_name();
                }

                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(name);
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);
                // Net weight is gross minus tare, e.g. 12.5 - 0.5 = 12.0 before formatting,
                // followed by the configured weight unit. Later branches may replace it with "-".
                String netWeightStr = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit())) + 
                        SystemSettingsUtils.INSTANCE.getWeightUnit();
                String tareStr = NumberUtils.toStringDecimal(item.getTareWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                String grossWeightStr = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                String commissionStr = NumberUtils.toStringDecimal(item.getTotal_commission());
                String listPriceStr = NumberUtils.toStringDecimal(item.getAmount());
                // 重量栏，不按重量计的商品显示"-"
                String weightStr = "-";
                String countStr;
                String priceStr;

                // Column values depend on the pricing type. Fixed multi-unit counts in unit_name
                // and shows "-" for weight, tare and net. Bulk shows "-" for count and prices per
                // weight unit. Fixed counts in package units and uses before_price as is; it shows
                // gross weight only when fixed weight is enabled, and otherwise "-" for weight,
                // tare and net. Any other type shows count, gross, tare and net.
                if (!TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                        priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));// 单价
                        countStr = "-";
                        weightStr = grossWeightStr;
                    } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                        countStr = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();// 数量
                        priceStr = NumberUtils.toStringDecimal(item.getBefore_price());// 单价
                        if (!SystemSettingsUtils.isOpenFixedWeight()) {
                            netWeightStr = "-";
                            tareStr = "-";
                        } else {
                            tareStr = "-";
                            weightStr = grossWeightStr;
                        }
                    } else {
                        countStr = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();// 数量
                        priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));// 单价
                        weightStr = grossWeightStr;
                    }
                } else {
                    countStr = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();// 数量
                    priceStr = NumberUtils.toStringDecimal(item.getBefore_price());// 单价
                    netWeightStr = "-";
                    tareStr = "-";
                }
                
                String delCommissionStr;
                // For fixed multi-unit goods, commission is printed only on the line whose
                // unit_level is "1"; every other level prints 0. All other types print the item's
                // total commission.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    if ("1".equals(item.getUnit_level())) {
                        delCommissionStr = commissionStr;
                    } else {
                        delCommissionStr = "0";
                    }
                } else {
                    delCommissionStr = commissionStr;
                }

                    /*--◤数量◢-判断是否显示--*/
                List<String> strings = new ArrayList<>();
                if (isShowQuantity) {
                    strings.add(String.format("%s：%s", cls_quantity, countStr));
                }
                /*--◤重量◢-判断是否显示--*/
                if (isShowGross) {
                    strings.add(String.format("%s：%s", cls_gross, weightStr));
                }
                if (isShowSkins) {
                    strings.add(String.format("%s：%s", cls_skins, tareStr));
                }
                if (isShowNetWeight) {
                    strings.add(String.format("%s：%s", cls_netWeight, netWeightStr));
                }
                if (isShowPiece) {
                    // The unit after the price follows the same types: bulk and calibration price
                    // per weight unit, fixed multi-unit per unit_name, everything else per package
                    // unit.
                    String unitPriceStr = !TransformUtil.INSTANCE.isBulk(item.getIfFixed()) &&
                            !TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) ?
                            TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) ? ("元/" + item.getUnit_name()) :
                                    ("元/" + item.getPackage_unit_name()) : ("元/" + SystemSettingsUtils.INSTANCE.getWeightUnit());
                    strings.add(String.format("%s：%s%s", cls_piece, priceStr, unitPriceStr));
                }
                if (isShowCommission) {
                    strings.add(String.format("%s：%s元", cls_commission, delCommissionStr));
                }
                // 每行三列
                for (int i1 = 0; i1 < strings.size(); i1 += 3) {
                    String first = strings.get(i1);
                    String second = "  ";
                    String third = "  ";
                    if ((i1 + 1) < strings.size()) {
                        second = strings.get(i1 + 1);
                    }
                    if ((i1 + 2) < strings.size()) {
                        third = strings.get(i1 + 2);
                    }
                    byteHelper.append(fontSize, left);
                    byteHelper.append(printUtils.appendAverage(first, second, third));
                }
                if (isShowSubtotal) {
                    byteHelper.append(fontSize, right);
                    byteHelper.append(String.format("%s：%s", cls_subtotal, NumberUtils.toStringDecimal(item.getAmount())));
                    byteHelper.append(nextLine);
                }

                // Agent items show their container number in the batch slot; other items show
                // their batch number.
                String containerNumStr = item.isAgent() ? item.getContainer_no() : item.getBatch_number();
                String boardNumStr;
                // Hiding the batch field also hides the board number. When shown, the board number
                // prints without a label, and only when boards are enabled and the item has one.
                if (!isShowPici) { // 批次号
                    containerNumStr = null;
                    boardNumStr = null;
                } else if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())) {
                    boardNumStr = item.getBoard_number();
                } else {
                    boardNumStr = "";
                }
                
                String ownerStr = item.getOwner_name();
                if (!isShowGoodsOwner) { // 货主
                    ownerStr = null;
                }

                String sourceCodeStr = item.getSource_code();
                if (!isShowTraceCode) { // 溯源码
                    sourceCodeStr = null;
                }
                StringBuilder ownerAndBatch = new StringBuilder();

                if (!TextUtils.isEmpty(ownerStr)) {
                    ownerAndBatch.append(cls_goodsOwner).append("：").append(ownerStr).append(" ");
                }

                if (!TextUtils.isEmpty(containerNumStr)) {
                    ownerAndBatch.append(cls_pici).append("：").append(containerNumStr).append(" ");
                }

                if (!TextUtils.isEmpty(boardNumStr)) {
                    ownerAndBatch.append(boardNumStr).append(" ");
                }

                if (!TextUtils.isEmpty(sourceCodeStr)) {
                    ownerAndBatch.append(cls_traceCode).append("：").append(sourceCodeStr);
                }

                // The combined owner, batch, board and trace line prints only when at least one
                // part is non-empty, so no blank line is emitted.
                if (!TextUtils.isEmpty(ownerAndBatch)) {
                    byteHelper.append(fontSize, left);
                    byteHelper.append(ownerAndBatch.toString());
                    byteHelper.append(nextLine);
               }

                /*产地*/
                if (isShowProducingArea && !TextUtils.isEmpty(item.getArea_name())) {
                    // A print_font of "1" enlarges only the origin line; line 564 restores normal
                    // size, so the next item's lines are unaffected.
                    if ("1".equals(cls_producintFontSize)) {
                        byteHelper.append(fontSize_large_17, left);
                    }
                    byteHelper.append(String.format("%s：%s", cls_producingArea, item.getArea_name()));
                    byteHelper.append(nextLine);
                    if ("1".equals(cls_producintFontSize)) {
                        byteHelper.append(fontSize, left);
                    }
                }
            }

            // 押退筐
            if (order.getMetarials().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(printUtils.appendDottedLine(" " + "押退筐明细" + " "));
                List<PlasticBox> otherdatas_minus = new ArrayList<>();
                List<PlasticBox> otherdatas_add = new ArrayList<>();

                for (PlasticBox item : order.getMetarials()) {
                    PlasticBox box = new PlasticBox();
                    box.setMetarial_id(item.getMetarial_id());
                    box.setName(item.getName());
                    box.setDeposit(item.getDeposit());

                    // A negative count marks returned boxes; zero or positive marks boxes taken.
                    // Each entry is copied into a new PlasticBox, so the merge below never
                    // modifies the order's own list.
                    if (NumberUtils.toDouble(item.getCount()) < 0) {
                        box.setReturn_count(item.getCount());
                        otherdatas_minus.add(box);
                    } else {
                        box.setBasket_count(item.getCount());
                        otherdatas_add.add(box);
                    }
                }

                // Returns are merged into the taken-box rows by metarial_id. A return whose id
                // matches a row already in otherdatas_add sets that row's return count; otherwise
                // it becomes a row of its own. The count is overwritten, not added. If two returns
                // share an id, the later one is what prints, even when the first one created a
                // return-only row.
                for (PlasticBox slave_other : otherdatas_minus) {
                    if (otherdatas_add.isEmpty()) {
                        otherdatas_add.add(slave_other);
                    } else {
                        boolean flag = false;
                        int index = -1;
                        for (int j = 0; j < otherdatas_add.size(); j++) {
                            if (slave_other.getMetarial_id().equals(otherdatas_add.get(j).getMetarial_id())) {
                                flag = true;
                                index = j;
                                break;
                            }
                        }

                        // 同一种筐合并为一行
                        if (flag) {
                            otherdatas_add.get(index).setReturn_count(slave_other.getReturn_count());
                        } else {
                            otherdatas_add.add(slave_other);
                        }
                    }
                }

                byteHelper.append(printUtils.append("名称", "押筐", "退筐", "单价", "小计"));
                for (PlasticBox other : otherdatas_add) {
                    // Subtotal per box type is (taken count + return count) × deposit. Return
                    // counts are negative, so 10 taken, -3 returned at 5 each gives (10 + -3) × 5
                    // = 35.
                    byteHelper.append(printUtils.append(
                            other.getName(),
                            NumberUtils.toStringDecimal(other.getBasket_count()),
                            NumberUtils.toStringDecimal(other.getReturn_count()),
                            NumberUtils.toStringDecimal(other.getDeposit()),
                            NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(other.getBasket_count()),
                                    NumberUtils.toString(other.getReturn_count())), NumberUtils.toString(other.getDeposit())))));
                }
            }

            // 垫付费用
            if (order.getOtherAmount().size() > 0) {
                byteHelper.append(fontSize, left);
                byteHelper.append(printUtils.appendDottedLine(" " + "垫付费用" + " "));
                byteHelper.append(printUtils.append("垫付类别", "小计"));
                for (ExtraCharge slave_other : order.getOtherAmount()) {
                    byteHelper.append(printUtils.append(slave_other.getPayment_type_name(), NumberUtils.toStringDecimal(slave_other.getAmount())));
                }
            }

            // 分割线
            byteHelper.append(fontSize, center);
            byteHelper.append(printUtils.appendDottedLine());
            // The totals block uses the larger font. The rounding line may switch to normal size,
            // so line 648 switches back before the following totals.
            byteHelper.append(fontSize_large_17, left);
            // 抹零
            if (isShowMozero) {
                if ("1".equals(cls_mozeroFontSize)) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(String.format("%s：%s", cls_mozero, NumberUtils.toStringDecimal(order.getFloor_amount())));
                byteHelper.append(fontSize_large_17, left);
                byteHelper.append(nextLine);
            }
                /*本单总金额*/
            byteHelper.append(String.format("%s：%s", cls_totalprice, NumberUtils.toStringDecimal(order.getTotal_amount())));
            byteHelper.append(nextLine);

            // 手续费
            if (isShowPoundage) {
                byteHelper.append(String.format("%s：%s", cls_poundage, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
                byteHelper.append(nextLine);
            }

            // 预收款核销
            if (isShowyushoukuan && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) {
                byteHelper.append(String.format("%s：%s", cls_yushoukuan, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
                byteHelper.append(nextLine);
            }
                /*--◤实收欠款◢-判断是否显示--*/
            byteHelper.append(String.format("%s：%s",
                    cls_shishoujine, NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(order.getTotal_received_amount()),
                            NumberUtils.toString(order.getTotal_prepare_used_amount())))));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("%s：%s", cls_qiankuan, NumberUtils.toStringDecimal(order.getOwed_amount())));
            byteHelper.append(nextLine);
                /*--◤付款方式◢-判断是否显示--*/
            if (isShowfukuanfangshi) {
                byteHelper.append(String.format("%s：%s", cls_fukuanfangshi, order.getPay_style()));
                byteHelper.append(nextLine);
            }
                /*--◤总欠款◢-判断是否显示--*/
            boolean isCustomHistory = !"0".equals(order.getCustom_id());
            if (isShowzonghuishouqiankuan && isCustomHistory) {
                byteHelper.append(String.format("%s: %s", cls_zonghuishouqiankuan, NumberUtils.toStringDecimal(order.getTotal_owed())));
                byteHelper.append(nextLine);
            }

            // 分割线
            byteHelper.append(fontSize, center);
            byteHelper.append(printUtils.appendDottedLine());
            byteHelper.append(fontSize, left);
                /*--◤门店◢-判断是否显示--*/
            if (isShowmendian || isShowshouji) {
                if (isShowmendian && !isShowshouji) {
                    byteHelper.append(String.format("%s：%s", cls_mendian, order.getShop_name()));
                    byteHelper.append(nextLine);
                } else if (!isShowmendian && isShowshouji) {
                    byteHelper.append(String.format("%s：%s", cls_shouji, order.getCustom_phone()));
                    byteHelper.append(nextLine);
                } else {
                    byteHelper.append(printUtils.append(cls_mendian + ": " + order.getShop_name(), cls_shouji + ": " + order.getCustom_phone()));
                }
            }
            /*--◤维护人◢-判断是否显示--*/
            if (isShowcreater) {
                byteHelper.append(String.format("%s：%s", cls_creater, order.getCustom_save_user()));
                byteHelper.append(nextLine);
            }

            byteHelper.append(fontSize, left);
            byteHelper.append(String.format("订货电话: %s", order.getTel()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("联系人: %s", order.getCharge_user_name()));
            byteHelper.append(nextLine);
            byteHelper.append(String.format("地址: %s", order.getAddress()));
            byteHelper.append(nextLine_2);

            //尾部文案
            if (!TextUtils.isEmpty(printBean.getPrint_foot_set())) {
                if ("1".equals(printBean.getFoot_print_font())) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(printBean.getPrint_foot_set());
                byteHelper.append(fontSize, left);
                byteHelper.append(nextLine_2);
            }

            byteHelper.append(String.format("%s: %s", "技术支持", "青禾软件") + String.format("  %s: %s", "服务热线", "400-000-0000") + "\n");
            byteHelper.append(nextLine_2);


            byteHelper.append(nextLine_2);
            bytes = byteHelper.byte_output();//返回最终数据
            return bytes;
       
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
