package cn.solsarex.android.saas.sales.util;

import android.text.TextUtils;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.solsarex.android.saas.sales.entity.log.OtherAmount;
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;

import java.io.UnsupportedEncodingException;

/**
 * Builds the printable byte content of receipts.
 */
public class YBXPrintfHelper {

    /**
     * The ESC command byte arrays are built once when the class loads and appended as they are to
     * every receipt. Size 1 is body text and size 2 is used for section titles.
     */
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1);

    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);

    public static final byte[] center = ESCUtil.alignCenter();

    public static final byte[] left = ESCUtil.alignLeft();

    public static final byte[] right = ESCUtil.alignRight();

    public static final byte[] nextLine = ESCUtil.nextLine(1);

    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);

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
                            StringBuilder result1 = new StringBuilder();
                            // In multi-unit mode each quantity is built as a package count in 件,
                            // then optional first-unit and second-unit counts with no separator.
                            // For example, loss_package 2 and loss_first_number 3 with first unit
                            // "X" give "2件3X" when toStringDecimal drops the decimals. A unit is
                            // appended only when its name is non-empty.
                            StringBuilder result2 = new StringBuilder();
                            StringBuilder result3 = new StringBuilder();
                            StringBuilder result4 = new StringBuilder();
                            result1.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()));
                            result1.append("件");

                            result2.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()));
                            result2.append("件");

                            result3.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()));
                            result3.append("件");

                            result4.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()));
                            result4.append("件");

                            if (agentLogDetailProduct.getUnit_info() != null && !TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getFirst_unit_name())) {
                                result1.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_first_number()));
                                result1.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                result2.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_first_number()));
                                result2.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                result3.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_first_number()));
                                result3.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                result4.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_first_number()));
                                result4.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());
                            }

                            if (agentLogDetailProduct.getUnit_info() != null && !TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getSecond_unit_name())) {
                                result1.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_second_number()));
                                result1.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                result2.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_second_number()));
                                result2.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                result3.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_second_number()));
                                result3.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                result4.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_second_number()));
                                result4.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());
                            }

                            reportLossNumber0 = result1.toString();
                            giveNumber0 = result2.toString();
                            // Replenishment, owner pull, test eat and compensation loss are shown
                            // only as package counts in multi-unit mode, without first or second
                            // units.
                            appendNumber0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + "件";
                            ownerPull0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + "件";
                            ownerTestEat0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + "件";
                            ownerCompensationLoss0 = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + "件";
                            disassembleOut0 = result3.toString();
                            disassembleIn0 = result4.toString();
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
            // This branch reads the total profit from sell_product_ret without a null check, so
            // that object must be present whenever is_agent_and_self is "1".
            if ("1".equals(ret.is_agent_and_self())) {
                bh.append(printUtils.append(String.format("商品结算金额：%s",
                                NumberUtils.toStringDecimal(ret.getProduct_settle_amount())),
                        String.format("实际利润：%s",
                                NumberUtils.toStringDecimal(ret.getSell_product_ret().getTotal_profit_amount()))));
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
}
