package cn.solsarex.android.saas.sales.util;
import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.Child;
import cn.solsarex.android.saas.sales.entity.CustomerDoc;
import cn.solsarex.android.saas.sales.entity.CustomerDocProductEntity;
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity;
import cn.solsarex.android.saas.sales.entity.Item;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the byte stream for a customer statement slip. Font and alignment commands from ESCUtil
 * are interleaved with text and collected in a ByteHelper.
 */
public class YBXPrintfHelper {

    /**
     * Normal size, used wherever a field's print_font is not "1".
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);

    /**
     * Large size, chosen whenever a field's print_font is "1".
     */
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();

    public static final byte[] nextLine = ESCUtil.nextLine(1);
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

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
