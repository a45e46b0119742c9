package cn.solsarex.android.saas.sales.util;
import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.saas.sales.entity.AssemblyOrder;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class YBXPrintfHelper {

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
					List<String> tmp1 = new ArrayList<>();
					List<String> tmp2 = new ArrayList<>();
					List<String> tmp3 = new ArrayList<>();
					// Stars are laid out two per row. Indexes 0–1 go to the first row, 2–3 to the
					// second, and the rest to the third. The branches above add at most five
					// entries (quantity, weight, two commissions, rebate), so five entries print
					// as rows of 2, 2 and 1.
					for (int j = 0; j < stars.size(); j++) {
						if (j < 2) {
							tmp1.add(stars.get(j));
						} else if (j < 4) {
							tmp2.add(stars.get(j));
						} else {
							tmp3.add(stars.get(j));
						}
					}
					if (!tmp1.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(tmp1));
					}
					if (!tmp2.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(tmp2));
					}
					if (!tmp3.isEmpty()) {
						byteHelper.append(pUtil.appendAverage(tmp3));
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

	/** 文字字体缩放 fontsize */
	public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);

	/** 文字字体缩放 fontsize */
	public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

	public static final byte[] center = ESCUtil.alignCenter();

	public static final byte[] left = ESCUtil.alignLeft();

	public static final byte[] nextLine = ESCUtil.nextLine(1);

	public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

}
