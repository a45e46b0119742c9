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
import java.util.Iterator;
import java.util.List;

/**
 * Builds the ESC/POS byte output for printed receipts.
 */
public class YBXPrintfHelper {
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);            // 字体尺寸，普通字体
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(9);   // 字体尺寸
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);//字体尺寸，中等字体
    public static final byte[] center = ESCUtil.alignCenter(); // 居中
    public static final byte[] left = ESCUtil.alignLeft(); // 左对齐
    public static final byte[] right = ESCUtil.alignRight(); // 右对齐
    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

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
}
