package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.StringUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.StatisticsDetail;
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
import java.util.Date;

/**
 * Formats the daily business report as ESC/POS commands and sends them to the RT printer
 * connection held by the application. Sections print in a fixed order. Each one except refunds can
 * be switched off in the daily report print settings.
 */
public class PrintRTHelper {

    /**
     * Shared by all instances. It is filled lazily on the first print and never cleared here.
     */
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;

    /**
     * Builds the daily business report and sends it to the RT thermal printer.
     */
    public void printSell2(Context mContext, StatisticsDetail statisticsDetail) throws UnsupportedEncodingException {
        // rtPrinter is static, so it is fetched from the application only on the first call in the
        // process and then reused by every instance. On that first call mContext must be an
        // Activity, or the cast throws ClassCastException.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) mContext).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        // The append variants lay out different column counts. Each table uses the same variant
        // for its heading, rows and total so the columns line up.
        PrintUtils mUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        // This must come before the first getTextCmd call so every line, the Chinese labels
        // included, is encoded with this charset.
        escCmd.setChartsetName("GBK");
        CommonSetting mCommonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(mCommonSetting));
        // One TextSetting is mutated and reused for the whole report. Each getTextCmd uses its
        // state at the moment of the call, so every section resets bold, size and alignment before
        // its heading instead of relying on what the previous section left.
        TextSetting mTextSetting = new TextSetting();
        mTextSetting.setBold(SettingEnum.Enable);
        mTextSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        mTextSetting.setAlign(1);
        mTextSetting.setBold(SettingEnum.Enable);
        mTextSetting.setDoubleHeight(SettingEnum.Enable);
        mTextSetting.setDoubleWidth(SettingEnum.Enable);
        // The company name is read from shared preferences at print time, so changes there show on
        // the next report without any other update.
        escCmd.append(escCmd.getTextCmd(mTextSetting, SpUtils.getString("sp_company_name") + "经营日报表"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // The header lines switch back to left-aligned, normal-size text. Without this, the
        // title's double size and bold would carry over.
        mTextSetting.setAlign(1);
        mTextSetting.setAlign(0);
        mTextSetting.setBold(SettingEnum.NoSetting);
        mTextSetting.setDoubleHeight(SettingEnum.Disable);
        mTextSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
        // Only this line tolerates a missing report or shop. In that case it prints the store
        // label with no name.
        if (statisticsDetail != null && statisticsDetail.getShop() != null){
            escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("门店：%s",statisticsDetail.getShop().getName())));
        }else{
            escCmd.append(escCmd.getTextCmd(mTextSetting, "门店："));
        }
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("操作人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        // From here on statisticsDetail and its open_data are dereferenced without checks, so both
        // must be non-null. Only the store line above tolerates missing data.
        escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("结账时间：%s", statisticsDetail.getOpen_data().getEnd_date())));
        escCmd.append(escCmd.getLFCRCmd());
        long currentTime = System.currentTimeMillis();
        // The print time comes from the device clock and is formatted in the default locale and
        // time zone. The closing time and business date are printed as the server sent them.
        escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("打印时间：%s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(currentTime)))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("营业日期：%s", statisticsDetail.getOpen_data().getTdate())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(mTextSetting, String.format("营业时长：%s", statisticsDetail.getOpen_data().getOpen_time_long())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // Section headings below are centred and tables are left-aligned. Each section sets this
        // again before its heading.
        mTextSetting.setAlign(1);
        mTextSetting.setBold(SettingEnum.NoSetting);
        mTextSetting.setDoubleHeight(SettingEnum.Disable);
        mTextSetting.setDoubleWidth(SettingEnum.Disable);
        //收支汇总
        if (DailyReportPrintSettingsUtils.Companion.isInOutTotalSet() && statisticsDetail.getIn_out_total_top() != null) {
            escCmd.append(escCmd.getTextCmd(mTextSetting, "收支汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append4("收入", "支出", "结余", "资金盘点","资金盘差")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getIn_out_total_top()) {
                // Each account name prints on its own line, with its five figures on the next
                // line.
                escCmd.append(escCmd.getTextCmd(mTextSetting, accountInOut.getAccount_name()));
                escCmd.append(escCmd.getLFCRCmd());
                // A blank check value leaves its column empty instead of going through the
                // precision formatter. The in, out and balance columns are always formatted.
                String check="";
                if (StringUtils.isNotBlank(accountInOut.getCheck())) {
                    check = UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getCheck());
                }
                String check_d_value="";
                if (StringUtils.isNotBlank(accountInOut.getCheck_d_value())) {
                    check_d_value = UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getCheck_d_value());
                }
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append4(UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getIn_total()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getOut_total()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getD_value()), check, check_d_value)));
            }
            mTextSetting.setAlign(0);
            // Only the list was checked before this section. in_out_total_top_total is read
            // unguarded here, so it must be present whenever the list is. An empty list prints the
            // headings and this total row only.
            escCmd.append(escCmd.getTextCmd(mTextSetting, "合计"));
            escCmd.append(escCmd.getLFCRCmd());
            String check_total="";
            if (StringUtils.isNotBlank(statisticsDetail.getIn_out_total_top_total().getCheck())) {
                check_total = UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getCheck());
            }
            String check_d_value_total="";
            if (StringUtils.isNotBlank(statisticsDetail.getIn_out_total_top_total().getCheck_d_value())) {
                check_d_value_total = UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getCheck_d_value());
            }
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append4(UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getIn_total()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getOut_total()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getD_value()), check_total,check_d_value_total)));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //收入统计
        if ( DailyReportPrintSettingsUtils.Companion.isOutCheckSet() && statisticsDetail.getIn_out_total() != null ) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("账户", "销售收入", "欠款收入", "其它收入")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getIn_out_total()) {
                // The account name prints as given in the first column. The amounts go through the
                // precision formatter.
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2(accountInOut.getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getSell()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getRecome()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getOther()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            // in_out_total_total is read unguarded for the total row, so it must be present
            // whenever in_out_total is.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getSell()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getRecome()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getOther()))));
            escCmd.append(escCmd.getLFCRCmd());
            //支出统计
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("账户", "采购支出", "采购付款", "其它支出")));
            for (StatisticsDetail.AccountInOut accountInOut : statisticsDetail.getIn_out_total()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2(accountInOut.getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getBuy()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getBuy_pay()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(accountInOut.getOut_other()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getBuy()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getBuy_pay()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_total().getOut_other()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //销售退款统计
        if (statisticsDetail.getSell_return_out_list() != null &&
                statisticsDetail.getSell_return_out_list().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "销售退款统计"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("账户", "退款金额", "账户", "退款金额")));
            // Refunds print two accounts per row, so the index steps by 2. With an odd count, the
            // last account gets a row whose right-hand columns are blank. For 5 entries the rows
            // are (0,1), (2,3) and (4, blank).
            for (int i = 0; i < statisticsDetail.getSell_return_out_list().size(); i += 2) {
                if ((i + 1) < statisticsDetail.getSell_return_out_list().size()) {
                    escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append(statisticsDetail.getSell_return_out_list().get(i).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSell_return_out_list().get(i).getAmount()),
                            statisticsDetail.getSell_return_out_list().get(i + 1).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSell_return_out_list().get(i + 1).getAmount()))));
                } else {
                    escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append(statisticsDetail.getSell_return_out_list().get(i).getAccount_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSell_return_out_list().get(i).getAmount()), "", "")));
                }
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            // The refund total sits in the fourth column, under the right-hand amount heading, and
            // the three columns before it are left blank.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("合计", "", "", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSell_return_out_total()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //其他收入统计
        if ( DailyReportPrintSettingsUtils.Companion.isOtherInSet() && statisticsDetail.getInComeStatistics() != null &&
                statisticsDetail.getInComeStatistics().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "其它收入统计"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("收入项", "小计")));
            for (StatisticsDetail.IncomeStatistic incomeStatistic : statisticsDetail.getInComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append(incomeStatistic.getPaymentName(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(incomeStatistic.getAmount()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getInComeTotalSum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //其他支出统计
        if (DailyReportPrintSettingsUtils.Companion.isOtherOutSet() && statisticsDetail.getOutComeStatistics() != null &&
                statisticsDetail.getOutComeStatistics().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "其它支出统计"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("支出项", "小计")));
            for (StatisticsDetail.OutcomeStatistic incomeStatistic : statisticsDetail.getOutComeStatistics()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append(incomeStatistic.getPaymentName(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(incomeStatistic.getAmount()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("合计", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getOutcomeTotalSum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //新增应收账款明细
        if ( DailyReportPrintSettingsUtils.Companion.isNewOwedSet() && statisticsDetail.getNew_owed_detail_list() != null &&
                statisticsDetail.getNew_owed_detail_list().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "新增应收账款明细"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("流水号", "单据类型", "客户", "应收")));
            for (StatisticsDetail.NewOwedDetail newOwedDetail : statisticsDetail.getNew_owed_detail_list()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2(newOwedDetail.getTrace_no(), newOwedDetail.getDeal_type_name(), newOwedDetail.getCustom_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(newOwedDetail.getAmount()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            // The receivable total goes under the amount column. The trace and type columns are
            // blank, and the heading of the first column is replaced by the total label.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("合计", "", "", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getNew_owed_detail_sum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //欠款收入
        if ( DailyReportPrintSettingsUtils.Companion.isIncomeOwedSet() && statisticsDetail.getIncomeOwedList() != null && statisticsDetail.getIncomeOwedList().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "欠款收入明细"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("客户分类", "客户", "优惠", "收入")));
            for (StatisticsDetail.IncomeOwed incomeOwed : statisticsDetail.getIncomeOwedList()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append(incomeOwed.getCustom_type_name(), incomeOwed.getDeal_user_name(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(incomeOwed.getDiscount_amount()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(incomeOwed.getAmount()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            // The discount sum goes under the discount column and the income sum under the income
            // column.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("合计", "", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIncome_discount_amount_sum()), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIncomeOwedSum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //商品销售汇总
        if (  DailyReportPrintSettingsUtils.Companion.isSellProductSet() &&
                statisticsDetail.getProductList() != null && statisticsDetail.getProductList().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "商品销售汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            // On data rows the name column is left empty, because the full name is printed on its
            // own line above each row.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append1("名称", "数量", "重量", "均价", "金额")));
            for (StatisticsDetail.Product product : statisticsDetail.getProductList()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, product.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());
                // Each product kind has its own display rule. Fixed multi-unit goods show packages
                // and price but no weight. Fixed goods show packages, and weight only when
                // fixed-weight management is on. Bulk goods show weight only. All other goods show
                // both. A dash marks a column that does not apply.
                String package_total_show="-";
                String weight_total_show;
                String price_total_show;
                if(TransformUtil.INSTANCE.isFixedMultiUnit(product.is_fixed())){
                    //定装多单位
                    package_total_show=NumberUtils.toStringDecimal(product.getPackageValue());
                    weight_total_show="-";
                    price_total_show=NumberUtils.toStringDecimal(product.getPrice());
                } else if(TransformUtil.INSTANCE.isFixed(product.is_fixed())){
                    // Fixed goods print the package value as given, without decimal formatting.
                    // Their price goes through getPriceWithUnit(true, ...) and
                    // NumberUtils.toString rather than toStringDecimal.
                    package_total_show=product.getPackageValue();
                    if(SystemSettingsUtils.isOpenFixedWeight()) {
                        weight_total_show=NumberUtils.toStringDecimal(product.getWeightWithUnit());
                    }else{
                        weight_total_show="-";
                    }
                    price_total_show=NumberUtils.toString(UnitUtils.INSTANCE.getPriceWithUnit(true,product.getPrice()));
                }else{
                    if(TransformUtil.INSTANCE.isBulk(product.is_fixed())) {//散货
                        package_total_show="-";
                        weight_total_show=NumberUtils.toStringDecimal(product.getWeightWithUnit());
                        price_total_show= NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                    }else{
                        package_total_show=product.getPackageValue();
                        weight_total_show=NumberUtils.toStringDecimal(product.getWeightWithUnit());
                        price_total_show= NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getPrice()));
                    }
                }
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append1("", package_total_show, weight_total_show, price_total_show,UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue( product.getAmount()))));
            }
            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            // Package totals print with 0 decimals and weight totals with 2. The average-price
            // column stays empty.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append1("合计", NumberUtils.toString(statisticsDetail.getSellProductPackageSum(), 0), NumberUtils.toString(statisticsDetail.getSellProductWeightSumWithUnit(), 2), "", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSellProductSum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (DailyReportPrintSettingsUtils.Companion.isStockProductSet() && statisticsDetail.getStockProductList() != null && statisticsDetail.getStockProductList().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "商品出入库汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5("期初", "入库", "出库", "剩余", "差额")));
            // weight_unit is assigned inside the branches that use it. The bulk branch reads the
            // unit directly instead.
            String weight_unit;
            String package_unit_name;
            for (StatisticsDetail.ProductStock stock : statisticsDetail.getStockProductList()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, stock.getFullName()));
                escCmd.append(escCmd.getLFCRCmd());
                package_unit_name=stock.getPackage_unit_name();
                if(TransformUtil.INSTANCE.isFixedMultiUnit(stock.is_fixed())){
                    // Multi-unit stock prints three lines under the five column headings. Each of
                    // the five arrays (opening, in, out, remaining, difference) adds exactly one
                    // token and a comma to each of these three builders, so after splitting,
                    // indexes 0 to 4 are the five columns. Element 0 of an array goes to the first
                    // line, element 1 to the second and element 2 to the third. Elements past
                    // index 2 are not printed.
                    StringBuilder sb_start_package = new StringBuilder();
                    StringBuilder sb_start_weight = new StringBuilder();
                    StringBuilder sb_start_both = new StringBuilder();

                    // These five arrays are read without a null check. Every multi-unit stock
                    // entry must carry all of them, even when they are empty.
                    if (stock.getBefore_package_arr_show().size() > 2) {
                        sb_start_package.append(stock.getBefore_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getBefore_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(stock.getBefore_package_arr_show().get(2));
                        sb_start_both.append(",");
                    } else if (stock.getBefore_package_arr_show().size() > 1) {
                        sb_start_package.append(stock.getBefore_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getBefore_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else if (stock.getBefore_package_arr_show().size() > 0) {
                        sb_start_package.append(stock.getBefore_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else {
                        // A single space, not an empty string, fills each missing slot.
                        // String.split drops trailing empty strings, so with empty fillers an
                        // entry lacking the last columns would split into fewer than five parts
                        // and the [4] index below would throw. With spaces, "3, , , , ," still
                        // splits into five parts.
                        sb_start_package.append(" ");
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    }
                    if (stock.getIn_package_arr_show().size() > 2) {
                        sb_start_package.append(stock.getIn_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getIn_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(stock.getIn_package_arr_show().get(2));
                        sb_start_both.append(",");
                    } else if (stock.getIn_package_arr_show().size() > 1) {
                        sb_start_package.append(stock.getIn_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getIn_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else if (stock.getIn_package_arr_show().size() > 0) {
                        sb_start_package.append(stock.getIn_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else {
                        sb_start_package.append(" ");
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    }
                    if (stock.getOut_package_arr_show().size() > 2) {
                        sb_start_package.append(stock.getOut_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getOut_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(stock.getOut_package_arr_show().get(2));
                        sb_start_both.append(",");
                    } else if (stock.getOut_package_arr_show().size() > 1) {
                        sb_start_package.append(stock.getOut_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getOut_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else if (stock.getOut_package_arr_show().size() > 0) {
                        sb_start_package.append(stock.getOut_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else {
                        sb_start_package.append(" ");
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    }
                    //剩余
                    if (stock.getBefore_check_package_arr_show().size() > 2) {
                        sb_start_package.append(stock.getBefore_check_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getBefore_check_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(stock.getBefore_check_package_arr_show().get(2));
                        sb_start_both.append(",");
                    } else if (stock.getBefore_check_package_arr_show().size() > 1) {
                        sb_start_package.append(stock.getBefore_check_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getBefore_check_package_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else if (stock.getBefore_check_package_arr_show().size() > 0) {
                        sb_start_package.append(stock.getBefore_check_package_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else {
                        sb_start_package.append(" ");
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    }
                    if (stock.getPackage_d_value_arr_show().size() > 2) {
                        sb_start_package.append(stock.getPackage_d_value_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getPackage_d_value_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(stock.getPackage_d_value_arr_show().get(2));
                        sb_start_both.append(",");
                    } else if (stock.getPackage_d_value_arr_show().size() > 1) {
                        sb_start_package.append(stock.getPackage_d_value_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(stock.getPackage_d_value_arr_show().get(1));
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else if (stock.getPackage_d_value_arr_show().size() > 0) {
                        sb_start_package.append(stock.getPackage_d_value_arr_show().get(0));
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    } else {
                        sb_start_package.append(" ");
                        sb_start_package.append(",");
                        sb_start_weight.append(" ");
                        sb_start_weight.append(",");
                        sb_start_both.append(" ");
                        sb_start_both.append(",");
                    }
                    // Splitting on commas means a token that itself contains a comma would add
                    // extra parts and shift every later column on that line.
                    String []start_package_arr = sb_start_package.toString().split(",");
                    String []start_weight_arr = sb_start_weight.toString().split(",");
                    String []start_both_arr = sb_start_both.toString().split(",");
                    escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(start_package_arr[0],start_package_arr[1],start_package_arr[2],start_package_arr[3],start_package_arr[4])));
                    escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(start_weight_arr[0],start_weight_arr[1],start_weight_arr[2],start_weight_arr[3],start_weight_arr[4])));
                    escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(start_both_arr[0],start_both_arr[1],start_both_arr[2],start_both_arr[3],start_both_arr[4])));
                }else {
                    if (TransformUtil.INSTANCE.isFixed(stock.is_fixed())) {
                        // For fixed goods the opening package count prints with 0 decimals, while
                        // the other columns use toStringDecimal. A blank package difference leaves
                        // the last column empty. A weight row follows only when fixed-weight
                        // management is enabled.
                        String package_d_value = "";
                        if (StringUtils.isNotBlank(stock.getPackage_d_value())) {
                            package_d_value = NumberUtils.toStringDecimal(stock.getPackage_d_value()) + package_unit_name;
                        }
                        //按包
                        escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(NumberUtils.toString(stock.getBefore_package(), 0) + package_unit_name, NumberUtils.toStringDecimal(stock.getIn_package()) + package_unit_name, NumberUtils.toStringDecimal(stock.getOut_package()) + package_unit_name, NumberUtils.toStringDecimal(stock.getBefore_check_package()) + package_unit_name, package_d_value)));
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            weight_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                            String weight_d_value = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getWeight_d_value())) + weight_unit;
                            //按重量（开启管理重量）
                            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getIn_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getOut_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_check_weight())) + weight_unit, weight_d_value)));
                        }

                    } else if (TransformUtil.INSTANCE.isBulk(stock.is_fixed())) {
                        // Bulk goods print a single weight row. A blank weight difference leaves
                        // the last column empty.
                        String weight_d_value = "";
                        if (StringUtils.isNotBlank(stock.getWeight_d_value())) {
                            weight_d_value = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getWeight_d_value())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        }
                        //散装
                        escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getIn_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getOut_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_check_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit(), weight_d_value)));
                    } else {
                        // Other goods print a package row and then a weight row. Both differences
                        // are formatted without a blank check.
                        weight_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        String weight_d_value = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getWeight_d_value())) + weight_unit;
                        String package_d_value = NumberUtils.toStringDecimal(stock.getPackage_d_value()) + package_unit_name;
                        //按包
                        escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(NumberUtils.toStringDecimal(stock.getBefore_package()) + package_unit_name, NumberUtils.toStringDecimal(stock.getIn_package()) + package_unit_name, NumberUtils.toStringDecimal(stock.getOut_package()) + package_unit_name, NumberUtils.toStringDecimal(stock.getBefore_check_package()) + package_unit_name, package_d_value)));
                        //按重量
                        escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append5(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getIn_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getOut_weight())) + weight_unit, NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stock.getBefore_check_weight())) + weight_unit, weight_d_value)));
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }
        //胶筐
        if (DailyReportPrintSettingsUtils.Companion.isMetarialSet() && statisticsDetail.getMetarialStatistics() != null && statisticsDetail.getMetarialStatistics().size() > 0) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "胶筐汇总"));
            escCmd.append(escCmd.getLFCRCmd());
            mTextSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "------------------------------------------------"));
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2("押筐个数", "押金收入", "退筐个数", "退筐支出")));
            for (StatisticsDetail.Box box : statisticsDetail.getMetarialStatistics()) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, box.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                // Deposit and return counts print as given. Only the amounts pass through the
                // precision formatter.
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2(box.getDeposit(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(box.getDeposit_amount()), box.getReturnValue(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(box.getReturn_amount()))));
            }

            mTextSetting.setAlign(1);
            mTextSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "合计"));
            escCmd.append(escCmd.getLFCRCmd());
            // The metarial total is read unguarded, so it must be present whenever the box list is
            // non-empty.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append2(statisticsDetail.getMetarialTotal().getDepositSum(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getMetarialTotal().getDeposit_amount_sum()), statisticsDetail.getMetarialTotal().getReturnSum(), UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getMetarialTotal().getReturn_amount_sum()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // This summary is gated only by its own switch, yet it reads in_out_total_top_total and
        // the metarial total unguarded. Both must be non-null whenever it is enabled, even when
        // their own sections were switched off or empty.
        if (DailyReportPrintSettingsUtils.Companion.isBusinessSet()) {
            mTextSetting.setAlign(1);
            mTextSetting.setBold(SettingEnum.NoSetting);
            mTextSetting.setDoubleHeight(SettingEnum.Disable);
            mTextSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(mTextSetting, "营业汇总"));
            escCmd.append(escCmd.getLFCRCmd());

            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("收入合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIncomeAmountTotal()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("支出合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getOutcomeAmountTotal()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("结余合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getD_value()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("资金盘差合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIn_out_total_top_total().getCheck_d_value()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("垫付合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getOtherAmount()))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("销售金额：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSell_amount()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("抹零金额：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getFloor_amount()))));
            // Counts also pass through the statistics precision formatter, so they follow the same
            // precision setting as the amounts.
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("销售笔数：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getSellCount()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("客户个数：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getCustomSum()))));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("新增应收合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getNewOwedSum()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("欠款收入合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getIncomeOwedSum()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("押筐收入合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getMetarialTotal().getDeposit_amount_sum()))));
            escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("退筐支出合计：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getMetarialTotal().getReturn_amount_sum()))));
            escCmd.append(escCmd.getLFCRCmd());
            //本期应缴
            if (statisticsDetail.getCash_deposit() != null && StringUtils.isNotBlank(statisticsDetail.getCash_deposit().getDeposit())) {
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("本期应缴：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getCash_deposit().getAmount()))));
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("本期实缴：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getCash_deposit().getDeposit()))));
                escCmd.append(escCmd.getTextCmd(mTextSetting, mUtils.append("剩余现金：", UnitUtils.INSTANCE.getStatisticsSummaryPrecisionValue(statisticsDetail.getCash_deposit().getLeft_amount()))));
            }
        }
        // Blank lines advance the paper after the last printed line, before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // The cut is the last command in the buffer. Anything appended after it would land on the
        // next slip.
        escCmd.append(escCmd.getAllCutCmd());
        // The whole command buffer is built before the connection is checked. With no connection
        // the report is dropped and the user is sent to the printer settings screen, so they have
        // to print again. While connecting or connected, the bytes go to writeMsgAsync, which
        // returns without waiting for the print. Any other state sends nothing and shows nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(mContext);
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
