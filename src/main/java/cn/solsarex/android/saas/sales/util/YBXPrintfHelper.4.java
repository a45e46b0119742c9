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

/**
 * Builds the printer command bytes for one sales receipt, writing each section in a fixed order.
 */
public class YBXPrintfHelper {

	/**常规终端控制**/
	public static final byte[] fontSize             = ESCUtil.fontSizeSetBig(1);//设置打印字体大小
	/**
	 * The base size is fontSize. The other two sizes are used only for the template name and for
	 * enlarged rows.
	 */
	public static final byte[] fontSize_multiple    = ESCUtil.fontSizeSetBig(9);
	public static final byte[] fontSize_large_17    = ESCUtil.fontSizeSetBig(2);
	public static final byte[] center               = ESCUtil.alignCenter();//设置文字居中
	public static final byte[] left                 = ESCUtil.alignLeft();  //设置文字居左
	public static final byte[] nextLine             = ESCUtil.nextLine(1);//走纸1行
	public static final byte[] nextLine_2           = ESCUtil.nextLine(2);//走纸2行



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
			ByteHelper printer1 = new ByteHelper();

			// setting may be null. The template name is printed in brackets only when it is
			// present.
			if (setting != null && !TextUtils.isEmpty(setting.getName())) {
				printer1.append(fontSize_multiple, left);
				printer1.append(String.format("【%s】",setting.getName()));
				printer1.append(nextLine_2);
			}
			printer1.append(fontSize_large_17,center);
			// Header precedence: the order's own header, then the shared print setting, then the
			// stored company name followed by 销售单.
			if(!TextUtils.isEmpty(order.getPrint_head_set())){
				printer1.append(order.getPrint_head_set());
			} else if(!TextUtils.isEmpty(allBean.getPrint_head_set())){
				printer1.append(allBean.getPrint_head_set());
			} else {
				printer1.append(SpUtils.getString("sp_company_name") + "销售单");
			}

			printer1.append(nextLine);

			printer1.append(fontSize_large_17, left);
			if (isShowCustomName) {
				printer1.append(String.format("%s：%s", customName, order.getCustom_name()));
				printer1.append(nextLine);
			}

			if (isShowTraceNo) {
				printer1.append(String.format("%s：%s", traceNo, order.getTrace_no()));
				printer1.append(nextLine);
			}

			if (isShowGoodsTotal) {
				// Package count, then net weight converted to the weight unit. For example, 30
				// packages and 120 print as 30件120, followed by the unit.
				printer1.append(String.format("%s：%s件%s%s", goodsTotal, NumberUtils.toStringDecimal(order.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()));
				printer1.append(nextLine);
			}
			if (isShowLuxAmount) {
				printer1.append(String.format("%s: %s元", luxAmount, NumberUtils.toStringDecimal(order.getTotal_amount())));
				printer1.append(nextLine);
			}

			// Sets the base size first, so later rows keep it when the remark is hidden.
			printer1.append(fontSize, left);//备注
			if (isShowRemark) {
				if("1".equals(isRemarkFont)){
					printer1.append(fontSize_large_17,left);
				}else{
					printer1.append(fontSize, left);
				}
				printer1.append(String.format("%s: %s",remark, order.getNote()));
				printer1.append(nextLine);
			}

			printer1.append(fontSize, center);//商品详情
			printer1.append(formatPrinter.appendDottedLine());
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

				printer1.append(fontSize_large_17,left);
				printer1.append(idx + productName);
				printer1.append(nextLine);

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
				String text1 = "";
				if(isShowTotalPackage && isShowNettyWeight) {
					if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						text1 = packageValue + unit;
					}else{
						if(TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
							text1 = packageValue + item.getPackage_unit_name();
							if (SystemSettingsUtils.isOpenFixedWeight())
								text1 += "/" + jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
						}else {
							if(TransformUtil.INSTANCE.isBulk(item.getIfFixed())){//散装 是净重
								text1 = jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
							}else{
								text1 = packageValue + item.getPackage_unit_name() + "/" + jz + SystemSettingsUtils.INSTANCE.getWeightUnit();
							}
						}
					}
				}else if (isShowTotalPackage && !TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
					if(TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
						text1 = String.format("%s%s",packageValue, unit);
					}else {
						text1 = String.format("%s%s", packageValue, item.getPackage_unit_name());
					}
				}else if (isShowNettyWeight) {
					if(TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) || TransformUtil.INSTANCE.isBulk(item.getIfFixed())){//称重或散装
						text1 = String.format("%s%s", jz, SystemSettingsUtils.INSTANCE.getWeightUnit());
					}else if(TransformUtil.INSTANCE.isFixed(item.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()){//定装
						text1 = String.format("%s%s", jz, SystemSettingsUtils.INSTANCE.getWeightUnit());
					}else{
						text1 = "";
					}
				}

				if(!TextUtils.isEmpty(text1)) {//如果数量单位内容不为空
					printer1.append(text1);//进行打印
					printer1.append(nextLine);//换行
				}

				printer1.append(fontSize, left);

				String priceText = String.format("%s：%s元/%s", unitPrice, price, unit);
				String subtotalText = String.format("%s：%s元", subtotal, itemAmount);
				// Single texts get an explicit nextLine here. Pairs passed to formatPrinter get
				// none.
				if (isShowUnitPrice && isShowSubtotal) {
					printer1.append(formatPrinter.appendAverage(priceText, subtotalText));
				}else if(isShowUnitPrice){
					printer1.append(priceText);
					printer1.append(nextLine);
				} else if(isShowSubtotal){
					printer1.append(subtotalText);
					printer1.append(nextLine);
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
						printer1.append(commissionText);
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.appendAverage(weightText, tareText, commissionText));
					}
				} else if(isShowTotalValue && isShowBasketBalance && isWeighed){
					printer1.append(formatPrinter.append(weightText, tareText));
				} else if(isShowTotalValue && isShowCommission){
					if(!isWeighed){
						printer1.append(commissionText);
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(weightText, commissionText));
					}
				} else if(isShowBasketBalance && isShowCommission){
					if(!isWeighed){
						printer1.append(commissionText);
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(tareText, commissionText));
					}
				} else if (isShowTotalValue && isWeighed) {
					printer1.append(weightText);
					printer1.append(nextLine);
				} else if (isShowBasketBalance && isWeighed) {
					printer1.append(tareText);
					printer1.append(nextLine);
				}else if (isShowCommission){
					printer1.append(commissionText);
					printer1.append(nextLine);
				}

				String s1 = "";
				if (isShowGoodsOwner && !TextUtils.isEmpty(item.getOwner_name())) {
					s1 = goodsOwner + "：" + item.getOwner_name() + "  ";
				}

				String s2 = "";
				if (isShowCombine) {
					// Agent items show the container number in the batch slot. The board number is
					// appended only when boards are enabled. If the batch or container value is
					// empty, the board number is not printed either.
					if(item.isAgent()){
						s2 = item.getContainer_no();
					} else {
						s2 = item.getBatch_number();
					}
					String board_number = "";
					if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())){
						board_number = " " + item.getBoard_number();
					}
					if (!TextUtils.isEmpty(s2)) {
						s2 = combine + "：" + s2 + board_number + "  ";
					}
				}

				if (isShowSourceCode && !TextUtils.isEmpty(item.getSource_code())) {
					sourceCode = areaTraceText + "：" + item.getSource_code() + "  ";
				}

				// Owner, batch and source code share one line. Each part ends in two spaces, and
				// the line is skipped when all three are empty.
				if(!TextUtils.isEmpty(s1) || !TextUtils.isEmpty(s2) || !TextUtils.isEmpty(sourceCode)){
					printer1.append(fontSize, left);
					printer1.append(String.format("%s%s%s", s1, s2, sourceCode));
					printer1.append(nextLine);
				}

				//产地
				if (isShowGoodsMeterailAmount && !TextUtils.isEmpty(item.getArea_name())) {
					// A large-font area switches back to the base size afterwards, so later rows
					// are not enlarged.
					if("1".equals(isAreaFont)){
						printer1.append(fontSize_large_17, left);//设置字体大小
					}
					printer1.append(String.format("%s：%s", goodsMeterailAmount, item.getArea_name()));
					printer1.append(nextLine);
					if("1".equals(isAreaFont)){
						printer1.append(fontSize, left);//设置字体大小
					}
				}

				// The closing dotted line goes after the last product only when neither the basket
				// section nor the advance-charge section follows, because each of those opens with
				// its own titled dotted line. With an empty product list no closing line is
				// printed here.
				if (i == order.getProducts().size() - 1 && order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
					printer1.append(fontSize, center);
					printer1.append(formatPrinter.appendDottedLine());
				}

			}

			if (order.getMetarials().size() > 0) {
				printer1.append(fontSize, left);
				printer1.append(formatPrinter.appendDottedLine(" 押退筐明细 "));

				// Negative counts are returns and go to shu; zero or positive counts are deposits
				// and go to bu. Each copy keeps only the id, name, deposit and one of the two
				// counts.
				List<PlasticBox> shu = new ArrayList<>();
				List<PlasticBox> bu = new ArrayList<>();
				for (PlasticBox temp : order.getMetarials()) {
					PlasticBox now = new PlasticBox();
					now.setMetarial_id(temp.getMetarial_id());
					now.setName(temp.getName());
					now.setDeposit(temp.getDeposit());

					if (NumberUtils.toDouble(temp.getCount()) < 0) {
						now.setReturn_count(temp.getCount());
						shu.add(now);
					} else {
						now.setBasket_count(temp.getCount());
						bu.add(now);
					}
				}

				// Each return row is merged into the first deposit row with the same material id.
				// setReturn_count replaces the count rather than adding to it, so a second return
				// for the same id overwrites the first. A return with no matching deposit row is
				// appended as its own row. getMetarial_id must not be null.
				for (PlasticBox returnBox : shu) {//退筐合并到同一筐的押筐记录中
					if (bu.isEmpty()) {
						bu.add(returnBox);
					} else {
						boolean gotoAdd = true;
						int n = -1;

						for (int i = 0; i < bu.size(); i++) {
							if (returnBox.getMetarial_id().equals(bu.get(i).getMetarial_id())) {
								gotoAdd = false;
								n = i;
								break;
							}
						}

						if (gotoAdd) {
							bu.add(returnBox);
						} else {
							PlasticBox box = bu.get(n);
							box.setReturn_count(returnBox.getReturn_count());
						}
					}
				}

				printer1.append(formatPrinter.append("名称", "押筐", "退筐", "单价", "小计"));

				for (PlasticBox pb : bu) {
					// Subtotal = (deposited + returned) × deposit. Returns are stored negative, so
					// 5 deposited, -2 returned at 10 gives (5 + -2) × 10 = 30.
					printer1.append(formatPrinter.append(pb.getName(), NumberUtils.toStringDecimal(pb.getBasket_count()), NumberUtils.toStringDecimal(pb.getReturn_count()), NumberUtils.toStringDecimal(pb.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(pb.getBasket_count()), NumberUtils.toString(pb.getReturn_count())), NumberUtils.toString(pb.getDeposit())))));
				}
				// Skip this closing line when the advance-charge section follows, since that
				// section opens with its own dotted line.
				if(order.getOtherAmount().isEmpty()) {
					printer1.append(fontSize, center);//居中
					printer1.append(formatPrinter.appendDottedLine());
				}
			}

			if (order.getOtherAmount().size() > 0) {
				printer1.append(fontSize, left);
				printer1.append(formatPrinter.appendDottedLine(" 垫付费用 "));
				printer1.append(formatPrinter.append("垫付类别", "小计"));
				for (ExtraCharge ball : order.getOtherAmount()) {
					printer1.append(formatPrinter.append(ball.getPayment_type_name(), NumberUtils.toStringDecimal(ball.getAmount())));
				}
				printer1.append(fontSize, center);
				printer1.append(formatPrinter.appendDottedLine());
			}
			if (isShowServiceAmount) {//手续费
				printer1.append(fontSize_large_17, left);
				printer1.append(String.format("%s: %s", serviceAmount, NumberUtils.toStringDecimal(order.getTotal_service_amount())));
				printer1.append(nextLine);
			}
			if(isShowFloor){//抹零
				if("1".equals(isFloorPrint)){
					printer1.append(fontSize_large_17,left);
				}else{
					printer1.append(fontSize, left);
				}
				printer1.append(String.format("%s：%s", floor, NumberUtils.toStringDecimal(order.getFloor_amount())));
				printer1.append(nextLine);
			}

			// Only shown when the amount is above zero. The flag defaults to false, so a bean must
			// enable it.
			if(isShowAdvanceCancel && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0){//预收款核销
				printer1.append(fontSize_large_17, left);
				printer1.append(String.format("%s：%s", advanceCancel, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount())));
				printer1.append(nextLine);
			}

			if(isShowAmount) {//本单实收
				printer1.append(fontSize_large_17, left);
				printer1.append(String.format("%s: %s", amount, NumberUtils.toStringDecimal(order.getReceived_amount())));
				printer1.append(nextLine);
			}

			printer1.append(fontSize_large_17, left);
			// Total owed is suppressed only when the customer id is exactly "0". A null id still
			// prints it.
			boolean sjtsdj = !"0".equals(order.getCustom_id());
			if(isShowOwedAmount) {//本单欠款
				printer1.append(String.format("%s：%s", owedAmount, NumberUtils.toStringDecimal(order.getOwed_amount())));
				printer1.append(nextLine);
			}
			if(isShowOwed && sjtsdj) {//总计欠款
				printer1.append(String.format("%s：%s", owed, NumberUtils.toStringDecimal(order.getTotal_owed())));
				printer1.append(nextLine);
			}
			// This condition mirrors the blocks above, except the floor amount, which does not
			// trigger the line. Keep the two in step when those blocks change.
			if(isShowServiceAmount ||
					(isShowAdvanceCancel && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0)
					|| isShowAmount || isShowOwedAmount || (isShowOwed && sjtsdj)){
				printer1.append(fontSize, center);
				printer1.append(formatPrinter.appendDottedLine());
			}

			if (isShowPayStatus) {
				printer1.append(fontSize_large_17, center);
				printer1.append(String.format("%s: %s", payStatus, order.getPay_style()));
				printer1.append(nextLine);
				printer1.append(fontSize, center);
				printer1.append(formatPrinter.appendDottedLine());
			}

			//底部内容，根据配置表中的显示设置，每行两项
			printer1.append(fontSize, left);//左对齐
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
					printer1.append(fontSize_large_17,left);
					printer1.append(String.format("%s：%s", CarNumber, order.getCar_number()));
					printer1.append(nextLine);
					printer1.append(fontSize,left);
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
					printer1.append(strings.get(0));
					printer1.append(nextLine);
				} else {
					printer1.append(formatPrinter.append(strings.get(0), strings.get(1)));
				}

				if (strings.size() > 2) {
					if (strings.size() == 3) {
						printer1.append(strings.get(2));
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(strings.get(2), strings.get(3)));
					}
				}

				if (strings.size() > 4) {
					if (strings.size() == 5) {
						printer1.append(strings.get(4));
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(strings.get(4), strings.get(5)));
					}
				}

				if (strings.size() > 6) {
					if (strings.size() == 7) {
						printer1.append(strings.get(6));
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(strings.get(6), strings.get(7)));
					}
				}

				if (strings.size() > 8) {
					if (strings.size() == 9) {
						printer1.append(strings.get(8));
						printer1.append(nextLine);
					} else {
						printer1.append(formatPrinter.append(strings.get(8), strings.get(9)));
					}
				}
			}

			if (isShowBuy_address) {
				printer1.append(String.format("%s：%s",buyAddress,order.getCustom_address()));
				printer1.append(nextLine);
			}

			if (isShowChargeUser) {
				printer1.append(String.format("%s：%s",chargeUser,order.getCustom_save_user()));
				printer1.append(nextLine);
			}
			// This closing line depends on strings, so a large-font car number printed alone does
			// not trigger it.
			if (!strings.isEmpty() || isShowBuy_address || isShowChargeUser) {
				printer1.append(fontSize, center);
				printer1.append(formatPrinter.appendDottedLine());
			}
			printer1.append(fontSize, left);
			String phone = String.format("订货电话: %s", order.getTel());
			String charge_user = String.format("联系人: %s", order.getCharge_user_name());
			printer1.append(formatPrinter.append(phone, charge_user));
			printer1.append(nextLine);
			//页脚
			if(!TextUtils.isEmpty(allBean.getPrint_foot_set())){
				// A "1" here selects the large font for the footer. The size is reset to base
				// before the paper feed.
				if("1".equals(allBean.getFoot_print_font())){
					printer1.append(fontSize_large_17,left);
				}else {
					printer1.append(fontSize, left);
				}
				printer1.append(allBean.getPrint_foot_set());
				printer1.append(fontSize, left);
				printer1.append(nextLine_2);
			}
			String tip = String.format("技术支持: %s", "示例科技");
			String service_phone = String.format("  服务热线: %s", "400-000-0000");
			printer1.append(tip + service_phone + "\n");
			printer1.append(nextLine_2);
			printer1.append(nextLine_2);

			byte[] bytes = printer1.byte_output();
			return bytes;
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the stack trace is printed and null is returned, so callers
			// must handle a null result.
			e.printStackTrace();
			return null;
		}
	}

}
