package cn.solsarex.android.saas.sales.util;
import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.AccountLogDetail;
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail;
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity;
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail;
import cn.solsarex.android.saas.sales.entity.ShopDetail;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds ESC/POS print byte streams for receipts.
 */
public class YBXPrintfHelper {

	/**
	 * These command arrays are static and shared by every receipt. Writing into one would change
	 * the output of all later prints.
	 */
	public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);

	public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

	public static final byte[] center = ESCUtil.alignCenter();

	public static final byte[] left = ESCUtil.alignLeft();

	public static final byte[] right = ESCUtil.alignRight();

	public static final byte[] nextLine = ESCUtil.nextLine(1);

	public static final byte[] nextLine_2 = ESCUtil.nextLine(2);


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

}
