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
 * Builds one sales receipt as ESC/POS commands for the RT printer library and sends it to the
 * shared printer. Every block is gated by the per-field print settings read at the start of the
 * print method.
 */
public class PrintRTHelper {

    /**
     * Static, so one printer handle is shared by every instance. It is fetched from the
     * application on the first print and reused afterwards.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;


    //小票
    public void printSellTemplateSecond(Context activity, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity es) throws UnsupportedEncodingException {
        // The context must be an Activity whenever the printer has not been fetched yet, because
        // of the cast. After that it is only used to open the printer settings screen when the
        // printer is disconnected.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) activity).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        //打印字段
        String subtotal_lable = null, hold1_lable = null, hold2_lable = null, hold3_lable = null, batch_number_lable = null, detail_weight = null, area_label = null, count_lable = null, skin_lable = null, weight_lable = null, price_lable = null, yongjin_lable = null, allTotal_lable = null, orderPrice_lable = null, incidental_lable = null, total_label = null, fee_label = null, pay_style_label = null, totalHost_label = null, totalPay_label = null, mianFei_label = null, beizhu_label = null, customer_label = null, tdate_label = null, tship_label = null, paytime_label = null, printtime_label = null, address_label = null, qr_code_note_label = null, orderNo_label = null, car_label = null, store_label = null, warehouse_label = null, tel_label = null, seller_label = null, liushui_label = null, qr_code_wx_label = null, maintainer_label = null, index_label = null;
        //控制是否显示
        boolean contact_flag = true, tdate_flag = true, tship_flag = true, paytime_flag = true, printtime_flag = true, beizhu_flag = true, car_flag = true, store_flag = true, warehouse_flag = true, tel_flag = true, seller_flag = true, iscompute = false, hold1_flag = true, hold2_flag = true, hold3_flag = true, batch_number_flag = true, detail_weight_flag = true, area_flag = true, count_flag = true, skin_flag = true, weight_flag = true, price_flag = true, yongjin_flag = true, allTotal_flag = true, orderPrice_flag = true, incidental_flag = true, totalPay_flag = true, total_flag = true, fee_flag = true, totalHost_flag = true, mianFei_flag = true, pay_style_flag = false, address_flag = true, qr_code_wx_flag = true, maintainer_flag = false;
        //特殊字段打印字体
        String area_font = "0", count_font = "0", detail_weight_font = "0", price_font = "0", yongjin_font = "0", beizhu_font = "0", car_font = "0",
                weight_font = "0", skin_font = "0", miling_font = "0", subtotal_font = "0";

        boolean liushui_zkon = true, orderNo_zkon = true, customer_zkon = true, qr_code_zkon = true, subtotal_zkon = true;
        // Each detail entry is matched by its fixed field name. A show_state of "1" shows the
        // field and any other value hides it, and a non-empty custom name replaces the default
        // label. Fields absent from the settings keep the defaults declared above: shown, except
        // prepayment write-off and maintainer, which stay hidden. If a field name appears twice,
        // the last entry wins.
        if (es != null && es.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean PrintSetBean : es.getDetail()) {
                if (PrintSetBean.getSet_field_name().equals("客户")) {
                    customer_zkon = PrintSetBean.getShow_state().equals("1");
                    customer_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("流水号")) {
                    liushui_zkon = PrintSetBean.getShow_state().equals("1");
                    liushui_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("条形码")) {
                    qr_code_zkon = PrintSetBean.getShow_state().equals("1");
                    qr_code_note_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("订单号")) {
                    orderNo_zkon = PrintSetBean.getShow_state().equals("1");
                    orderNo_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("车牌")) {
                    car_flag = PrintSetBean.getShow_state().equals("1");
                    car_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    // A print font of "1" enlarges the field, and any other value, including the
                    // "0" default, prints it at normal size. Every *_font variable follows this
                    // rule.
                    car_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("门店")) {
                    store_flag = PrintSetBean.getShow_state().equals("1");
                    store_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("仓库")) {
                    warehouse_flag = PrintSetBean.getShow_state().equals("1");
                    warehouse_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("号码")) {
                    tel_flag = PrintSetBean.getShow_state().equals("1");
                    tel_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }
                if (PrintSetBean.getSet_field_name().equals("销售员")) {
                    seller_flag = PrintSetBean.getShow_state().equals("1");
                    seller_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("日期")) {
                    tdate_flag = PrintSetBean.getShow_state().equals("1");
                    tdate_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("送货员")) {
                    tship_flag = PrintSetBean.getShow_state().equals("1");
                    tship_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("收银时间")) {
                    paytime_flag = PrintSetBean.getShow_state().equals("1");
                    paytime_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("备注")) {
                    beizhu_flag = PrintSetBean.getShow_state().equals("1");
                    beizhu_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    beizhu_font = PrintSetBean.getPrint_font();
                }

                // This entry drives contact_flag, which only decides whether products get an index
                // prefix.
                if (PrintSetBean.getSet_field_name().equals("商品序号")) {
                    contact_flag = PrintSetBean.getShow_state().equals("1");
                    index_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("批次号")) {
                    batch_number_flag = PrintSetBean.getShow_state().equals("1");
                    batch_number_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name();
                    //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("货主")) {
                    hold3_flag = PrintSetBean.getShow_state().equals("1");
                    hold3_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("等级")) {
                    hold1_flag = PrintSetBean.getShow_state().equals("1");
                    hold1_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("溯源码")) {
                    hold2_flag = PrintSetBean.getShow_state().equals("1");
                    hold2_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("产地")) {
                    area_flag = PrintSetBean.getShow_state().equals("1");
                    area_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    area_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("数量")) {
                    count_flag = PrintSetBean.getShow_state().equals("1");
                    count_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    count_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("净重")) {
                    detail_weight_flag = PrintSetBean.getShow_state().equals("1");
                    detail_weight = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    detail_weight_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("去皮")) {
                    skin_flag = PrintSetBean.getShow_state().equals("1");
                    skin_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    skin_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("重量")) {
                    weight_flag = PrintSetBean.getShow_state().equals("1");
                    weight_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    weight_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("单价")) {
                    price_flag = PrintSetBean.getShow_state().equals("1");
                    price_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    price_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("佣金")) {
                    yongjin_flag = PrintSetBean.getShow_state().equals("1");
                    yongjin_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    yongjin_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("小计")) {
                    subtotal_zkon = PrintSetBean.getShow_state().equals("1");
                    subtotal_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    subtotal_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("商品合计")) {
                    allTotal_flag = PrintSetBean.getShow_state().equals("1");
                    // Unlike the other fields, the default label here is "合计" rather than the
                    // field name itself.
                    allTotal_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? "合计"
                            : PrintSetBean.getDiy_field_name();
                }

                if (PrintSetBean.getSet_field_name().equals("手续费")) {
                    orderPrice_flag = PrintSetBean.getShow_state().equals("1");
                    orderPrice_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("抹零")) {
                    incidental_flag = PrintSetBean.getShow_state().equals("1");
                    incidental_lable = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                    miling_font = PrintSetBean.getPrint_font();
                }

                if (PrintSetBean.getSet_field_name().equals("本单总金额")) {
                    totalPay_flag = PrintSetBean.getShow_state().equals("1");
                    totalPay_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("本单实收")) {
                    total_flag = PrintSetBean.getShow_state().equals("1");
                    total_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("本单欠款")) {
                    fee_flag = PrintSetBean.getShow_state().equals("1");
                    fee_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("总欠款")) {
                    totalHost_flag = PrintSetBean.getShow_state().equals("1");
                    totalHost_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                // The payment-method line is gated by mianFei_flag.
                if (PrintSetBean.getSet_field_name().equals("付款方式")) {
                    mianFei_flag = PrintSetBean.getShow_state().equals("1");
                    mianFei_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("打印时间")) {
                    printtime_flag = PrintSetBean.getShow_state().equals("1");
                    printtime_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("客户地址")) {
                    address_flag = PrintSetBean.getShow_state().equals("1");
                    address_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("订单码")) {
                    qr_code_wx_flag = PrintSetBean.getShow_state().equals("1");
                    qr_code_wx_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("预收款核销")) {
                    pay_style_flag = PrintSetBean.getShow_state().equals("1");
                    pay_style_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }

                if (PrintSetBean.getSet_field_name().equals("维护人")) {
                    maintainer_flag = PrintSetBean.getShow_state().equals("1");
                    maintainer_label = android.text.TextUtils.isEmpty(PrintSetBean.getDiy_field_name())
                            ? PrintSetBean.getSet_field_name()
                            : PrintSetBean.getDiy_field_name(); //默认为对应字段
                }
            }
        }

        PrintUtils printUtils = new PrintUtils();

        // The header command starts the receipt. The GBK charset must be set before any text
        // command is built, because text commands made earlier would not use it for the Chinese
        // labels.
        EscCmd escCmd = new EscFactory().create();
        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        //设置写入数据流码制
        escCmd.setChartsetName("GBK");
        //设置打印的参数，包括对齐方式，打印浓度，打印速度等，这里使用默认值
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        //设置打印样式
        TextSetting textSetting = new TextSetting();
        // This single TextSetting object is reused for the whole receipt, so its alignment, bold
        // and double-size flags carry over from block to block. Each block sets every flag it
        // depends on before printing instead of trusting the previous state.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        //打印模板名称
        if (es != null && !android.text.TextUtils.isEmpty(es.getName())) {
            textSetting.setAlign(0); //左
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            // The template name prints in brackets, followed by a blank line, before the header.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", es.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        //抬头
        textSetting.setAlign(1); //居中
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // Header precedence: the order's own header first, then the template header, then the
        // stored company name followed by "销售单".
        if (!android.text.TextUtils.isEmpty(salesOrder.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrint_head_set()));
        } else if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_head_set()));

        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //打印顾客信息(客户, 流水号)
        textSetting.setAlign(0); //左
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        if (customer_zkon) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customer_label, salesOrder.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (liushui_zkon) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", liushui_label, salesOrder.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //打印日期(日期,送货员)
        List<String> print_datas = new ArrayList<>();
        if (tdate_flag) {
            print_datas.add(String.format("%s：%s", tdate_label, salesOrder.getTdate()));
        }
        if (tship_flag) {
            print_datas.add(String.format("%s：%s", tship_label, salesOrder.getDelivery_user_name()));
        }
        if (paytime_flag) {
            print_datas.add(String.format("%s：%s", paytime_label, salesOrder.getPayment_time()));
        }
        if (printtime_flag) {
            print_datas.add(String.format("%s：%s", printtime_label, DateUtils.getTodaySecond()));
        }
        // At most four entries can exist here, and they print two per line. One entry gives one
        // line, two give one paired line, three give a pair and then a single line, and four give
        // two pairs. Only the single lines get an explicit LFCR here.
        if (!print_datas.isEmpty()) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            if (print_datas.size() == 1)
            {
                escCmd.append(escCmd.getTextCmd(textSetting, print_datas.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else
            {
                escCmd.append(escCmd.getTextCmd(textSetting
                        , printUtils.append(print_datas.get(0), print_datas.get(1))));
            }
            if(print_datas.size() > 2)
            {
                if (print_datas.size() == 3)
                {
                    escCmd.append(escCmd.getTextCmd(textSetting, print_datas.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else
                {
                    escCmd.append(escCmd.getTextCmd(textSetting
                            , printUtils.append(print_datas.get(2), print_datas.get(3))));
                }
            }

        }
        //打印备注
        if (beizhu_flag) {
            if ("1".equals(beizhu_font))
            {
                textSetting.setAlign(0); //左
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setAlign(0); //左
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", beizhu_label, salesOrder.getNote())));
            escCmd.append(escCmd.getLFCRCmd());

        }

        //打印条形码
        if (qr_code_zkon) {
            // The barcode encodes the trace number as CODE128 and is skipped when the number is
            // empty. A build failure is only logged, so the rest of the receipt still prints.
            if (!android.text.TextUtils.isEmpty(salesOrder.getTrace_no())) {
                // 设置居中
                CommonSetting commonSetting2 = new CommonSetting();
                commonSetting2.setAlign(1);
                BarcodeSetting barcodeSetting = new BarcodeSetting();
                escCmd.append(escCmd.getCommonSettingCmd(commonSetting2));
                //设置条形码方向
                barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
                barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
                //设置条码高度
                barcodeSetting.setHeightInDot(90);
                //设置条码窄小宽度(bar module 条码模块单位为点)
                barcodeSetting.setBarcodeWidth(6);
                try {
                    escCmd.append(escCmd.getBarcodeCmd(
                            BarcodeType.CODE128, barcodeSetting, salesOrder.getTrace_no()));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        }

        //打印虚线
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting,printUtils.appendDottedLine()));

        //打印商品明细
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem product = salesOrder.getProducts().get(i);

            List<String> line_one = new ArrayList<>();

            List<String> line_two = new ArrayList<>();

            // The index prints as "1.", "2.", and so on, and only when the product-index field is
            // shown.
            String index = contact_flag ? String.format("%s.", (i + 1)) : "";

            // The short name is used only when the stored switch is "1" and the product has a
            // short name; otherwise the defined name is printed.
            String productName = "1".equals(SpUtils.getString("sp_print_short_name")) && !android.text.TextUtils.isEmpty(product.getShort_name()) ? product.getShort_name() : product.getDefine_name();

            //追加等级
            if (!android.text.TextUtils.isEmpty(product.getProduct_level_name()) && hold1_flag) {
                // The level is appended as "name-level" only when the level field is shown and the
                // product has one.
                productName = String.format("%s-%s", productName, product.getProduct_level_name());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, index + productName));
            escCmd.append(escCmd.getLFCRCmd());

            // Pricing by compute unit applies only to sell template "2", to calibrated products,
            // and only when the compute price unit id is not "0". iscompute is recomputed for
            // every product, so one item never affects the next.
            if ("2".equals(SystemSettingsUtils.getSellTemplateId()) && TransformUtil.INSTANCE.isCalibration(product.getIfFixed()) && !"0".equals(product.getCompute_price_unit_id())) {
                //计价模式
                iscompute = true;
            } else {
                iscompute = false;
            }

            String package_value = NumberUtils.toStringDecimal(product.getPackageValue());
            // Net weight is gross minus tare. For example, 25.5 - 1.5 gives "24", unless a branch
            // below overrides it with "-".
            String net_weight = NumberUtils.toStringDecimal(NumberUtils.toDouble(product.getWeightWithUnit()) - NumberUtils.toDouble(product.getTareWithUnit()));
            String total_tare = NumberUtils.toStringDecimal(product.getTareWithUnit());
            String total_origin_weight = NumberUtils.toStringDecimal(product.getWeightWithUnit());
            String total_commission = NumberUtils.toStringDecimal(product.getTotal_commission());
            String amount = NumberUtils.toStringDecimal(product.getAmount());

            String weight_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            String price = "";
            String price1 = "";
            String unitName = "";
            // Fixed-spec and fixed multi-unit products are priced per piece. The unit is the
            // product's own unit for multi-unit items and the package unit otherwise. With fixed
            // weight enabled and the product fixed by weight, only the tare is dashed. Otherwise
            // all weights become "-" and weight_unit is cleared, so the dash prints without a
            // unit.
            if (product.isFixed()|| TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                unitName = TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())?product.getUnit_name():product.getPackage_unit_name();
                price1 = String.format("元/%s", unitName);
                price = NumberUtils.toStringDecimal(product.getBefore_price());
                if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(product.getIfFixed())) {//定重
                    total_tare = "-";
                } else {//定价
                    total_origin_weight = "-";
                    net_weight = "-";
                    weight_unit = "";
                    total_tare = "-";
                }
            } else if (TransformUtil.INSTANCE.isBulk(product.getIfFixed())) {
                // Bulk goods have no piece count, so quantity prints "-". The price is converted
                // to the configured weight unit.
                package_value = "-";
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                price1 = String.format("元/%s", weight_unit);
            } else {
                unitName = product.getPackage_unit_name();
                // Compute-unit items print the sales price per compute unit. The rest print the
                // pre-discount price converted per weight unit.
                if (iscompute) {
                    price1 = String.format("元/%s", product.getCompute_price_unit_name());
                    price = NumberUtils.toStringDecimal(product.getSales_price());
                } else {
                    price1 = String.format("元/%s", weight_unit);
                    price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                }
            }
            // Fixed multi-unit items sold in a unit whose level is not "1" print a commission of
            // "0".
            if ((TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) && !"1".equals(product.getUnit_level())) {//固定规格多种计量单位
                total_commission = "0";
            }
            //数量
            if (count_flag) {
                if ("1".equals(count_font)) {
                    line_one.add(count_lable + "：" + package_value + unitName);
                } else {
                    line_two.add(count_lable + "：" + package_value + unitName);
                }
            }
            //重量
            if (weight_flag) {
                if ("1".equals(weight_font)) {
                    line_one.add(weight_lable + "：" + total_origin_weight + weight_unit);
                } else {
                    line_two.add(weight_lable + "：" + total_origin_weight + weight_unit);
                }
            }
            //皮重
            if (skin_flag) {
                if ("1".equals(skin_font)) {
                    line_one.add(skin_lable + "：" + total_tare + weight_unit);
                } else {
                    line_two.add(skin_lable + "：" + total_tare + weight_unit);
                }
            }
            //净重
            if (detail_weight_flag) {
                if ("1".equals(detail_weight_font)) {
                    line_one.add(detail_weight + "：" + net_weight + weight_unit);
                } else {
                    line_two.add(detail_weight + "：" + net_weight + weight_unit);
                }
            }
            if (price_flag) {  //单价
                if ("1".equals(price_font)) {
                    line_one.add(price_lable + "：" + price + price1);
                } else {
                    line_two.add(price_lable + "：" + price + price1);
                }
            }
            if (yongjin_flag) {// 佣金
                if ("1".equals(yongjin_font)) {
                    line_one.add(yongjin_lable + "：" + total_commission + "元");
                } else {
                    line_two.add(yongjin_lable + "：" + total_commission + "元");
                }
            }
            // Sales quantity is listed only in compute mode, and it always goes into the small
            // rows whatever its font setting.
            if (iscompute) {// 销量
                line_two.add(String.format("销量：%s%s", NumberUtils.toStringDecimal(product.getSales_number()), product.getCompute_price_unit_name()));
            }
            String orderInfo ="";
            // Owner, batch and trace code share one line. Each part ends with two spaces as a
            // separator and is empty when hidden or blank. The whole line is skipped when all
            // three parts are empty.
            if (hold3_flag&&!android.text.TextUtils.isEmpty(product.getOwner_name())){//货主 批次号 溯源码
                orderInfo = hold3_lable+"：" + product.getOwner_name()+"  ";
            }else{
                orderInfo = "";
            }
            String batch_number="";
            if (batch_number_flag) {
                String board_number="";
                // Agent-sold products show the container number in the batch slot.
                if (product.isAgent()) {
                    batch_number = product.getContainer_no();
                } else {
                    batch_number = product.getBatch_number();
                }
                //是否开启板号
                if (SystemSettingsUtils.isOpenBoard()) {
                    if (!android.text.TextUtils.isEmpty(product.getBoard_number())) {
                        board_number = " " + product.getBoard_number();
                    }
                }
                if (!android.text.TextUtils.isEmpty(batch_number)){
                    batch_number = batch_number_lable + "：" + batch_number+board_number+"  ";
                }
            }else{
                batch_number = "";
            }
            String sourceInfo;
            if (hold2_flag&&!android.text.TextUtils.isEmpty(product.getSource_code())){
                sourceInfo = hold2_lable+"：" + product.getSource_code()+"  ";
            }else{
                sourceInfo = "";
            }

            //两行开始打印
            //打印第一行
            if (!line_one.isEmpty()) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.NoSetting);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                //打印数据
                for (int j = 0; j < line_one.size(); j++) {
                    String info = line_one.get(j);
                    escCmd.append(escCmd.getTextCmd(textSetting, info));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            }
            if (!line_two.isEmpty()) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);

                List<String> lines_one = new ArrayList<>();
                List<String> lines_two = new ArrayList<>();
                List<String> lines_three = new ArrayList<>();

                //每行最多三项
                for (int out = 0; out < line_two.size(); out++) {
                    if (out < 3) {
                        lines_one.add(line_two.get(out));
                    } else if (out >= 3 && out < 6) {
                        lines_two.add(line_two.get(out));
                    } else {
                        lines_three.add(line_two.get(out));
                    }
                }

                // No LFCR is appended after these packed rows.
                if (!lines_one.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(lines_one)));
                }
                if (!lines_two.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(lines_two)));
                }
                if (!lines_three.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(lines_three)));
                }
            }

            if (!android.text.TextUtils.isEmpty(orderInfo)||!android.text.TextUtils.isEmpty(batch_number)||!android.text.TextUtils.isEmpty(sourceInfo)){
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s", orderInfo,batch_number,sourceInfo)));
            escCmd.append(escCmd.getLFCRCmd());
        }


            //打印产地
            if (area_flag) {
                if (!android.text.TextUtils.isEmpty(product.getArea_name())) {
                    if ("1".equals(area_font)) {//放大
                        textSetting.setBold(SettingEnum.Enable);
                        textSetting.setDoubleHeight(SettingEnum.Enable);
                        textSetting.setDoubleWidth(SettingEnum.Enable);
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", area_label, product.getArea_name())));
                    escCmd.append(escCmd.getLFCRCmd());

                    // The enlarged style is undone right after the origin line, so the following
                    // lines return to normal size.
                    if ("1".equals(area_font)) {//放大
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                    }
                }
            }

            //小计
            if (subtotal_zkon) {
                // The subtotal is right-aligned, and double size when its font is "1".
                if ("1".equals(subtotal_font)) {
                    //设置打印居右
                    textSetting.setAlign(2);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                    escCmd.append(escCmd.getTextCmd(textSetting, subtotal_lable + "：" + amount));
                } else {
                    //设置打印居右
                    textSetting.setAlign(2);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    escCmd.append(escCmd.getTextCmd(textSetting, subtotal_lable + "：" + amount));
                }

                escCmd.append(escCmd.getLFCRCmd());
            }
            // A blank line separates products. After the last product, a dashed line is drawn here
            // only when no later block (total, boxes, extra charges) will draw its own.
            if (i != salesOrder.getProducts().size() - 1) {
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                //如果商品打印完了，没有其他板块，这里需要先添加一条虚线
                if (!allTotal_flag && salesOrder.getMetarials().isEmpty() && salesOrder.getOtherAmount().isEmpty()) {
                    textSetting.setAlign(1);
                    textSetting.setBold(SettingEnum.Disable);
                    textSetting.setDoubleHeight(SettingEnum.Disable);
                    textSetting.setDoubleWidth(SettingEnum.Disable);
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                }
            }
        }

        //商品合计
        if (allTotal_flag) {

           //重置之前的设置
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

            //算件数
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);


            StringBuilder stringBuilder = new StringBuilder();

            // Piece count and net weight are each shown only when non-zero, and they are joined by
            // "/" when both appear. For example, 12 pieces, 300 in the weight unit and 1500 print
            // as "合计：12件/300斤  1500元".
            if (NumberUtils.toDouble(salesOrder.getTotal_package()) != 0) {
                stringBuilder.append(NumberUtils.toStringDecimal(salesOrder.getTotal_package()));
                stringBuilder.append("件");
            }

            if (NumberUtils.toDouble(salesOrder.getTotal_net_weight()) != 0) {
                if (!android.text.TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("/");
                }
                stringBuilder.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(salesOrder.getTotal_net_weight())));
                stringBuilder.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
            }

            // The total amount shown is the amount before selling adjustments, not the final
            // total.
            String amountTemp = NumberUtils.toStringDecimal(salesOrder.getBefore_selling_amount());

            escCmd.append(escCmd.getTextCmd(textSetting
                    ,String.format("%s：%s  %s", allTotal_lable, stringBuilder.toString(), String.format("%s元", amountTemp))));


            escCmd.append(escCmd.getLFCRCmd());

            //如果商品打印完了，没有其他板块，这里需要先添加一条虚线
            if (salesOrder.getMetarials().isEmpty() && salesOrder.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //打印押退筐明细
        if (salesOrder.getMetarials().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));



            // 针对押退筐，将id相同的集合到一起
            List<PlasticBox> returns = new ArrayList<>();
            List<PlasticBox> baskets = new ArrayList<>();
            for (PlasticBox p : salesOrder.getMetarials()) {
                PlasticBox p1 = new PlasticBox();
                p1.setMetarial_id(p.getMetarial_id());
                p1.setName(p.getName());
                p1.setDeposit(p.getDeposit());
                if (NumberUtils.toDouble(p.getCount()) < 0) {
                    p1.setReturn_count(p.getCount());
                    returns.add(p1);
                } else {
                    p1.setBasket_count(p.getCount());
                    baskets.add(p1);
                }
            }
            // Each return is merged into the first deposit row with the same material id. A return
            // with no matching deposit row becomes a row of its own.
            for (PlasticBox p : returns) {
                if (baskets.isEmpty()) {
                    baskets.add(p);
                } else {
                    int index = -1;
                    boolean isExistExit = false;
                    for (int in = 0, insize = baskets.size(); in < insize; in++) {
                        if (p.getMetarial_id().equals(baskets.get(in).getMetarial_id())) {
                            isExistExit = true;
                            index = in;
                            break;
                        }
                    }
                    if (isExistExit) {
                        //包含
                        baskets.get(index).setReturn_count(p.getReturn_count());
                    } else {
                        //不包含
                        baskets.add(p);
                    }
                }
            }

            escCmd.append(escCmd.getTextCmd(textSetting
                    ,printUtils.append("名称", "押筐", "退筐", "单价", "小计")));


            // The row subtotal is (deposit count + return count) × unit deposit, with returns
            // already negative. For example, 5 out and -2 back at 10 each gives 30.
            for (PlasticBox p : baskets) {
                escCmd.append(escCmd.getTextCmd(textSetting
                        ,printUtils.append(p.getName(),
                                NumberUtils.toStringDecimal(p.getBasket_count()) ,
                                NumberUtils.toStringDecimal(p.getReturn_count()),
                                NumberUtils.toStringDecimal(p.getDeposit()),
                                NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(p.getBasket_count()), NumberUtils.toString(p.getReturn_count())), NumberUtils.toString(p.getDeposit()))))));
            }
            // The dashed line is drawn only when the extra-charge block will not follow, since
            // that block ends with its own line.
            if (salesOrder.getOtherAmount().isEmpty()) {

                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }


        //打印垫付费用
        if (salesOrder.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("垫付类别", "小计")));
            for (ExtraCharge extra : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(extra.getPayment_type_name(), NumberUtils.toStringDecimal(extra.getAmount()))));
            }

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //抹零
        if (incidental_flag) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            if ("1".equals(miling_font)) {//放大
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", incidental_lable, NumberUtils.toStringDecimal(salesOrder.getFloor_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }


        //本单总金额
        if (totalPay_flag) {
            textSetting.setAlign(0); //左
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", totalPay_label, NumberUtils.toStringDecimal(salesOrder.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //手续费
        if (orderPrice_flag) {
            textSetting.setAlign(0); //左
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", orderPrice_lable, NumberUtils.toStringDecimal(salesOrder.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //预收款核销
        if (pay_style_flag && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", pay_style_label, NumberUtils.toStringDecimal(salesOrder.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //本单实收
        if (total_flag) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", total_label, NumberUtils.toStringDecimal(salesOrder.getReceived_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }


        textSetting.setAlign(0);
        // A customer id of "0" marks a walk-in customer, and total debt is printed only for other
        // customers.
        boolean isRegister = !"0".equals(salesOrder.getCustom_id());

        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //本单欠款
        if (fee_flag) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", fee_label, NumberUtils.toStringDecimal(salesOrder.getOwed_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //总欠款
        if (totalHost_flag && isRegister) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", totalHost_label, NumberUtils.toStringDecimal(salesOrder.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // These conditions must mirror the gates of the summary lines above, so that the dashed
        // line appears only when at least one of those lines was printed.
        if (totalPay_flag || orderPrice_flag || (pay_style_flag && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0) || total_flag || fee_flag || (totalHost_flag && isRegister)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            //打印线
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        //付款方式
        if (mianFei_flag) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", mianFei_label, salesOrder.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());

            //打印线
            textSetting.setAlign(1);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //打印单号和车牌
        textSetting.setAlign(0); //左
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> print_data = new ArrayList<>();

        if (orderNo_zkon)
        {
            print_data.add(String.format("%s：%s", orderNo_label, salesOrder.getOrder_no()));
        }
        if (car_flag)
        {
            // With font "1" the plate number is printed at once, enlarged, above the paired lines.
            // The style is then reset to normal so the pairs stay small.
            if ("1".equals(car_font))
            {
                textSetting.setBold(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", car_label, salesOrder.getCar_number())));
                escCmd.append(escCmd.getLFCRCmd());
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            } else
            {
                print_data.add(String.format("%s：%s", car_label, salesOrder.getCar_number()));
            }

        }
        if (store_flag) {
            print_data.add(String.format("%s：%s", store_label, salesOrder.getShop_name()));
        }

        if (seller_flag) {
            print_data.add(String.format("%s：%s", seller_label, salesOrder.getSell_user_name()));
        }

        if (tel_flag) {
            print_data.add(String.format("%s：%s", tel_label, salesOrder.getCustom_phone()));
        }

        if (warehouse_flag) {
            print_data.add(String.format("%s：%s", warehouse_label, salesOrder.getWarehouse_name()));
        }

        // Up to six entries print in pairs using the same layout as the date block. An odd last
        // entry gets its own line with an LFCR.
        if (!print_data.isEmpty()) {
            if (print_data.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, print_data.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting
                        ,printUtils.append(print_data.get(0),print_data.get(1))));
            }
            if (print_data.size() > 2) {
                if (print_data.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, print_data.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting
                            , printUtils.append(print_data.get(2), print_data.get(3))));
                }
            }
            if (print_data.size() > 4) {
                if (print_data.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, print_data.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting
                            , printUtils.append(print_data.get(4), print_data.get(5))));
                }
            }
        }
        if (address_flag) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", address_label, salesOrder.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (maintainer_flag) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", maintainer_label, salesOrder.getCustom_save_user())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //打印订货相关信息
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrder.getTel())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系人: %s", salesOrder.getCharge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        //打印二维码
        if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_wx())) {

            escCmd.append(escCmd.getLFCRCmd());
            // 设置居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting2));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置条码高度
            barcodeSetting.setHeightInDot(72);
            //设置条码窄小宽度(bar module 条码模块单位为点)
            barcodeSetting.setBarcodeWidth(3);
            //设置二维码点大小(仅二维码打印有效)
            barcodeSetting.setQrcodeDotSize(5);
            //设置二维码纠错等级(仅二维码打印有效)
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(
                        BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_note())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", printSetBean.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }


        //打印订单码
        if (!android.text.TextUtils.isEmpty(salesOrder.getOrder_no()) && qr_code_wx_flag) {
            escCmd.append(escCmd.getLFCRCmd());
            // 设置居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting2));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置条码高度
            barcodeSetting.setHeightInDot(72);
            //设置条码窄小宽度(bar module 条码模块单位为点)
            barcodeSetting.setBarcodeWidth(3);
            //设置二维码点大小(仅二维码打印有效)
            barcodeSetting.setQrcodeDotSize(7);
            //设置二维码纠错等级(仅二维码打印有效)
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(
                        BarcodeType.QR_CODE, barcodeSetting, salesOrder.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!android.text.TextUtils.isEmpty(qr_code_wx_label)) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", qr_code_wx_label)));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        //打印车次码
        if ("10".equals(SystemSettingsUtils.getMarketId()) && !android.text.TextUtils.isEmpty(salesOrder.getEntrance_no())) {
            // 设置居中
            CommonSetting commonSetting2 = new CommonSetting();
            commonSetting2.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting2));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            //设置二维码纠错等级(仅二维码打印有效)
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(
                        BarcodeType.QR_CODE, barcodeSetting, salesOrder.getEntrance_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "车次码：" + salesOrder.getEntrance_no()));
            escCmd.append(escCmd.getLFCRCmd());
        }


        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);

        // A footer font of "1" enlarges the footer. The size is reset afterwards so the support
        // line prints at normal size.
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_foot_set())) {
            //打印foot
            if ("1".equals(printSetBean.getFoot_print_font())) {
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

        // 版权信息
        escCmd.append(escCmd.getLFCRCmd());
        String tecSupport = String.format("技术支持: %s", "示例科技");
        String servicePhone = String.format("  服务热线: %s", "400-000-0000");
        String copyrightInfo = tecSupport + servicePhone;
        escCmd.append(escCmd.getTextCmd(textSetting, copyrightInfo));
        escCmd.append(escCmd.getLFCRCmd());//换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // The line feeds above advance the paper past the last printed line before the full cut.
        escCmd.append(escCmd.getAllCutCmd());  //切纸

        //发送数据
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(activity);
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
