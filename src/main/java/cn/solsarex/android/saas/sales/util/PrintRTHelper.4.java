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
 * Builds one ESC/POS sales receipt as a single command buffer and writes it to the shared RT
 * printer in one call.
 */
public class PrintRTHelper {

    /**
     * This field is static, so it is fetched from the application once and then shared by every
     * instance.
     */
    private static UniversalPrinter rtPrinter;

    private SaasSalesApp application;

    /**
     * Builds the sales-order receipt from the print settings and the order, then sends it to the printer.
     */
    public void printSell(Context context, SalesOrder salesOrderData, SaleOrderPrintSettingAllEntity.PrintSetBean set, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, because of the cast. Later calls skip
        // this block, and application is assigned only here.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        // When is_same_row is "1", each product name and its number columns share one row.
        // Otherwise the name has its own line and the numbers follow below it.
        boolean isSameRow = "1".equals(set.getIs_same_row());

        // Labels start as null. A field with no matching detail entry keeps its default visibility
        // below, and String.format prints its label as the text "null".
        String names_custom = null;
        String names_orderno = null; // 流水号
        String names_saleorder_no = null; // 订单编号
        String names_car_number = null; // 车牌号
        String names_shop_name = null; // 门店
        String names_custom_phone = null; // 号码
        String names_sell_user_name = null;// 销售
        String names_sell_date = null; // 日期
        String names_delivery_user_name = null;// 送货员
        String names_payment_time = null; // 收银时间
        String names_warehouse = null; // 仓库
        String names_print_time = null; // 打印时间
        String names_quantity = null;// 数量
        String names_customer_address = null; // 地址
        String names_net_weight = null;// 净重
        String names_tare = null;// 去皮
        String names_weight = null;// 重量
        String names_save_user = null;// 维护人
        String names_price = null;// 单价
        String names_commission = null;// 佣金
        String names_subtotal = null;// 小计
        String names_note_origin = null; // 备注
        String names_note_lead = null; // 商品序号
        String names_batch_board = null; // 批号
        String names_level = null;//等级
        String names_source = null; // 溯源码
        String names_area_source = null; // 产地
        String names_goods_total = null; // 商品合计
        String names_service_fee = null;// 手续费
        String names_floor = null;// 抹零
        String names_total = null;// 本单总金额
        String names_owed = null; // 本单欠款
        String names_customer_owed = null;// 总欠款
        String names_payment_style = null; // 付款方式
        String names_orderCode = null; // 订单码

        String prepare_order = null;

        // A print_font of "1" prints that field bold at double height and width. Any other value,
        // including null, keeps the normal size, because "1".equals tolerates null.
        String carNumFontSize = "0";
        String noteFontSize = "0";
        String areaFontSize = "0";
        String floorFontSize = "0";

        // These are the defaults used when no settings entity or detail list is given. Everything
        // is shown except the maintainer and the pre-payment write-off.
        boolean showCustomer = true;
        boolean showTraceno = true;
        boolean showOrderNo = true;
        boolean showCar = true;
        boolean showShop = true;
        boolean showPhone = true;
        boolean showSaleUser = true;
        boolean showDate = true;
        boolean showDeliveryUser = true;
        boolean showPaymentTime = true;
        boolean showAddress = true;
        boolean showPaymentStyle = true;
        boolean showSaveUser = false;
        boolean showNote = true;
        boolean showBatchBoard = true;
        boolean showIndexlead = true;
        boolean showWeight = true;

        boolean showTare = true;
        boolean showNetWeight = true;
        boolean showuPrice = true;
        boolean showSubtotal = true;
        boolean showAreaSoure = true;
        boolean showFloor = true;
        boolean showTotal = true;

        boolean showOwed = true;
        boolean showWarehouse = true;
        boolean showServiceFee = true;
        boolean showPrint_time = true;
        boolean showTotalOwed = true;
        boolean showCommission = true;
        boolean showQuantity = true;
        boolean showOwner = true;
        boolean showLevel = true;
        boolean showOrigin = true;
        boolean showGoodsTotal = true;
        boolean showOrderCode = true;
        boolean showPrePay = false;

        // Each detail is matched by its fixed set_field_name, so a renamed setting no longer
        // matches anything. show_state "1" shows the field and any other value hides it. A
        // non-empty diy_field_name replaces the printed label. Both set_field_name and show_state
        // must be non-null, because equals is called on them. If two entries share a name, the
        // later one wins.
        if (saleOrderPrintSettingEntity != null && saleOrderPrintSettingEntity.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean item : saleOrderPrintSettingEntity.getDetail()) {

                if (item.getSet_field_name().equals("客户")) {
                    showCustomer = item.getShow_state().equals("1");
                    names_custom = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("流水号")) {
                    showTraceno = item.getShow_state().equals("1");
                    names_orderno = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("条形码")) {
                    item.getShow_state().equals("1");
                    if (TextUtils.isEmpty(item.getDiy_field_name())) {
                        item.getSet_field_name();
                    } else {
                        item.getDiy_field_name();
                    }
                }

                if (item.getSet_field_name().equals("订单号")) {
                    showOrderNo = item.getShow_state().equals("1");
                    names_saleorder_no = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("车牌")) {
                    showCar = item.getShow_state().equals("1");
                    names_car_number = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    carNumFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("门店")) {
                    showShop = item.getShow_state().equals("1");
                    names_shop_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("仓库")) {
                    showWarehouse = item.getShow_state().equals("1");
                    names_warehouse = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("号码")) {
                    showPhone = item.getShow_state().equals("1");
                    names_custom_phone = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("销售员")) {
                    showSaleUser = item.getShow_state().equals("1");
                    names_sell_user_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("日期")) {
                    showDate = item.getShow_state().equals("1");
                    names_sell_date = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("送货员")) {
                    showDeliveryUser = item.getShow_state().equals("1");
                    names_delivery_user_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("收银时间")) {
                    showPaymentTime = item.getShow_state().equals("1");
                    names_payment_time = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("备注")) {
                    showNote = item.getShow_state().equals("1");
                    names_note_origin = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    noteFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("商品序号")) {
                    showIndexlead = item.getShow_state().equals("1");
                    names_note_lead = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("批次号")) {
                    showBatchBoard = item.getShow_state().equals("1");
                    names_batch_board = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("货主")) {
                    showOwner = item.getShow_state().equals("1");
                    names_batch_board = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("等级")) {
                    showLevel = item.getShow_state().equals("1");
                    names_level = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("溯源码")) {
                    showOrigin = item.getShow_state().equals("1");
                    names_source = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("产地")) {
                    showAreaSoure = item.getShow_state().equals("1");
                    names_area_source = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    areaFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("数量")) {
                    showQuantity = item.getShow_state().equals("1");
                    names_quantity = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("净重")) {
                    showNetWeight = item.getShow_state().equals("1");
                    names_net_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("去皮")) {
                    showTare = item.getShow_state().equals("1");
                    names_tare = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("重量")) {
                    showWeight = item.getShow_state().equals("1");
                    names_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("单价")) {
                    showuPrice = item.getShow_state().equals("1");
                    names_price = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("佣金")) {
                    showCommission = item.getShow_state().equals("1");
                    names_commission = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("小计")) {
                    showSubtotal = item.getShow_state().equals("1");
                    names_subtotal = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("商品合计")) {
                    showGoodsTotal = item.getShow_state().equals("1");
                    names_goods_total = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("手续费")) {
                    showServiceFee = item.getShow_state().equals("1");
                    names_service_fee = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("抹零")) {
                    showFloor = item.getShow_state().equals("1");
                    names_floor = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    floorFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("本单总金额")) {
                    showTotal = item.getShow_state().equals("1");
                    names_total = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("本单实收")) {
                    item.getShow_state().equals("1");
                    if (TextUtils.isEmpty(item.getDiy_field_name())) {
                        item.getSet_field_name();
                    } else {
                        item.getDiy_field_name();
                    }
                }

                if (item.getSet_field_name().equals("本单欠款")) {
                    showOwed = item.getShow_state().equals("1");
                    names_owed = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("总欠款")) {
                    showTotalOwed = item.getShow_state().equals("1");
                    names_customer_owed = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("付款方式")) {
                    showPaymentStyle = item.getShow_state().equals("1");
                    names_payment_style = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("打印时间")) {
                    showPrint_time = item.getShow_state().equals("1");
                    names_print_time = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("客户地址")) {
                    showAddress = item.getShow_state().equals("1");
                    names_customer_address = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("订单码")) {
                    showOrderCode = item.getShow_state().equals("1");
                    names_orderCode = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("预收款核销")) {
                    showPrePay = item.getShow_state().equals("1");
                    prepare_order = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("维护人")) {
                    showSaveUser = item.getShow_state().equals("1");
                    names_save_user = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
            }
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // GBK must be set before the first getTextCmd so that Chinese labels encode in that
        // charset. Text encoding is also why the method declares UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // One TextSetting is reused and mutated for the whole receipt. Every block sets the
        // alignment and size it needs before it prints. A block that enlarges text must reset the
        // size afterwards, or the following lines inherit it.
        TextSetting textSetting = new TextSetting();//用于创建文本命令
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The template name is printed in 【】 at double size above the header.
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);//对齐方式设置为居中方式
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // Header fallback order is the order's own header text, then the print setting's header
        // text, then the stored company name followed by "销售单".
        if (!TextUtils.isEmpty(salesOrderData.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrderData.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(set.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, set.getPrint_head_set()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        if (showCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_custom, salesOrderData.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showTraceno) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_orderno, salesOrderData.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Header fields are collected in display order and printed two per row. An odd last entry
        // gets a row of its own. Example: five entries give rows [0,1], [2,3] and [4]. The list
        // holds at most ten entries, one per flag, so five pairs cover every case.
        List<String> leftTitleList = new ArrayList<>();
        if (showOrderNo) {
            leftTitleList.add(String.format("%s：%s", names_saleorder_no, salesOrderData.getOrder_no()));
        }
        // A car number with size "1" is printed immediately at double size, ahead of the paired
        // rows, and normal size is restored afterwards. Otherwise it joins the pairs like any
        // other field.
        if (showCar) {
            if ("1".equals(carNumFontSize)) {
                textSetting.setBold(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_car_number, salesOrderData.getCar_number())));
                escCmd.append(escCmd.getLFCRCmd());
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            } else {
                leftTitleList.add(String.format("%s：%s", names_car_number, salesOrderData.getCar_number()));
            }
        }
        if (showShop) {
            leftTitleList.add(String.format("%s：%s", names_shop_name, salesOrderData.getShop_name()));
        }
        if (showPhone) {
            leftTitleList.add(String.format("%s：%s", names_custom_phone, salesOrderData.getCustom_phone()));
        }
        if (showSaleUser) {
            leftTitleList.add(String.format("%s：%s", names_sell_user_name, salesOrderData.getSell_user_name()));
        }
        if (showDate) {
            leftTitleList.add(String.format("%s：%s", names_sell_date, salesOrderData.getTdate()));
        }
        if (showDeliveryUser) {
            leftTitleList.add(String.format("%s：%s", names_delivery_user_name, salesOrderData.getDelivery_user_name()));
        }
        if (showPaymentTime) {
            leftTitleList.add(String.format("%s：%s", names_payment_time, salesOrderData.getPayment_time()));
        }
        if (showWarehouse) {
            leftTitleList.add(String.format("%s：%s", names_warehouse, salesOrderData.getWarehouse_name()));
        }
        if (showPrint_time) {
            leftTitleList.add(String.format("%s：%s", names_print_time, DateUtils.getTodaySecond()));
        }
        if (!leftTitleList.isEmpty()) {
            if (leftTitleList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(0), leftTitleList.get(1))));
            }
            if (leftTitleList.size() > 2) {
                if (leftTitleList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(2), leftTitleList.get(3))));
                }
            }
            if (leftTitleList.size() > 4) {
                if (leftTitleList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(4), leftTitleList.get(5))));
                }
            }
            if (leftTitleList.size() > 6) {
                if (leftTitleList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(6), leftTitleList.get(7))));
                }
            }
            if (leftTitleList.size() > 8) {
                if (leftTitleList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(8), leftTitleList.get(9))));
                }
            }
        }

        if (showAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_customer_address, salesOrderData.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showSaveUser) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_save_user, salesOrderData.getCustom_save_user())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The column header holds up to seven labels. In same-row mode "货品名" is prepended and only
        // the first five entries are used. In separate-row mode only the first four labels appear,
        // matching the four-column first value row below.
        textSetting.setAlign(1);//对齐方式设置为中间方式
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        List<String> productNameList = new ArrayList<>();
        if (showQuantity) {
            productNameList.add(names_quantity);
        }
        if (showNetWeight) {
            productNameList.add(names_net_weight);
        }
        if (showTare) {
            productNameList.add(names_tare);
        }
        if (showWeight) {
            productNameList.add(names_weight);
        }
        if (showuPrice) {
            productNameList.add(names_price);
        }
        if (showCommission) {
            productNameList.add(names_commission);
        }
        if (showSubtotal) {
            productNameList.add(names_subtotal);
        }
        // The two-space indent lines the lines under an item up with the item's "1." style number.
        // It is empty when numbering is off.
        String space = showIndexlead ? "  " : "";

        if (isSameRow) {
            productNameList.add(0, space + "货品名");
            if (productNameList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, productNameList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (productNameList.size() == 2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1))));
            } else if (productNameList.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2))));
            } else if (productNameList.size() == 4) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2), productNameList.get(3))));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2), productNameList.get(3), productNameList.get(4))));
            }
        } else {
            if (!productNameList.isEmpty()) {
                if (productNameList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", space, productNameList.get(0))));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (productNameList.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1))));
                } else if (productNameList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1), productNameList.get(2))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1), productNameList.get(2), productNameList.get(3))));
                }
            }
        }

        // This sum feeds the goods-total row. Fixed and fixed-multi-unit items add their net
        // weight only when fixed weight is switched on and the item passes isFixed. Otherwise they
        // add nothing and print "-" for weight. Bulk and other items always add.
        double totalNetWeight = 0;
        for (int i = 0; i < salesOrderData.getProducts().size(); i++) {
            GoodsItem product = salesOrderData.getProducts().get(i);
            List<String> nameList = new ArrayList<>();
            String quantityStr = NumberUtils.toStringDecimal(product.getPackageValue());
            // Net weight is gross weight minus tare, each parsed separately. Example: 12.5 minus
            // 0.5 gives "12".
            String netWeightStr = NumberUtils.toStringDecimal(NumberUtils.toDouble(product.getWeightWithUnit()) - NumberUtils.toDouble(product.getTareWithUnit()));
            String tareStr = NumberUtils.toStringDecimal(product.getTareWithUnit());
            String weightStr = NumberUtils.toStringDecimal(product.getWeightWithUnit());
            String commissionStr = NumberUtils.toStringDecimal(product.getTotal_commission());
            String subtotalStr = NumberUtils.toStringDecimal(product.getAmount());
            String priceStr;
            // Fixed items print the raw before_price and "-" for tare. All other items print a
            // unit-converted price. Bulk items also print "-" for quantity.
            if (product.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                priceStr = NumberUtils.toStringDecimal(product.getBefore_price());
                tareStr = "-";
                if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(product.getIfFixed())) {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                } else {
                    netWeightStr = "-";
                    weightStr = "-";
                }
            } else {
                if (TransformUtil.INSTANCE.isBulk(product.getIfFixed())) {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                    priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                    quantityStr = "-";
                } else {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                    priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                }
            }

            // For fixed multi-unit items, commission prints as "0" unless unit_level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed()) && !"1".equals(product.getUnit_level())) {
                commissionStr = "0";
            }

            if (showQuantity) {
                nameList.add(quantityStr);
            }
            if (showNetWeight) {
                nameList.add(netWeightStr);
            }
            if (showTare) {
                nameList.add(tareStr);
            }
            if (showWeight) {
                nameList.add(weightStr);
            }
            // Once four numeric columns are already in the row, each later value is printed with
            // its label, for example "单价：12.5". Values at index 4 and beyond go on a continuation
            // row, where no header column sits above them. The check is recomputed before each
            // value, so a value is labelled exactly when it lands at index 4 or later. Example:
            // quantity, net weight, tare and weight are all shown, so price, commission and
            // subtotal are all labelled.
            boolean simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showuPrice) {
                if (simpleSaleOrder) {
                    nameList.add(names_price + "：" + priceStr);
                } else {
                    nameList.add(priceStr);
                }
            }
            simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showCommission) {
                if (simpleSaleOrder) {
                    nameList.add(names_commission + "：" + commissionStr);
                } else {
                    nameList.add(commissionStr);
                }
            }
            simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showSubtotal) {
                if (simpleSaleOrder) {
                    nameList.add(names_subtotal + "：" + subtotalStr);
                } else {
                    nameList.add(subtotalStr);
                }
            }
            // Item numbers count from 1.
            String lead = showIndexlead ? String.format("%s.", i + 1) : "";

            // The short name is used only when the short-name preference is "1" and the product
            // has one. A level name is appended after a hyphen.
            String defineName = "1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(product.getShort_name()) ? product.getShort_name() : product.getDefine_name();
            if (!TextUtils.isEmpty(product.getProduct_level_name()) && showLevel) {
                defineName = String.format("%s-%s", defineName, product.getProduct_level_name());
            }
            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);


            // In same-row mode the item row's column count comes from productNameList, not
            // nameList. Both lists follow the same show flags and each gets a name at index 0, so
            // their sizes match. The branch therefore always mirrors the header layout. Only the
            // first five entries are printed; any further columns are dropped from both header and
            // rows.
            if (isSameRow) {
                nameList.add(0, lead + defineName);
                if (productNameList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, lead + defineName));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (productNameList.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1))));
                } else if (productNameList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2))));
                } else if (productNameList.size() == 4) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2), nameList.get(3))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2), nameList.get(3), nameList.get(4))));
                }

            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, lead + defineName));
                escCmd.append(escCmd.getLFCRCmd());
            }


            String batch = "";
            String board = "";

            // Agent items show the container number instead of the batch number. Hiding the batch
            // column also hides the board number. The board number needs the board setting
            // switched on and is preceded by two spaces.
            if (product.isAgent()) {
                batch = product.getContainer_no();
            } else {
                batch = product.getBatch_number();
            }

            if (!showBatchBoard) {
                board = "";
                batch = "";
            } else {
                board = (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(product.getBoard_number()) ? ("  " + product.getBoard_number()) : "");
            }

            String owner = product.getOwner_name();
            if (!showOwner) {
                owner = "";
            }

            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);
            // This line prints when either the batch or the owner is non-empty. The owner is
            // always preceded by two spaces.
            if (!TextUtils.isEmpty(batch) || !TextUtils.isEmpty(owner)) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s%s", space, batch, board, "  " + owner)));
                escCmd.append(escCmd.getLFCRCmd());
            }
            if (showOrigin && !TextUtils.isEmpty(product.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", names_source, space, product.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // Area text at size "1" is enlarged for this line only. The size is reset afterwards
            // so the following lines stay normal.
            if (showAreaSoure && !TextUtils.isEmpty(product.getArea_name())) {
                if ("1".equals(areaFontSize)) {
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", names_area_source, space, product.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if ("1".equals(areaFontSize)) {
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                }
            }

            // Separate-row mode prints the numbers on the line after the name. The first four
            // values share one row. A fifth value is printed alone, right-aligned. A sixth and
            // seventh value share a second left-aligned row. Seven is the most nameList can hold
            // here.
            if (!isSameRow) {
                if (!nameList.isEmpty()) {
                    if (nameList.size() == 1) {
                        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", space, nameList.get(0))));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (nameList.size() == 2) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(0)), nameList.get(1))));
                    } else if (nameList.size() == 3) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2))));
                    } else if (nameList.size() == 4) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2), nameList.get(3))));
                    } else {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2), nameList.get(3))));
                        if (nameList.size() == 5) {
                            textSetting.setAlign(2);//对齐方式设置为右对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, nameList.get(4)));
                            escCmd.append(escCmd.getLFCRCmd());
                        } else if (nameList.size() == 6) {
                            textSetting.setAlign(0);//对齐方式设置为左对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(4)), nameList.get(5))));
                        } else if (nameList.size() == 7) {
                            textSetting.setAlign(0);//对齐方式设置为左对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(4)), nameList.get(5), nameList.get(6))));
                        }
                    }
                }
            }

            // The separator is printed after the last product only. With no products, no item
            // lines and no separator are printed.
            if (i == salesOrderData.getProducts().size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.NoSetting);
        textSetting.setDoubleWidth(SettingEnum.NoSetting);
        // The discount row appears only when the discount is non-zero. It adds its own separator
        // only when the goods-total row, which has one, is hidden.
        if (NumberUtils.toDouble(salesOrderData.getDiscount_value()) != 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("优惠金额", NumberUtils.toStringDecimal(salesOrderData.getDiscount_value()))));
            if (!showGoodsTotal) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        if (showGoodsTotal) {
            // The goods-total row is built as label, product kinds, total count "件/" and summed
            // net weight with the weight unit, with selling_amount in the right column. Example:
            // three products, 10 pieces and 25.5 of weight give "3种   10件/25.5" followed by the
            // unit.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(names_goods_total + "   " + String.format("%s种   ", salesOrderData.getProducts().size()) + GoodUtil.getTotalCount(salesOrderData.getProducts()) + "件/" + NumberUtils.toStringDecimal(totalNetWeight) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(salesOrderData.getSelling_amount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // The box total counts the integer value of each row's count. The amount column comes from
        // the order's deposit_amount, not from adding up the row subtotals.
        if (salesOrderData.getMetarials().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("胶筐", "数量", "单价", "小计")));

            int count = 0;
            for (PlasticBox plasticBox : salesOrderData.getMetarials()) {
                count += NumberUtils.toInt(plasticBox.getCount());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), plasticBox.getCount(), NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal(plasticBox.getDeposit_subtotal()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toString(count), "", NumberUtils.toStringDecimal(salesOrderData.getDeposit_amount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // The advance table's total is the order's other_amount, not a sum of the rows.
        if (salesOrderData.getOtherAmount().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge otherAmount : salesOrderData.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(otherAmount.getPayment_type_name(), NumberUtils.toStringDecimal(otherAmount.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(salesOrderData.getOther_amount()))));
        }
        // The amount lines are right-aligned and printed with the "元" suffix.
        if (showFloor) {
            textSetting.setAlign(2);
            if ("1".equals(floorFontSize)) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_floor, NumberUtils.toStringDecimal(salesOrderData.getFloor_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showTotal) {
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_total, NumberUtils.toStringDecimal(salesOrderData.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showServiceFee) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_service_fee, NumberUtils.toStringDecimal(salesOrderData.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showOwed) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_owed, NumberUtils.toStringDecimal(salesOrderData.getOwed_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The total-owed line needs a customer. A custom_id of "0" suppresses it, while a null id
        // still counts as a customer.
        boolean isOption = !"0".equals(salesOrderData.getCustom_id());
        if (showTotalOwed && isOption) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_customer_owed, NumberUtils.toStringDecimal(salesOrderData.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This condition must mirror the four amount blocks above, so that a separator follows the
        // amounts only when at least one of them was printed.
        if (showTotal || showServiceFee || showOwed || (showTotalOwed && isOption)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }


        if (showPaymentStyle) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", names_payment_style, salesOrderData.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The pre-payment line needs both the flag and a used amount greater than zero.
        if (showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元", prepare_order, NumberUtils.toStringDecimal(salesOrderData.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showNote) {
            if ("1".equals(noteFontSize)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", names_note_origin, salesOrderData.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // This condition mirrors the payment-style, pre-payment and note blocks above.
        if (showPaymentStyle || showNote || (showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0)) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // Centring is done through a CommonSetting command. If the SDK rejects the QR content, the
        // exception is printed and the rest of the receipt still prints. The note under the QR
        // code prints only when a QR value is set.
        if (!TextUtils.isEmpty(set.getQr_code_wx())) {

            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(5);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, set.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(set.getQr_code_note())) {
                textSetting.setAlign(1);//对齐方式设置为居中方式
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", set.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }

        }

        // The order-code QR uses dot size 7, so it prints larger than the settings QR above. It
        // needs a non-empty order number.
        if (!TextUtils.isEmpty(salesOrderData.getOrder_no()) && showOrderCode) {

            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting1 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting1.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting1.setHeightInDot(72);
            barcodeSetting1.setBarcodeWidth(3);
            barcodeSetting1.setQrcodeDotSize(7);
            barcodeSetting1.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting1, salesOrderData.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(names_orderCode)) {
                textSetting.setAlign(1);//对齐方式设置为居中方式
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", names_orderCode)));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }

        }

        // Only market id "10" prints the entrance QR code and its "车次码：" caption, using default QR
        // sizes.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrderData.getEntrance_no())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting1 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting1.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting1.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting1, salesOrderData.getEntrance_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            textSetting.setAlign(1);//对齐方式设置为居中方式
            escCmd.append(escCmd.getTextCmd(textSetting, "车次码：" + salesOrderData.getEntrance_no()));
            escCmd.append(escCmd.getLFCRCmd());

        }

        escCmd.append(escCmd.getLFCRCmd());
        // This closing separator is printed only when no summary block below the totals printed
        // one and a box or advance table was printed.
        if (!showPaymentStyle && !(showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0) && !showNote && !showTotal && !showServiceFee && !showOwed && !(showTotalOwed && isOption)) {
            if (salesOrderData.getOtherAmount().size() > 0 || salesOrderData.getMetarials().size() > 0) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrderData.getTel()) + String.format("  联系人: %s", salesOrderData.getCharge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrderData.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        if (!TextUtils.isEmpty(set.getPrint_foot_set())) {
            if ("1".equals(set.getFoot_print_font())) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, set.getPrint_foot_set()));
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }


        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例软件") + String.format("  服务热线: %s", "400-000-0000")));

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        // The blank lines above feed the last text out before the full cut.
        escCmd.append(escCmd.getAllCutCmd());   //打印完后全部切割


        // The whole buffer is sent in one call. Only Connecting and Connected write. NoConnect
        // shows a message and opens the printer settings screen instead.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case ConnectFailed:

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
