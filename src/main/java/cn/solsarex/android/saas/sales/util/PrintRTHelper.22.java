package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.Child;
import cn.solsarex.android.saas.sales.entity.CustomerDoc;
import cn.solsarex.android.saas.sales.entity.CustomerDocProductEntity;
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity;
import cn.solsarex.android.saas.sales.entity.Item;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.UniversalPrinter;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PrintRTHelper {

  /**
   * Static, so the printer fetched on the first call is shared by every instance and never re-read
   * from the application afterwards, even if the application later holds a different printer.
   */
  private static UniversalPrinter rtPrinter;
  private SaasSalesApp application;

  /**
   * Builds the customer receivable statement (header, shop and staff lines, debt entries
   * with their products, footer) and sends it to the printer, or opens the printer
   * settings when the printer is disconnected.
   */
  public void printCustomerLog(final Context context, ArrayList<CustomerLogPrintEntity> customerLogPrintEntityList, String customerName, final HashMap<String, Item> itemHashMap) throws UnsupportedEncodingException {
    // The cast requires the context to be an Activity on the first call; later calls skip this
    // block. The application field is assigned here only.
    if(rtPrinter == null) {
      application = (SaasSalesApp) ((Activity) context).getApplication();
      rtPrinter = SaasSalesApp.Companion.getRtPrinter();
    }
    PrintUtils printUtils = new PrintUtils();
    EscCmd escCmd = new EscFactory().create();
    escCmd.append(escCmd.getHeaderCmd());
    // GBK is set before any text command is built, so the Chinese labels are encoded as GBK.
    // Building text can throw UnsupportedEncodingException, which the method passes on.
    escCmd.setChartsetName("GBK");
    CommonSetting commonSetting = new CommonSetting();
    escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
    // This one TextSetting is mutated and reused for every line, so alignment, bold and size carry
    // over between getTextCmd calls. That is why each branch below sets all of them again before
    // printing; leaving one out inherits whatever the previous branch left.
    TextSetting txtSetting = new TextSetting();
    txtSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
    // align: 0 left, 1 center, 2 right
    txtSetting.setAlign(1);
    txtSetting.setBold(SettingEnum.Enable);
    txtSetting.setDoubleHeight(SettingEnum.Enable);
    txtSetting.setDoubleWidth(SettingEnum.Enable);
    // Every layout key read from itemHashMap ("title", "custom", "shop", "staff", "print_time",
    // and per customer "type", "product_name", etc.) must be present with non-null fields. A
    // missing entry throws a NullPointerException. An empty custom name falls back to the built-in
    // label.
    Item titleItem = itemHashMap.get("title");
    if (titleItem.getDiy_field_name().isEmpty()) {
      escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s%s", SpUtils.getString("sp_company_name"), "客户对账单")));
    } else {
      escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s", titleItem.getDiy_field_name())));
    }
    escCmd.append(escCmd.getLFCRCmd());
    txtSetting.setAlign(0);
    Item customItem = itemHashMap.get("custom");
    String customName;
    if (customItem.getDiy_field_name().isEmpty()) {
      customName = "客户";
    } else {
      customName = customItem.getDiy_field_name();
    }
    // Visibility and size are stored as strings: show_state "1" shows the field and print_font "1"
    // prints it double size. Any other value means hidden or normal size.
    if (customItem.getShow_state().equals("1")) {
      if (customItem.getPrint_font().equals("1")) {
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
      } else {
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);
      }
      escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", customName, customerName)));
      escCmd.append(escCmd.getLFCRCmd());
    }
    Item shopItem = itemHashMap.get("shop");
    Item staffItem = itemHashMap.get("staff");
    String shopName;
    if (shopItem.getDiy_field_name().isEmpty()) {
      shopName = "门店";
    } else {
      shopName = shopItem.getDiy_field_name();
    }
    String staffName;
    if (staffItem.getDiy_field_name().isEmpty()) {
      staffName = "打印人";
    } else {
      staffName = staffItem.getDiy_field_name();
    }
    // The title's bold is not carried into the shop and staff lines. NoSetting leaves bold to the
    // printer's current state, not an explicit off.
    txtSetting.setBold(SettingEnum.NoSetting);
    // When both shop and staff are shown, a double-size field gets its own line. Only when both
    // are normal size are they merged into one two-column row.
    if (shopItem.getShow_state().equals("1") && staffItem.getShow_state().equals("1")) {
      if (shopItem.getPrint_font().equals("1")) {
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        txtSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        if (staffItem.getPrint_font().equals("1")) {
          txtSetting.setDoubleHeight(SettingEnum.Enable);
          txtSetting.setDoubleWidth(SettingEnum.Enable);
        } else {
          txtSetting.setDoubleHeight(SettingEnum.Disable);
          txtSetting.setDoubleWidth(SettingEnum.Disable);
        }
        txtSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", staffName, SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
      } else {
        // The shop is normal size here and the staff is large, so the shop line is forced to
        // normal size before the staff line switches to double size.
        if (staffItem.getPrint_font().equals("1")) {
          txtSetting.setDoubleHeight(SettingEnum.Disable);
          txtSetting.setDoubleWidth(SettingEnum.Disable);
          txtSetting.setAlign(0);
          escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name"))));
          escCmd.append(escCmd.getLFCRCmd());
          txtSetting.setAlign(0);
          txtSetting.setDoubleHeight(SettingEnum.Enable);
          txtSetting.setDoubleWidth(SettingEnum.Enable);
          escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", staffName, SpUtils.getString("sp_user_name"))));
          escCmd.append(escCmd.getLFCRCmd());
        } else {
          txtSetting.setAlign(0);
          txtSetting.setDoubleHeight(SettingEnum.Disable);
          txtSetting.setDoubleWidth(SettingEnum.Disable);
          escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name")), String.format("%s：%s", staffName, SpUtils.getString("sp_user_name")))));
        }
      }
    } else {
      // At most one of shop or staff is shown here. Nothing is printed when both are hidden.
      if (shopItem.getShow_state().equals("1") || staffItem.getShow_state().equals("1")) {
        if (shopItem.getShow_state().equals("1")) {
          txtSetting.setAlign(0);
          if (shopItem.getPrint_font().equals("1")) {
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
          } else {
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
          }
          escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", shopName, SpUtils.getString("sp_shop_name"))));
          escCmd.append(escCmd.getLFCRCmd());
        } else {
          txtSetting.setAlign(0);
          if (staffItem.getPrint_font().equals("1")) {
            txtSetting.setDoubleHeight(SettingEnum.Enable);
            txtSetting.setDoubleWidth(SettingEnum.Enable);
          } else {
            txtSetting.setDoubleHeight(SettingEnum.Disable);
            txtSetting.setDoubleWidth(SettingEnum.Disable);
          }
          escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", staffName, SpUtils.getString("sp_user_name"))));
          escCmd.append(escCmd.getLFCRCmd());
        }
      }
    }
    txtSetting.setAlign(0);
    Item printTimeItem = itemHashMap.get("print_time");
    String printTimeName;
    if (printTimeItem.getDiy_field_name().isEmpty()) {
      printTimeName = "打印日期";
    } else {
      printTimeName = printTimeItem.getDiy_field_name();
    }
    // The print time is the device clock in its default time zone, taken once per call.
    long systemTime = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date d1 = new Date(systemTime);
    if (printTimeItem.getShow_state().equals("1")) {
      if (printTimeItem.getPrint_font().equals("1")) {
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
      } else {
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);
      }
      // An empty right column makes this a one-column row formatted like the other two-column
      // rows.
      escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(String.format("%s：%s", printTimeName, sdf.format(d1)), "")));
    }
    // Size and bold are reset so the separator and entry count always print at normal size,
    // whatever the header fields used.
    txtSetting.setBold(SettingEnum.Disable);
    txtSetting.setDoubleHeight(SettingEnum.Disable);
    txtSetting.setDoubleWidth(SettingEnum.Disable);
    // This is a fixed 48-character separator. It is used unchanged at every section break.
    escCmd.append(escCmd.getTextCmd(txtSetting, "------------------------------------------------"));
    escCmd.append(escCmd.getLFCRCmd());
    // This first pass only counts and sums for the header. Each document, including the
    // opening-balance row, counts as one entry, and customers with a null document list are
    // skipped. For example, owed amounts "120.5" and "30" give 共2笔欠款 and a total of 150.5 before
    // formatting.
    int total_qty = 0;
    // This is a double sum, so many fractional amounts can pick up binary rounding error before
    // toStringDecimal formats the result.
    double total_amount = 0d;
    for (CustomerLogPrintEntity customerLogPrintEntity : customerLogPrintEntityList) {
      if (customerLogPrintEntity.getCustomerDocList() == null) {
        continue;
      }
      for (CustomerDoc customerDoc : customerLogPrintEntity.getCustomerDocList()) {
        total_qty += 1;
        total_amount = total_amount + NumberUtils.toDouble(customerDoc.getOwed_amount());
      }
    }
    escCmd.append(escCmd.getTextCmd(txtSetting, String.format("共%s笔欠款", total_qty)));
    escCmd.append(escCmd.getLFCRCmd());
    // The grand total is right-aligned, bold and double size. The next block turns these settings
    // back off before the separator.
    txtSetting.setAlign(2);
    txtSetting.setBold(SettingEnum.Enable);
    txtSetting.setDoubleHeight(SettingEnum.Enable);
    txtSetting.setDoubleWidth(SettingEnum.Enable);
    escCmd.append(escCmd.getTextCmd(txtSetting, String.format("合计欠款金额：%s元", NumberUtils.toStringDecimal(total_amount))));
    escCmd.append(escCmd.getLFCRCmd());
    txtSetting.setAlign(2);
    txtSetting.setBold(SettingEnum.Disable);
    txtSetting.setDoubleHeight(SettingEnum.Disable);
    txtSetting.setDoubleWidth(SettingEnum.Disable);
    escCmd.append(escCmd.getTextCmd(txtSetting, "------------------------------------------------"));
    escCmd.append(escCmd.getLFCRCmd());
    // This second pass prints the details, so the header totals above are based on the same list
    // but computed separately.
    for (CustomerLogPrintEntity customerLogPrintEntity : customerLogPrintEntityList) {
      // The customer heading is printed whenever custom_id is non-empty. It uses the "custom"
      // label even when that item's show_state hides the top customer line.
      if (!TextUtils.isEmpty(customerLogPrintEntity.getCustom_id())) {
        txtSetting.setAlign(0);
        txtSetting.setBold(SettingEnum.Enable);
        txtSetting.setDoubleHeight(SettingEnum.Enable);
        txtSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(txtSetting, String.format("%s：%s", customName, customerLogPrintEntity.getCustom_name())));
        escCmd.append(escCmd.getLFCRCmd());
      }
      if (customerLogPrintEntity.getCustomerDocList() != null) {
        // These lookups happen once per customer with documents. All of them must exist, even when
        // that customer's documents never reach the code that reads them.
        Item typeItem = itemHashMap.get("type");
        Item productNameItem = itemHashMap.get("product_name");
        Item quantityItem = itemHashMap.get("product_quantity");
        Item priceItem = itemHashMap.get("product_price");
        Item subtotalItem = itemHashMap.get("subtotal");
        Item materialNameItem = itemHashMap.get("material_name");
        Item incomeTypeItem = itemHashMap.get("income_type");
        for (CustomerDoc customerDoc : customerLogPrintEntity.getCustomerDocList()) {
          txtSetting.setAlign(0);
          txtSetting.setBold(SettingEnum.Enable);
          txtSetting.setDoubleHeight(SettingEnum.Disable);
          txtSetting.setDoubleWidth(SettingEnum.Disable);
          // A document with id "0" is the opening-balance row. It prints only its owed amount,
          // with no date, type, payment children or products, and it gets no trailing blank line
          // because the line feed at the end of the else branch is skipped.
          if ("0".equals(customerDoc.getId())) {
            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append("期初", String.format("欠款：%s元", NumberUtils.toStringDecimal(customerDoc.getOwed_amount())))));
          } else {
            // The deal type name is blanked, not omitted, when the "type" item is hidden, so the
            // date is still followed by two spaces.
            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(String.format("%s  %s", customerDoc.getTdate(), typeItem.getShow_state().equals("1") ? customerDoc.getDeal_type_name() : ""), String.format("欠款：%s元", NumberUtils.toStringDecimal(customerDoc.getOwed_amount())))));
            // Payment-type child rows are printed only for other-receivable documents that have a
            // non-empty child list and when "income_type" is shown.
            if (OrderJumpUtils.INSTANCE.getDOC_TYPE_OTHER_RECEIVABLE().equals(customerDoc.getDeal_type_id()) && incomeTypeItem.getShow_state().equals("1") && customerDoc.getChild() != null && !customerDoc.getChild().isEmpty()) {
              if (incomeTypeItem.getPrint_font().equals("1")) {
                txtSetting.setDoubleHeight(SettingEnum.Enable);
                txtSetting.setDoubleWidth(SettingEnum.Enable);
                for (Child child : customerDoc.getChild()) {
                  // Double-size rows use appendAverageLager and normal rows use append, so the
                  // column layout for each font size is handled by PrintUtils.
                  escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.appendAverageLager(child.getPayment_type_name(), NumberUtils.toStringDecimal(child.getAmount()) + "元")));
                }
              } else {
                txtSetting.setDoubleHeight(SettingEnum.Disable);
                txtSetting.setDoubleWidth(SettingEnum.Disable);
                for (Child child : customerDoc.getChild()) {
                  escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(child.getPayment_type_name(), NumberUtils.toStringDecimal(child.getAmount()) + "元")));
                }
              }
            }
            if (customerDoc.getProducts() != null && !customerDoc.getProducts().isEmpty()) {
              for (CustomerDocProductEntity customerDocEntryNewEntity : customerDoc.getProducts()) {
                // Deposit-return documents follow their own layout. Quantity and price are per
                // package unit, the line total comes from getAmount instead of getProduct_amount,
                // and only "material_name" controls the name line. The product name, quantity,
                // price and subtotal items are ignored.
                if (OrderJumpUtils.INSTANCE.getDEAL_TYPE_DEPOSIT_RETURN().equals(customerDoc.getDeal_type_id())) {
                  String quantity = String.format("%s%s", customerDocEntryNewEntity.getPackageValue(), customerDocEntryNewEntity.getPackage_unit_name());
                  String price = String.format("%s元/%s", NumberUtils.toStringDecimal(customerDocEntryNewEntity.getPrice()), customerDocEntryNewEntity.getPackage_unit_name());
                  txtSetting.setBold(SettingEnum.Disable);
                  txtSetting.setAlign(0);
                  if (materialNameItem.getShow_state().equals("1")) {
                    if (materialNameItem.getPrint_font().equals("1")) {
                      txtSetting.setDoubleHeight(SettingEnum.Enable);
                      txtSetting.setDoubleWidth(SettingEnum.Enable);
                      escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(customerDocEntryNewEntity.getName())));
                      txtSetting.setDoubleHeight(SettingEnum.Disable);
                      txtSetting.setDoubleWidth(SettingEnum.Disable);
                      escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(quantity, price, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getAmount()) + "元")));
                    } else {
                      txtSetting.setDoubleHeight(SettingEnum.Disable);
                      txtSetting.setDoubleWidth(SettingEnum.Disable);
                      escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(customerDocEntryNewEntity.getName())));
                      escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(quantity, price, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getAmount()) + "元")));
                    }
                  } else {
                    txtSetting.setDoubleHeight(SettingEnum.Disable);
                    txtSetting.setDoubleWidth(SettingEnum.Disable);
                    escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(quantity, price, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getAmount()) + "元")));
                  }
                } else {
                  String mQuantity;
                  String mPrice;
                  // Fixed and fixed-multi-unit products are counted in packages and priced per
                  // package unit. The weight is appended only for plain fixed products, and only
                  // when the fixed-weight setting is on. For example, "10箱/200" plus the weight
                  // unit.
                  if (TransformUtil.INSTANCE.isFixedMultiUnit(customerDocEntryNewEntity.is_fixed()) || TransformUtil.INSTANCE.isFixed(customerDocEntryNewEntity.is_fixed())) {
                    mQuantity = NumberUtils.toStringDecimal(customerDocEntryNewEntity.getPackageValue()) + customerDocEntryNewEntity.getPackage_unit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(customerDocEntryNewEntity.is_fixed())) {
                      mQuantity = mQuantity + "/" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(customerDocEntryNewEntity.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                    mPrice = String.format("%s元/%s", NumberUtils.toStringDecimal(customerDocEntryNewEntity.getPrice()), customerDocEntryNewEntity.getPackage_unit_name());
                  } else {
                    // Bulk products are counted by converted weight in the out unit, and the price
                    // is converted with getPriceWithUnit to match that unit.
                    if (TransformUtil.INSTANCE.isBulk(customerDocEntryNewEntity.is_fixed())) {
                      mQuantity = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(customerDocEntryNewEntity.getWeight())) + customerDocEntryNewEntity.getOut_unit_name();
                      mPrice = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(customerDocEntryNewEntity.getPrice())), customerDocEntryNewEntity.getOut_unit_name());
                    } else {
                      // Other products show both the package count and the converted weight, for
                      // example "3件/45" plus the out unit, and are priced per out unit.
                      mQuantity = NumberUtils.toStringDecimal(customerDocEntryNewEntity.getPackageValue()) + customerDocEntryNewEntity.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(customerDocEntryNewEntity.getWeight())) + customerDocEntryNewEntity.getOut_unit_name();
                      mPrice = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(customerDocEntryNewEntity.getPrice())), customerDocEntryNewEntity.getOut_unit_name());
                    }
                  }
                  txtSetting.setAlign(0);
                  txtSetting.setBold(SettingEnum.Enable);
                  if (productNameItem.getShow_state().equals("1")) {
                    if (productNameItem.getPrint_font().equals("1")) {
                      txtSetting.setDoubleHeight(SettingEnum.Enable);
                      txtSetting.setDoubleWidth(SettingEnum.Enable);
                    } else {
                      txtSetting.setDoubleHeight(SettingEnum.Disable);
                      txtSetting.setDoubleWidth(SettingEnum.Disable);
                    }
                    escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(customerDocEntryNewEntity.getName())));
                  }
                  txtSetting.setBold(SettingEnum.Disable);
                  // The layout rule for quantity, price and subtotal is as follows. A field with
                  // print_font "1" gets its own line: quantity left, price centred, subtotal
                  // right. When the remaining visible fields are all normal size, they are packed
                  // into one three-column row. Hidden fields are left out.
                  if (quantityItem.getShow_state().equals("1")) {
                    txtSetting.setAlign(0);
                    if (quantityItem.getPrint_font().equals("1")) {
                      txtSetting.setDoubleHeight(SettingEnum.Enable);
                      txtSetting.setDoubleWidth(SettingEnum.Enable);
                      escCmd.append(escCmd.getTextCmd(txtSetting, mQuantity));
                      escCmd.append(escCmd.getLFCRCmd());
                      if (priceItem.getShow_state().equals("1")) {
                        if (priceItem.getPrint_font().equals("1")) {
                          txtSetting.setAlign(1);
                          txtSetting.setDoubleHeight(SettingEnum.Enable);
                          txtSetting.setDoubleWidth(SettingEnum.Enable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                          escCmd.append(escCmd.getLFCRCmd());
                          if (subtotalItem.getShow_state().equals("1")) {
                            if (subtotalItem.getPrint_font().equals("1")) {
                              txtSetting.setDoubleHeight(SettingEnum.Enable);
                              txtSetting.setDoubleWidth(SettingEnum.Enable);
                            } else {
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                            }
                            txtSetting.setAlign(2);
                            escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                            escCmd.append(escCmd.getLFCRCmd());
                          }
                        } else {
                          if (subtotalItem.getShow_state().equals("1")) {
                            if (subtotalItem.getPrint_font().equals("1")) {
                              txtSetting.setAlign(1);
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                              escCmd.append(escCmd.getLFCRCmd());
                              txtSetting.setAlign(2);
                              txtSetting.setDoubleHeight(SettingEnum.Enable);
                              txtSetting.setDoubleWidth(SettingEnum.Enable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                              escCmd.append(escCmd.getLFCRCmd());
                            } else {
                              txtSetting.setAlign(0);
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                              // An empty first column keeps the price in the middle column and the
                              // subtotal in the last, which lines them up with rows that do show a
                              // quantity.
                              escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append("", mPrice, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                            }
                          } else {
                            txtSetting.setAlign(1);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                            escCmd.append(escCmd.getLFCRCmd());
                          }
                        }
                      } else {
                        if (subtotalItem.getShow_state().equals("1")) {
                          txtSetting.setAlign(2);
                          if (subtotalItem.getPrint_font().equals("1")) {
                            txtSetting.setDoubleHeight(SettingEnum.Enable);
                            txtSetting.setDoubleWidth(SettingEnum.Enable);
                          } else {
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                          }
                          escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                          escCmd.append(escCmd.getLFCRCmd());
                        }
                      }
                    } else {
                      if (priceItem.getShow_state().equals("1")) {
                        if (priceItem.getPrint_font().equals("1")) {
                          txtSetting.setAlign(0);
                          txtSetting.setDoubleHeight(SettingEnum.Disable);
                          txtSetting.setDoubleWidth(SettingEnum.Disable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, mQuantity));
                          escCmd.append(escCmd.getLFCRCmd());
                          txtSetting.setAlign(1);
                          txtSetting.setDoubleHeight(SettingEnum.Enable);
                          txtSetting.setDoubleWidth(SettingEnum.Enable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                          escCmd.append(escCmd.getLFCRCmd());
                          if (subtotalItem.getShow_state().equals("1")) {
                            txtSetting.setAlign(2);
                            if (subtotalItem.getPrint_font().equals("1")) {
                              txtSetting.setDoubleHeight(SettingEnum.Enable);
                              txtSetting.setDoubleWidth(SettingEnum.Enable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                              escCmd.append(escCmd.getLFCRCmd());
                            } else {
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                              escCmd.append(escCmd.getLFCRCmd());
                            }
                          }
                        } else {
                          if (subtotalItem.getShow_state().equals("1")) {
                            if (subtotalItem.getPrint_font().equals("1")) {
                              txtSetting.setAlign(0);
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                              // Quantity and price share one normal-size row with an empty third
                              // column, and the large subtotal then follows on its own
                              // right-aligned line.
                              escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity, mPrice, "")));
                              txtSetting.setAlign(2);
                              txtSetting.setDoubleHeight(SettingEnum.Enable);
                              txtSetting.setDoubleWidth(SettingEnum.Enable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                              escCmd.append(escCmd.getLFCRCmd());
                            } else {
                              txtSetting.setAlign(0);
                              txtSetting.setDoubleHeight(SettingEnum.Disable);
                              txtSetting.setDoubleWidth(SettingEnum.Disable);
                              escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity, mPrice, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                            }
                          } else {
                            txtSetting.setAlign(0);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity, mPrice, "")));
                          }
                        }
                      } else {
                        if (subtotalItem.getShow_state().equals("1")) {
                          if (subtotalItem.getPrint_font().equals("1")) {
                            txtSetting.setAlign(0);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity)));
                            txtSetting.setAlign(2);
                            txtSetting.setDoubleHeight(SettingEnum.Enable);
                            txtSetting.setDoubleWidth(SettingEnum.Enable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                            escCmd.append(escCmd.getLFCRCmd());
                          } else {
                            txtSetting.setAlign(0);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            // An empty middle column keeps the subtotal in the last column when
                            // the price is hidden.
                            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity, "", NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                          }
                        } else {
                          txtSetting.setAlign(0);
                          txtSetting.setDoubleHeight(SettingEnum.Disable);
                          txtSetting.setDoubleWidth(SettingEnum.Disable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(mQuantity)));
                        }
                      }
                    }
                  } else {
                    if (priceItem.getShow_state().equals("1")) {
                      if (priceItem.getPrint_font().equals("1")) {
                        txtSetting.setAlign(1);
                        txtSetting.setDoubleHeight(SettingEnum.Enable);
                        txtSetting.setDoubleWidth(SettingEnum.Enable);
                        escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                        escCmd.append(escCmd.getLFCRCmd());
                        if (subtotalItem.getShow_state().equals("1")) {
                          txtSetting.setAlign(2);
                          if (subtotalItem.getPrint_font().equals("1")) {
                            txtSetting.setDoubleHeight(SettingEnum.Enable);
                            txtSetting.setDoubleWidth(SettingEnum.Enable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                            escCmd.append(escCmd.getLFCRCmd());
                          } else {
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                            escCmd.append(escCmd.getLFCRCmd());
                          }
                        }
                      } else {
                        if (subtotalItem.getShow_state().equals("1")) {
                          if (subtotalItem.getPrint_font().equals("1")) {
                            txtSetting.setAlign(1);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                            escCmd.append(escCmd.getLFCRCmd());
                            txtSetting.setAlign(2);
                            txtSetting.setDoubleHeight(SettingEnum.Enable);
                            txtSetting.setDoubleWidth(SettingEnum.Enable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元"));
                            escCmd.append(escCmd.getLFCRCmd());
                          } else {
                            txtSetting.setAlign(0);
                            txtSetting.setDoubleHeight(SettingEnum.Disable);
                            txtSetting.setDoubleWidth(SettingEnum.Disable);
                            escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append("", mPrice, NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                          }
                        } else {
                          txtSetting.setAlign(1);
                          txtSetting.setDoubleHeight(SettingEnum.Disable);
                          txtSetting.setDoubleWidth(SettingEnum.Disable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, mPrice));
                          escCmd.append(escCmd.getLFCRCmd());
                        }
                      }
                    } else {
                      if (subtotalItem.getShow_state().equals("1")) {
                        txtSetting.setAlign(2);
                        if (subtotalItem.getPrint_font().equals("1")) {
                          txtSetting.setDoubleHeight(SettingEnum.Enable);
                          txtSetting.setDoubleWidth(SettingEnum.Enable);
                          // The subtotal is passed through one-column append even though alignment
                          // is set to right, so where it ends up depends on how PrintUtils pads a
                          // single column.
                          escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                        } else {
                          txtSetting.setDoubleHeight(SettingEnum.Disable);
                          txtSetting.setDoubleWidth(SettingEnum.Disable);
                          escCmd.append(escCmd.getTextCmd(txtSetting, printUtils.append(NumberUtils.toStringDecimal(customerDocEntryNewEntity.getProduct_amount()) + "元")));
                        }
                      }
                    }
                  }
                }
              }
            }
            // This adds a blank line after each non-opening document to separate entries.
            escCmd.append(escCmd.getLFCRCmd());
          }
        }
        // The separator is printed after each customer group that has a document list. Groups with
        // a null list get only their heading.
        txtSetting.setAlign(2);
        txtSetting.setBold(SettingEnum.Disable);
        txtSetting.setDoubleHeight(SettingEnum.Disable);
        txtSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(txtSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
      }
    }
    txtSetting.setAlign(1);
    txtSetting.setBold(SettingEnum.Disable);
    txtSetting.setDoubleHeight(SettingEnum.Disable);
    txtSetting.setDoubleWidth(SettingEnum.Disable);
    // The footer is always printed centred at normal size, regardless of the layout items.
    escCmd.append(escCmd.getTextCmd(txtSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
    // Five line feeds move the paper past the footer before the full cut, so the last printed line
    // is not left at the cutter.
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getLFCRCmd());
    escCmd.append(escCmd.getAllCutCmd());
    // Only NoConnect is handled as a failure: it shows a toast, opens the printer settings, and
    // throws away the built commands. Connecting is treated like Connected, so the bytes are
    // queued while the link is still coming up. Any other state drops the job silently.
    switch (rtPrinter.getConnectState()) {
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
