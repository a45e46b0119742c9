package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.solsarex.android.saas.sales.entity.log.OtherAmount;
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
import java.util.List;

/**
 * Builds one ESC/POS command buffer for an agent-sale settlement slip and sends it to the shared
 * RT printer in a single asynchronous write at the very end. Nothing reaches the printer while the
 * slip is being assembled, so a failure partway through prints nothing.
 */
public class PrintRTHelper {
    /**
     * Static, so every instance shares one printer handle. It is fetched from the application only
     * while still null, and later calls reuse that first handle.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * When the printer handle has not been fetched yet, context must be an Activity, or the cast
     * below throws ClassCastException. The entity's string flags are compared with equals on
     * literals, so a null flag counts as "not that value" and never throws.
     */
    public void printAgentLogDetail(Context context, AgentSettledDetailEntity agentSettledDetailEntity) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            Activity currentActivity = (Activity) context;
            application = (SaasSalesApp) currentActivity.getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscFactory escFactory = new EscFactory();
        EscCmd mCmd = escFactory.create();
        // The header command goes first so the printer starts from its initial state before the
        // charset, common settings and any text.
        mCmd.append(mCmd.getHeaderCmd());// init
        // The charset name must be set before the first getTextCmd call, because the text commands
        // after it encode the Chinese labels with this charset.
        mCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        mCmd.append(mCmd.getCommonSettingCmd(commonSetting));
        // A single TextSetting is mutated and reused for every line. Each getTextCmd call takes
        // the style as it is at that moment, which is why every section sets alignment, bold and
        // size again before it prints.
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Alignment values used in this method: 0 for left, 1 for centre, 2 for right.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // Title is the stored company name plus a label. is_settled exactly "0" gives the
        // statement label; any other value, including null, gives the settlement label. The same
        // "0" test controls the header lines below and the verification block near the end.
        mCmd.append(mCmd.getTextCmd(textSetting, String.format("%s%s", SpUtils.getString("sp_company_name"), "0".equals(agentSettledDetailEntity.is_settled()) ? "对账单" : "结算单")));
        mCmd.append(mCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("货主：%s", agentSettledDetailEntity.getOwner_name()), String.format("到货时间：%s", agentSettledDetailEntity.getAgent_date()))));
        // Unsettled slips show the car number on this line. Settled slips show the settlement time
        // here and move the car number to the next line, so for unsettled slips that next line's
        // right-hand field is empty.
        mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("批次号：%s", agentSettledDetailEntity.getContainer_no()), "0".equals(agentSettledDetailEntity.is_settled()) ? String.format("车牌号：%s", agentSettledDetailEntity.getCar_number()) : String.format("结算时间：%s", agentSettledDetailEntity.getSettle_date()))));
        mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("柜号：%s", agentSettledDetailEntity.getReal_container_no()), "0".equals(agentSettledDetailEntity.is_settled()) ? "" : String.format("车牌号：%s", agentSettledDetailEntity.getCar_number()))));
        mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mCmd.append(mCmd.getLFCRCmd());


        // The whole per-product section is skipped when sell_product_ret or its sell list is null
        // or empty. The fee and settlement sections below still print.
        if (agentSettledDetailEntity.getSell_product_ret() != null) {
            if (agentSettledDetailEntity.getSell_product_ret().getSell_list() != null && !agentSettledDetailEntity.getSell_product_ret().getSell_list().isEmpty()) {
                for (AgentLogDetailProduct agentLogDetailProduct : agentSettledDetailEntity.getSell_product_ret().getSell_list()) {
                    // A product without a detail object, or whose sell_data is null or empty,
                    // prints nothing at all, not even its goods-info block.
                    if (agentLogDetailProduct.getSell_detail_list() != null) {
                        AgentLogDetailProductSellDetail sellDetail = agentLogDetailProduct.getSell_detail_list();
                        List<AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailLevelEntity> entities = sellDetail.getSell_data();
                        if (entities != null && !entities.isEmpty()) {
                            // Each level entry prints its own name and sale table. The goods-info
                            // block after this loop is printed once per product, after all of that
                            // product's level entries.
                            for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailLevelEntity agentLevelEntity : entities) {
                                // 商品
                                textSetting.setBold(SettingEnum.Enable);
                                mCmd.append(mCmd.getTextCmd(textSetting, agentLevelEntity.getProduct_name()));
                                mCmd.append(mCmd.getLFCRCmd());
                                textSetting.setBold(SettingEnum.Disable);
                                // 销售
                                if (agentLevelEntity.getList() != null && !agentLevelEntity.getList().isEmpty()) {
                                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append8("日期", "数量", "单价", "小计")));// 准备打印的文字内容
                                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                                    for (AgentLogDetailProductSellDetail.AgentLogDetailProductSellDetailEntity agentDetailEntity : agentLevelEntity.getList()) {
                                        // Each sale row is followed by its own dotted line. The
                                        // unit price goes through toStringDecimal, while the
                                        // subtotal is printed as the entity supplies it.
                                        mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append8(agentDetailEntity.getTdate2(), agentDetailEntity.getSettle_text(), NumberUtils.toStringDecimal(agentDetailEntity.getSettle_price()), agentDetailEntity.getSettle_amount())));// 准备打印的文字内容
                                        mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                                    }
                                    // The total row leaves the unit-price column blank and reuses
                                    // the same four-column layout as the rows above.
                                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append8("合计", agentLevelEntity.getTotal_settle_text(), "", NumberUtils.toStringDecimal(agentLevelEntity.getTotal_settle_amount()))));// 准备打印的文字内容
                                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
                                }

                            }

                            // 货品信息
                            textSetting.setAlign(1);
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Enable);
                            textSetting.setDoubleWidth(SettingEnum.Enable);
                            mCmd.append(mCmd.getTextCmd(textSetting, "货品信息"));
                            mCmd.append(mCmd.getLFCRCmd());

                            // All eight quantity strings start empty, and every branch below
                            // assigns all eight, so each quantity line printed later always has a
                            // value.
                            String stockQty = "";
                            String giveQty = "";
                            String repairQty = "";
                            String pumpAwayQty = "";
                            String checkOutQty = "";
                            String compensationQty = "";
                            String disassembleOutQty = "";
                            String disassembleInQty = "";
                            // The package unit name is used only by the plain-package and
                            // package-plus-weight branches. The multi-unit branch always writes
                            // the literal 件 instead.
                            String packageUnit = agentLogDetailProduct.getPackage_unit_name();

                            // 异形
                            if (TransformUtil.INSTANCE.isFixedMultiUnit(agentLogDetailProduct.is_fixed())) {
                                StringBuilder stockQtyBuilder = new StringBuilder();
                                StringBuilder giveQtyBuilder = new StringBuilder();
                                StringBuilder disassembleOutQtyBuilder = new StringBuilder();
                                StringBuilder disassembleInQtyBuilder = new StringBuilder();

                                // Multi-unit values are joined with no separators: package count
                                // and 件, then the first-unit number and name, then the second-unit
                                // number and name. For example, package 2, first unit 3 "bag" and
                                // no second unit gives 2件 + 3 + bag.
                                stockQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package())).append("件");
                                giveQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package())).append("件");
                                disassembleOutQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out())).append("件");
                                disassembleInQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in())).append("件");

                                // A sub-unit is appended only when unit_info exists and that
                                // unit's name is non-empty. Otherwise the string stays at the
                                // package count alone.
                                if (agentLogDetailProduct.getUnit_info() != null && !android.text.TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getFirst_unit_name())) {
                                    stockQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_first_number()));
                                    stockQtyBuilder.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                    giveQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_first_number()));
                                    giveQtyBuilder.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                    disassembleOutQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_first_number()));
                                    disassembleOutQtyBuilder.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());

                                    disassembleInQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_first_number()));
                                    disassembleInQtyBuilder.append(agentLogDetailProduct.getUnit_info().getFirst_unit_name());
                                }

                                if (agentLogDetailProduct.getUnit_info() != null && !android.text.TextUtils.isEmpty(agentLogDetailProduct.getUnit_info().getSecond_unit_name())) {
                                    stockQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_second_number()));
                                    stockQtyBuilder.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                    giveQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_second_number()));
                                    giveQtyBuilder.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                    disassembleOutQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_out_second_number()));
                                    disassembleOutQtyBuilder.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());

                                    disassembleInQtyBuilder.append(NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_in_second_number()));
                                    disassembleInQtyBuilder.append(agentLogDetailProduct.getUnit_info().getSecond_unit_name());
                                }

                                stockQty = stockQtyBuilder.toString();
                                giveQty = giveQtyBuilder.toString();
                                // Replenishment, owner pull, tasting and compensation never get
                                // sub-units in this branch; they always show the package count
                                // with 件.
                                repairQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + "件";
                                pumpAwayQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + "件";
                                checkOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + "件";
                                compensationQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + "件";
                                disassembleOutQty = disassembleOutQtyBuilder.toString();
                                disassembleInQty = disassembleInQtyBuilder.toString();
                            } else if (TransformUtil.INSTANCE.isBulk(agentLogDetailProduct.is_fixed())) {
                                // 散称
                                stockQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                giveQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                repairQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                pumpAwayQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                checkOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                compensationQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                disassembleOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                disassembleInQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                            } else if (TransformUtil.INSTANCE.isFixed(agentLogDetailProduct.is_fixed())) {
                                // 一般件数
                                stockQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()) + packageUnit;
                                giveQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()) + packageUnit;
                                repairQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + packageUnit;
                                pumpAwayQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + packageUnit;
                                checkOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + packageUnit;
                                compensationQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + packageUnit;
                                disassembleOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()) + packageUnit;
                                disassembleInQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()) + packageUnit;

                                // 一般件数打开称重
                                if (SystemSettingsUtils.isOpenFixedWeight()) {
                                    stockQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    giveQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    repairQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    pumpAwayQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    checkOutQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    compensationQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    disassembleOutQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                    disassembleInQty += NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                }
                            } else {
                                // 件散称
                                stockQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getLoss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                giveQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getGive_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                repairQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getReplenishment_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                pumpAwayQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_pull_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                checkOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_test_eat_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                compensationQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_package()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getOwner_compensation_loss_weight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                disassembleOutQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_out()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_out()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                                disassembleInQty = NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_package_in()) + packageUnit + NumberUtils.toStringDecimal(agentLogDetailProduct.getDisassemble_weight_in()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                            }

                            textSetting.setAlign(0);
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Disable);
                            textSetting.setDoubleWidth(SettingEnum.Disable);
                            // For assembled products (is_assemble "1"), the incoming-quantity line
                            // prints the disassembled-in quantity built above. Otherwise it prints
                            // in_number as supplied, and the disassembled-in quantity appears
                            // nowhere on the slip.
                            if ("1".equals(agentLogDetailProduct.is_assemble())) {
                                mCmd.append(mCmd.getTextCmd(textSetting, String.format("入货数量：%s", disassembleInQty)));
                            } else {
                                mCmd.append(mCmd.getTextCmd(textSetting, String.format("到货数量：%s", agentLogDetailProduct.getIn_number())));
                            }
                            mCmd.append(mCmd.getLFCRCmd());
                            // The sell and remaining quantities are printed through %s as
                            // supplied, without the unit formatting used for the other quantity
                            // lines.
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("销售数量：%s", agentLogDetailProduct.getSell_number())));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("剩余数量：%s", agentLogDetailProduct.getLeft_number())));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("报损数量：%s", stockQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("赠送数量：%s", giveQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("补货数量：%s", repairQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("货主拉走数量：%s", pumpAwayQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("试吃数量：%s", checkOutQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("补损数量：%s", compensationQty)));
                            mCmd.append(mCmd.getLFCRCmd());
                            mCmd.append(mCmd.getTextCmd(textSetting, String.format("拆卸出库数量：%s", disassembleOutQty)));
                            mCmd.append(mCmd.getLFCRCmd());

                            textSetting.setAlign(0);
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Disable);
                            textSetting.setDoubleWidth(SettingEnum.Disable);
                            // With rebates enabled, the rebate fee and the product settlement
                            // amount share one line. Without rebates, the settlement amount prints
                            // alone, right-aligned, with a line feed. settle_id "0" labels the
                            // amount as pending, and any other settle_id labels it as settled.
                            if (SystemSettingsUtils.isAgentRebate()) {
                                mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("返佣费：%s元", NumberUtils.toStringDecimal(agentLogDetailProduct.getAgent_rebate_amount())),
                                        String.format("0".equals(agentSettledDetailEntity.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s", agentLogDetailProduct.getSettle_amount()))));
                            } else {
                                textSetting.setAlign(2);
                                mCmd.append(mCmd.getTextCmd(textSetting, String.format("0".equals(agentSettledDetailEntity.getSettle_id()) ? "商品待结算金额：%s" : "商品结算金额：%s", agentLogDetailProduct.getSettle_amount())));
                                mCmd.append(mCmd.getLFCRCmd());
                            }
                            // Style is reset to left, normal size after the right-aligned amount,
                            // so the separator and the next product start from a known style.
                            textSetting.setAlign(0);
                            textSetting.setBold(SettingEnum.Disable);
                            textSetting.setDoubleHeight(SettingEnum.Disable);
                            textSetting.setDoubleWidth(SettingEnum.Disable);
                            mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
                            mCmd.append(mCmd.getLFCRCmd());
                        }
                    }
                }
            }
        }
        // The advance-fee section prints only when other_amount_ret and its data list are both
        // present and non-empty. The header row and every entry are centred.
        if (agentSettledDetailEntity.getOther_amount_ret() != null && agentSettledDetailEntity.getOther_amount_ret().getData() != null && !agentSettledDetailEntity.getOther_amount_ret().getData().isEmpty()) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            mCmd.append(mCmd.getTextCmd(textSetting, "代卖垫付费用"));
            mCmd.append(mCmd.getLFCRCmd());

            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendAverage("业务日期", "类别", "金额")));
            for (int i = 0; i < agentSettledDetailEntity.getOther_amount_ret().getData().size(); i++) {
                OtherAmount otherAmount = agentSettledDetailEntity.getOther_amount_ret().getData().get(i);
                // Each entry prints its business date, payment type name and amount in three
                // columns matching the header row.
                mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendAverage(otherAmount.getTdate2(), otherAmount.getPayment_type_name(), otherAmount.getAmount())));
            }
            mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mCmd.append(mCmd.getLFCRCmd());
        }

        // Owner-paid fees print only when is_agent_and_self is "1". Here the list is read directly
        // from owner_amount_ret, not through a getData wrapper as in the section above.
        if ("1".equals(agentSettledDetailEntity.is_agent_and_self())) {
            if (agentSettledDetailEntity.getOwner_amount_ret() != null && !agentSettledDetailEntity.getOwner_amount_ret().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                mCmd.append(mCmd.getTextCmd(textSetting, "货主垫付费用"));
                mCmd.append(mCmd.getLFCRCmd());

                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendAverage("业务日期", "类别", "金额")));
                for (int i = 0; i < agentSettledDetailEntity.getOwner_amount_ret().size(); i++) {
                    OtherAmount otherAmount = agentSettledDetailEntity.getOwner_amount_ret().get(i);
                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.appendAverage(otherAmount.getTdate2(), otherAmount.getPayment_type_name(), otherAmount.getAmount())));
                }
                mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
                mCmd.append(mCmd.getLFCRCmd());
            }
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mCmd.append(mCmd.getTextCmd(textSetting, "结算信息"));
        mCmd.append(mCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // The settlement summary has several layouts, chosen by agent-and-self, by the rebate
        // setting and by settle_id "0". These use settle_id, while the title and verification
        // block use is_settled; the two are tested independently.
        if ("1".equals(agentSettledDetailEntity.is_agent_and_self())) {
            // In agent-and-self mode, the first line pairs the product settlement amount with the
            // total profit taken from sell_product_ret.
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("商品结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getProduct_settle_amount())), String.format("实际利润：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getSell_product_ret().getTotal_profit_amount())))));
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("代卖佣金：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_owner_commission())), String.format("代卖垫付费用：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_other_amount())))));
            if (SystemSettingsUtils.isAgentRebate()) {
                // A pending settlement (settle_id "0") shows no adjustment amount. A settled one
                // shows received_reduce as the adjustment alongside the rebate, and puts the final
                // amount on its own line.
                if ("0".equals(agentSettledDetailEntity.getSettle_id())) {
                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("返佣费：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getAgent_rebate_amount())), String.format("待结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount())))));
                } else {
                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("调整金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getReceived_reduce())), String.format("返佣费：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getAgent_rebate_amount())))));
                    mCmd.append(mCmd.getTextCmd(textSetting, String.format("结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount()))));
                    mCmd.append(mCmd.getLFCRCmd());
                }
            } else {
                if ("0".equals(agentSettledDetailEntity.getSettle_id())) {
                    mCmd.append(mCmd.getTextCmd(textSetting, String.format("待结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount()))));
                    mCmd.append(mCmd.getLFCRCmd());
                } else {
                    mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("调整金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getReceived_reduce())), String.format("结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount())))));
                }
            }
        } else {
            // Outside agent-and-self mode, commission and advance fees always print. The
            // settlement amount then shares a line with the rebate fee, or stands alone when
            // rebates are off.
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("代卖佣金：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_owner_commission())), String.format("代卖垫付费用：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_other_amount())))));
            if (SystemSettingsUtils.isAgentRebate()) {
                mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("返佣费：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getAgent_rebate_amount())), String.format("结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount())))));
            } else {
                mCmd.append(mCmd.getTextCmd(textSetting, String.format("结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getTotal_settle_amount()))));
                mCmd.append(mCmd.getLFCRCmd());
            }
        }
        mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mCmd.append(mCmd.getLFCRCmd());

        // The verification status prints only when is_settled is not "0". "1" prints fully
        // verified, "2" prints partially verified, and any other value, including null, prints
        // unverified.
        if (!"0".equals(agentSettledDetailEntity.is_settled())) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            mCmd.append(mCmd.getTextCmd(textSetting, String.format("核销状态：%s", "1".equals(agentSettledDetailEntity.getVerify_status()) ? "已核销" : "2".equals(agentSettledDetailEntity.getVerify_status()) ? "部分核销" : "未核销")));
            mCmd.append(mCmd.getLFCRCmd());
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            mCmd.append(mCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mCmd.append(mCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        mCmd.append(mCmd.getTextCmd(textSetting, String.format("备注: %s", agentSettledDetailEntity.getNote())));
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getLFCRCmd());

        // Shop phone, contact person and address print only when shop_info is present. The footer
        // line below always prints.
        if (agentSettledDetailEntity.getShop_info() != null) {
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("联系电话：%s", agentSettledDetailEntity.getShop_info().getTel()), String.format("联系人：%s", agentSettledDetailEntity.getShop_info().getCharge_user_name()))));
            mCmd.append(mCmd.getTextCmd(textSetting, String.format("地址: %s", agentSettledDetailEntity.getShop_info().getAddress())));
            mCmd.append(mCmd.getLFCRCmd());
            mCmd.append(mCmd.getLFCRCmd());
        }
        mCmd.append(mCmd.getTextCmd(textSetting, "技术支持: 示例科技  服务热线: 400-000-0000"));
        // Blank line feeds push the footer past the cutter before the full-cut command ends the
        // slip.
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getLFCRCmd());
        mCmd.append(mCmd.getAllCutCmd());

        // NoConnect shows a toast and opens the printer settings screen; the assembled buffer is
        // dropped, not queued. Connecting and Connected both send the buffer asynchronously, and
        // any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(mCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(mCmd.getAppendCmds());
                break;
            default:
                break;
        }
    }
}
