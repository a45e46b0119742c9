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
import java.util.Iterator;
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.common.util.StringUtils;
import cn.solsarex.android.saas.sales.entity.StatisticsDetail;
import java.text.SimpleDateFormat;
import java.util.Date;
import cn.solsarex.android.saas.sales.entity.AccountLogDetail;
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail;
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting;
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity;
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail;
import cn.solsarex.android.saas.sales.entity.ShopDetail;
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity;
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity;
import cn.solsarex.android.saas.sales.entity.StockLossDetail;
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail;
import cn.solsarex.android.saas.sales.entity.AssemblyOrder;
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail;
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods;
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail;
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail;
import java.util.Objects;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.solsarex.android.saas.sales.entity.log.OtherAmount;
import cn.solsarex.android.saas.sales.entity.Child;
import cn.solsarex.android.saas.sales.entity.CustomerDoc;
import cn.solsarex.android.saas.sales.entity.CustomerDocProductEntity;
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity;
import cn.solsarex.android.saas.sales.entity.Item;
import java.util.HashMap;

/**
 * Builds the ESC/POS byte output for printed receipts.
 *
 * Builds the printer command bytes for one sales receipt, writing each section in a fixed order.
 *
 * Static helpers that build ESC printer byte streams for a sales-order receipt. The command arrays
 * below are created once and shared by every call.
 *
 * Builds the printable byte sequences for cloud sales orders, sales return orders and
 * customer receipts.
 *
 * Builds ESC/POS print byte streams for receipts.
 *
 * Builds the raw printer byte streams for three tickets: stock loss, gift order and loan. Each
 * method returns null when text encoding fails, so callers must check for null before sending
 * anything to the printer.
 *
 * Builds the printable byte content of receipts.
 *
 * Builds the byte stream for a customer statement slip. Font and alignment commands from ESCUtil
 * are interleaved with text and collected in a ByteHelper.
 */
public class YBXPrintfHelper {

    /**
     * Normal size, used wherever a field's print_font is not "1".
     */
    /**
     * The ESC command byte arrays are built once when the class loads and appended as they are to
     * every receipt. Size 1 is body text and size 2 is used for section titles.
     */
    /**
     * Shared ESC command prefixes. Size 1 is used for body text and size 2 for titles, product
     * names and the refund amount. Each text append is preceded by a size and alignment so earlier
     * settings do not carry over.
     */
    /**
     * Body text size. Every section switches back to it after a large title or total.
     */
	/**
	 * These command arrays are static and shared by every receipt. Writing into one would change
	 * the output of all later prints.
	 */
    /**
     * These command arrays are built once and shared by every call, so nothing may modify their
     * contents.
     */
    /**
     * These command fragments are shared by every call, so writing into one of the arrays would
     * change every later receipt.
     *
     * ESC command bytes that are appended ahead of text. Each font change is paired with an
     * alignment in the same append.
     */
	/**常规终端控制**/
	/** 文字字体缩放 fontsize */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);
	/**
	 * The base size is fontSize. The other two sizes are used only for the template name and for
	 * enlarged rows.
	 *
     * Only the order-title line at the top uses this size. fontSize_large_17 marks emphasized rows
     * and fontSize is the normal body size.
	 */
    public static final byte[] fontSize_multiple =ESCUtil.fontSizeSetBig(9);

    /**
     * Large size, chosen whenever a field's print_font is "1".
     */
    /**
     * These fields are declared after printfCloudSell but are still initialized before it runs,
     * because static initializers complete before any static method of the class is called.
     */
	/** 文字字体缩放 fontsize */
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

    /**
     * 打印销售单
     */
    public static byte[] printfSell(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean set, SaleOrderPrintSettingEntity setting) {

        // All receipt bytes are collected here and returned in one array. If an encoding fails
        // partway, the method returns null instead of a partial receipt, so callers have to handle
        // null.
        ByteHelper byteHelper = new ByteHelper();

        try {

            // "1" puts the product name and its value columns on one line under a single header
            // line. Any other value prints the name on its own line, with the values on the line
            // or lines after it.
            boolean is_same_row = "1".equals(set.getIs_same_row());

            boolean shopIsShow = true;
            boolean warehouse_name_is_show = true;//是否显示仓库名
            boolean phone_is_show = true;
            boolean goods_serial_number_show = true;//商品序号
            boolean car_number_is_show = true;  //是否显示车牌号
            boolean customer_name_is_show = true;
            boolean trace_no_is_show = true;
            boolean order_no_is_show = true;
            boolean seller_name_is_show = true;
            boolean delivery_staff_name_is_show = true;
            boolean tdate_is_show = true;
            boolean bar_code_show = true;
            boolean batch_no_is_show = true;
            boolean charge_user_name_is_show = true;
            boolean goods_level_is_show = true;
            boolean source_code_is_show = true;
            boolean production_area_is_show = true;

            boolean quantity_is_show = true;
            boolean single_weight_is_show = true;
            boolean floor_weight_is_show = true;
            boolean real_weight_is_show = true;
            boolean unit_price_is_show = true;
            boolean sub_total_is_show = true;
            boolean amount_amount_is_show = true;
            boolean commission_amount_is_show = true;
            boolean payment_mode_is_show = true;
            boolean floor_amount_is_show = true;
            boolean real_amount_is_show = true;
            boolean owed_amount_is_show = true;
            boolean total_owed_amount_is_show = true;
            boolean floor_order_amount_is_show = true;
            boolean deposit_amount_is_show = true;

            boolean print_time_is_show = true;

            boolean consignee_is_show = true;
            boolean customer_address_is_show = true;
            // These two fields start hidden and appear only when a setting turns them on. All
            // other fields start shown.
            boolean customer_save_user_is_show = false;
            boolean note_is_show = true; //备注
            boolean total_use_prepare_amount_is_show = false; //预收款核销

            String shop_name = null;
            String warehouse_name = null;
            String phone = null;
            String goods_serial_number = null;
            String car_number = null;
            String customer_name = null;
            String trace_no = null;
            String order_no = null;
            String seller_name = null;
            String delivery_staff_name = null;
            String tdate = null;
            String bar_code = null;
            String batch_no = null;
            String charge_user_name = null;
            String goods_level = null;
            String source_code = null;
            String production_area = null;
            String quantity = null;
            String single_weight = null;
            String floor_weight = null;
            String real_weight = null;
            String unit_price = null;
            String sub_total = null;
            String amount_amount = null;
            String commission_amount = null;
            String payment_mode = null;
            String floor_amount = null;
            String real_amount = null;
            String owed_amount = null;
            String total_owed_amount = null;
            String floor_order_amount = null;
            String deposit_amount = null;
            String print_time = null;
            String consignee = null;
            String customer_address = null;
            String customer_save_user = null;
            String note = null;// 备注
            String total_use_prepare_amount = null; //预收款核销

            // "1" selects the medium font for that field only. Any other value, including a
            // missing one, keeps the normal font.
            String production_area_print_font = "0";//产地打印字体
            String note_print_font = "0";//备注打印字体
            String box_print_font = "0";//车牌号打印字体
            String floor_order_print_font = "0";//抹零打印字体


            // Each detail entry is matched by its fixed field name. Names that match nothing are
            // ignored, and a later entry with the same name overwrites an earlier one. A field is
            // shown only when its state is exactly "1", and its label is the custom name when one
            // is set, otherwise the field name. Without a setting, every flag keeps its default
            // below and the labels stay unset.
            if (setting != null && setting.getDetail() != null) {

                Iterator<SaleOrderPrintSettingEntity.DetailBean> iterator = setting.getDetail().iterator();
                while (iterator.hasNext()) {

                    SaleOrderPrintSettingEntity.DetailBean bean = iterator.next();
                    if (bean.getSet_field_name().equals("客户")) {
                        customer_name_is_show = bean.getShow_state().equals("1");
                        customer_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("流水号")) {
                        trace_no_is_show = bean.getShow_state().equals("1");
                        trace_no = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("条形码")) {
                        bar_code_show = bean.getShow_state().equals("1");
                        bar_code = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("订单号")) {
                        order_no_is_show = bean.getShow_state().equals("1");
                        order_no = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("车牌")) {
                        car_number_is_show = bean.getShow_state().equals("1");
                        car_number = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                        box_print_font = bean.getPrint_font();

                    }
                    if (bean.getSet_field_name().equals("门店")) {
                        shopIsShow = bean.getShow_state().equals("1");
                        shop_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("仓库")) {
                        warehouse_name_is_show = bean.getShow_state().equals("1");
                        warehouse_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("号码")) {
                        phone_is_show = bean.getShow_state().equals("1");
                        phone = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("销售员")) {
                        seller_name_is_show = bean.getShow_state().equals("1");
                        seller_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("日期")) {
                        tdate_is_show = bean.getShow_state().equals("1");
                        tdate = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("送货员")) {
                        delivery_staff_name_is_show = bean.getShow_state().equals("1");
                        delivery_staff_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    // This setting drives the consignee flag and label, and the value printed is
                    // the payment time.
                    if (bean.getSet_field_name().equals("收银时间")) {
                        consignee_is_show = bean.getShow_state().equals("1");
                        consignee = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("备注")) {
                        note_is_show = bean.getShow_state().equals("1");
                        note = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                        note_print_font = bean.getPrint_font();


                    }
                    if (bean.getSet_field_name().equals("商品序号")) {
                        goods_serial_number_show = bean.getShow_state().equals("1");
                        goods_serial_number = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("批次号")) {
                        batch_no_is_show = bean.getShow_state().equals("1");
                        batch_no = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("货主")) {
                        charge_user_name_is_show = bean.getShow_state().equals("1");
                        charge_user_name = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("等级")) {
                        goods_level_is_show = bean.getShow_state().equals("1");
                        goods_level = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("溯源码")) {
                        source_code_is_show = bean.getShow_state().equals("1");
                        source_code = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();

                    }
                    if (bean.getSet_field_name().equals("产地")) {
                        production_area_is_show = bean.getShow_state().equals("1");
                        production_area = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                        production_area_print_font = bean.getPrint_font();

                    }
                    if (bean.getSet_field_name().equals("数量")) {
                        quantity_is_show = bean.getShow_state().equals("1");
                        quantity = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("净重")) {
                        real_weight_is_show = bean.getShow_state().equals("1");
                        real_weight = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("去皮")) {
                        floor_weight_is_show = bean.getShow_state().equals("1");
                        floor_weight = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    // "重量" controls the gross weight column, and "净重" controls the net weight,
                    // which is gross minus tare.
                    if (bean.getSet_field_name().equals("重量")) {
                        single_weight_is_show = bean.getShow_state().equals("1");
                        single_weight = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("单价")) {
                        unit_price_is_show = bean.getShow_state().equals("1");
                        unit_price = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("佣金")) {
                        commission_amount_is_show = bean.getShow_state().equals("1");
                        commission_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    // "小计" controls the per-line amount column, and "商品合计" controls the summary
                    // line after the products.
                    if (bean.getSet_field_name().equals("小计")) {
                        amount_amount_is_show = bean.getShow_state().equals("1");
                        amount_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("商品合计")) {
                        sub_total_is_show = bean.getShow_state().equals("1");
                        sub_total = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }

                    // This setting drives the deposit_amount flag and label, and the value printed
                    // is the total service amount.
                    if (bean.getSet_field_name().equals("手续费")) {
                        deposit_amount_is_show = bean.getShow_state().equals("1");
                        deposit_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("抹零")) {
                        floor_amount_is_show = bean.getShow_state().equals("1");
                        floor_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                        floor_order_print_font = bean.getPrint_font();
                    }

                    if (bean.getSet_field_name().equals("本单总金额")) {
                        floor_order_amount_is_show = bean.getShow_state().equals("1");
                        floor_order_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("本单实收")) {
                        real_amount_is_show = bean.getShow_state().equals("1");
                        real_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("本单欠款")) {
                        owed_amount_is_show = bean.getShow_state().equals("1");
                        owed_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("总欠款")) {
                        total_owed_amount_is_show = bean.getShow_state().equals("1");
                        total_owed_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }

                    if (bean.getSet_field_name().equals("付款方式")) {
                        payment_mode_is_show = bean.getShow_state().equals("1");
                        payment_mode = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("打印时间")) {
                        print_time_is_show = bean.getShow_state().equals("1");
                        print_time = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }

                    if (bean.getSet_field_name().equals("客户地址")) {
                        customer_address_is_show = bean.getShow_state().equals("1");
                        customer_address = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("预收款核销")) {
                        total_use_prepare_amount_is_show = bean.getShow_state().equals("1");
                        total_use_prepare_amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                    if (bean.getSet_field_name().equals("维护人")) {
                        customer_save_user_is_show = bean.getShow_state().equals("1");
                        customer_save_user = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    }
                }

            }

            PrintUtils p = new PrintUtils();

            // 指令
            if (setting != null && !TextUtils.isEmpty(setting.getName())) {
                byteHelper.append(fontSize_multiple, left);
                byteHelper.append(String.format("【%s】", setting.getName()));
                byteHelper.append(nextLine_2);
            }
            byteHelper.append(fontSize_large_17, center);
            // Title priority is the order's own heading, then the heading from the print set, then
            // the stored company name followed by "销售单".
            if (!TextUtils.isEmpty(order.getPrint_head_set())) {
                byteHelper.append(order.getPrint_head_set());
            } else {
                if (!TextUtils.isEmpty(set.getPrint_head_set())) {
                    byteHelper.append(set.getPrint_head_set());
                } else {
                    byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
                }
            }


            byteHelper.append(nextLine);

            // 填充内容
            {
                // Customer and trace number each take a full line in the medium font. The
                // remaining header fields switch back to the normal font.
                byteHelper.append(fontSize_large_17, left);
                if (customer_name_is_show) {
                    byteHelper.append(String.format("%s：%s", customer_name, order.getCustom_name()));
                    byteHelper.append(nextLine);
                }
                if (trace_no_is_show) {
                    byteHelper.append(String.format("%s：%s", trace_no, order.getTrace_no()));
                    byteHelper.append(nextLine);
                }

                byteHelper.append(fontSize, left);
                List<String> message = new ArrayList<>();
                if (order_no_is_show) {
                    message.add(String.format("%s：%s", order_no, order.getOrder_no()));
                }
                if (car_number_is_show) {
                    // With the medium font for this field, the car number is printed at once on
                    // its own line and left out of the paired list. The font is then set back to
                    // normal for the pairs that follow.
                    if ("1".equals(box_print_font)) {
                        byteHelper.append(fontSize_large_17, left);
                        byteHelper.append(String.format("%s：%s", car_number, order.getCar_number()));
                        byteHelper.append(nextLine);
                        byteHelper.append(fontSize, left);
                    } else {
                        message.add(String.format("%s：%s", car_number, order.getCar_number()));
                    }
                }

                if (shopIsShow) {
                    message.add(String.format("%s：%s", shop_name, order.getShop_name()));
                }
                if (phone_is_show) {
                    message.add(String.format("%s：%s", phone, order.getCustom_phone()));
                }
                if (seller_name_is_show) {
                    message.add(String.format("%s：%s", seller_name, order.getSell_user_name()));
                }
                if (tdate_is_show) {
                    message.add(String.format("%s：%s", tdate, order.getTdate()));
                }
                if (delivery_staff_name_is_show) {
                    message.add(String.format("%s：%s", delivery_staff_name, order.getDelivery_user_name()));
                }
                if (consignee_is_show) {
                    message.add(String.format("%s：%s", consignee, order.getPayment_time()));
                }
                if (warehouse_name_is_show) {
                    message.add(String.format("%s：%s", warehouse_name, order.getWarehouse_name()));
                }
                if (print_time_is_show) {
                    message.add(String.format("%s：%s", print_time, DateUtils.getTodaySecond()));
                }
                // The header fields are printed two per line, and an odd last one takes a line of
                // its own. There are at most ten possible fields, so the five pairs below cover
                // every combination: with seven fields the lines hold 2, 2, 2 and 1.
                if (!message.isEmpty()) {
                    if (message.size() == 1) {
                        byteHelper.append(message.get(0));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(p.append(message.get(0), message.get(1)));
                    }
                    if (message.size() > 2) {
                        if (message.size() == 3) {
                            byteHelper.append(message.get(2));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(p.append(message.get(2), message.get(3)));
                        }
                    }
                    if (message.size() > 4) {
                        if (message.size() == 5) {
                            byteHelper.append(message.get(4));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(p.append(message.get(4), message.get(5)));
                        }
                    }
                    if (message.size() > 6) {
                        if (message.size() == 7) {
                            byteHelper.append(message.get(6));
                            byteHelper.append(nextLine);
                        } else {
                            byteHelper.append(p.append(message.get(6), message.get(7)));
                        }
                    }

                    if (message.size() > 8) {
                        if (message.size() == 9) {
                            byteHelper.append(message.get(8));
                            byteHelper.append(nextLine);
                        } else {

                            byteHelper.append(p.append(message.get(8), message.get(9)));
                        }
                    }

                }

                if (customer_address_is_show) {
                    byteHelper.append(String.format("%s：%s", customer_address, order.getCustom_address()));
                    byteHelper.append(nextLine);
                }
                if (customer_save_user_is_show) {
                    byteHelper.append(String.format("%s：%s", customer_save_user, order.getCustom_save_user()));
                    byteHelper.append(nextLine);
                }
                byteHelper.append(fontSize, center);
                byteHelper.append(p.appendDottedLine());
                byteHelper.append(fontSize, left);
                List<String> messages = new ArrayList<>();

                if (quantity_is_show) {
                    messages.add(quantity);
                }
                if (real_weight_is_show) {
                    messages.add(real_weight);
                }
                if (floor_weight_is_show) {
                    messages.add(floor_weight);
                }
                if (single_weight_is_show) {
                    messages.add(single_weight);
                }
                if (unit_price_is_show) {
                    messages.add(unit_price);
                }
                if (commission_amount_is_show) {
                    messages.add(commission_amount);
                }
                if (amount_amount_is_show) {
                    messages.add(amount_amount);
                }
                // Two spaces match the width of a single-digit serial like "1.". Indenting the
                // header and the follow-up lines by the same amount keeps them lined up under the
                // numbered product names.
                String num = "";
                if (goods_serial_number_show) {
                    num = "  ";
                }
                if (is_same_row) {
                    messages.add(0, num + "货品名");

                    if (messages.size() == 1) {
                        byteHelper.append(messages.get(0));
                        byteHelper.append(nextLine);
                    } else if (messages.size() == 2) {
                        byteHelper.append(p.saleOrderAppendAverage(messages.get(0), messages.get(1)));
                    } else if (messages.size() == 3) {
                        byteHelper.append(p.saleOrderAppendAverage(messages.get(0), messages.get(1), messages.get(2)));
                    } else if (messages.size() == 4) {
                        byteHelper.append(p.saleOrderAppendAverage(messages.get(0), messages.get(1), messages.get(2), messages.get(3)));
                    } else {
                        byteHelper.append(p.saleOrderAppendAverage(messages.get(0), messages.get(1), messages.get(2), messages.get(3), messages.get(4)));
                    }
                } else {
                    if (!messages.isEmpty()) {
                        if (messages.size() == 1) {
                            byteHelper.append(String.format("%s%s", num, messages.get(0)));
                            byteHelper.append(nextLine);
                        } else if (messages.size() == 2) {
                            byteHelper.append(p.appendAverage(String.format("%s%s", num, messages.get(0)), messages.get(1)));
                        } else if (messages.size() == 3) {
                            byteHelper.append(p.appendAverage(String.format("%s%s", num, messages.get(0)), messages.get(1), messages.get(2)));
                        } else {
                            // With four or more column titles the header shows only the first
                            // four. Columns after the fourth appear only in the product rows, and
                            // from the fifth on they carry their own label.
                            byteHelper.append(p.append(String.format("%s%s", num, messages.get(0)), messages.get(1), messages.get(2), messages.get(3)));
                        }
                    }
                }
                double total_net_weight = 0;
                for (int i = 0; i < order.getProducts().size(); i++) {
                    GoodsItem goodsItem = order.getProducts().get(i);
                    List<String> product_info = new ArrayList<>();

                    String qty = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
                    // Net weight is gross minus tare in the display unit: 12.5 gross and 0.5 tare
                    // print as 12. The total below sums getNetWeightWithUnit instead of this
                    // printed value.
                    String net_weight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
                    String tare_weight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
                    String gross_weight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
                    String price = "";
                    String commission = goodsItem.getTotal_commission();
                    String amount = goodsItem.getAmount();


                    // Fixed items and fixed multi-unit items have no tare column, and their price
                    // is printed as stored, without unit conversion. Their weights count toward
                    // the total only for fixed items when fixed weight is turned on; otherwise net
                    // and gross weight print as "-".
                    if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                        tare_weight = "-";
                        price = NumberUtils.toStringDecimal(goodsItem.getBefore_price());

                        if (goodsItem.isFixed() && SystemSettingsUtils.isOpenFixedWeight()) {
                            total_net_weight += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                        } else {
                            net_weight = "-";
                            gross_weight = "-";
                        }

                    } else {
                        // Bulk items have no quantity. Their price and that of ordinary items is
                        // converted to the display weight unit before printing.
                        if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                            qty = "-";
                            total_net_weight += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                            price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                        } else {
                            total_net_weight += NumberUtils.toDouble(goodsItem.getNetWeightWithUnit());
                            price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                        }
                    }

                    // For fixed multi-unit items, the commission prints as 0 unless the line is at
                    // unit level "1".
                    if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && !"1".equals(goodsItem.getUnit_level())) {
                        commission = "0";
                    }

                    if (quantity_is_show) {
                        product_info.add(qty);
                    }
                    if (real_weight_is_show) {
                        product_info.add(net_weight);
                    }
                    if (floor_weight_is_show) {
                        product_info.add(tare_weight);
                    }
                    if (single_weight_is_show) {
                        product_info.add(gross_weight);
                    }

                    // 列数较多时，金额类字段带上标题
                    boolean noSpace = false;
                    // Once four columns are already present, later money columns carry their label
                    // because there is no header column left above them. With quantity and net
                    // weight shown, the price is the third column and the commission the fourth,
                    // both bare, and the amount becomes the fifth as "小计：…". With all four weight
                    // columns shown, the price, commission and amount are all labelled.
                    if (!product_info.isEmpty() && product_info.size() >= 4) {
                        noSpace = true;
                    }
                    if (unit_price_is_show) {
                        if (noSpace) {
                            product_info.add(unit_price + "：" + price);
                        } else {
                            product_info.add(price);
                        }
                    }


                    // The check is repeated before each money column because adding the previous
                    // one may have just reached four columns.
                    if (!product_info.isEmpty() && product_info.size() >= 4) {
                        noSpace = true;
                    }
                    if (commission_amount_is_show) {
                        if (noSpace) {
                            product_info.add(commission_amount + "：" + commission);
                        } else {
                            product_info.add(commission);
                        }
                    }

                    if (!product_info.isEmpty() && product_info.size() >= 4) {
                        noSpace = true;
                    }
                    if (amount_amount_is_show) {
                        if (noSpace) {
                            product_info.add(amount_amount + "：" + amount);
                        } else {
                            product_info.add(amount);
                        }
                    }

                    // 商品序号：例如1，2，3；
                    String product_num = "";
                    if (goods_serial_number_show) {
                        product_num = String.format("%s.", i + 1);
                    } else {
                        product_num = "";
                    }

                    // 商品名称：如果开启了商品简称并且简称不为空，使用简称
                    String product_name = goodsItem.getDefine_name();
                    // The short name replaces the product name only when the stored switch is "1"
                    // and the item has a non-empty short name. The grade is added after whichever
                    // name was chosen.
                    if ("1".equals(SpUtils.getString("sp_print_short_name"))) {
                        if (!TextUtils.isEmpty(goodsItem.getShort_name())) {
                            product_name = goodsItem.getShort_name();
                        }
                    }

                    // 商品名称：如果等级不为空，添加等级到名称后
                    if (!TextUtils.isEmpty(goodsItem.getProduct_level_name()) && goods_level_is_show) {

                        product_name = String.format("%s-%s", product_name, goodsItem.getProduct_level_name());

                    }

                    byteHelper.append(fontSize, left);
                    // 货品名

                    if (is_same_row) {
                        product_info.add(0, product_num + product_name);

                        // In same-row mode the header list and each product row are built from the
                        // same show flags in the same order, with the name column inserted at
                        // index 0 in both. The header size can therefore pick how many
                        // product_info entries to read, and at most five columns are laid out.
                        if (messages.size() == 1) {
                            byteHelper.append(product_num + product_name);
                            byteHelper.append(nextLine);
                        } else if (messages.size() == 2) {

                            byteHelper.append(p.saleOrderAppendAverage(product_info.get(0), product_info.get(1)));
                        } else if (messages.size() == 3) {
                            byteHelper.append(p.saleOrderAppendAverage(product_info.get(0), product_info.get(1), product_info.get(2)));
                        } else if (messages.size() == 4) {
                            byteHelper.append(p.saleOrderAppendAverage(product_info.get(0), product_info.get(1), product_info.get(2), product_info.get(3)));
                        } else {
                            byteHelper.append(p.saleOrderAppendAverage(product_info.get(0), product_info.get(1), product_info.get(2), product_info.get(3), product_info.get(4)));
                        }
                    } else {
                        byteHelper.append(product_num + product_name);
                        byteHelper.append(nextLine);
                    }


                    // 其它额外信息
                    String batch_number = goodsItem.isAgent() ? goodsItem.getContainer_no() : goodsItem.getBatch_number();
                    if (!batch_no_is_show) {
                        batch_number = "";
                    }
                    String board_number = "";
                    if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoard_number())) {
                        board_number = "  " + goodsItem.getBoard_number();
                    }
                    if (!batch_no_is_show) {
                        board_number = "";
                    }


                    String owner_name = goodsItem.getOwner_name();
                    if (!charge_user_name_is_show) {
                        owner_name = "";
                    }
                    byteHelper.append(fontSize, left);
                    // This line is skipped only when both the batch text and the owner are empty.
                    // When printed, the owner is always preceded by two spaces, even if the batch
                    // text is empty.
                    if (!TextUtils.isEmpty(batch_number) || !TextUtils.isEmpty(owner_name)) {
                        byteHelper.append(String.format("%s%s%s%s", num, batch_number, board_number, "  " + owner_name));
                        byteHelper.append(nextLine);
                    }
                    if (source_code_is_show && !TextUtils.isEmpty(goodsItem.getSource_code())) {
                        // num comes after the label colon here, so the indent falls before the
                        // value, not at the start of the line.
                        byteHelper.append(String.format("%s：%s%s", source_code, num, goodsItem.getSource_code()));
                        byteHelper.append(nextLine);
                    }
                    if (production_area_is_show && !TextUtils.isEmpty(goodsItem.getArea_name())) {
                        // The medium font applies to this line only and is reset to normal right
                        // after, so the lines that follow keep the normal size.
                        if ("1".equals(production_area_print_font)) {
                            byteHelper.append(fontSize_large_17, left);
                        }

                        byteHelper.append(String.format("%s：%s%s", production_area, num, goodsItem.getArea_name()));
                        byteHelper.append(nextLine);
                        if ("1".equals(production_area_print_font)) {
                            byteHelper.append(fontSize, left);
                        }
                    }

                    if (!is_same_row) {
                        if (!product_info.isEmpty()) {
                            if (product_info.size() == 1) {
                                byteHelper.append(String.format("%s%s", num, product_info.get(0)));
                                byteHelper.append(nextLine);
                            } else if (product_info.size() == 2) {
                                byteHelper.append(p.appendAverage(String.format("%s%s", num, product_info.get(0)), product_info.get(1)));
                            } else if (product_info.size() == 3) {
                                byteHelper.append(p.appendAverage(String.format("%s%s", num, product_info.get(0)), product_info.get(1), product_info.get(2)));
                            } else if (product_info.size() == 4) {
                                byteHelper.append(p.append(String.format("%s%s", num, product_info.get(0)), product_info.get(1), product_info.get(2), product_info.get(3)));
                            } else {
                                byteHelper.append(p.append(String.format("%s%s", num, product_info.get(0)), product_info.get(1), product_info.get(2), product_info.get(3)));
                                if (product_info.size() == 5) {
                                    byteHelper.append(fontSize, right);
                                    byteHelper.append(product_info.get(4));
                                    byteHelper.append(nextLine);
                                } else if (product_info.size() == 6) {
                                    byteHelper.append(fontSize, left);
                                    byteHelper.append(p.appendAverage(String.format("%s%s", num, product_info.get(4)), product_info.get(5)));
                                } else if (product_info.size() == 7) {
                                    byteHelper.append(fontSize, left);
                                    byteHelper.append(p.appendAverage(String.format("%s%s", num, product_info.get(4)), product_info.get(5), product_info.get(6)));
                                }
                            }
                        }
                    }

                    // The closing separator is drawn after the last product only. With no
                    // products, neither rows nor this line are printed.
                    if (i == order.getProducts().size() - 1) {
                        byteHelper.append(fontSize, center);
                        byteHelper.append(p.appendDottedLine());
                    }
                }
                byteHelper.append(fontSize, left);
                // 优惠金额
                if (NumberUtils.toDouble(order.getDiscount_value()) != 0) {
                    byteHelper.append(p.append("优惠金额", NumberUtils.toStringDecimal(order.getDiscount_value())));
                    if (!sub_total_is_show) {
                        byteHelper.append(center);
                        byteHelper.append(p.appendDottedLine());
                    }
                }
                //商品合计
                if (sub_total_is_show) {
                    // The summary reads as label, number of product lines ("种"), total pieces
                    // ("件") and the summed net weight with its unit, with the selling amount in
                    // the right column.
                    byteHelper.append(p.append(sub_total + "   " + String.format("%s种   ", order.getProducts().size()) + GoodUtil.getTotalCount(order.getProducts()) + "件/" + NumberUtils.toStringDecimal(total_net_weight) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(order.getSelling_amount())));

                    byteHelper.append(center);
                    byteHelper.append(p.appendDottedLine());
                }

                if (order.getMetarials().size() > 0) {
                    byteHelper.append(fontSize, left);
                    byteHelper.append(p.append("胶筐", "数量", "单价", "小计"));
                    int total_plastic_box = 0;

                    Iterator<PlasticBox> it = order.getMetarials().iterator();
                    while (it.hasNext()) {
                        PlasticBox metarial = it.next();
                        // The material total is the sum of the counts parsed as integers, while
                        // the money total comes from the order's deposit amount instead of being
                        // summed here.
                        total_plastic_box += NumberUtils.toInt(metarial.getCount());
                        byteHelper.append(p.append(metarial.getName(), metarial.getCount(), NumberUtils.toStringDecimal(metarial.getDeposit()), NumberUtils.toStringDecimal(metarial.getDeposit_subtotal())));
                    }

                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                    byteHelper.append(fontSize, left);
                    byteHelper.append(p.append("合计", NumberUtils.toString(total_plastic_box), "", NumberUtils.toStringDecimal(order.getDeposit_amount())));
                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                }

                if (order.getOtherAmount().size() > 0) {
                    byteHelper.append(fontSize, left);
                    byteHelper.append(p.append("垫付类别", "小计"));

                    for (ExtraCharge extraCharge : order.getOtherAmount()) {
                        byteHelper.append(p.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount())));
                    }
                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                    byteHelper.append(p.append("合计", NumberUtils.toStringDecimal(order.getOther_amount())));
                }

                // This line is not part of the condition below that draws the separator, so on its
                // own it ends without a dotted line.
                if (floor_amount_is_show) {
                    if ("1".equals(floor_order_print_font)) {
                        byteHelper.append(fontSize_large_17, right);
                    } else {
                        byteHelper.append(fontSize, right);
                    }
                    byteHelper.append(String.format("%s: %s 元", floor_amount, NumberUtils.toStringDecimal(order.getFloor_amount())));
                    byteHelper.append(nextLine);
                }

                if (floor_order_amount_is_show) {
                    byteHelper.append(fontSize_large_17, right);
                    byteHelper.append(String.format("%s: %s 元", floor_order_amount, NumberUtils.toStringDecimal(order.getTotal_amount())));
                    byteHelper.append(nextLine);
                }

                if (deposit_amount_is_show) {
                    byteHelper.append(fontSize_large_17, right);
                    byteHelper.append(String.format("%s: %s 元", deposit_amount, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
                    byteHelper.append(nextLine);
                }
                if (owed_amount_is_show) {
                    byteHelper.append(fontSize_large_17, right);
                    byteHelper.append(String.format("%s: %s 元", owed_amount, NumberUtils.toStringDecimal(order.getOwed_amount())));
                    byteHelper.append(nextLine);
                }

                // 选择客户时才打印总欠款
                boolean flag = !"0".equals(order.getCustom_id());
                if (total_owed_amount_is_show && flag) {
                    byteHelper.append(fontSize_large_17, right);
                    byteHelper.append(String.format("%s: %s 元", total_owed_amount, NumberUtils.toStringDecimal(order.getTotal_owed())));
                    byteHelper.append(nextLine);
                }

                // The separator is drawn only if at least one of the amount lines just above was
                // printed.
                if (floor_order_amount_is_show || deposit_amount_is_show || owed_amount_is_show || (total_owed_amount_is_show && flag)) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                }

                if (payment_mode_is_show) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s: %s", payment_mode, order.getPay_style()));
                    byteHelper.append(nextLine);
                }
                //预收款显示
                if (total_use_prepare_amount_is_show && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) {

                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s：%s元", total_use_prepare_amount, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
                    byteHelper.append(nextLine);
                }

                //备注
                if (note_is_show) {
                    if ("1".equals(note_print_font)) {
                        byteHelper.append(fontSize_large_17, left);
                    } else {
                        byteHelper.append(fontSize, left);
                    }
                    byteHelper.append(String.format("%s: %s", note, order.getNote()));
                    byteHelper.append(nextLine);
                }

                if (payment_mode_is_show || note_is_show) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                }
                // This separator is drawn only when the material or extra charge tables were
                // printed and none of the amount, payment, prepaid or note lines that would
                // otherwise end the body appeared.
                if (!payment_mode_is_show && !(total_use_prepare_amount_is_show && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) && !note_is_show && !floor_order_amount_is_show && !deposit_amount_is_show && !owed_amount_is_show && !(total_owed_amount_is_show && flag) && (order.getOtherAmount().size() > 0 || order.getMetarials().size() > 0)) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append(p.appendDottedLine());
                }
                byteHelper.append(fontSize, left);
                byteHelper.append(String.format("订货电话: %s", order.getTel()) + String.format("  联系人: %s", order.getCharge_user_name()));
                byteHelper.append(nextLine);
                byteHelper.append(String.format("地址: %s", order.getAddress()));
                byteHelper.append(nextLine_2);
                // The footer text prints in the medium font when its font setting is "1". The font
                // is reset to normal afterwards so the closing lines keep the normal size.
                if (!TextUtils.isEmpty(set.getPrint_foot_set())) {

                    if ("1".equals(set.getFoot_print_font())) {
                        byteHelper.append(fontSize_large_17, left);
                    } else {
                        byteHelper.append(fontSize, left);
                    }
                    byteHelper.append(set.getPrint_foot_set());
                    byteHelper.append(fontSize, left);
                    byteHelper.append(nextLine_2);

                }

                byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000") + "\n");
                // Extra blank lines feed the paper past the print head after the last line.
                byteHelper.append(nextLine_2);

                byteHelper.append(nextLine_2);

            }

            return byteHelper.byte_output();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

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

	/**
	 * Returns the full byte stream for one order using the given field settings. order and allBean
	 * are required; setting may be null, in which case every field uses its default flag.
	 */
	public static byte[] printSellTemplateThird(SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean allBean, SaleOrderPrintSettingEntity setting) {
		try {
			// Every field is shown by default except advance cancel and charge user, which stay
			// hidden unless a bean turns them on.
			boolean isShowCustomName = true, isShowTraceNo = true, isShowBarCode = true,
					isShowOrdernum = true, isShowCarNumber = true, isShowShopName = true,
					isShowWareHouse = true, isShowBuyPhone = true, isShowSellUser = true,
					isShowDate = true, isShowDelivery = true, isShowPaymentTime = true,
					isShowRemark = true, isShowOrderes = true, isShowCombine = true,
					isShowGoodsOwner = true, isShowGoodsLevel = true, isShowSourceCode = true,
					isShowGoodsMeterailAmount = true, isShowTotalPackage = true, isShowNettyWeight = true,
					isShowBasketBalance = true, isShowTotalValue = true, isShowUnitPrice = true,
					isShowCommission = true, isShowSubtotal = true, isShowGoodsTotal = true,
					isShowServiceAmount = true, isShowFloor = true, isShowLuxAmount = true,
					isShowAmount = true, isShowOwedAmount = true, isShowOwed = true,
					isShowPayStatus = true, isShowPrintTime = true, isShowBuy_address = true,
					isShowAdvanceCancel = false, isShowChargeUser = false;

			String customName = null, traceNo = null, barCode = null, ordernum = null, CarNumber = null,
					shopName = null, wareHouse = null, buyPhone = null, sellUser = null, date = null,
					delivery = null, paymentTime = null, remark = null, orderes = null, combine = null,
					goodsOwner = null, goodsLevel = null, areaTraceText = null, goodsMeterailAmount = null,
					totalPackage = null, nettyWeight = null, basketBalance = null, totalValue = null,
					unitPrice = null, commission = null, subtotal = null, goodsTotal = null,
					serviceAmount = null, floor = null, luxAmount = null, amount = null, owedAmount = null,
					owed = null, payStatus = null, printTime = null, buyAddress = null,
					advanceCancel = null, chargeUser = null;

			// A value of "1" selects the large font for that field. The checks use "1".equals, so
			// a null from getPrint_font means the normal size.
			String
					isRemarkFont = "0",isCarNumberFont = "0",isFloorPrint = "0",isAreaFont = "0";

			// When two beans share a field name, the later one wins. Each bean needs a non-null
			// field name and show state, since equals is called on both. A field with no matching
			// bean keeps its default flag and a null label.
			if (setting != null && setting.getDetail() != null) {
				for (SaleOrderPrintSettingEntity.DetailBean bean : setting.getDetail()) {
					if (bean.getSet_field_name().equals("客户")) {
						isShowCustomName = bean.getShow_state().equals("1");
						// An empty custom name falls back to the configured field name. The same
						// rule applies to every label below.
						customName = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("流水号")) {
						isShowTraceNo = bean.getShow_state().equals("1");
						traceNo = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("条形码")) {//条形码暂不打印
						isShowBarCode = bean.getShow_state().equals("1");
						barCode = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("订单号")) {
						isShowOrdernum = bean.getShow_state().equals("1");
						ordernum = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("车牌")) {
						isShowCarNumber = bean.getShow_state().equals("1");
						CarNumber = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
						isCarNumberFont = bean.getPrint_font();
					}

					if (bean.getSet_field_name().equals("门店")) {
						isShowShopName = bean.getShow_state().equals("1");
						shopName = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("仓库")) {
						isShowWareHouse = bean.getShow_state().equals("1");
						wareHouse = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("号码")) {
						isShowBuyPhone = bean.getShow_state().equals("1");
						buyPhone = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("销售员")) {
						isShowSellUser = bean.getShow_state().equals("1");
						sellUser = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}
					if (bean.getSet_field_name().equals("日期")) {
						isShowDate = bean.getShow_state().equals("1");
						date = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}
					if (bean.getSet_field_name().equals("送货员")) {
						isShowDelivery = bean.getShow_state().equals("1");
						delivery = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}
					if (bean.getSet_field_name().equals("收银时间")) {
						isShowPaymentTime = bean.getShow_state().equals("1");
						paymentTime = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("备注")) {
						isShowRemark = bean.getShow_state().equals("1");
						remark = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
						isRemarkFont = bean.getPrint_font();
					}

					if (bean.getSet_field_name().equals("商品序号")) {
						isShowOrderes = bean.getShow_state().equals("1");
						orderes = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("批次号")) {
						isShowCombine = bean.getShow_state().equals("1");
						combine = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("货主")) {
						isShowGoodsOwner = bean.getShow_state().equals("1");
						goodsOwner = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("等级")) {
						isShowGoodsLevel = bean.getShow_state().equals("1");
						goodsLevel = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("溯源码")) {
						isShowSourceCode = bean.getShow_state().equals("1");
						areaTraceText = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("产地")) {
						isShowGoodsMeterailAmount = bean.getShow_state().equals("1");
						goodsMeterailAmount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
						isAreaFont = bean.getPrint_font();
					}

					if (bean.getSet_field_name().equals("数量")) {
						isShowTotalPackage = bean.getShow_state().equals("1");
						totalPackage = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}


					if (bean.getSet_field_name().equals("净重")) {
						isShowNettyWeight = bean.getShow_state().equals("1");
						nettyWeight = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("去皮")) {
						isShowBasketBalance = bean.getShow_state().equals("1");
						basketBalance = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("重量")) {
						isShowTotalValue = bean.getShow_state().equals("1");
						totalValue = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("单价")) {
						isShowUnitPrice = bean.getShow_state().equals("1");
						unitPrice = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("佣金")) {
						isShowCommission = bean.getShow_state().equals("1");
						commission = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("小计")) {
						isShowSubtotal = bean.getShow_state().equals("1");
						subtotal = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("商品合计")) {
						isShowGoodsTotal = bean.getShow_state().equals("1");
						goodsTotal = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("手续费")) {
						isShowServiceAmount = bean.getShow_state().equals("1");
						serviceAmount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("抹零")) {
						isShowFloor = bean.getShow_state().equals("1");
						floor = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
						isFloorPrint = bean.getPrint_font();
					}

					if (bean.getSet_field_name().equals("本单总金额")) {
						isShowLuxAmount = bean.getShow_state().equals("1");
						luxAmount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("本单实收")) {
						isShowAmount = bean.getShow_state().equals("1");
						amount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("本单欠款")) {
						isShowOwedAmount = bean.getShow_state().equals("1");
						owedAmount = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("总欠款")) {
						isShowOwed = bean.getShow_state().equals("1");
						owed = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("付款方式")) {
						isShowPayStatus = bean.getShow_state().equals("1");
						payStatus = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("打印时间")) {
						isShowPrintTime = bean.getShow_state().equals("1");
						printTime = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("客户地址")) {
						isShowBuy_address = bean.getShow_state().equals("1");
						buyAddress = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("预收款核销")) {
						isShowAdvanceCancel = bean.getShow_state().equals("1");
						advanceCancel = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}

					if (bean.getSet_field_name().equals("维护人")) {
						isShowChargeUser = bean.getShow_state().equals("1");
						chargeUser = TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
					}
				}
			}
			PrintUtils formatPrinter = new PrintUtils();
			ByteHelper byteHelper = new ByteHelper();

			// setting may be null. The template name is printed in brackets only when it is
			// present.
			if (setting != null && !TextUtils.isEmpty(setting.getName())) {
				byteHelper.append(fontSize_multiple, left);
				byteHelper.append(String.format("【%s】",setting.getName()));
				byteHelper.append(nextLine_2);
			}
			byteHelper.append(fontSize_large_17,center);
			// Header precedence: the order's own header, then the shared print setting, then the
			// stored company name followed by 销售单.
			if(!TextUtils.isEmpty(order.getPrint_head_set())){
				byteHelper.append(order.getPrint_head_set());
			} else if(!TextUtils.isEmpty(allBean.getPrint_head_set())){
				byteHelper.append(allBean.getPrint_head_set());
			} else {
				byteHelper.append(SpUtils.getString("sp_company_name") + "销售单");
			}

			byteHelper.append(nextLine);

			byteHelper.append(fontSize_large_17, left);
			if (isShowCustomName) {
				byteHelper.append(String.format("%s：%s", customName, order.getCustom_name()));
				byteHelper.append(nextLine);
			}

			if (isShowTraceNo) {
				byteHelper.append(String.format("%s：%s", traceNo, order.getTrace_no()));
				byteHelper.append(nextLine);
			}

			if (isShowGoodsTotal) {
				// Package count, then net weight converted to the weight unit. For example, 30
				// packages and 120 print as 30件120, followed by the unit.
				byteHelper.append(String.format("%s：%s件%s%s", goodsTotal, NumberUtils.toStringDecimal(order.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()));
				byteHelper.append(nextLine);
			}
			if (isShowLuxAmount) {
				byteHelper.append(String.format("%s: %s元", luxAmount, NumberUtils.toStringDecimal(order.getTotal_amount())));
				byteHelper.append(nextLine);
			}

			// Sets the base size first, so later rows keep it when the remark is hidden.
			byteHelper.append(fontSize, left);//备注
			if (isShowRemark) {
				if("1".equals(isRemarkFont)){
					byteHelper.append(fontSize_large_17,left);
				}else{
					byteHelper.append(fontSize, left);
				}
				byteHelper.append(String.format("%s: %s",remark, order.getNote()));
				byteHelper.append(nextLine);
			}

			byteHelper.append(fontSize, center);//商品详情
			byteHelper.append(formatPrinter.appendDottedLine());
			// Products, materials and other amounts must all be non-null lists; isEmpty and size
			// are called on them without checks.
			for (int i = 0; i < order.getProducts().size(); i++) {
				GoodsItem item = order.getProducts().get(i);
				String idx = "";
				if (isShowOrderes) {
					idx = String.format("%s.", i + 1);
				}
				String productName;
				// The short name is used only when the stored preference is "1" and the item
				// actually has one.
				if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(item.getShort_name())) {
					productName = item.getShort_name();
				} else {
					productName = item.getDefine_name();
				}

				if (!TextUtils.isEmpty(item.getProduct_level_name()) && isShowGoodsLevel) {
					productName = String.format("%s-%s", productName, item.getProduct_level_name());
				}

				byteHelper.append(fontSize_large_17,left);
				byteHelper.append(idx + productName);
				byteHelper.append(nextLine);

				String packageValue = NumberUtils.toStringDecimal(item.getPackageValue());
				// Net = weight − tare in the weight unit. A weight of 12.5 and a tare of 0.5 give
				// 12 before formatting.
				String jz = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getWeightWithUnit()) - NumberUtils.toDouble(item.getTareWithUnit()));
				String qp = NumberUtils.toStringDecimal(item.getTareWithUnit());
				String zl = NumberUtils.toStringDecimal(item.getWeightWithUnit());
				String yj = item.getTotal_commission();
				String itemAmount = NumberUtils.toStringDecimal(item.getAmount());
				String price = "";
				String unit = "";
				String sourceCode = "";

				// Price and unit depend on the item type. Bulk and weighed items use the price
				// converted to the weight unit, priced per weight unit. Fixed items use the raw
				// price per package unit and hide weights unless fixed weight is enabled.
				// Multi-unit items use the raw price and their own unit, and always hide weights.
				if(!TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){//非多单位
					if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){//散装
						price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));
						unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
						// Clearing packageValue is what keeps bulk items out of the package-count
						// text below.
						packageValue = "";
					}else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){//定装
						price = NumberUtils.toStringDecimal(item.getBefore_price());
						unit = item.getPackage_unit_name();
						if(!SystemSettingsUtils.isOpenFixedWeight()){
							jz = "";
							zl = "";
						}

					}else{//称重
						price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBefore_price()));
						unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
					}
				} else {//多单位
					price = NumberUtils.toStringDecimal(item.getBefore_price());
					unit = item.getUnit_name();
					jz = "";
					zl = "";
				}

				// Commission prints as zero for multi-unit items whose unit level is not "1".
				if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) && !"1".equals(item.getUnit_level())) {
					yj = "0";
				}

				// Quantity text: for a weighed item with 3 packages in 箱 and a net weight of 12,
				// it reads 3箱/12, followed by the weight unit. Bulk items show only the net
				// weight.
				String quantityText = "";
				if(isShowTotalPackage && isShowNettyWeight) {
					if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						quantityText = packageValue + unit;
					}else{
						if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
							quantityText = packageValue + item.getPackage_unit_name();
							if (SystemSettingsUtils.isOpenFixedWeight())
								quantityText += "/" + jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
						}else {
							if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){//散装 是净重
								quantityText = jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
							}else{
								quantityText = packageValue + item.getPackage_unit_name() + "/" + jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
							}
						}
					}
				}else if (isShowTotalPackage && !TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
					if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						quantityText = String.format("%s%s",packageValue, unit);
					}else {
						quantityText = String.format("%s%s", packageValue, item.getPackage_unit_name());
					}
				}else if (isShowNettyWeight) {
					if(TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) || TransformUtil.INSTANCE.isBulk(item.getIfFixed())){//称重或散装
						quantityText = String.format("%s%s", jz, SystemSettingsUtils.INSTANCE.getWeightUnit());
					}else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()){//定装
						quantityText = String.format("%s%s", jz, SystemSettingsUtils.INSTANCE.getWeightUnit());
					}else{
						quantityText = "";
					}
				}

				if(!TextUtils.isEmpty(quantityText)) {//如果数量单位内容不为空
					byteHelper.append(quantityText);//进行打印
					byteHelper.append(nextLine);//换行
				}

				byteHelper.append(fontSize, left);

				String priceText = String.format("%s：%s元/%s", unitPrice, price, unit);
				String subtotalText = String.format("%s：%s元", subtotal, itemAmount);
				// Single texts get an explicit nextLine here. Pairs passed to formatPrinter get
				// none.
				if (isShowUnitPrice && isShowSubtotal) {
					byteHelper.append(formatPrinter.appendAverage(priceText, subtotalText));
				}else if(isShowUnitPrice){
					byteHelper.append(priceText);
					byteHelper.append(nextLine);
				} else if(isShowSubtotal){
					byteHelper.append(subtotalText);
					byteHelper.append(nextLine);
				}

				// 重量和去皮只对散装和称重商品打印
				boolean isWeighed = TransformUtil.INSTANCE.isBulk(item.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(item.getIfFixed());
				String weightText = String.format("%s：%s%s", totalValue, zl, SystemSettingsUtils.INSTANCE.getWeightUnit());
				String tareText = String.format("%s：%s%s", basketBalance, qp, SystemSettingsUtils.INSTANCE.getWeightUnit());
				String commissionText = String.format("%s：%s元", commission, yj);
				// The first matching branch wins. Weight and tare appear only for weighed or bulk
				// items; for other items only the commission is kept. If commission is hidden and
				// the item is not weighed, this line prints nothing.
				if (isShowTotalValue && isShowBasketBalance && isShowCommission) {
					if(!isWeighed){
						byteHelper.append(commissionText);
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.appendAverage(weightText, tareText, commissionText));
					}
				} else if(isShowTotalValue && isShowBasketBalance && isWeighed){
					byteHelper.append(formatPrinter.append(weightText, tareText));
				} else if(isShowTotalValue && isShowCommission){
					if(!isWeighed){
						byteHelper.append(commissionText);
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(weightText, commissionText));
					}
				} else if(isShowBasketBalance && isShowCommission){
					if(!isWeighed){
						byteHelper.append(commissionText);
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(tareText, commissionText));
					}
				} else if (isShowTotalValue && isWeighed) {
					byteHelper.append(weightText);
					byteHelper.append(nextLine);
				} else if (isShowBasketBalance && isWeighed) {
					byteHelper.append(tareText);
					byteHelper.append(nextLine);
				}else if (isShowCommission){
					byteHelper.append(commissionText);
					byteHelper.append(nextLine);
				}

				String ownerText = "";
				if (isShowGoodsOwner && !TextUtils.isEmpty(item.getOwner_name())) {
					ownerText = goodsOwner + "：" + item.getOwner_name() + "  ";
				}

				String batchText = "";
				if (isShowCombine) {
					// Agent items show the container number in the batch slot. The board number is
					// appended only when boards are enabled. If the batch or container value is
					// empty, the board number is not printed either.
					if(item.isAgent()){
						batchText = item.getContainer_no();
					} else {
						batchText = item.getBatch_number();
					}
					String board_number = "";
					if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())){
						board_number = " " + item.getBoard_number();
					}
					if (!TextUtils.isEmpty(batchText)) {
						batchText = combine + "：" + batchText + board_number + "  ";
					}
				}

				if (isShowSourceCode && !TextUtils.isEmpty(item.getSource_code())) {
					sourceCode = areaTraceText + "：" + item.getSource_code() + "  ";
				}

				// Owner, batch and source code share one line. Each part ends in two spaces, and
				// the line is skipped when all three are empty.
				if(!TextUtils.isEmpty(ownerText) || !TextUtils.isEmpty(batchText) || !TextUtils.isEmpty(sourceCode)){
					byteHelper.append(fontSize, left);
					byteHelper.append(String.format("%s%s%s", ownerText, batchText, sourceCode));
					byteHelper.append(nextLine);
				}

				//产地
				if (isShowGoodsMeterailAmount && !TextUtils.isEmpty(item.getArea_name())) {
					// A large-font area switches back to the base size afterwards, so later rows
					// are not enlarged.
					if("1".equals(isAreaFont)){
						byteHelper.append(fontSize_large_17, left);//设置字体大小
					}
					byteHelper.append(String.format("%s：%s", goodsMeterailAmount, item.getArea_name()));
					byteHelper.append(nextLine);
					if("1".equals(isAreaFont)){
						byteHelper.append(fontSize, left);//设置字体大小
					}
				}

				// The closing dotted line goes after the last product only when neither the basket
				// section nor the advance-charge section follows, because each of those opens with
				// its own titled dotted line. With an empty product list no closing line is
				// printed here.
				if (i == order.getProducts().size() - 1 && order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
					byteHelper.append(fontSize, center);
					byteHelper.append(formatPrinter.appendDottedLine());
				}

			}

			if (order.getMetarials().size() > 0) {
				byteHelper.append(fontSize, left);
				byteHelper.append(formatPrinter.appendDottedLine(" 押退筐明细 "));

				// Negative counts go to returns; zero or positive counts are deposits
				// and go to baskets. Each copy keeps only the id, name, deposit and one of the two
				// counts.
				List<PlasticBox> returns = new ArrayList<>();
				List<PlasticBox> baskets = new ArrayList<>();
				for (PlasticBox temp : order.getMetarials()) {
					PlasticBox now = new PlasticBox();
					now.setMetarial_id(temp.getMetarial_id());
					now.setName(temp.getName());
					now.setDeposit(temp.getDeposit());

					if (NumberUtils.toDouble(temp.getCount()) < 0) {
						now.setReturn_count(temp.getCount());
						returns.add(now);
					} else {
						now.setBasket_count(temp.getCount());
						baskets.add(now);
					}
				}

				// Each return row is merged into the first deposit row with the same material id.
				// setReturn_count replaces the count rather than adding to it, so a second return
				// for the same id overwrites the first. A return with no matching deposit row is
				// appended as its own row. getMetarial_id must not be null.
				for (PlasticBox returnBox : returns) {//退筐合并到同一筐的押筐记录中
					if (baskets.isEmpty()) {
						baskets.add(returnBox);
					} else {
						boolean gotoAdd = true;
						int n = -1;

						for (int i = 0; i < baskets.size(); i++) {
							if (returnBox.getMetarial_id().equals(baskets.get(i).getMetarial_id())) {
								gotoAdd = false;
								n = i;
								break;
							}
						}

						if (gotoAdd) {
							baskets.add(returnBox);
						} else {
							PlasticBox box = baskets.get(n);
							box.setReturn_count(returnBox.getReturn_count());
						}
					}
				}

				byteHelper.append(formatPrinter.append("名称", "押筐", "退筐", "单价", "小计"));

				for (PlasticBox pb : baskets) {
					// Subtotal = (deposited + returned) × deposit. Returns are stored negative, so
					// 5 deposited, -2 returned at 10 gives (5 + -2) × 10 = 30.
					byteHelper.append(formatPrinter.append(pb.getName(), NumberUtils.toStringDecimal(pb.getBasket_count()), NumberUtils.toStringDecimal(pb.getReturn_count()), NumberUtils.toStringDecimal(pb.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(pb.getBasket_count()), NumberUtils.toString(pb.getReturn_count())), NumberUtils.toString(pb.getDeposit())))));
				}
				// Skip this closing line when the advance-charge section follows, since that
				// section opens with its own dotted line.
				if(order.getOtherAmount().isEmpty()) {
					byteHelper.append(fontSize, center);//居中
					byteHelper.append(formatPrinter.appendDottedLine());
				}
			}

			if (order.getOtherAmount().size() > 0) {
				byteHelper.append(fontSize, left);
				byteHelper.append(formatPrinter.appendDottedLine(" 垫付费用 "));
				byteHelper.append(formatPrinter.append("垫付类别", "小计"));
				for (ExtraCharge ball : order.getOtherAmount()) {
					byteHelper.append(formatPrinter.append(ball.getPayment_type_name(), NumberUtils.toStringDecimal(ball.getAmount())));
				}
				byteHelper.append(fontSize, center);
				byteHelper.append(formatPrinter.appendDottedLine());
			}
			if (isShowServiceAmount) {//手续费
				byteHelper.append(fontSize_large_17, left);
				byteHelper.append(String.format("%s: %s", serviceAmount, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
				byteHelper.append(nextLine);
			}
			if(isShowFloor){//抹零
				if("1".equals(isFloorPrint)){
					byteHelper.append(fontSize_large_17,left);
				}else{
					byteHelper.append(fontSize, left);
				}
				byteHelper.append(String.format("%s：%s", floor, NumberUtils.toStringDecimal(order.getFloor_amount())));
				byteHelper.append(nextLine);
			}

			// Only shown when the amount is above zero. The flag defaults to false, so a bean must
			// enable it.
			if(isShowAdvanceCancel && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0){//预收款核销
				byteHelper.append(fontSize_large_17, left);
				byteHelper.append(String.format("%s：%s", advanceCancel, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
				byteHelper.append(nextLine);
			}

			if(isShowAmount) {//本单实收
				byteHelper.append(fontSize_large_17, left);
				byteHelper.append(String.format("%s: %s", amount, NumberUtils.toStringDecimal(order.getReceived_amount())));
				byteHelper.append(nextLine);
			}

			byteHelper.append(fontSize_large_17, left);
			// Total owed is suppressed only when the customer id is exactly "0". A null id still
			// prints it.
			boolean isRegistered = !"0".equals(order.getCustom_id());
			if(isShowOwedAmount) {//本单欠款
				byteHelper.append(String.format("%s：%s", owedAmount, NumberUtils.toStringDecimal(order.getOwed_amount())));
				byteHelper.append(nextLine);
			}
			if(isShowOwed && isRegistered) {//总计欠款
				byteHelper.append(String.format("%s：%s", owed, NumberUtils.toStringDecimal(order.getTotal_owed())));
				byteHelper.append(nextLine);
			}
			// This condition mirrors the blocks above, except the floor amount, which does not
			// trigger the line. Keep the two in step when those blocks change.
			if(isShowServiceAmount ||
					(isShowAdvanceCancel && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0)
					|| isShowAmount || isShowOwedAmount || (isShowOwed && isRegistered)){
				byteHelper.append(fontSize, center);
				byteHelper.append(formatPrinter.appendDottedLine());
			}

			if (isShowPayStatus) {
				byteHelper.append(fontSize_large_17, center);
				byteHelper.append(String.format("%s: %s", payStatus, order.getPay_style()));
				byteHelper.append(nextLine);
				byteHelper.append(fontSize, center);
				byteHelper.append(formatPrinter.appendDottedLine());
			}

			//底部内容，根据配置表中的显示设置，每行两项
			byteHelper.append(fontSize, left);//左对齐
			// Footer entries are printed two per line, in the order they are added below. At most
			// ten can be added, which the five pair steps cover; adding another field needs
			// another step.
			List<String> strings = new ArrayList<>();//存储底部内容

			if (isShowOrdernum) {
				strings.add(String.format("%s：%s", ordernum, order.getOrder_no()));
			}
			if (isShowShopName) {
				strings.add(String.format("%s：%s", shopName, order.getShop_name()));
			}
			if (isShowDate) {
				strings.add(String.format("%s：%s", date, order.getTdate()));
			}
			if (isShowDelivery) {
				strings.add(String.format("%s：%s", delivery, order.getDelivery_user_name()));
			}
			if (isShowPaymentTime) {
				strings.add(String.format("%s：%s", paymentTime, order.getPayment_time()));
			}
			// A large-font car number is printed at once, above the paired footer lines, and is
			// not added to strings.
			if (isShowCarNumber) {
				if("1".equals(isCarNumberFont)){
					byteHelper.append(fontSize_large_17,left);
					byteHelper.append(String.format("%s：%s", CarNumber, order.getCar_number()));
					byteHelper.append(nextLine);
					byteHelper.append(fontSize,left);
				}else {
					strings.add(String.format("%s：%s", CarNumber, order.getCar_number()));
				}
			}
			if (isShowPrintTime) {
				// Print time is the time the bytes are built, not a time taken from the order.
				strings.add(String.format("%s：%s", printTime, DateUtils.getTodaySecond()));//打印时间
			}
			if (isShowSellUser) {
				strings.add(String.format("%s：%s", sellUser, order.getSell_user_name()));
			}
			if (isShowBuyPhone) {
				strings.add(String.format("%s：%s", buyPhone, order.getCustom_phone()));
			}
			if (isShowWareHouse) {
				strings.add(String.format("%s：%s", wareHouse, order.getWarehouse_name()));
			}
			if (!strings.isEmpty()) {
				if (strings.size() == 1) {
					byteHelper.append(strings.get(0));
					byteHelper.append(nextLine);
				} else {
					byteHelper.append(formatPrinter.append(strings.get(0), strings.get(1)));
				}

				if (strings.size() > 2) {
					if (strings.size() == 3) {
						byteHelper.append(strings.get(2));
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(strings.get(2), strings.get(3)));
					}
				}

				if (strings.size() > 4) {
					if (strings.size() == 5) {
						byteHelper.append(strings.get(4));
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(strings.get(4), strings.get(5)));
					}
				}

				if (strings.size() > 6) {
					if (strings.size() == 7) {
						byteHelper.append(strings.get(6));
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(strings.get(6), strings.get(7)));
					}
				}

				if (strings.size() > 8) {
					if (strings.size() == 9) {
						byteHelper.append(strings.get(8));
						byteHelper.append(nextLine);
					} else {
						byteHelper.append(formatPrinter.append(strings.get(8), strings.get(9)));
					}
				}
			}

			if (isShowBuy_address) {
				byteHelper.append(String.format("%s：%s",buyAddress,order.getCustom_address()));
				byteHelper.append(nextLine);
			}

			if (isShowChargeUser) {
				byteHelper.append(String.format("%s：%s",chargeUser,order.getCustom_save_user()));
				byteHelper.append(nextLine);
			}
			// This closing line depends on strings, so a large-font car number printed alone does
			// not trigger it.
			if (!strings.isEmpty() || isShowBuy_address || isShowChargeUser) {
				byteHelper.append(fontSize, center);
				byteHelper.append(formatPrinter.appendDottedLine());
			}
			byteHelper.append(fontSize, left);
			String phone = String.format("订货电话: %s", order.getTel());
			String charge_user = String.format("联系人: %s", order.getCharge_user_name());
			byteHelper.append(formatPrinter.append(phone, charge_user));
			byteHelper.append(nextLine);
			//页脚
			if(!TextUtils.isEmpty(allBean.getPrint_foot_set())){
				// A "1" here selects the large font for the footer. The size is reset to base
				// before the paper feed.
				if("1".equals(allBean.getFoot_print_font())){
					byteHelper.append(fontSize_large_17,left);
				}else {
					byteHelper.append(fontSize, left);
				}
				byteHelper.append(allBean.getPrint_foot_set());
				byteHelper.append(fontSize, left);
				byteHelper.append(nextLine_2);
			}
			String tip = String.format("技术支持: %s", "示例科技");
			String service_phone = String.format("  服务热线: %s", "400-000-0000");
			byteHelper.append(tip + service_phone + "\n");
			byteHelper.append(nextLine_2);
			byteHelper.append(nextLine_2);

			byte[] bytes = byteHelper.byte_output();
			return bytes;
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the stack trace is printed and null is returned, so callers
			// must handle a null result.
			e.printStackTrace();
			return null;
		}
	}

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
                            NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(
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
            byteHelper.append(new PrintUtils().append(String.format("日期：%s", detailsEntity.getCreate_time()), String.format("收款人：%s", detailsEntity.getReceipt_user_name())));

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
            List<CustomerReceiptsDetail.Account> list = detailsEntity.getReceipt_detail();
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

	/**
	 * Builds an income or expense journal receipt followed by the shop footer. Returns null if
	 * text encoding fails, so callers must handle null.
	 */
	public static byte[] printAccountLogDetail(AccountLogDetail accountLogDetail, ShopDetail shopDetail) {
		try {
			ByteHelper byteHelper = new ByteHelper();

			byteHelper.append(fontSize_large_17, center);
			String type = "";
			// Only type "1" is income. Any other value, including null or empty, prints as
			// expense. The same word is reused in the column header below.
			if (!TextUtils.isEmpty(accountLogDetail.getType()) && accountLogDetail.getType().equals("1")){
				type = "收入";
			}else{
				type = "支出";
			}
			// The company name comes from shared preferences and heads every receipt title.
			byteHelper.append(String.format("%s%s流水", SpUtils.getString("sp_company_name"), type));
			byteHelper.append(nextLine_2);

			byteHelper.append(fontSize, left);
			byteHelper.append("单号：" + accountLogDetail.getOrder_no());
			byteHelper.append(nextLine);

			PrintUtils printUtils = new PrintUtils();
			printUtils.append(String.format("操作人：%s", accountLogDetail.getCreate_user_name()), String.format("交易对象：%s", accountLogDetail.getDeal_user_type_name()));
			byteHelper.append(printUtils);

			printUtils = new PrintUtils();
			printUtils.append(String.format("交易人：%s", accountLogDetail.getDeal_user_name()), String.format("门店：%s", accountLogDetail.getShop_name()));
			byteHelper.append(printUtils);

			byteHelper.append("日期：" + accountLogDetail.getTdate());
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);


			byteHelper.append(fontSize, left);
			printUtils = new PrintUtils();
			printUtils.append(String.format("%s类别", type), "结算账户", "金额");
			byteHelper.append(printUtils);

			List<AccountLogDetailItem> goods = accountLogDetail.getChild();
			for (AccountLogDetailItem item : goods) {
				printUtils = new PrintUtils();
				printUtils.append(item.getPayment_type_name(), item.getAccount_name(), item.getAmount());
				byteHelper.append(printUtils);
			}
			byteHelper.append(fontSize, left);
			byteHelper.append(String.format("备注: %s", accountLogDetail.getRemark()));
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, left);
			printUtils = new PrintUtils();
			printUtils.append(String.format("订货电话：%s", shopDetail.getTel()), String.format("联系人：%s", shopDetail.getCharge_user_name()));
			byteHelper.append(printUtils);

			byteHelper.append(String.format("地址: %s", shopDetail.getAddress()));
			byteHelper.append(nextLine_2);
			byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));

			byteHelper.append(nextLine_2);
			byteHelper.append(nextLine_2);
			// The returned bytes are the full receipt in append order. Formatting commands stay in
			// effect until the next command.
			return byteHelper.byte_output();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a basket-return receipt followed by the shop footer. Returns null if text encoding
	 * fails.
	 */
	public static byte[] printBoxReturnDetail(ReturnBoxDetail boxReturnDetail, ShopDetail shopDetail) {
		try {
			ByteHelper byteHelper = new ByteHelper();

			byteHelper.append(fontSize_large_17, center);
			byteHelper.append(String.format("%s退筐单", SpUtils.getString("sp_company_name")));
			byteHelper.append(nextLine_2);

			byteHelper.append(fontSize, left);

			PrintUtils printUtils = new PrintUtils();
			printUtils.append(String.format("单号：%s", boxReturnDetail.getOrder_no()), String.format("客户：%s", boxReturnDetail.getCustom_name()));
			byteHelper.append(printUtils);

			printUtils = new PrintUtils();
			printUtils.append(String.format("日期：%s", boxReturnDetail.getTdate()), String.format("制单人：%s", boxReturnDetail.getCreate_user_name()));
			byteHelper.append(printUtils);

			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);

			// The basket table, totals, refund amount and payment method are printed only when the
			// material list has entries. The note and footer print either way.
			if (!(boxReturnDetail.getMetarials().isEmpty() || boxReturnDetail.getMetarials().size() <= 0)) {
				byteHelper.append(fontSize, left);
				printUtils = new PrintUtils();
				printUtils.append("胶筐", "数量", "金额");
				byteHelper.append(printUtils);

				// The basket count sums the integer parse of each item's count string. The money
				// total sums the item totals as doubles, e.g. counts "2" and "3" give 5.
				int count = 0;
				double totalPrice = 0;
				for (PlasticBox item : boxReturnDetail.getMetarials()) {
					count += NumberUtils.toInt(item.getCount());
					totalPrice += item.getTotalPrice();

					printUtils = new PrintUtils();
					printUtils.append(item.getName(), item.getCount(), NumberUtils.toStringDecimal(item.getTotalPrice()));
					byteHelper.append(printUtils);
				}
				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);

				byteHelper.append(fontSize, left);
				printUtils = new PrintUtils();
				printUtils.append("合计", count + "", NumberUtils.toStringDecimal(totalPrice));
				byteHelper.append(printUtils);

				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);

				byteHelper.append(fontSize, right);
				byteHelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(boxReturnDetail.getPaid_amount())));
				byteHelper.append(nextLine);

				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);

				byteHelper.append(fontSize, left);
				byteHelper.append("付款方式：" + boxReturnDetail.getAccount_name());
				byteHelper.append(nextLine);
			}

			byteHelper.append(fontSize, left);
			byteHelper.append(String.format("备注: %s", boxReturnDetail.getNote()));
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, left);
			printUtils = new PrintUtils();
			printUtils.append(String.format("订货电话：%s", shopDetail.getTel()), String.format("联系人：%s", shopDetail.getCharge_user_name()));
			byteHelper.append(printUtils);

			byteHelper.append(String.format("地址: %s", shopDetail.getAddress()));
			byteHelper.append(nextLine_2);
			byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));

			byteHelper.append(nextLine_2);
			byteHelper.append(nextLine_2);
			return byteHelper.byte_output();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a purchase receipt. Each header field and section is printed only when its flag in
	 * buyPrintSetting equals "1". Returns null if text encoding fails.
	 */
	public static byte[] printBuy(BuyOrderDetail buyOrderDetail, BuyPrintSetting buyPrintSetting) {
		try {
			ByteHelper byteHelper = new ByteHelper();
			byteHelper.append(fontSize_large_17, center);
			byteHelper.append(String.format("%s采购单", SpUtils.getString("sp_company_name")));
			byteHelper.append(nextLine_2);

			byteHelper.append(fontSize, left);

			List<String> list = new ArrayList<>();
			BuyPrintSetting.OrderSet orderSet = buyPrintSetting.getOrder_set();

			if ("1".equals(orderSet.getOrder_no_set())) {
				list.add(String.format("单号：%s", buyOrderDetail.getOrder_no()));
			}
			if ("1".equals(orderSet.getBatch_set())) {
				// Even with the batch setting on, the batch line is added only when the batch
				// number is non-null and non-empty. This keeps the header pairing from getting a
				// blank slot.
				if (buyOrderDetail.getBatch_number() != null && !"".equals(buyOrderDetail.getBatch_number())) {
					list.add(String.format("批次号：%s", buyOrderDetail.getBatch_number()));
				}
			}
			if ("1".equals(orderSet.getSupplier_set())) {
				list.add(String.format("供应商：%s", buyOrderDetail.getSupplier_name()));
			}
			if ("1".equals(orderSet.getShop_set())) {
				list.add(String.format("门店：%s", buyOrderDetail.getShop_name()));
			}
			if ("1".equals(orderSet.getBuyer_set())) {
				list.add(String.format("采购员：%s", buyOrderDetail.getBuy_user_name()));
			}
			if ("1".equals(orderSet.getTdate_set())) {
				list.add(String.format("日期：%s", buyOrderDetail.getTdate()));
			}
			for (int i = 0; i < list.size(); i++) {
				// Consumes header fields two at a time, advancing i an extra step after each
				// paired row. With an odd count the last field prints alone on its own line; for
				// example, five fields give rows (0,1), (2,3), then 4 by itself.
				if (i + 1 < list.size()) {//索引不越界
					PrintUtils printUtils = new PrintUtils();
					printUtils.append(list.get(i), list.get(i + 1));
					byteHelper.append(printUtils);
					i++;
				} else {
					byteHelper.append(list.get(i));
					byteHelper.append(nextLine);
				}
			}

			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);

			//商品详情

			List<GoodsItem> productList = new ArrayList<>();
			productList.clear();
			if (buyOrderDetail.getProducts() != null) {
				productList.addAll(buyOrderDetail.getProducts());
			}
			// Products from the board list are appended after the top-level products, so numbering
			// follows that order. Each board's number is written onto its product objects
			// themselves before they are added.
			if ("1".equals(buyOrderDetail.is_open_board())
					&& buyOrderDetail.getBoard_list() != null) {// 有开启板号
				for (AgentPlateNumberEntity agentPlateNumberEntity : buyOrderDetail.getBoard_list()) {
					for (GoodsItem product : agentPlateNumberEntity.getProduct()) {
						product.setBoard_number(agentPlateNumberEntity.getBoard_number());
						productList.add(product);
					}
				}
			}
			if (productList.size() > 0) {
				byteHelper.append(fontSize, left);
				PrintUtils printUtils = new PrintUtils();
				printUtils.append1("数量", "重量", "单价", "佣金", "小计");
				byteHelper.append(printUtils);

				BuyPrintSetting.ProductSet productSet = buyPrintSetting.getProduct_set();

				for (int i = 0; i < productList.size(); i++) {
					GoodsItem item = productList.get(i);
					// The board label depends on the system-wide board setting and the item's own
					// board number, not on the order's is_open_board flag.
					String board = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number()) ? "板号: " + item.getBoard_number() : "";
					byteHelper.append("(" + (i + 1) + ")" + item.getName() + "  " + board);
					byteHelper.append(nextLine);

					if (!TextUtils.isEmpty(item.getSource_code())) {
						byteHelper.append(String.format("溯源码：%s", item.getSource_code()));
						byteHelper.append(nextLine);
					}

					String weightString, priceString;
					// Fixed and fixed multi-unit items print the price as stored. Weight appears
					// only for strictly fixed items when the fixed-weight setting is on. Other
					// items have weight and price converted through the unit helpers.
					if (TransformUtil.INSTANCE.isFixed(item.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						weightString =
								(SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(item.getIfFixed())) ?
								NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) : "-";
						priceString = NumberUtils.toStringDecimal(item.getPrice());
					} else {
						weightString = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
						priceString = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
					}

					String countString = "";
					// Bulk items show "-" for count. All other kinds print the package value.
					if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
						countString = "-";
					} else if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						countString = NumberUtils.toStringDecimal(item.getPackageValue());
					} else {
						countString = NumberUtils.toStringDecimal(item.getPackageValue());
					}

					String commissionString, subtotalString;
					// When commission applies, the subtotal is the stored total buy amount.
					// Otherwise the commission column shows "0" and the commission is subtracted,
					// e.g. amount 105 and commission 5 give a subtotal of 100.
					if ("1".equals(item.is_commission())) {
						commissionString = item.getTotalBuyCommission() + "";
						subtotalString = NumberUtils.toStringDecimal(item.getTotalBuyAmount());
					} else {
						commissionString = "0";
						subtotalString = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.getTotalBuyAmount()) - NumberUtils.toDouble(item.getTotalBuyCommission()));
					}

					// These setting checks run after every column value is computed, so a disabled
					// column always prints "-" whatever its value. Moving them earlier would let
					// the branches above overwrite the dash.
					if (!"1".equals(productSet.getPackage_set())) {
						countString = "-";
					}
					if (!"1".equals(productSet.getWeight_set())) {
						weightString = "-";
					}
					if (!"1".equals(productSet.getPrice_set())) {
						priceString = "-";
					}
					if (!"1".equals(productSet.getCommission_set())) {
						commissionString = "-";
					}
					if (!"1".equals(productSet.getProduct_total_amount_set())) {
						subtotalString = "-";
					}

					printUtils = new PrintUtils();
					printUtils.append1(countString, weightString, priceString, commissionString,
							subtotalString);
					byteHelper.append(printUtils);
				}

				byteHelper.append(fontSize, left);
				byteHelper.append("合计");
				byteHelper.append(nextLine);
				if ("1".equals(productSet.getAll_product_total_amount_set())) {
					printUtils = new PrintUtils();
					// The total amount column is before_buy_amount minus discount_amount, e.g.
					// 1000 - 20 = 980. The per-line subtotals above are not summed here.
					printUtils.append1(NumberUtils.toStringDecimal(buyOrderDetail.getTotal_package()),
							NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(buyOrderDetail.getTotal_net_weight())), "", "",
							NumberUtils.toStringDecimal(NumberUtils.toDouble(buyOrderDetail.getBefore_buy_amount()) - NumberUtils.toDouble(buyOrderDetail.getDiscount_amount())));
					byteHelper.append(printUtils);
				} else {
					printUtils = new PrintUtils();
					printUtils.append1("-", "-", "", "", "-");
					byteHelper.append(printUtils);
				}
			}

			BuyPrintSetting.OtherSet otherSet = buyPrintSetting.getOther_set();

			//胶筐详情
			if (buyOrderDetail.getMetarials() != null && buyOrderDetail.getMetarials().size() > 0
					&& "1".equals(otherSet.getMaterial_set())) {
				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);
				PrintUtils printUtils = new PrintUtils();
				printUtils.append("胶筐", "数量", "单价", "小计");
				byteHelper.append(printUtils);

				for (PlasticBox item : buyOrderDetail.getMetarials()) {
					// Issued baskets are listed first and only where the basket count is above
					// zero. Each subtotal is count times deposit, e.g. 3 x 10 = 30.
					if (NumberUtils.toDouble(item.getBasket_count()) > 0) {
						printUtils = new PrintUtils();
						printUtils.append(item.getName(), NumberUtils.toStringDecimal(item.getBasket_count()),
								NumberUtils.toStringDecimal(item.getDeposit()),
								NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(item.getBasket_count()), NumberUtils.toString(item.getDeposit()))));
						byteHelper.append(printUtils);
					}
				}

				//退筐
				for (PlasticBox item : buyOrderDetail.getMetarials()) {
					// Returned baskets get a second pass printed with leading minus signs, e.g.
					// return 2 at deposit 10 shows "-2" and "-20". Items with no returns are
					// skipped.
					if (NumberUtils.toDouble(item.getReturn_count()) > 0) {
						printUtils = new PrintUtils();
						printUtils.append(item.getName(), "-" + NumberUtils.toStringDecimal(item.getReturn_count()),
								NumberUtils.toStringDecimal(item.getDeposit()),
								"-" + NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(item.getReturn_count()), NumberUtils.toString(item.getDeposit()))));
						byteHelper.append(printUtils);
					}
				}

				printUtils = new PrintUtils();
				byteHelper.append(fontSize, left);
				printUtils.append("合计", buyOrderDetail.getTotal_metarial_count(), "",
						NumberUtils.toStringDecimal(buyOrderDetail.getDeposit_amount()));
				byteHelper.append(printUtils);
			}

			// This section prints only when the list has entries and the setting flag is "1".
			if (buyOrderDetail.getBuy_others().size() > 0 && "1".equals(otherSet.getBuy_other_amount_set())) {
				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);

				PrintUtils printUtils = new PrintUtils();
				printUtils.append("采购垫付费用", "小计");
				byteHelper.append(printUtils);

				for (PurchaseExtraChargeEntity item : buyOrderDetail.getBuy_others()) {
					printUtils = new PrintUtils();
					printUtils.append(item.getPayment_type_name(), NumberUtils.toStringDecimal(item.getAmount()));
					byteHelper.append(printUtils);
				}

				printUtils = new PrintUtils();
				printUtils.append("合计", NumberUtils.toStringDecimal(buyOrderDetail.getBuy_other_amount()));
				byteHelper.append(printUtils);
			}

			// Same rule as the advance charges above: a non-empty list and a setting flag of "1".
			if (buyOrderDetail.getOtherAmount().size() > 0 && "1".equals(otherSet.getOther_amount_set())) {
				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);

				PrintUtils printUtils = new PrintUtils();
				printUtils.append("采购费用", "小计");
				byteHelper.append(printUtils);

				for (PurchaseChargeEntity item : buyOrderDetail.getOtherAmount()) {
					printUtils = new PrintUtils();
					printUtils.append(item.getPayment_type_name(), NumberUtils.toStringDecimal(item.getAmount()));
					byteHelper.append(printUtils);
				}

				printUtils = new PrintUtils();
				printUtils.append("合计", NumberUtils.toStringDecimal(buyOrderDetail.getOther_amount()));
				byteHelper.append(printUtils);
			}

			String payTypeStr = "";
			// Owed equal to total means the whole order is on credit and only "赊账" is shown. This
			// is checked before the partial case so a fully owed order is not printed as partial.
			// When both are zero this branch also matches.
			if (NumberUtils.toDouble(buyOrderDetail.getOwed_amount()) == NumberUtils.toDouble(buyOrderDetail.getTotal_amount())) {
				payTypeStr = "赊账";
			} else if (NumberUtils.toDouble(buyOrderDetail.getOwed_amount()) > 0) {
				payTypeStr = buyOrderDetail.getAccount_name() + ","
						+ String.format("部分赊账(%s)", NumberUtil.numberDeal2(buyOrderDetail.getOwed_amount()));
			} else {
				payTypeStr = buyOrderDetail.getAccount_name();
			}

			byteHelper.append(nextLine);
			if ("1".equals(otherSet.getTotal_amount_set())) {
				byteHelper.append(fontSize_large_17, right);
				byteHelper.append(String.format("本单总金额: %s 元", NumberUtils.toStringDecimal(buyOrderDetail.getTotal_amount())));
				byteHelper.append(nextLine);

				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);
			}

			// The separator below payment and note is printed only if at least one of those two
			// lines was printed. This avoids two separators in a row.
			boolean isSignViewShow = false;

			if ("1".equals(otherSet.getPay_type_set())) {
				isSignViewShow = true;
				byteHelper.append(fontSize, left);
				byteHelper.append(String.format("付款方式: %s", payTypeStr));
				byteHelper.append(nextLine);
			}

			if ("1".equals(otherSet.getNote_set())) {
				isSignViewShow = true;
				byteHelper.append(fontSize, left);
				byteHelper.append(String.format("备注: %s", buyOrderDetail.getNote()));
				byteHelper.append(nextLine);
			}

			// Relies on the flag set by either of the two blocks above.
			if (isSignViewShow == true) {
				byteHelper.append(fontSize, center);
				byteHelper.append("------------------------------------------------");
				byteHelper.append(nextLine);
			}

			byteHelper.append(fontSize, left);
			PrintUtils printUtils = new PrintUtils();
			printUtils.append(String.format("联系电话：%s", buyOrderDetail.getShop_tel()),
					String.format("联系人：%s", buyOrderDetail.getShop_charge_user_name()));
			byteHelper.append(printUtils);

			byteHelper.append(String.format("地址: %s", buyOrderDetail.getShop_address()));
			byteHelper.append(nextLine_2);
			byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));

			byteHelper.append(nextLine_2);
			byteHelper.append(nextLine_2);
			return byteHelper.byte_output();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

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

	/**
	 * Builds the printer byte stream for an assembly order and returns null if the text encoding
	 * is unsupported. getOriginal_products() is iterated without a null check, so it must be
	 * non-null. Derived products may be null or empty.
	 */
	public static byte[] printfAssemblyOrder(AssemblyOrder order) {
		try {
			ByteHelper byteHelper = new ByteHelper();
			PrintUtils pUtil = new PrintUtils();
			// 标题
			byteHelper.append(fontSize_large_17, center);
			byteHelper.append(SpUtils.getString("sp_company_name") + "组装单");
			// 基本信息
			byteHelper.append(nextLine);
			byteHelper.append(fontSize, left);
			byteHelper.append(pUtil.append(String.format("日期：%s", order.getTdate()), String.format("制单人：%s", order.getCreate_user_name())));
			byteHelper.append(fontSize, left);
			byteHelper.append(String.format("订单号：%s", order.getOrder_no()));
			byteHelper.append(nextLine);
			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);
			// 组合件
			byteHelper.append(fontSize, left);
			byteHelper.append("组合件：");
			byteHelper.append(nextLine);
			List<SplitSelectedGoods> original_products = order.getOriginal_products();
			String total_cost_amount = "0";

			for (int i = 0; i < original_products.size(); i++) {
				SplitSelectedGoods item = original_products.get(i);
				byteHelper.append(item.getName());
				byteHelper.append(nextLine);
				// The batch number comes from the order, not the item, so the same batch is
				// printed under every original product.
				if (!TextUtils.isEmpty(order.getOriginal_batch_number())) {
					byteHelper.append(order.getOriginal_batch_number());
					byteHelper.append(nextLine);
				}
				byteHelper.append(pUtil.append("入库仓：" + item.getWarehouse_name(), "单价：" + UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(item.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()), NumberUtils.toStringDecimal(item.getCost_price())) + "元/" + item.getUnit_name()));
				String quantity_text = "数量：";
				if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
					quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
				} else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
					quantity_text += NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
				} else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
					quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
					// For fixed-spec items, the net weight is shown only while the fixed-weight
					// setting is on.
					if (SystemSettingsUtils.isOpenFixedWeight()) {
						quantity_text += "/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
					}
				} else {
					quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}
				total_cost_amount = NumberUtils.toStringDecimal(item.getCost_amount());
				byteHelper.append(pUtil.append(quantity_text, "金额：" + NumberUtils.toStringDecimal(item.getCost_amount()) + "元"));
			}
			// 子件
			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);
			byteHelper.append(fontSize, left);
			byteHelper.append("子件：");
			byteHelper.append(nextLine);
			List<SplitSelectedGoods> derive_products = order.getDerive_products();
			String countValue = "0";
			String countWeight = "0";
			// With no derived products, both totals stay "0" and the summary below prints 0 kinds.
			if (null != derive_products && !derive_products.isEmpty()) {
				for (int i = 0; i < derive_products.size(); i++) {
					SplitSelectedGoods item = derive_products.get(i);
					byteHelper.append(item.getName());
					byteHelper.append(nextLine);
					if (!TextUtils.isEmpty(item.getBatch_number())) {
						byteHelper.append(item.getBatch_number());
						byteHelper.append(nextLine);
					}
					byteHelper.append(pUtil.append("出库仓：" + item.getWarehouse_name(), "单价：" + UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(item.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()), NumberUtils.toStringDecimal(item.getCost_price())) + "元/" + item.getUnit_name()));
					String quantity_text = "数量：";
					if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						String conversion = "1"; // 转换值
						// getUnit_list() is read without a null check, so multi-unit derived items
						// must carry a unit list.
						for (int j = 0; j < item.getUnit_list().size(); j++) {
							if (null != item.getUnit_list().get(j).getLevel() && item.getUnit_list().get(j).getLevel().equals(item.getUnit_level())) {
								conversion = item.getUnit_list().get(j).getRelation_master();
								break;
							}
						}
						// For multi-unit items the entered quantity is divided by the matching
						// level's relation_master, rounded to 2 places, and then added to
						// countValue. For example, 6 with a conversion of 3 adds 2.00. When no
						// level matches, the conversion stays "1" and the raw quantity is added.
						countValue = BigDecimalUtils.add(BigDecimalUtils.divRounding(item.getPackageValue(), conversion, 2).toString(), countValue).toString();
						quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
					} else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
						// Bulk items add only to the weight total, never to the piece count.
						countWeight = BigDecimalUtils.add(item.getNetWeightWithUnit(), countWeight).toString();
						quantity_text += NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
					} else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
						// Fixed items add their package value directly, without any unit
						// conversion. Weight is added only when the fixed-weight setting is on,
						// matching what is printed.
						countValue = BigDecimalUtils.add(item.getPackageValue(), countValue).toString();
						quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
						if (SystemSettingsUtils.isOpenFixedWeight()) {
							countWeight = BigDecimalUtils.add(item.getNetWeightWithUnit(), countWeight).toString();
							quantity_text += "/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
						}
					} else {
						countValue = BigDecimalUtils.add(item.getPackageValue(), countValue).toString();
						countWeight = BigDecimalUtils.add(item.getNetWeightWithUnit(), countWeight).toString();
						quantity_text += NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
					}
					byteHelper.append(pUtil.append(quantity_text, "金额：" + NumberUtils.toStringDecimal(item.getCost_amount()) + "元"));
				}
			}
			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);
			byteHelper.append(fontSize, left);
			// The kind count is the number of derived product rows, not distinct goods. It is 0
			// when the list is null.
			byteHelper.append(pUtil.append("子件合计：" + "    " + (derive_products == null ? 0 : derive_products.size()) + "种  " + String.format("%s件/%s", countValue, countWeight + SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(total_cost_amount) + "元"));
			// 尾部
			byteHelper.append(fontSize, center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(nextLine);

			byteHelper.append(fontSize, left);
			byteHelper.append(String.format("备注: %s", order.getNote()));
			byteHelper.append(nextLine);
			byteHelper.append(fontSize, left);
			byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
			// The trailing blank lines feed paper past the footer text.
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
	 * Builds the printer byte stream for an agent arrival order and returns null if the text
	 * encoding is unsupported. Plain products and, when boards are open, board products are merged
	 * into one numbered list.
	 */
	public static byte[] printAgentDetail(AgentOrderDetail map) {
		try {
			ByteHelper byteHelper = new ByteHelper();
			PrintUtils pUtil = new PrintUtils();
			byteHelper.append(fontSize_large_17, YBXPrintfHelper.center);
			byteHelper.append(SpUtils.getString("sp_company_name") + "代卖到货单");

			byteHelper.append(YBXPrintfHelper.nextLine);
			byteHelper.append(fontSize, YBXPrintfHelper.left);
			byteHelper.append(String.format("单号：%s", map.getOrder_no()));
			byteHelper.append(YBXPrintfHelper.nextLine);

			// 货主、门店
			byteHelper.append(pUtil.append(String.format("货主：%s", map.getOwner_name())
					, String.format("门店：%s", map.getShop_name())));
			// 批次号、柜号
			byteHelper.append(pUtil.append(String.format("批次号：%s", map.getContainer_no())
					, String.format("柜号：%s", map.getReal_container_no())));
			// 制单人、日期
			byteHelper.append(pUtil.append(String.format("制单人：%s", map.getCreate_user_name())
					, String.format("日期：%s", map.getTdate())));
			// 车牌、仓库
			byteHelper.append(pUtil.append(String.format("车牌：%s", map.getCar_number())
					, String.format("仓库：%s", map.getWarehouse_name())));
			byteHelper.append(YBXPrintfHelper.nextLine);

			// 品名
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(YBXPrintfHelper.nextLine);
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);

			boolean compute = false;
			// Compute type "1" means the agent commission is not printed per item. Instead, the
			// order-level container owner commission is shown in the totals line.
			if ("1".equals(map.getOwner_commission_compute_type())) {
				compute = true;
			}

			List<GoodsItem> agentPlateNumberlist = new ArrayList<GoodsItem>();
			agentPlateNumberlist.clear();

			// A null product list is treated as empty, so board products can still print alone.
			if(map.getProducts() != null){
				agentPlateNumberlist.addAll(map.getProducts());
			}

			// Board products are appended after the plain products, so the (i+1) numbering
			// continues across both groups. Each item from a board has its board number written
			// into it here, which changes the GoodsItem held by the order. board_list.getProduct()
			// must not be null.
			if ("1".equals(map.is_open_board())) {
				if(map.getBoard_list() != null){
					for (AgentPlateNumberEntity board_list : map.getBoard_list()) {
						for (GoodsItem gitem : board_list.getProduct()) {
							gitem.setBoard_number(board_list.getBoard_number());
							agentPlateNumberlist.add(gitem);
						}
					}
				}
			}

			// The size is read once. The list is not changed inside the loop.
			for (int i = 0, size = agentPlateNumberlist.size(); i < size; i++) {
				List<String> stars = new ArrayList<>();
				GoodsItem item = agentPlateNumberlist.get(i);
				// The board number is printed only when the system setting also has boards open.
				// Otherwise an empty string is printed.
				String	 board = SystemSettingsUtils.isOpenBoard() && (!TextUtils.isEmpty(item.getBoard_number())) ?  item.getBoard_number() : "";
				byteHelper.append("("+(i+1)+")"+item.getName() + "   "+board);
				byteHelper.append(YBXPrintfHelper.nextLine);

				if (!TextUtils.isEmpty(item.getSource_code())) {
					byteHelper.append(String.format("溯源码：%s", item.getSource_code()));
					byteHelper.append(YBXPrintfHelper.nextLine);
				}
				String ownerCommission = "";
				if (!compute) {
					// Commission unit "1" is a price per weight unit, "3" is a percentage, and any
					// other value is a price per package or fixed unit.
					if ("1".equals(item.getOwner_commission_unit())) {
						ownerCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(item.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
					} else if ("3".equals(item.getOwner_commission_unit())) {
						ownerCommission = String.format("%s", NumberUtils.subZeroAndDot(item.getOwner_commission()))+"%";
					} else {
						ownerCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(item.getOwner_commission()), UnitUtils.INSTANCE.getFixedUnitSting(item.getIfFixed(), item.getPackage_unit_name()));
					}
				}
				String customCommission = "";
				if ("1".equals(item.getCustom_commission_unit())) {
					customCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(item.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
				} else if ("3".equals(item.getCustom_commission_unit())) {
					customCommission = String.format("%s", NumberUtils.subZeroAndDot(item.getCustom_commission()))+"%";
				} else {
					customCommission = String.format("%s元/%s", NumberUtils.subZeroAndDot(item.getCustom_commission()), UnitUtils.INSTANCE.getFixedUnitSting(item.getIfFixed(), item.getPackage_unit_name()));
				}

				String agent_rebate_commission_unit = "";
				if ("1".equals(item.getAgent_rebate_commission_unit())) {
					// In the per-weight rebate branch, the stored price is first converted with
					// getCustomCommissionWithUnit before formatting.
					agent_rebate_commission_unit = String.format("%s元/%s",
							NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getCustomCommissionWithUnit(item.getAgent_rebate_commission_unit(),
									NumberUtils.toString(item.getAgent_rebate_commission_price()))), SystemSettingsUtils.INSTANCE.getWeightUnit());
				} else if("3".equals(item.getAgent_rebate_commission_unit())){// 按比例计算
					agent_rebate_commission_unit = String.format("%s",NumberUtils.toStringDecimal(item.getAgent_rebate_commission_price()))+"%";
				}else{
					agent_rebate_commission_unit = String.format("%s元/%s", NumberUtils.toStringDecimal(item.getAgent_rebate_commission_price()), UnitUtils.INSTANCE.getFixedUnitSting(item.getIfFixed(), item.getPackage_unit_name()));
				}

				// Bulk items have no package count, so only weight is shown for them. Fixed and
				// multi-unit items show weight only through the next check.
				if (!TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
					stars.add(String.format("数量：%s%s", NumberUtils.toStringDecimal(item.getPackageValue()), TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) ? item.getUnit_name() : item.getPackage_unit_name()));
				}
				if (!TransformUtil.INSTANCE.isFixed(item.getIfFixed()) && !TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
					stars.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(item.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
				}
				// 固定规格且开启固定规格重量时，显示重量
				if (TransformUtil.INSTANCE.isFixed(item.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
					stars.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(item.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
				}
				stars.add("销售佣金：" + customCommission);
				// This is hidden for the same reason as in the order-level compute mode above.
				if (!compute) {
					stars.add("代卖佣金：" + ownerCommission);
				}
				//只有销售需要返佣给代卖商的才打印
				if (SystemSettingsUtils.isAgentRebate()) {
					stars.add("返佣单价：" + agent_rebate_commission_unit);
				}
				if (!stars.isEmpty()) {
					List<String> firstRow = new ArrayList<>();
					List<String> secondRow = new ArrayList<>();
					List<String> thirdRow = new ArrayList<>();
					// Stars are laid out two per row. Indexes 0–1 go to the first row, 2–3 to the
					// second, and the rest to the third. The branches above add at most five
					// entries (quantity, weight, two commissions, rebate), so five entries print
					// as rows of 2, 2 and 1.
					for (int j = 0; j < stars.size(); j++) {
						if (j < 2) {
							firstRow.add(stars.get(j));
						} else if (j < 4) {
							secondRow.add(stars.get(j));
						} else {
							thirdRow.add(stars.get(j));
						}
					}
					if (!firstRow.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(firstRow));
					}
					if (!secondRow.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(secondRow));
					}
					if (!thirdRow.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(thirdRow));
					}
				}
				// The closing separator is printed only after the last item. With an empty list,
				// only the separator before the totals appears.
				if (i == agentPlateNumberlist.size() - 1) {
					byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
					byteHelper.append("------------------------------------------------");
					byteHelper.append(YBXPrintfHelper.nextLine);
				}
			}

			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
			// The right-hand text is empty unless compute mode is on. The total weight is
			// converted with getWeightWithUnit before printing.
			byteHelper.append(pUtil.append(
					String.format("合计：%s件%s%s", NumberUtils.toStringDecimal(map.getTotal_package())
							, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(map.getTotal_weight()))
							, SystemSettingsUtils.INSTANCE.getWeightUnit())

					, compute ? String.format("代卖佣金：%s", NumberUtils.toStringDecimal(map.getContainer_owner_commission())) : ""
			));
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(YBXPrintfHelper.nextLine);

			// 备注
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
			byteHelper.append(String.format("备注: %s", map.getNote()));
			byteHelper.append(YBXPrintfHelper.nextLine);


			// 门店信息
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.center);
			byteHelper.append("------------------------------------------------");
			byteHelper.append(YBXPrintfHelper.nextLine);
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
			byteHelper.append(String.format("联系电话: %s", map.getShop_tel()) + String.format("  联系人: %s", map.getShop_charge_user_name()));
			byteHelper.append(YBXPrintfHelper.nextLine);
			byteHelper.append(String.format("地址: %s", map.getShop_address()));
			byteHelper.append(YBXPrintfHelper.nextLine);
			byteHelper.append(YBXPrintfHelper.nextLine);

			// 技术支持 服务热线
			byteHelper.append(YBXPrintfHelper.fontSize, YBXPrintfHelper.left);
			byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000"));
			// Two double line feeds end the ticket.
			byteHelper.append(YBXPrintfHelper.nextLine_2);
			byteHelper.append(YBXPrintfHelper.nextLine_2);
			return byteHelper.byte_output();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Builds the ESC/POS byte stream for an allot order. It contains a title, header fields,
     * per-product lines, optional totals and note, and a footer. Each optional part is shown only
     * when its setting equals the string "1"; null or any other value hides it. Returns null if
     * text encoding fails.
     */
    public static byte[] printAllotDetail(AllotOrderDetail printInfo) {
        try {
            AllotPrintSettingEntity allotPrintSetting = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();
            ByteHelper byteHelper = new ByteHelper();
            PrintUtils printUtil = new PrintUtils();
            // Accumulated in the configured weight unit, the same unit appended to every weight on
            // the slip.
            double sum_weight = 0;
            // 大票据的显示
            {
                // title
                byteHelper.append(fontSize_large_17, center);
                // An empty title setting falls back to the stored company name followed by "调拨单".
                byteHelper.append(TextUtils.isEmpty(allotPrintSetting.getTitle_set()) ? (SpUtils.getString("sp_company_name") + "调拨单") : allotPrintSetting.getTitle_set());
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);

                List<String> nodeList = new ArrayList<>();
                if("1".equals(allotPrintSetting.getIn_warehouse_set())){
                    nodeList.add(String.format("调入仓：%s", printInfo.getIn_warehouse_name()));
                }
                if("1".equals(allotPrintSetting.getOut_warehouse_set())){
                    nodeList.add(String.format("调出仓：%s", printInfo.getOut_warehouse_name()));
                }

                if("1".equals(allotPrintSetting.getCreate_user_set())){
                    nodeList.add(String.format("制单人：%s", printInfo.getCreate_user_name()));
                }
                if("1".equals(allotPrintSetting.getPrint_time_set())){
                    // Formats with the device's default locale and time zone at the moment of
                    // printing, not the order's business date.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = df.format(new Date());
                    nodeList.add(String.format("打印时间：%s", time));
                }
                if("1".equals(allotPrintSetting.getTdate_set())){
                    nodeList.add(String.format("业务日期：%s", printInfo.getTdate()));
                }
                if("1".equals(allotPrintSetting.getOrder_no_set())){
                    nodeList.add(String.format("单号：%s", printInfo.getOrder_no()));
                }

                // Entries are printed two per row, and i skips the partner already printed. An odd
                // count leaves the last entry alone on its row. For example, 5 entries give rows
                // (0,1), (2,3), (4).
                for (int i = 0; i < nodeList.size(); i++) {
                    if(i + 1 < nodeList.size()){
                        byteHelper.append(printUtil.appendAverage(nodeList.get(i), nodeList.get(i + 1)));
                        i = i + 1;
                    }else {
                        byteHelper.append(printUtil.appendAverage(nodeList.get(i)));
                    }
                }

                // 分割线
                byteHelper.append(fontSize, center);
                // Same 48-dash separator used throughout both slips.
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);

                // 商品明细
                if ( printInfo.getProducts() != null && printInfo.getProducts().size() > 0) {
                    for (int i = 0; i < printInfo.getProducts().size(); i++) {
                        AllotOrderGoods item = printInfo.getProducts().get(i);
                        byteHelper.append(fontSize_large_17, left);

                        byteHelper.append(item.getName());
                        byteHelper.append(nextLine);
                        byteHelper.append(fontSize, left);

                        //板号
                        String board_number = "";
                        // A board number is shown only when the board feature is on and the item
                        // has one. The leading spaces separate it from the container or batch
                        // number and owner name. When it is printed alone, it keeps those spaces.
                        if(SystemSettingsUtils.isOpenBoard() &&
                                !TextUtils.isEmpty(item.getBoard_number())){
                            board_number = "  板号: " + item.getBoard_number();
                        }

                        // Agent items are labelled by container number and other items by batch
                        // number, each followed by the owner name. The line is skipped entirely
                        // when all of these values are empty.
                        if(item.isAgent()){
                            if (!TextUtils.isEmpty(item.getContainer_no()) && !TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getContainer_no() + "  " + item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getContainer_no())) {
                                byteHelper.append(item.getContainer_no() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(board_number)) {
                                byteHelper.append(board_number);
                                byteHelper.append(nextLine);
                            }
                        } else {
                            if (!TextUtils.isEmpty(item.getBatch_number()) && !TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getBatch_number() + "  " + item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getBatch_number())) {
                                byteHelper.append(item.getBatch_number() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(item.getOwner_name())) {
                                byteHelper.append(item.getOwner_name() + board_number);
                                byteHelper.append(nextLine);
                            } else if (!TextUtils.isEmpty(board_number)) {
                                byteHelper.append(board_number);
                                byteHelper.append(nextLine);
                            }
                        }

                        String package_number = "-";
                        String weight_number = "-";
                        if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            NumberUtils.toDouble(item.getPackageValue());
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                        }else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            NumberUtils.toInt(item.getPackageValue());
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();

                            // Fixed-package items add their weight to the total only when fixed
                            // weight is switched on. Tare is not subtracted here. Multi-unit items
                            // never add weight.
                            if (SystemSettingsUtils.isOpenFixedWeight()) {
                                sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                                weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            }
                        } else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){
                            // Bulk weight is gross minus tare, converted to the configured unit
                            // before it is added to the total. For example, weight 10 and tare 1.5
                            // give 8.5 before conversion. The same expression is repeated on the
                            // next line for display, so both must change together.
                            sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                            weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            NumberUtils.toInt(item.getPackageValue());
                            sum_weight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            weight_number = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }

                        // The header list is reused for each product's fields. Clearing it here
                        // keeps the header entries from being printed again under every product.
                        nodeList.clear();

                        if("1".equals(allotPrintSetting.getPackage_set())){
                            nodeList.add(String.format("数量：%s", package_number));
                        }
                        if("1".equals(allotPrintSetting.getWeight_set())){
                            nodeList.add(String.format("重量：%s", weight_number));
                        }

                        String cost_price = "";
                        String price = "";
                        // Items of a kind matched by none of these branches keep empty price
                        // strings. Their labels are still printed when the settings are on.
                        if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(item.getCost_price()) + "元/" + item.getPackage_unit_name();
                            price = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getPackage_unit_name();
                        }else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())
                                || TransformUtil.INSTANCE.isCalibration(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getCost_price())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }else if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            cost_price = NumberUtils.toStringDecimal(item.getCost_price()) + "元/" + item.getUnit_name();
                            price = NumberUtils.toStringDecimal(item.getPrice()) + "元/" + item.getUnit_name();
                        }
                        if("1".equals(allotPrintSetting.getCost_price_set())){
                            nodeList.add(String.format("调拨前单价：%s", cost_price));
                        }
                        if("1".equals(allotPrintSetting.getPrice_set())){
                            nodeList.add(String.format("调拨后单价：%s", price));
                        }

                        for (int j = 0; j < nodeList.size(); j++) {
                            if(j + 1 < nodeList.size()){
                                byteHelper.append(printUtil.appendAverage(nodeList.get(j), nodeList.get(j + 1)));
                                j = j + 1;
                            }else {
                                byteHelper.append(printUtil.appendAverage(nodeList.get(j)));
                            }
                        }

                        // Right-aligned so the cost sits under the paired fields at the right
                        // edge.
                        byteHelper.append(fontSize, right);
                        if("1".equals(allotPrintSetting.getCost_set())){
                            byteHelper.append(String.format("调拨成本：%s", NumberUtils.toStringDecimal(item.getTotalAmount())));
                        }
                        // The line break is sent even when the cost is hidden, so every product
                        // block ends with the same spacing.
                        byteHelper.append(nextLine);
                    }
                }
                //合计
                if("1".equals(allotPrintSetting.getTotal_set())) {
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);

                    // The piece count comes from the order total, not from summing the items. The
                    // weight comes from sum_weight accumulated in the loop above.
                    byteHelper.append(String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(printInfo.getTotal_package()), NumberUtils.toStringDecimal(sum_weight), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                    byteHelper.append(nextLine);
                }
                if("1".equals(allotPrintSetting.getNote_set())){
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                    byteHelper.append(fontSize, left);
                    byteHelper.append(String.format("备注: %s", printInfo.getNote()));
                    byteHelper.append(nextLine);
                }

                byteHelper.append(fontSize, center);
                byteHelper.append(nextLine);
                byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s","400-000-0000"));
                // The repeated double line feeds advance the paper past the footer.
                byteHelper.append(nextLine_2);
                byteHelper.append(nextLine_2);
            }

            // Only encoding failures are caught here. Any other exception propagates to the
            // caller.
            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the ESC/POS byte stream for a purchase return order. Unlike the allot slip, its
     * header fields are always printed. Returns null if text encoding fails.
     */
    public static byte[] printPurchaseReturnOrder(BuyReturnDetail printInfo) {
        try {
            ByteHelper byteHelper = new ByteHelper();
            PrintUtils printUtil = new PrintUtils();
            double sum_weight = 0;

            {
                // title
                byteHelper.append(fontSize_large_17, center);
                byteHelper.append(SpUtils.getString("sp_company_name") + "采购退货单");
                byteHelper.append(nextLine);

                byteHelper.append(fontSize, left);

                List<String> nodeList = new ArrayList<>();

                // When a batch number is present it comes first, which shifts the supplier into
                // the second slot.
                if(TextUtils.isEmpty(printInfo.getBatch_number())){
                    nodeList.add(String.format("供应商：%s", printInfo.getSupplier_name()));
                }else {
                    nodeList.add(String.format("批次号：%s", printInfo.getBatch_number()));
                    nodeList.add(String.format("供应商：%s", printInfo.getSupplier_name()));
                }
                nodeList.add(String.format("采购员：%s", printInfo.getBuy_user_name()));
                nodeList.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
                nodeList.add(String.format("日期：%s", printInfo.getTdate()));
                nodeList.add(String.format("订单号：%s", printInfo.getOrder_no()));

                // The list always holds 5 entries, or 6 when a batch number is present, so indexes
                // 0 and 1 always exist. Rows are printed in fixed pairs (0,1), (2,3), (4,5), and a
                // lone fifth entry gets its own line. Adding or removing header fields means
                // revisiting these index checks.
                byteHelper.append(printUtil.append(nodeList.get(0), nodeList.get(1)));
                if(nodeList.size() > 2){
                    if(nodeList.size() == 3){
                        byteHelper.append(nodeList.get(2));
                        byteHelper.append(nextLine);
                    }else{
                        byteHelper.append(printUtil.append(nodeList.get(2), nodeList.get(3)));
                    }
                }
                if(nodeList.size() > 4){
                    if(nodeList.size() == 5){
                        byteHelper.append(nodeList.get(4));
                        byteHelper.append(nextLine);
                    }else{
                        byteHelper.append(printUtil.append(nodeList.get(4), nodeList.get(5)));
                    }
                }

                // 分割线
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                // With no products, the column header, rows, separators and total line are all
                // skipped. The refund amount and payment line below are still printed.
                if ( printInfo.getProducts() != null && printInfo.getProducts().size() > 0) {
                    // The column header is printed once. Each product row uses the same
                    // three-column layout, with "-" where a value does not apply.
                    byteHelper.append(printUtil.YBXappend("数量", "重量", "退款金额"));
                    for (GoodsBuyReturnItem item : printInfo.getProducts()) {
                        byteHelper.append(item.getName());
                        byteHelper.append(nextLine);

                        String package_number = "-";
                        String weight_number = "-";
                        if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())){
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                        }else if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){
                            weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                        }else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            if (SystemSettingsUtils.isOpenFixedWeight()) {
                                weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                            }
                        } else {
                            package_number = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getPackage_unit_name();
                            weight_number = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            sum_weight += NumberUtils.toDouble(item.getWeightWithUnit());
                        }

                        byteHelper.append(printUtil.YBXappend(package_number, weight_number, NumberUtils.toStringDecimal(item.getAmount())));
                    }
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);

                    byteHelper.append(fontSize, left);
                    String total = "";
                    // A zero total weight means no item contributed weight, or the weights netted
                    // to zero. In that case the weight part is left out of the total line.
                    if(sum_weight == 0){
                        // "种" counts product lines (the list size), while "件" is the order's total
                        // package count.
                        total = String.format("合计  %s种  %s件", printInfo.getProducts().size(), NumberUtils.toStringDecimal(printInfo.getTotal_package()));
                        byteHelper.append(printUtil.appendAverage(total, NumberUtils.toStringDecimal(printInfo.getTotal_amount())));
                    }else {
                        total = String.format("合计  %s种  %s件/%s%s", printInfo.getProducts().size(), NumberUtils.toStringDecimal(printInfo.getTotal_package()), NumberUtils.toStringDecimal(sum_weight), SystemSettingsUtils.INSTANCE.getWeightUnit());
                        byteHelper.append(printUtil.appendAverage(total, NumberUtils.toStringDecimal(printInfo.getTotal_amount())));
                    }
                    byteHelper.append(fontSize, center);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                }


                byteHelper.append(fontSize_large_17, right);
                byteHelper.append(String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(printInfo.getReceived_amount())));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                String account = "";
                // Exact double comparison. When the owed amount equals the order total, only "赊账"
                // is printed and the account is left out. This also happens when both are zero. A
                // positive owed amount below the total prints the account with the received amount
                // plus the owed part. Anything else prints the account alone.
                if(NumberUtils.toDouble(printInfo.getOwed_amount()) == NumberUtils.toDouble(printInfo.getTotal_amount())){
                    account = "赊账";
                }else if(NumberUtils.toDouble(printInfo.getOwed_amount()) > 0){
                    account = String.format("%s(%s)", printInfo.getAccount_name(), NumberUtils.toStringDecimal(printInfo.getReceived_amount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(printInfo.getOwed_amount()));
                }else {
                    account = String.format("%s(%s)", printInfo.getAccount_name(), NumberUtils.toStringDecimal(printInfo.getReceived_amount()));
                }
                byteHelper.append(String.format("付款方式: %s", account));
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, center);
                byteHelper.append("------------------------------------------------");
                byteHelper.append(nextLine);
                byteHelper.append(fontSize, left);

                byteHelper.append(String.format("备注: %s", printInfo.getNote()));
                byteHelper.append(nextLine_2);
                byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s","400-000-0000"));
                byteHelper.append(nextLine_2);
                byteHelper.append(nextLine_2);
            }

            return byteHelper.byte_output();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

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

    /**
     * Builds one agent settlement or reconciliation receipt for ret, which must be non-null.
     * Sections go out in a fixed order: header, per-product sales and goods info, advance-fee
     * tables, settlement summary, verify status, then note and shop footer. Returns null if text
     * encoding fails.
     */
    public static byte[] printAgentLogDetail(AgentSettledDetailEntity ret) {
        try {
            ByteHelper bh = new ByteHelper();
            PrintUtils printUtils = new PrintUtils();

            bh.append(fontSize_large_17, center);
            String companyName = SpUtils.getString("sp_company_name");
            // An is_settled of "0" gives the reconciliation title. Any other value, null included,
            // gives the settlement title.
            bh.append(String.format("%s%s", companyName, ("0".equals(ret.is_settled()) ? "对账单" : "结算单")));

            bh.append(nextLine);

            bh.append(fontSize, left);

            bh.append(printUtils.append(String.format("货主：%s", ret.getOwner_name()),
                    String.format("到货时间：%s", ret.getAgent_date())));
            String containNo = String.format("批次号：%s", ret.getContainer_no());
            // The car number appears exactly once either way. When unsettled it takes the right
            // column of this row. When settled, the settle time takes this slot and the car number
            // moves down to the next row.
            String time2 = "0".equals(ret.is_settled()) ? String.format("车牌号：%s", ret.getCar_number()) : String.format("结算时间：%s", ret.getSettle_date());
            bh.append(printUtils.append(containNo, time2));
            // When unsettled, the right column is left empty because the car number was already
            // printed on the row above.
            String carNo = "0".equals(ret.is_settled()) ? "" : String.format("车牌号：%s", ret.getCar_number());
            String realContainNo = String.format("柜号：%s", ret.getReal_container_no());
            bh.append(printUtils.append(realContainNo, carNo));
            bh.append(fontSize, center);

            // The 48-dash rule is repeated in several sections below. Keep all the copies the same
            // length so the separators line up.
            bh.append("------------------------------------------------");
            bh.append(nextLine);

            // These are declared outside the loop, but every branch of the unit-type check below
            // assigns all of them. Each product therefore prints its own values and never the
            // previous product's.
            String reportLossNumber0 = "";
            String giveNumber0 = "";
            String appendNumber0 = "";
            String ownerPull0 = "";
            String ownerTestEat0 = "";
            String ownerCompensationLoss0 = "";
            String disassembleOut0 = "";
            String disassembleIn0 = "";

            // With no sell list, no product section is printed at all and the receipt goes
            // straight to the fee sections.
            if (null != ret.getSell_product_ret()
                    && null != ret.getSell_product_ret().getSell_list()
                    && ret.getSell_product_ret().getSell_list().size() > 0) {
                // A product whose sell_data is null or empty prints nothing, including its
                // goods-info block, because everything below sits inside that check.
                for (AgentLogDetailProduct agentLogDetailProduct : ret.getSell_product_ret().getSell_list()) {
                    // 按天结算的销售记录
                    if (null != agentLogDetailProduct.getSell_detail_list()
                            && null != agentLogDetailProduct.getSell_detail_list().getSell_data()
                            && agentLogDetailProduct.getSell_detail_list().getSell_data().size() > 0) {
                        for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailLevelEntity sellDetail : agentLogDetailProduct.getSell_detail_list().getSell_data()) {
                            bh.append(fontSize, left);
                            bh.append(sellDetail.getProduct_name());
                            bh.append(nextLine);
                            // The product name is always printed, but the table header and rows
                            // are printed only when there is at least one daily entry.
                            if (null != sellDetail.getList() && sellDetail.getList().size() > 0) {
                                bh.append(printUtils.appendDottedLine());
                                bh.append(printUtils.append8("日期", "数量", "单价", "小计"));
                                bh.append(printUtils.appendDottedLine());
                                for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailEntity sellDetailEntity : sellDetail.getList()) {
                                    // The columns are date, quantity text, unit price and
                                    // subtotal. The price is formatted with toStringDecimal, while
                                    // the subtotal is printed exactly as the getter returns it.
                                    bh.append(printUtils.append8(sellDetailEntity.getTdate2(), sellDetailEntity.getSettle_text(), NumberUtils.toStringDecimal(sellDetailEntity.getSettle_price()), sellDetailEntity.getSettle_amount()));
                                    bh.append(printUtils.appendDottedLine());
                                }
                                // The total row leaves the unit-price column blank, because a sum
                                // of prices has no meaning.
                                bh.append(printUtils.append8("合计", sellDetail.getTotal_settle_text(), "", NumberUtils.toStringDecimal(sellDetail.getTotal_settle_amount())));
                                bh.append(printUtils.appendDottedLine());
                            }
                        }

                        // The goods-info block is printed once per product, after all of that
                        // product's daily tables.
                        bh.append(fontSize_large_17, center);
                        bh.append("货品信息");
                        bh.append(nextLine);
                        String fixedUnitName = agentLogDetailProduct.getPackage_unit_name();
                        // The unit-type checks run in this order and the first match wins.
                        // Products that match none of them fall through to the last branch, which
                        // prints both package count and weight.
                        if (TransformUtil.INSTANCE.isFixedMultiUnit(agentLogDetailProduct.is_fixed())) {
                            //定重多单位
                            StringBuilder lossText = new StringBuilder();
                            // In multi-unit mode each quantity is built as a package count in 件,
                            // then optional first-unit and second-unit counts with no separator.
                            // For example, loss_package 2 and loss_first_number 3 with first unit
                            // "X" give "2件3X" when toStringDecimal drops the decimals. A unit is
                            // appended only when its name is non-empty.
                            StringBuilder giveText = new StringBuilder();
                            StringBuilder disassembleOutText = new StringBuilder();
                            StringBuilder disassembleInText = new StringBuilder();
                            lossText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()));
                            lossText.append("件");

                            giveText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()));
                            giveText.append("件");

                            disassembleOutText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()));
                            disassembleOutText.append("件");

                            disassembleInText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()));
                            disassembleInText.append("件");

                            if (agentLogDetailProduct.getUnit_info() != null && !TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getFirst_unit_name())) {
                                lossText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_first_number()));
                                lossText.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                giveText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_first_number()));
                                giveText.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                disassembleOutText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_first_number()));
                                disassembleOutText.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                disassembleInText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_first_number()));
                                disassembleInText.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());
                            }

                            if (agentLogDetailProduct.getUnit_info() != null && !TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getSecond_unit_name())) {
                                lossText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_second_number()));
                                lossText.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                giveText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_second_number()));
                                giveText.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                disassembleOutText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_second_number()));
                                disassembleOutText.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                disassembleInText.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_second_number()));
                                disassembleInText.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());
                            }

                            reportLossNumber0 = lossText.toString();
                            giveNumber0 = giveText.toString();
                            // Replenishment, owner pull, test eat and compensation loss are shown
                            // only as package counts in multi-unit mode, without first or second
                            // units.
                            appendNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + "件";
                            ownerPull0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + "件";
                            ownerTestEat0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + "件";
                            ownerCompensationLoss0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + "件";
                            disassembleOut0 = disassembleOutText.toString();
                            disassembleIn0 = disassembleInText.toString();
                        } else if (TransformUtil.INSTANCE.isBulk(agentLogDetailProduct.is_fixed())) {
                            //散货
                            reportLossNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            giveNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            appendNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerPull0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerTestEat0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerCompensationLoss0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            disassembleOut0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            disassembleIn0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else if (TransformUtil.INSTANCE.isFixed(agentLogDetailProduct.is_fixed())) {
                            //定重
                            reportLossNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()) + fixedUnitName;

                            giveNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()) + fixedUnitName;

                            appendNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + fixedUnitName;

                            ownerPull0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + fixedUnitName;

                            ownerTestEat0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + fixedUnitName;

                            ownerCompensationLoss0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + fixedUnitName;

                            disassembleOut0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()) + fixedUnitName;
                            disassembleIn0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()) + fixedUnitName;

                            // When fixed-weight display is on, the weight is appended right after
                            // the package text with no separator, for example "2<unit>10<weight
                            // unit>".
                            if (SystemSettingsUtils.isOpenFixedWeight()) {
                                //显示重量
                                reportLossNumber0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                giveNumber0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                appendNumber0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                ownerPull0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                ownerTestEat0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                ownerCompensationLoss0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                                disassembleOut0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                disassembleIn0 += NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            }
                        } else {
                            reportLossNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            giveNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            appendNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerPull0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerTestEat0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            ownerCompensationLoss0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            disassembleOut0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            disassembleIn0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()) + fixedUnitName + NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }


                        bh.append(fontSize, left);
                        // An is_assemble of "1" changes only the label of the incoming quantity,
                        // not the value.
                        if ("1".equals(agentLogDetailProduct.is_assemble())) {
                            bh.append(String.format("入货数量：%s", agentLogDetailProduct.getIn_number()));
                        } else {
                            bh.append(String.format("到货数量：%s", agentLogDetailProduct.getIn_number()));
                        }
                        bh.append(nextLine);

                        bh.append(String.format("销售数量：%s", agentLogDetailProduct.getSell_number()));
                        bh.append(nextLine);

                        bh.append(String.format("剩余数量：%s", agentLogDetailProduct.getLeft_number()));
                        bh.append(nextLine);

                        // The values on this row and the rows below come from whichever unit-type
                        // branch ran above.
                        bh.append(String.format("报损数量：%s", reportLossNumber0));
                        bh.append(nextLine);

                        bh.append(String.format("赠送数量：%s", giveNumber0));
                        bh.append(nextLine);

                        bh.append(String.format("补货数量：%s", appendNumber0));
                        bh.append(nextLine);

                        bh.append(String.format("货主拉走数量：%s", ownerPull0));
                        bh.append(nextLine);

                        bh.append(String.format("试吃数量：%s", ownerTestEat0));
                        bh.append(nextLine);

                        bh.append(String.format("补损数量：%s", ownerCompensationLoss0));
                        bh.append(nextLine);

                        bh.append(String.format("拆卸出库数量：%s", disassembleOut0));
                        bh.append(nextLine);

                        bh.append(left);
                        // With rebate enabled, the rebate and the amount share one two-column row.
                        // Without it, the amount alone is right-aligned and ended with an explicit
                        // line break.
                        if (SystemSettingsUtils.isAgentRebate()) {
                            bh.append(printUtils.append(String.format("返佣费：%s元", NumberUtils.toStringDecimal(agentLogDetailProduct.getAgent_rebate_amount())),
                                    String.format(("0".equals(ret.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s"), agentLogDetailProduct.getSettle_amount())));
                        } else {
                            bh.append(right);
                            bh.append(String.format(("0".equals(ret.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s"), agentLogDetailProduct.getSettle_amount()));
                            bh.append(nextLine);
                        }
                        // Alignment is reset to left because the branch above may have switched it
                        // to right.
                        bh.append(left);
                        bh.append("------------------------------------------------");
                        bh.append(nextLine);
                    }
                }
            }

            //代卖垫付费用
            if (null != ret.getOther_amount_ret() && null != ret.getOther_amount_ret().getData() && ret.getOther_amount_ret().getData().size() > 0) {
                bh.append(fontSize_large_17, center);
                bh.append("代卖垫付费用");
                bh.append(fontSize, center);
                bh.append(nextLine);
                bh.append(printUtils.appendAverage("业务日期", "类别", "金额"));
                for (int i = 0; i < ret.getOther_amount_ret().getData().size(); i++) {
                    OtherAmount otherAmount = ret.getOther_amount_ret().getData().get(i);
                    bh.append(printUtils.appendAverage(otherAmount.getTdate2(),
                            otherAmount.getPayment_type_name(), otherAmount.getAmount()));
                }

                bh.append("------------------------------------------------");
                bh.append(nextLine);
            }

            //货主垫付费用
            if ("1".equals(ret.is_agent_and_self()) && ret.getOwner_amount_ret() != null && !ret.getOwner_amount_ret().isEmpty()) {
                bh.append(fontSize_large_17, center);
                bh.append("货主垫付费用");
                bh.append(fontSize, center);
                bh.append(nextLine);
                bh.append(printUtils.appendAverage("业务日期", "类别", "金额"));
                for (int i = 0; i < ret.getOwner_amount_ret().size(); i++) {
                    OtherAmount otherAmount = ret.getOwner_amount_ret().get(i);
                    bh.append(printUtils.appendAverage(otherAmount.getTdate2(),
                            otherAmount.getPayment_type_name(), otherAmount.getAmount()));
                }

                bh.append("------------------------------------------------");
                bh.append(nextLine);
            }

            bh.append(fontSize_large_17, center);
            bh.append("结算信息");
            bh.append(nextLine);
            bh.append(fontSize, left);
            // This branch reads the total profit from sell_product_ret; without that object the
            // profit prints as 0.
            if ("1".equals(ret.is_agent_and_self())) {
                bh.append(printUtils.append(String.format("商品结算金额：%s",
                                NumberUtils.toStringDecimal(ret.getProduct_settle_amount())),
                        String.format("实际利润：%s",
                                NumberUtils.toStringDecimal(ret.getSell_product_ret() == null ? null : ret.getSell_product_ret().getTotal_profit_amount()))));
                bh.append(printUtils.append(String.format("代卖佣金：%s",
                                NumberUtils.toStringDecimal(ret.getTotal_owner_commission())),
                        String.format("代卖垫付费用：%s",
                                NumberUtils.toStringDecimal(ret.getTotal_other_amount()))));
                if (SystemSettingsUtils.isAgentRebate()) {
                    // An unsettled record (settle_id "0") shows the pending amount. A settled one
                    // shows the adjustment amount from received_reduce and the final settle
                    // amount.
                    if ("0".equals(ret.getSettle_id())) {
                        bh.append(printUtils.append(String.format("返佣费：%s", NumberUtils.toStringDecimal(ret.getAgent_rebate_amount())),
                                String.format("待结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount()))));
                    } else {
                        bh.append(printUtils.append(String.format("调整金额：%s", NumberUtils.toStringDecimal(ret.getReceived_reduce())),
                                String.format("返佣费：%s", NumberUtils.toStringDecimal(ret.getAgent_rebate_amount()))));

                        bh.append(String.format("结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount())));
                        bh.append(nextLine);
                    }
                } else {
                    if ("0".equals(ret.getSettle_id())) {
                        bh.append(String.format("待结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount())));
                        bh.append(nextLine);
                    } else {
                        bh.append(printUtils.append(String.format("调整金额：%s", NumberUtils.toStringDecimal(ret.getReceived_reduce())),
                                String.format("结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount()))));
                    }
                }
            } else {
                bh.append(printUtils.append(String.format("代卖佣金：%s",
                                NumberUtils.toStringDecimal(ret.getTotal_owner_commission())),
                        String.format("代卖垫付费用：%s",
                                NumberUtils.toStringDecimal(ret.getTotal_other_amount()))));
                if (SystemSettingsUtils.isAgentRebate()) {
                    bh.append(printUtils.append(String.format("返佣费：%s", NumberUtils.toStringDecimal(ret.getAgent_rebate_amount())),
                            String.format("结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount()))));
                } else {
                    bh.append(String.format("结算金额：%s", NumberUtils.toStringDecimal(ret.getTotal_settle_amount())));
                    bh.append(nextLine);
                }
            }

            bh.append("------------------------------------------------");
            bh.append(nextLine);

            // Verify status is shown only on settled receipts. A value of "1" means fully verified
            // and "2" means partially verified. Any other value, null included, prints as
            // unverified.
            if (!"0".equals(ret.is_settled())) {
                bh.append(fontSize_large_17, center);
                bh.append(String.format("核销状态：%s", "1".equals(ret.getVerify_status()) ? "已核销" : ("2".equals(ret.getVerify_status()) ? "部分核销" : "未核销")));
                bh.append(fontSize, center);
                bh.append(nextLine);
                bh.append("------------------------------------------------");
                bh.append(nextLine);
            }

            bh.append(fontSize, left);
            // String.format renders a null note as the text "null".
            bh.append(String.format("备注: %s", ret.getNote()));
            bh.append(nextLine);
            bh.append(nextLine);
            // The contact and address lines are printed only when shop info is present.
            if (null != ret.getShop_info()) {
                bh.append(printUtils.append(String.format("联系电话：%s", ret.getShop_info().getTel()), String.format("联系人：%s", ret.getShop_info().getCharge_user_name())));
                bh.append(String.format("地址: %s", ret.getShop_info().getAddress()));
                bh.append(nextLine);
                bh.append(nextLine);
            }
            bh.append("技术支持: 示例科技  服务热线: 400-000-0000");
            bh.append(nextLine_2);
            bh.append(nextLine_2);

            return bh.byte_output();
        } catch (UnsupportedEncodingException e) {
            // The caller gets null instead of bytes when text encoding fails, so callers must
            // check for null before sending anything to the printer.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 打印客户对账
     *
     * @param customerLogPrintEntityList
     * @param customer_name
     * @param printMaps
     * @return
     */
    public static byte[] printCustomerLog(ArrayList<CustomerLogPrintEntity> customerLogPrintEntityList, String customer_name, HashMap<String, Item> printMaps) {
        // printMaps must hold every key read below. The keys title, custom, shop, staff and
        // print_time are always read. The keys type, product_name, product_quantity,
        // product_price, subtotal, material_name and income_type are read once any entry has a
        // non-null doc list. A missing key, or a null show_state or print_font, throws a
        // NullPointerException that the catch below does not handle. For each field, show_state
        // "1" prints it and print_font "1" prints it in the large size.
        try {
            ByteHelper byteHelper = new ByteHelper();
            PrintUtils printUtils = new PrintUtils();
            //打印标题
            byteHelper.append(fontSize_large_17, center);
            // An empty custom title falls back to the company name from preferences followed by
            // the fixed statement title. The title is always large and centred, whatever the
            // settings say.
            if (printMaps.get("title").getDiy_field_name().isEmpty()) {
                byteHelper.append(String.format("%s%s", SpUtils.getString("sp_company_name"), "客户对账单"));
            } else {
                byteHelper.append(String.format("%s", printMaps.get("title").getDiy_field_name()));
            }
            byteHelper.append(nextLine);

            Item itemCustomer = printMaps.get("custom");
            String name = itemCustomer.getDiy_field_name().isEmpty() ? "客户" : itemCustomer.getDiy_field_name();
            // This line prints the customer_name argument, not the names carried by the entries.
            if (itemCustomer.getShow_state().equals("1")) {
                if (itemCustomer.getPrint_font().equals("1")) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }
                byteHelper.append(String.format("%s：%s", name, customer_name));
                byteHelper.append(nextLine);
            }

            Item itemShop = printMaps.get("shop");
            Item itemStaff = printMaps.get("staff");
            String shopName = itemShop.getDiy_field_name().isEmpty() ? "门店" : itemShop.getDiy_field_name();
            String staff = itemStaff.getDiy_field_name().isEmpty() ? "打印人" : itemStaff.getDiy_field_name();
            // When shop and staff are both shown, each gets its own line as soon as either is
            // large, and only that field uses the large size. Only when both are normal do they
            // share one row as two columns.
            if (itemShop.getShow_state().equals("1") && itemStaff.getShow_state().equals("1")) {
                if (itemShop.getPrint_font().equals("1")) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name")));
                    byteHelper.append(nextLine);
                    if (itemStaff.getPrint_font().equals("1")) {
                        byteHelper.append(fontSize_large_17, left);
                    } else {
                        byteHelper.append(fontSize, left);
                    }
                    byteHelper.append(String.format("%s：%s", staff, SpUtils.getString("sp_user_name")));
                    byteHelper.append(nextLine);
                } else {
                    if (itemStaff.getPrint_font().equals("1")) {
                        byteHelper.append(fontSize, left);
                        byteHelper.append(String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name")));
                        byteHelper.append(nextLine);
                        byteHelper.append(fontSize_large_17, left);
                        byteHelper.append(String.format("%s：%s", staff, SpUtils.getString("sp_user_name")));
                        byteHelper.append(nextLine);
                    } else {
                        byteHelper.append(fontSize, left);
                        // Each plain string in this method is ended with nextLine, but rows built
                        // by printUtils are not given one here, so adding a nextLine after them
                        // changes the spacing.
                        byteHelper.append(printUtils.append(String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name")), String.format("%s：%s", staff, SpUtils.getString("sp_user_name"))));
                    }
                }
            } else if (itemShop.getShow_state().equals("1") || itemStaff.getShow_state().equals("1")) {
                if (itemShop.getShow_state().equals("1")) {
                    if (itemShop.getPrint_font().equals("1")) {
                        byteHelper.append(fontSize_large_17, left);
                    } else {
                        byteHelper.append(fontSize, left);
                    }
                    byteHelper.append(String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name")));
                    byteHelper.append(nextLine);
                } else {
                    if (itemStaff.getPrint_font().equals("1")) {
                        byteHelper.append(fontSize_large_17, left);
                    } else {
                        byteHelper.append(fontSize, left);
                    }
                    byteHelper.append(String.format("%s：%s", staff, SpUtils.getString("sp_user_name")));
                    byteHelper.append(nextLine);
                }
            }

            Item item_print_time = printMaps.get("print_time");
            String print_time = item_print_time.getDiy_field_name().isEmpty() ? "打印日期" : item_print_time.getDiy_field_name();
            // The print time is the device clock at the moment the bytes are built, formatted in
            // the default time zone.
            if (item_print_time.getShow_state().equals("1")) {
                if (item_print_time.getPrint_font().equals("1")) {
                    byteHelper.append(fontSize_large_17, left);
                } else {
                    byteHelper.append(fontSize, left);
                }

                long opendatetime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(opendatetime);
                byteHelper.append(String.format("%s：%s", print_time, formatter.format(curDate)));

                byteHelper.append(nextLine);
            }

            //分割线
            byteHelper.append(fontSize, left);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            // The summary counts every doc of every entry, opening-balance rows included, and sums
            // their owed amounts. Entries with a null doc list are skipped, so an empty list
            // prints a count of 0 and a zero total.
            double sumOwedAmount = 0d;
            int owedCount = 0;
            for (CustomerLogPrintEntity customerLogPrintEntity : customerLogPrintEntityList) {
                if (customerLogPrintEntity.getCustomerDocList() == null) {
                    continue;
                }
                for (CustomerDoc customerDoc : customerLogPrintEntity.getCustomerDocList()) {
                    ++owedCount;
                    sumOwedAmount += NumberUtils.toDouble(customerDoc.getOwed_amount());
                }
            }
            byteHelper.append(String.format("共%s笔欠款", owedCount));
            byteHelper.append(nextLine);
            // Only the total is large and right-aligned; the separator after it switches back to
            // normal size, left-aligned.
            byteHelper.append(fontSize_large_17, right);
            byteHelper.append(String.format("合计欠款金额：%s元", NumberUtils.toStringDecimal(sumOwedAmount)));
            byteHelper.append(nextLine);

            //分割线
            byteHelper.append(fontSize,left);
            byteHelper.append("------------------------------------------------");
            byteHelper.append(nextLine);

            for (CustomerLogPrintEntity customerLogPrintEntity : customerLogPrintEntityList) {
                // The per-customer heading prints only when the entry has a custom_id;
                // TextUtils.isEmpty treats null as empty.
                if (!TextUtils.isEmpty(customerLogPrintEntity.getCustom_id())) {
                    byteHelper.append(fontSize_large_17, left);
                    byteHelper.append(String.format("客户：%s", customerLogPrintEntity.getCustom_name()));
                    byteHelper.append(nextLine);
                }

                // Entries without a doc list print neither rows nor the closing separator.
                if (customerLogPrintEntity.getCustomerDocList() != null) {
                    // These lookups run only for entries that have a doc list, so the line-item
                    // keys are not needed when no entry has one.
                    Item item_deal_type = printMaps.get("type");
                    Item item_product_name = printMaps.get("product_name");
                    Item item_quantity = printMaps.get("product_quantity");
                    Item item_product_price = printMaps.get("product_price");
                    Item item_subtotal = printMaps.get("subtotal");
                    Item item_material_name = printMaps.get("material_name");
                    Item item_income_type = printMaps.get("income_type");

                    for (CustomerDoc customerDoc : customerLogPrintEntity.getCustomerDocList()) {
                        byteHelper.append(fontSize, left);

                        // Id "0" marks the opening-balance row. It shows only the owed amount,
                        // with no date, type, payments or products, and no blank line after it.
                        if ("0".equals(customerDoc.getId())) {
                            byteHelper.append(printUtils.append("期初", String.format("欠款：%s元", NumberUtils.toStringDecimal(customerDoc.getOwed_amount()))));
                        } else {
                            // When type is hidden the type name is left blank, so the left column
                            // is the date followed by two spaces.
                            byteHelper.append(printUtils.append(String.format("%s  %s", customerDoc.getTdate(), item_deal_type.getShow_state().equals("1") ? customerDoc.getDeal_type_name() : ""), String.format("欠款：%s元", NumberUtils.toStringDecimal(customerDoc.getOwed_amount()))));

                            //回款
                            if (OrderJumpUtils.INSTANCE.getDOC_TYPE_OTHER_RECEIVABLE().equals(customerDoc.getDeal_type_id()) && item_income_type.getShow_state().equals("1") && customerDoc.getChild() != null && !customerDoc.getChild().isEmpty()) {
                                // The payment breakdown prints only for other-receivable docs that
                                // have income_type shown and at least one child. Each child gives
                                // one row: payment type name on the left, amount on the right. The
                                // large size uses appendAverageLager instead of append.
                                if (item_income_type.getPrint_font().equals("1")) {
                                    byteHelper.append(fontSize_large_17, left);
                                    for (Child data : customerDoc.getChild()) {
                                        byteHelper.append(printUtils.appendAverageLager(data.getPayment_type_name(), NumberUtils.toStringDecimal(data.getAmount()) + "元"));
                                    }
                                } else {
                                    byteHelper.append(fontSize, left);
                                    for (Child data : customerDoc.getChild()) {
                                        byteHelper.append(printUtils.append(data.getPayment_type_name(), NumberUtils.toStringDecimal(data.getAmount()) + "元"));
                                    }
                                }
                            }

                            //商品信息
                            if (customerDoc.getProducts() != null && !customerDoc.getProducts().isEmpty()) {
                                for (CustomerDocProductEntity data : customerDoc.getProducts()) {
                                    //押金退还
                                    if (OrderJumpUtils.INSTANCE.getDEAL_TYPE_DEPOSIT_RETURN().equals(customerDoc.getDeal_type_id())) {
                                        // Deposit-return rows use the package count, the package
                                        // unit and a price per package, and consult only the
                                        // material_name setting. The quantity, price and subtotal
                                        // settings do not apply, and the row ends with getAmount
                                        // rather than getProduct_amount.
                                        String num = String.format("%s%s", data.getPackageValue(), data.getPackage_unit_name());
                                        String price = String.format("%s元/%s", NumberUtils.toStringDecimal(data.getPrice()), data.getPackage_unit_name());

                                        if (item_material_name.getShow_state().equals("1")) {
                                            if (item_material_name.getPrint_font().equals("1")) {
                                                byteHelper.append(fontSize_large_17, left);
                                                byteHelper.append(printUtils.append(data.getName()));
                                                byteHelper.append(fontSize, left);
                                                byteHelper.append(printUtils.append(num, price, NumberUtils.toStringDecimal(data.getAmount()) + "元"));
                                            } else {
                                                byteHelper.append(fontSize, left);
                                                byteHelper.append(printUtils.append(data.getName()));
                                                byteHelper.append(printUtils.append(num, price, NumberUtils.toStringDecimal(data.getAmount()) + "元"));
                                            }
                                        } else {
                                            byteHelper.append(fontSize, left);
                                            byteHelper.append(printUtils.append(num, price, NumberUtils.toStringDecimal(data.getAmount()) + "元"));
                                        }
                                    } else {
                                        String num;
                                        String price;
                                        if (TransformUtil.INSTANCE.isFixedMultiUnit(data.is_fixed()) || TransformUtil.INSTANCE.isFixed(data.is_fixed())) {//大单位商品
                                            // Fixed and fixed-multi-unit goods count in packages
                                            // and are priced per package. The weight is appended
                                            // only for plain fixed goods, and only while the
                                            // fixed-weight setting is on, giving
                                            // <packages><package unit>/<weight><weight unit>.
                                            num = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getPackage_unit_name();

                                            if (SystemSettingsUtils.isOpenFixedWeight()
                                                    && TransformUtil.INSTANCE.isFixed(data.is_fixed())) {//定重商品
                                                num += "/" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                            }
                                            price = String.format("%s元/%s", NumberUtils.toStringDecimal(data.getPrice()), data.getPackage_unit_name());
                                        } else if (TransformUtil.INSTANCE.isBulk(data.is_fixed())) {//散装
                                            // Bulk goods count by weight in the out unit. Weight
                                            // and price both pass through UnitUtils, so the price
                                            // reads per out unit.
                                            num = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight())) + data.getOut_unit_name();
                                            price = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(data.getPrice())), data.getOut_unit_name());
                                        } else {
                                            // Any other kind prints both counts as
                                            // <packages><package unit>/<weight><out unit> and is
                                            // priced per out unit.
                                            num = NumberUtils.toStringDecimal(data.getPackageValue()) + data.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getWeight())) + data.getOut_unit_name();
                                            price = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(data.getPrice())), data.getOut_unit_name());
                                        }

                                        // The product name always takes a line of its own, above
                                        // the quantity, price and subtotal rows.
                                        if (item_product_name.getShow_state().equals("1")) {
                                            if (item_product_name.getPrint_font().equals("1")) {
                                                byteHelper.append(fontSize_large_17, left);
                                            } else {
                                                byteHelper.append(fontSize, left);
                                            }
                                            byteHelper.append(data.getName());
                                            byteHelper.append(nextLine);
                                        }

                                        // Quantity, price and subtotal share one row only while
                                        // every shown one of them is normal size. A large field
                                        // gets its own line: quantity on the left, price centred,
                                        // subtotal right-aligned. The normal fields around it fall
                                        // back to their own lines or to a shorter shared row. An
                                        // empty string is passed in place of a column that is
                                        // hidden or already printed.
                                        if (item_quantity.getShow_state().equals("1")) {
                                            if (item_quantity.getPrint_font().equals("1")) {
                                                byteHelper.append(fontSize_large_17, left);
                                                byteHelper.append(num);
                                                byteHelper.append(nextLine);
                                                if (item_product_price.getShow_state().equals("1")) {
                                                    if (item_product_price.getPrint_font().equals("1")) {
                                                        byteHelper.append(fontSize_large_17, center);
                                                        byteHelper.append(price);
                                                        byteHelper.append(nextLine);
                                                        if (item_subtotal.getShow_state().equals("1")) {
                                                            if (item_subtotal.getPrint_font().equals("1")) {
                                                                byteHelper.append(fontSize_large_17, right);
                                                            } else {
                                                                byteHelper.append(fontSize, right);
                                                            }
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        }
                                                    } else {
                                                        if (item_subtotal.getShow_state().equals("1")) {
                                                            if (item_subtotal.getPrint_font().equals("1")) {
                                                                byteHelper.append(fontSize, center);
                                                                byteHelper.append(price);
                                                                byteHelper.append(nextLine);
                                                                byteHelper.append(fontSize_large_17, right);
                                                                byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                                byteHelper.append(nextLine);
                                                            } else {
                                                                byteHelper.append(fontSize, left);
                                                                byteHelper.append(printUtils.appendAverage("", price, NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                            }
                                                        } else {
                                                            byteHelper.append(fontSize, center);
                                                            byteHelper.append(price);
                                                            byteHelper.append(nextLine);
                                                        }
                                                    }
                                                } else {
                                                    if (item_subtotal.getShow_state().equals("1")) {
                                                        if (item_subtotal.getPrint_font().equals("1")) {
                                                            byteHelper.append(fontSize_large_17, right);
                                                        } else {
                                                            byteHelper.append(fontSize, right);
                                                        }
                                                        byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                        byteHelper.append(nextLine);
                                                    }
                                                }
                                            } else {
                                                if (item_product_price.getShow_state().equals("1")) {
                                                    if (item_product_price.getPrint_font().equals("1")) {
                                                        byteHelper.append(fontSize, left);
                                                        byteHelper.append(num);
                                                        byteHelper.append(nextLine);
                                                        byteHelper.append(fontSize_large_17, center);
                                                        byteHelper.append(price);
                                                        byteHelper.append(nextLine);
                                                        if (item_subtotal.getShow_state().equals("1")) {
                                                            if (item_subtotal.getPrint_font().equals("1")) {
                                                                byteHelper.append(fontSize_large_17, right);
                                                            } else {
                                                                byteHelper.append(fontSize, right);
                                                            }
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        }
                                                    } else {
                                                        if (item_subtotal.getShow_state().equals("1")) {
                                                            if (item_subtotal.getPrint_font().equals("1")) {
                                                                byteHelper.append(fontSize, left);
                                                                byteHelper.append(printUtils.append(num, price, ""));
                                                                byteHelper.append(fontSize_large_17, right);
                                                                byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                                byteHelper.append(nextLine);
                                                            } else {
                                                                byteHelper.append(fontSize, left);
                                                                byteHelper.append(printUtils.append(num, price, NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                            }
                                                        } else {
                                                            byteHelper.append(fontSize, left);
                                                            byteHelper.append(printUtils.append(num, price, ""));
                                                        }
                                                    }
                                                } else {
                                                    if (item_subtotal.getShow_state().equals("1")) {
                                                        if (item_subtotal.getPrint_font().equals("1")) {
                                                            byteHelper.append(fontSize, left);
                                                            byteHelper.append(printUtils.append(num));
                                                            byteHelper.append(fontSize_large_17, right);
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        } else {
                                                            byteHelper.append(fontSize, left);
                                                            byteHelper.append(printUtils.append(num, "", NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                        }
                                                    } else {
                                                        byteHelper.append(fontSize, left);
                                                        byteHelper.append(printUtils.append(num));
                                                    }
                                                }
                                            }
                                        } else {
                                            if (item_product_price.getShow_state().equals("1")) {
                                                if (item_product_price.getPrint_font().equals("1")) {
                                                    byteHelper.append(fontSize_large_17, center);
                                                    byteHelper.append(price);
                                                    byteHelper.append(nextLine);
                                                    if (item_subtotal.getShow_state().equals("1")) {
                                                        if (item_subtotal.getPrint_font().equals("1")) {
                                                            byteHelper.append(fontSize_large_17, right);
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        } else {
                                                            byteHelper.append(fontSize, right);
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        }
                                                    }
                                                } else {
                                                    if (item_subtotal.getShow_state().equals("1")) {
                                                        if (item_subtotal.getPrint_font().equals("1")) {
                                                            byteHelper.append(fontSize, center);
                                                            byteHelper.append(price);
                                                            byteHelper.append(nextLine);
                                                            byteHelper.append(fontSize_large_17, right);
                                                            byteHelper.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元");
                                                            byteHelper.append(nextLine);
                                                        } else {
                                                            byteHelper.append(fontSize, left);
                                                            byteHelper.append(printUtils.append("", price, NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                        }
                                                    } else {
                                                        byteHelper.append(fontSize, center);
                                                        byteHelper.append(price);
                                                        byteHelper.append(nextLine);
                                                    }
                                                }
                                            } else {
                                                if (item_subtotal.getShow_state().equals("1")) {
                                                    if (item_subtotal.getPrint_font().equals("1")) {
                                                        byteHelper.append(fontSize_large_17, right);
                                                        byteHelper.append(printUtils.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                    } else {
                                                        byteHelper.append(fontSize, right);
                                                        byteHelper.append(printUtils.append(NumberUtils.toStringDecimal(data.getProduct_amount()) + "元"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A blank line follows every doc except the opening-balance row.
                            byteHelper.append(nextLine);
                        }
                    }
                    //分割线
                    byteHelper.append(fontSize, left);
                    byteHelper.append("------------------------------------------------");
                    byteHelper.append(nextLine);
                }
            }

            //底部
            byteHelper.append(fontSize, center);
            byteHelper.append(printUtils.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
            // Normal size and left alignment are restored before the final paper feed.
            byteHelper.append(fontSize, left);
            byteHelper.append(nextLine_2);
            byteHelper.append(nextLine_2);

            byte[] tmp = byteHelper.byte_output();
            return tmp;
        } catch (UnsupportedEncodingException e) {
            // Only UnsupportedEncodingException is caught here; any other exception propagates to
            // the caller.
            e.printStackTrace();
        }
        // Reached only after the encoding exception, so callers must handle null in place of
        // bytes.
        return null;
    }

}
