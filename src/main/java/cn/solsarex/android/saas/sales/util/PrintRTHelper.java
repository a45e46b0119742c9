package cn.solsarex.android.saas.sales.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.rt.TimeRecordUtils;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.printer.UniversalPrinter;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.StringUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.entity.StatisticsDetail;
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils;
import com.rt.printerlibrary.cmd.EscCmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import cn.solsarex.android.common.util.DateUtils;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BarcodeSetting;
import java.util.ArrayList;
import java.util.List;
import android.text.TextUtils;
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import java.util.Objects;
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail;
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods;
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity;
import android.graphics.Bitmap;
import android.util.Base64;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.setting.BitmapSetting;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData2;
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail;
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity;
import cn.solsarex.android.common.util.JsonUtils;
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail;
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting;
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity;
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity;
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.entity.AccountLogDetail;
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem;
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail;
import cn.solsarex.android.saas.sales.entity.ShopDetail;
import cn.solsarex.android.saas.sales.entity.StockLossDetail;
import cn.solsarex.android.saas.sales.entity.AssemblyOrder;
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods;
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail;
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem;
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity;
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity;
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct;
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProductSellDetail;
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity;
import cn.solsarex.android.saas.sales.entity.log.OtherAmount;
import cn.solsarex.android.saas.sales.entity.Child;
import cn.solsarex.android.saas.sales.entity.CustomerDoc;
import cn.solsarex.android.saas.sales.entity.CustomerDocProductEntity;
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity;
import cn.solsarex.android.saas.sales.entity.Item;
import java.util.HashMap;
import cn.solsarex.android.saas.sales.entity.StockCheckDetail;
import cn.solsarex.android.saas.sales.entity.StockCheckGoods;

/**
 * Singleton that connects the RT printer over Bluetooth or Wi-Fi.
 *
 * Formats the daily business report as ESC/POS commands and sends them to the RT printer
 * connection held by the application. Sections print in a fixed order. Each one except refunds can
 * be switched off in the daily report print settings.
 *
 * Builds one ESC receipt for a merged sale and sends it to the shared printer connection. Field
 * visibility and labels come from the per-field print settings.
 *
 * Builds one ESC/POS sales receipt as a single command buffer and writes it to the shared RT
 * printer in one call.
 *
 * Builds one sales receipt as ESC/POS commands for the RT printer library and sends it to the
 * shared printer. Every block is gated by the per-field print settings read at the start of the
 * print method.
 *
 * Lays out a sales order receipt as ESC printer commands and sends it through the shared printer.
 *
 * Builds ESC command streams for sales slips and sends them to the shared printer.
 *
 * Builds an ESC command stream for sales-order print template six and sends it to the printer
 * shared through SaasSalesApp.
 *
 * Builds the ESC/POS byte stream for one sales receipt layout and sends it to the printer held by
 * the app.
 *
 * Prints inventory check sheets and sales slips on the RT printer.
 *
 * Builds an inventory-count sheet as ESC/POS commands and sends it to the shared receipt printer.
 * The printer reference is static, so every instance shares it.
 *
 * Builds one receipt for an agent-sale arrival order as a single ESC command buffer and sends it
 * to the shared RT printer.
 *
 * Builds ESC command buffers for a receipt slip and a sales return slip, and sends them to one
 * printer that every instance shares through the static rtPrinter.
 *
 * Builds ESC command receipts and sends them to the shared printer taken from SaasSalesApp.
 *
 * Builds ESC receipt commands for gift orders and assembly orders and sends them to the shared RT
 * printer. One TextSetting is reused for each receipt, so every style change stays in effect until
 * it is changed again.
 *
 * Holds one printer shared by every instance; it is fetched from the app on first use and not
 * fetched again while non-null.
 *
 * Builds ESC/POS receipts for split orders and loans and sends them to the printer handle kept by
 * SaasSalesApp. Text goes out GBK-encoded, so the Chinese labels print as written.
 *
 * Builds one ESC/POS command buffer for an agent-sale settlement slip and sends it to the shared
 * RT printer in a single asynchronous write at the very end. Nothing reaches the printer while the
 * slip is being assembled, so a failure partway through prints nothing.
 */
public class PrintRTHelper  {
    private static PrintRTHelper INSTANCE;
    /**
     * Shared by every instance and set only once, from the application's printer; later connects
     * reuse it.
     *
     * Shared by all instances. It is filled lazily on the first print and never cleared here.
     *
     * This field is static, so it is fetched from the application once and then shared by every
     * instance.
     *
     * Static, so one printer handle is shared by every instance. It is fetched from the
     * application on the first print and reused afterwards.
     *
	 * Shared by every instance and filled only once, on the first call whose static field is still
	 * null; later calls never re-read it from the app.
     *
     * Static, so it is looked up from the application once and then shared by every instance of
     * this helper.
     *
     * Held in a static field, so the printer fetched by the first call is shared by every instance
     * and is never fetched again while it is non-null.
     *
     * Static, so all instances share it. It is filled from the application on the first print and
     * reused after that.
     *
     * Static, so every instance shares one handle. It is fetched only while null and never
     * refreshed here.
     *
     * Static, so every instance shares one printer handle. It is fetched from the application only
     * while still null, and later calls reuse that first handle.
     *
   * Static, so the printer fetched on the first call is shared by every instance and never re-read
   * from the application afterwards, even if the application later holds a different printer.
     *
     * Shared by every PrintRTHelper instance and only filled on first use, so a printer swapped
     * later in the app is not picked up here.
     */
    ///打印机连接服务
    private static UniversalPrinter rtPrinter;
    private SaasSalesApp application;
    private ProgressDialog dialog;

    public static PrintRTHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrintRTHelper();
        }
        return INSTANCE;
    }

    private PrintRTHelper() { }

    public void connect(Context context, BluetoothDevice bluetoothDevice, int type) {
        // The printer is fetched only on the first connect, so each later call replaces the
        // interface on that same printer.
        if(rtPrinter==null){
            // The context is cast to Activity, so callers must pass an Activity, not an
            // application context.
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
        connectBluetooth(bluetoothEdrConfigBean);
    }

    public void connect(Context context, String pIpAddress,String pIpPort) {
        if(rtPrinter==null){
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        // The port string is parsed before any connection starts, e.g. "9100" becomes 9100; a null
        // or non-numeric port throws here.
        WiFiConfigBean wiFiConfigBean = new WiFiConfigBean(pIpAddress, Integer.parseInt(pIpPort));
        connectWifi(wiFiConfigBean);
    }

    public void connect(Context context, BluetoothDevice bluetoothDevice) {
        if(rtPrinter==null){
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        if (bluetoothDevice != null) {
            BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
            connectBluetooth(bluetoothEdrConfigBean);
        } else {
            // No device chosen yet: open the printer settings screen
            Activity activity = (Activity) context;
            activity.startActivity(new Intent(activity, PrintfSettingActivity.class));
        }
    }

    private void  connectBluetooth(final BluetoothEdrConfigBean bluetoothEdrConfigBean){
        PrinterInterface printerInterface;
        BluetoothFactory bluetoothFactory =new BluetoothFactory();
        printerInterface=bluetoothFactory.create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        // The interface must be set on the printer before the thread starts, so connect uses this
        // Bluetooth link.
        rtPrinter.setPrinterInterface(printerInterface);
        // Connects on a new thread so the caller is not blocked; failures are only printed and
        // never reported back.
        new Thread(){
            @Override
            public void run() {
                try {
                    rtPrinter.connect(bluetoothEdrConfigBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void  connectWifi(final WiFiConfigBean wiFiConfigBean){
        PrinterInterface printerInterface;
        WiFiFactory wiFiFactory=new WiFiFactory();
        printerInterface=wiFiFactory.create();
        printerInterface.setConfigObject(wiFiConfigBean);
        // Set before the thread starts so connect uses this Wi-Fi link.
        rtPrinter.setPrinterInterface(printerInterface);
        new Thread(){
            @Override
            public void run() {
                try {
                    rtPrinter.connect(wiFiConfigBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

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

    /**
     * 合并销售
     */
    public void printMergeSell(Context ctx, SalesOrder transaction, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity printSettingEntity, int position) throws UnsupportedEncodingException {

        // The printer is held in a static field and fetched from the application only on the first
        // call. After that, every instance reuses it and never fetches it again. ctx must be an
        // Activity, because it is cast before use.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) ctx).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        boolean isShowCustomer = true;//客户   如果为是   则展示
        String strCustomer = null;//客户   名称
        boolean isShowRunningType = true;//流水号
        String strRunningType = null;//流水号  名称
        boolean isShowBarCode = true;//条形码
        String strBarCode = null;//条形码 名称
        boolean isShowOrderNumble = true;//订单号
        String strOrderNumble = null;//订单号 名称
        boolean isShowPlate = true;//车牌
        String strPlate = null;//车牌 名称
        boolean isShowShopName = true;//门店
        String strShopName = null;//门店 名称
        boolean isShowStockName = true;//仓库
        String strStockName = null;//仓库 名称
        boolean isShowPhone = true;//号码
        String strPhone = null;//号码 名称
        boolean isShowSaleName = true;//销售员
        String strSaleName = null;//销售员 名称
        boolean isShowCreateDate = true;//日期
        String strCreateDate = null;//日期 名称
        boolean isShowDsellerName = true;//送货员
        String strDsellerName = null;//送货员 名称
        boolean isShowSaledAt = true;//收银时间
        String strSaledAt = null;//收银时间 名称
        boolean isShowRemark = true;//备注
        String strRemark = null;//备注 名称
        boolean isShowproductOrderNum = true;//商品序号
        String strproductOrderNum = null;//商品序号 名称
        boolean isShowBatchNum = true;//批次号
        String strBatchNum = null;//批次号 名称
        boolean isShowProductOwner = true;//货主
        String strProductOwner = null;//货主 名称
        boolean isShowProductLvl = true;//等级
        String strProductLvl = null;//等级 名称
        boolean isShowSource_code = true;//溯源码
        String strSource_code = null;//溯源码 名称
        boolean isShowChandi = true;//产地
        String strChandi = null;//产地 名称
        String strChandiPrintFontSize = "0";//产地 字体大小
        boolean isShowProductCount = true;//数量
        String strProductCount = null;//数量 名称
        boolean isShowProductJingZhong = true;//净重
        String strProductJingZhong = null;//净重 名称
        boolean isShowProductQuPi = true;//去皮
        String strProductQuPi = null;//去皮 名称
        boolean isShowProductZhongLiang = true;//重量
        String strProductZhongLiang = null;//重量 名称
        boolean isShowProductDanJia = true;//单价
        String strProductDanJia = null;//单价 名称
        boolean isShowProductYongJin = true;//佣金
        String strProductYongJin = null;//佣金 名称
        boolean isShowProductXiaoJi = true;//小计
        String strProductXiaoJi = null;//小计 名称
        boolean isShowGoodsSummary = true;//商品合计
        String strGoodsSummary = null;//商品合计 名称
        boolean isShowServiceFee = true;//手续费
        String strServiceFee = null;//手续费 名称
        boolean isShowMoPayment = true;//抹零
        String strMoPayment = null;//抹零 名称
        String strMoPaymentPrintFontSize = "0";//抹零 字体大小
        boolean isShowTotalPrice = true;//本单总金额
        String strTotalPrice = null;//本单总金额 名称
        boolean isShowReceived = true;//本单实收
        String strReceived = null;//本单实收 名称
        boolean isShowPaymentsum = true;//本单欠款
        String strPaymentsum = null;//本单欠款 名称
        boolean isShowPayType = true;//付款方式
        String strPayType = null;//付款方式 名称
        boolean isShowTotalDebt = true;//总欠款
        String strTotalDebt = null;//总欠款 名称
        boolean isShowPrintDate = true;//打印时间
        String strPrintDate = null;//打印时间 名称
        boolean isShowCustomerAddress = true;//客户地址
        String strCustomerAddress = null;//客户地址 名称
        boolean isShowPrepareused = false;//预收款核销
        String strPrepareused = null;//预收款核销 名称
        boolean isShowBillHandlerInfo = false;//维护人
        String strBillHandlerInfo = null;//维护人 名称

        // A field with no matching entry keeps the default flag declared above and a null label.
        // The last two fields default to hidden, all others to shown. A field is shown only when
        // show_state is exactly "1".
        if (printSettingEntity != null && printSettingEntity.getDetail() != null) {

            for (SaleOrderPrintSettingEntity.DetailBean bean : printSettingEntity.getDetail()) {
                // set_field_name is compared by exact text, so a renamed setting no longer matches
                // any field.
                if (bean.getSet_field_name().equals("客户")) {
                    //客户
                    isShowCustomer = bean.getShow_state().equals("1");
                    strCustomer = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("流水号")) {
                    //流水号
                    isShowRunningType = bean.getShow_state().equals("1");
                    strRunningType = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("条形码")) {
                    //条形码
                    isShowBarCode = bean.getShow_state().equals("1");
                    strBarCode = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("订单号")) {
                    //订单号
                    isShowOrderNumble = bean.getShow_state().equals("1");
                    strOrderNumble = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("车牌")) {
                    //车牌
                    isShowPlate = bean.getShow_state().equals("1");
                    strPlate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("门店")) {
                    //门店
                    isShowShopName = bean.getShow_state().equals("1");
                    strShopName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("仓库")) {
                    //仓库
                    isShowStockName = bean.getShow_state().equals("1");
                    strStockName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("号码")) {
                    //号码
                    isShowPhone = bean.getShow_state().equals("1");
                    strPhone = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("销售员")) {
                    //销售员
                    isShowSaleName = bean.getShow_state().equals("1");
                    strSaleName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("日期")) {
                    //日期
                    isShowCreateDate = bean.getShow_state().equals("1");
                    strCreateDate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("送货员")) {
                    //送货员
                    isShowDsellerName = bean.getShow_state().equals("1");
                    strDsellerName = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("收银时间")) {
                    //收银时间
                    isShowSaledAt = bean.getShow_state().equals("1");
                    strSaledAt = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("备注")) {
                    //备注
                    isShowRemark = bean.getShow_state().equals("1");
                    strRemark = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("商品序号")) {
                    //商品序号
                    isShowproductOrderNum = bean.getShow_state().equals("1");
                    strproductOrderNum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("批次号")) {
                    //批次号
                    isShowBatchNum = bean.getShow_state().equals("1");
                    strBatchNum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("货主")) {
                    //货主
                    isShowProductOwner = bean.getShow_state().equals("1");
                    strProductOwner = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("等级")) {
                    //等级
                    isShowProductLvl = bean.getShow_state().equals("1");
                    strProductLvl = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("溯源码")) {
                    //溯源码
                    isShowSource_code = bean.getShow_state().equals("1");
                    strSource_code = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("产地")) {
                    //产地
                    isShowChandi = bean.getShow_state().equals("1");
                    strChandi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    // print_font "1" makes the origin line bold and double size. Any other value,
                    // null included, keeps normal size.
                    strChandiPrintFontSize = bean.getPrint_font();
                }
                if (bean.getSet_field_name().equals("数量")) {
                    //数量
                    isShowProductCount = bean.getShow_state().equals("1");
                    strProductCount = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("净重")) {
                    //净重
                    isShowProductJingZhong = bean.getShow_state().equals("1");
                    strProductJingZhong = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("去皮")) {
                    //去皮
                    isShowProductQuPi = bean.getShow_state().equals("1");
                    strProductQuPi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("重量")) {
                    //重量
                    isShowProductZhongLiang = bean.getShow_state().equals("1");
                    strProductZhongLiang = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("单价")) {
                    //单价
                    isShowProductDanJia = bean.getShow_state().equals("1");
                    strProductDanJia = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("佣金")) {
                    //佣金
                    isShowProductYongJin = bean.getShow_state().equals("1");
                    strProductYongJin = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("小计")) {
                    //小计
                    isShowProductXiaoJi = bean.getShow_state().equals("1");
                    strProductXiaoJi = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("商品合计")) {
                    //商品合计
                    isShowGoodsSummary = bean.getShow_state().equals("1");
                    strGoodsSummary = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("手续费")) {
                    //手续费
                    isShowServiceFee = bean.getShow_state().equals("1");
                    strServiceFee = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("抹零")) {
                    //抹零
                    isShowMoPayment = bean.getShow_state().equals("1");
                    strMoPayment = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                    // print_font "1" doubles the rounding-off line. Any other value prints it at
                    // normal size.
                    strMoPaymentPrintFontSize = bean.getPrint_font();
                }
                if (bean.getSet_field_name().equals("本单总金额")) {
                    //本单总金额
                    isShowTotalPrice = bean.getShow_state().equals("1");
                    // Total, received and debt fall back to short labels without the "本单" prefix,
                    // unlike other fields, which fall back to set_field_name.
                    strTotalPrice = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "总金额" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("本单实收")) {
                    //本单实收
                    isShowReceived = bean.getShow_state().equals("1");
                    strReceived = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "实收" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("本单欠款")) {
                    //本单欠款
                    isShowPaymentsum = bean.getShow_state().equals("1");
                    strPaymentsum = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? "欠款" : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("总欠款")) {
                    //总欠款
                    isShowTotalDebt = bean.getShow_state().equals("1");
                    strTotalDebt = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("付款方式")) {
                    //付款方式
                    isShowPayType = bean.getShow_state().equals("1");
                    strPayType = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("打印时间")) {
                    //打印时间
                    isShowPrintDate = bean.getShow_state().equals("1");
                    strPrintDate = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("客户地址")) {
                    //客户地址
                    isShowCustomerAddress = bean.getShow_state().equals("1");
                    strCustomerAddress = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("预收款核销")) {
                    //预收款核销
                    isShowPrepareused = bean.getShow_state().equals("1");
                    strPrepareused = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
                if (bean.getSet_field_name().equals("维护人")) {
                    //维护人
                    isShowBillHandlerInfo = bean.getShow_state().equals("1");
                    strBillHandlerInfo = android.text.TextUtils.isEmpty(bean.getDiy_field_name()) ? bean.getSet_field_name() : bean.getDiy_field_name();
                }
            }

        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // The encoding is set before any text command, so the Chinese labels are encoded as GBK.
        escCmd.setChartsetName("GBK");//设置打印编码
        //默认通用设置
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //打印设置
        TextSetting textSetting = new TextSetting();
        // All text uses font B; size changes below only toggle double width and height.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // 模块标题
        if (printSettingEntity != null && !android.text.TextUtils.isEmpty(printSettingEntity.getName())) {
            // The optional section name is printed first, in brackets, above the receipt title,
            // followed by a blank line.
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", printSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        // 打印标题
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //小票抬头
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_head_set()));
        } else {
            // When no header is configured, the title is the stored company name followed by
            // "销售单".
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        //客户
        if (isShowCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strCustomer, transaction.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //流水号
        if (isShowRunningType) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strRunningType, transaction.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Only customer and trace number are printed double size. Later header lines use normal
        // size.
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        //收银时间
        if (isShowSaledAt) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strSaledAt, transaction.getPayment_time())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // 打印时间
        if (isShowPrintDate) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPrintDate, DateUtils.getTodaySecond())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //客户地址
        if (isShowCustomerAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strCustomerAddress, transaction.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }


        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        //打印商品
        textSetting.setAlign(0);

        // Goods are copied into a local list, so the order's product groups are not modified here.
        List<GoodsItem> goodsItems = new ArrayList<>();
        // position picks one group from print_products. If it is out of range or the list is null,
        // no goods lines print, but the header, totals and footer still do.
        if (transaction.getPrint_products() != null && transaction.getPrint_products().size() > 0 && transaction.getPrint_products().size() > position) {
            goodsItems.addAll(transaction.getPrint_products().get(position));
        }
        for (int i = 0; i < goodsItems.size(); i++) {
            GoodsItem goodsItem = goodsItems.get(i);

            // When shown, item numbers start at 1 and follow the order of the selected group.
            String pos = isShowproductOrderNum ? (i + 1) + "." :"";
            String name = pos + goodsItem.getName();
            if (!android.text.TextUtils.isEmpty(goodsItem.getProduct_level_name()) && isShowProductLvl) {
                name += "-" + goodsItem.getProduct_level_name();
            }

            // Each item name prints double size, then size returns to normal for its detail rows.
            textSetting.setAlign(0);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, name));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            //净重
            String jingZhong = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.getWeightWithUnit()) - NumberUtils.toDouble(goodsItem.getTareWithUnit()));
            jingZhong += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //去皮
            String quPi = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            quPi += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //重量
            String zhongLiang = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            zhongLiang += SystemSettingsUtils.INSTANCE.getWeightUnit();
            //佣金
            String commissionText = NumberUtils.toStringDecimal(goodsItem.getTotal_commission());

            String countText, tareText, priceText;
            //商品单位
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                countText = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                priceText = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                // The chained assignment blanks net weight and gross weight too. This overrides
                // the values built above.
                tareText = jingZhong = zhongLiang = "-";
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                countText = "-";
                tareText = quPi;
            } else {
                countText = "-";
                tareText = "-";
                if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                    countText = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    priceText = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                    if (!SystemSettingsUtils.isOpenFixedWeight()) {
                        jingZhong = zhongLiang = "-";
                    }
                } else {
                    countText = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    priceText = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                    tareText = quPi;
                }
            }
            //多单位商品，只计算基本单位佣金
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && !"1".equals(goodsItem.getUnit_level())) {
                commissionText = "0";
            }

            List<String> listOne = new ArrayList<>();
            if (isShowProductCount) {
                listOne.add(String.format("%s：%s", strProductCount, countText));
            }
            if (isShowProductZhongLiang) {
                listOne.add(String.format("%s：%s", strProductZhongLiang, zhongLiang));
            }
            if (isShowProductQuPi) {
                listOne.add(String.format("%s：%s", strProductQuPi, tareText));
            }
            if (isShowProductJingZhong) {
                listOne.add(String.format("%s：%s", strProductJingZhong, jingZhong));
            }
            if (isShowProductDanJia) {
                // The price unit follows the goods type. Bulk and calibration items use yuan per
                // system weight unit, fixed multi-unit items use unit_name, and all others use the
                // package unit name.
                listOne.add(String.format("%s：%s%s", strProductDanJia, priceText, (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(goodsItem.getIfFixed())) ? "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit() : TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) ? "元/" + goodsItem.getUnit_name() : "元/" + goodsItem.getPackage_unit_name()));
            }
            if (isShowProductYongJin) {
                listOne.add(String.format("%s：%s元", strProductYongJin, commissionText));
            }

            // 每行平均打印三项
            for (int j = 0; j < listOne.size(); j += 3) {
                String first = listOne.get(j);
                String second = "  ";
                String third = "  ";
                if ((j + 1) < listOne.size()) {
                    second = listOne.get((j + 1));
                }
                if ((j + 2) < listOne.size()) {
                    third = listOne.get((j + 2));
                }
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(first, second, third)));
            }
            if (isShowProductXiaoJi) {
                //小计
                textSetting.setAlign(2);
                // The subtotal is the item's amount field, not recomputed from price and weight.
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strProductXiaoJi, NumberUtils.toStringDecimal(goodsItem.getAmount()))));
                escCmd.append(escCmd.getLFCRCmd());
            }
            String batchNum = "";
            // For agent goods the container number is printed under the batch number label.
            if(goodsItem.isAgent()){
                batchNum = goodsItem.getContainer_no();
            }else {
                batchNum = goodsItem.getBatch_number();
            }
            String board_number;
            // Hiding the batch number also hides the board number. The board number prints with no
            // label, and only when boards are enabled and the item has one.
            if (!isShowBatchNum) { // 批次号和板号
                batchNum = null;
                board_number = null;
            } else if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoard_number())) { // 开启板号且板号不为空，打印板号
                board_number = goodsItem.getBoard_number();
            } else {
                board_number = "";
            }

            String ownerName = goodsItem.getOwner_name(); // 货主
            if (!isShowProductOwner) {
                ownerName = null;
            }

            String sourceCode = goodsItem.getSource_code(); //溯源码
            if (!isShowSource_code) {
                sourceCode = null;
            }

            StringBuilder sb = new StringBuilder();
            if (!android.text.TextUtils.isEmpty(ownerName)) {
                sb.append(strProductOwner).append("：").append(ownerName).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(batchNum)) {
                sb.append(strBatchNum).append("：").append(batchNum).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(board_number)) {
                sb.append(board_number).append(" ");
            }
            if (!android.text.TextUtils.isEmpty(sourceCode)) {
                sb.append(strSource_code).append("：").append(sourceCode);
            }

            // The owner, batch, board and trace line prints only if at least one of its parts is
            // non-empty.
            if (!android.text.TextUtils.isEmpty(sb)) {
                textSetting.setAlign(0);
                escCmd.append(escCmd.getTextCmd(textSetting, sb.toString()));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //产地
            if (isShowChandi) {
                if (!android.text.TextUtils.isEmpty(goodsItem.getArea_name())) {
                    //设置产地字体大小
                    if ("1".equals(strChandiPrintFontSize)) {
                        textSetting.setBold(SettingEnum.Enable);
                        textSetting.setDoubleHeight(SettingEnum.Enable);
                        textSetting.setDoubleWidth(SettingEnum.Enable);
                    }
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strChandi, goodsItem.getArea_name())));
                    escCmd.append(escCmd.getLFCRCmd());
                    if ("1".equals(strChandiPrintFontSize)) {
                        textSetting.setBold(SettingEnum.NoSetting);
                        textSetting.setDoubleHeight(SettingEnum.NoSetting);
                        textSetting.setDoubleWidth(SettingEnum.NoSetting);
                    }
                }
            }
        }
        //打印物品押退资料和其他
        if (transaction.getMetarials().size() > 0) {
            //打印物品押退资料和其他
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));

            List<PlasticBox> retunBasket = new ArrayList<>();
            List<PlasticBox> metarial = new ArrayList<>();
            for (PlasticBox plasticBox : transaction.getMetarials()) {
                PlasticBox basket = new PlasticBox();
                basket.setMetarial_id(plasticBox.getMetarial_id());
                basket.setName(plasticBox.getName());
                basket.setDeposit(plasticBox.getDeposit());
                // A negative count is a return and any other count, zero included, is a deposit.
                // Each row is copied into a fresh PlasticBox, so the order's own material list is
                // not changed.
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    basket.setReturn_count(plasticBox.getCount());
                    retunBasket.add(basket);
                } else {
                    basket.setBasket_count(plasticBox.getCount());
                    metarial.add(basket);
                }
            }
            // Each return row is merged into the first deposit row with the same metarial_id, so
            // both counts print on one line. If several returns share an id, the last one
            // overwrites the earlier. A return with no matching deposit becomes its own row with
            // an empty deposit count.
            for (PlasticBox plasticBox : retunBasket) {
                if (metarial.isEmpty()) {
                    metarial.add(plasticBox);
                } else {
                    boolean hasMetarial = false;
                    int index = -1;
                    for (int i = 0; i < metarial.size(); i++) {
                        if (plasticBox.getMetarial_id().equals(metarial.get(i).getMetarial_id())) {
                            hasMetarial = true;
                            index = i;
                            break;
                        }
                    }
                    if (hasMetarial) {
                        metarial.get(index).setReturn_count(plasticBox.getReturn_count());
                    } else {
                        metarial.add(plasticBox);
                    }
                }
            }

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox plasticBox : metarial) {
                // Subtotal is (deposit count + return count) × price. Return counts are stored
                // negative, so 5 deposited, 2 returned (-2) at 10 gives (5 + -2) × 10 = 30.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), NumberUtils.toStringDecimal(plasticBox.getBasket_count()), NumberUtils.toStringDecimal(plasticBox.getReturn_count()), NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()), NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }
        }

        if (transaction.getOtherAmount().size() > 0) {
            //垫付费用
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge extraCharge : transaction.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
        }

        textSetting.setAlign(1);
        //多行文本分割线
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        // From here the money lines print at double width and height.
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        //金额部分
        textSetting.setAlign(0);
        // Afterwards size is forced back to double, so the totals that follow stay double whatever
        // size the rounding line used.
        if (isShowMoPayment) { //抹零
            //设置抹零字体大小
            if ("1".equals(strMoPaymentPrintFontSize)) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strMoPayment, NumberUtils.toStringDecimal(transaction.getFloor_amount()))));
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单总金额
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", String.valueOf(strTotalPrice), NumberUtils.toStringDecimal(transaction.getTotal_amount()))));
        escCmd.append(escCmd.getLFCRCmd());
        //手续费
        if (isShowServiceFee) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", String.valueOf(strServiceFee), NumberUtils.toStringDecimal(transaction.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }


        //预收款核销
        if (isShowPrepareused && NumberUtils.toDouble(transaction.getTotal_prepare_used_amount()) > 0) {
            // Printed only when the pre-paid amount is above zero. The same amount is always
            // subtracted from the received line below, e.g. received 100 with 30 pre-paid prints
            // 70.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPrepareused, NumberUtils.toStringDecimal(transaction.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单实收
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strReceived, NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(transaction.getTotal_received_amount()), NumberUtils.toString(transaction.getTotal_prepare_used_amount()))))));
        escCmd.append(escCmd.getLFCRCmd());
        //本单欠款
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPaymentsum, NumberUtils.toStringDecimal(transaction.getOwed_amount()))));
        escCmd.append(escCmd.getLFCRCmd());

        //支付方式
        if (isShowPayType) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPayType, transaction.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //总欠款
        boolean isNotGuest = !"0".equals(transaction.getCustom_id());
        // A custom_id of "0" marks a walk-in customer. For such orders the running total debt is
        // not printed, even when enabled.
        if (isShowTotalDebt && isNotGuest) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", strTotalDebt, NumberUtils.toStringDecimal(transaction.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //多行文本分割线
        textSetting.setAlign(1);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        //小票底部
        //门店信息
        textSetting.setAlign(0);
        // When both are shown, shop name and the customer's phone share one two-column line. When
        // only one is shown, it gets its own line.
        if (isShowShopName || isShowPhone) {
            if (isShowShopName && !isShowPhone) { // 只选择门店
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strShopName, transaction.getShop_name())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (!isShowShopName && isShowPhone) { // 只选择电话
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strPhone, transaction.getCustom_phone())));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(strShopName + ": " + transaction.getShop_name(),
                        strPhone + ": " + transaction.getCustom_phone())));
            }
        }
        //维护人
        if (isShowBillHandlerInfo) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", strBillHandlerInfo, transaction.getCustom_save_user())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //订货电话
        textSetting.setAlign(0);
        // Order phone, contact and address always print, whatever the field settings say.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", transaction.getTel())));
        escCmd.append(escCmd.getLFCRCmd());
        //联系人
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系人: %s", transaction.getCharge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        //地址
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", transaction.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        //二维码
        if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_wx())) { //如果二维码连接存在则

            //打印机居中
            CommonSetting commonSettingQr = new CommonSetting();
            // Centring is applied through a common setting command sent just before the QR code.
            commonSettingQr.setAlign(1);
            //条码打印设置
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSettingQr));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            // If the QR code cannot be built, the error is only logged. The receipt still prints
            // without the code.
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, printSetBean.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            //二维码的描述
            if (!android.text.TextUtils.isEmpty(printSetBean.getQr_code_note())) {
                // The QR note prints centred in brackets, only when a QR link is present.
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("(%s)", printSetBean.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        //小票保存字语
        if (!android.text.TextUtils.isEmpty(printSetBean.getPrint_foot_set())) {

            // Footer font "1" doubles the footer. Size is reset to normal after it so the support
            // line stays small.
            if ("1".equals(printSetBean.getFoot_print_font())) { //设置页脚字体大小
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

        //技术支持
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例软件") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //走纸草切
        escCmd.append(escCmd.getAllCutCmd());

        // When disconnected, nothing is sent and the printer settings screen opens. While
        // connecting, the data is still queued. Other states fall through and nothing is sent.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(ctx);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }


    }

    /**
     * Builds the sales-order receipt from the print settings and the order, then sends it to the printer.
     */
    public void printSell(Context context, SalesOrder salesOrderData, SaleOrderPrintSettingAllEntity.PrintSetBean set, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, because of the cast. Later calls skip
        // this block, and application is assigned only here.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        // When is_same_row is "1", each product name and its number columns share one row.
        // Otherwise the name has its own line and the numbers follow below it.
        boolean isSameRow = "1".equals(set.getIs_same_row());

        // Labels start as null. A field with no matching detail entry keeps its default visibility
        // below, and String.format prints its label as the text "null".
        String names_custom = null;
        String names_orderno = null; // 流水号
        String names_saleorder_no = null; // 订单编号
        String names_car_number = null; // 车牌号
        String names_shop_name = null; // 门店
        String names_custom_phone = null; // 号码
        String names_sell_user_name = null;// 销售
        String names_sell_date = null; // 日期
        String names_delivery_user_name = null;// 送货员
        String names_payment_time = null; // 收银时间
        String names_warehouse = null; // 仓库
        String names_print_time = null; // 打印时间
        String names_quantity = null;// 数量
        String names_customer_address = null; // 地址
        String names_net_weight = null;// 净重
        String names_tare = null;// 去皮
        String names_weight = null;// 重量
        String names_save_user = null;// 维护人
        String names_price = null;// 单价
        String names_commission = null;// 佣金
        String names_subtotal = null;// 小计
        String names_note_origin = null; // 备注
        String names_note_lead = null; // 商品序号
        String names_batch_board = null; // 批号
        String names_level = null;//等级
        String names_source = null; // 溯源码
        String names_area_source = null; // 产地
        String names_goods_total = null; // 商品合计
        String names_service_fee = null;// 手续费
        String names_floor = null;// 抹零
        String names_total = null;// 本单总金额
        String names_owed = null; // 本单欠款
        String names_customer_owed = null;// 总欠款
        String names_payment_style = null; // 付款方式
        String names_orderCode = null; // 订单码

        String prepare_order = null;

        // A print_font of "1" prints that field bold at double height and width. Any other value,
        // including null, keeps the normal size, because "1".equals tolerates null.
        String carNumFontSize = "0";
        String noteFontSize = "0";
        String areaFontSize = "0";
        String floorFontSize = "0";

        // These are the defaults used when no settings entity or detail list is given. Everything
        // is shown except the maintainer and the pre-payment write-off.
        boolean showCustomer = true;
        boolean showTraceno = true;
        boolean showOrderNo = true;
        boolean showCar = true;
        boolean showShop = true;
        boolean showPhone = true;
        boolean showSaleUser = true;
        boolean showDate = true;
        boolean showDeliveryUser = true;
        boolean showPaymentTime = true;
        boolean showAddress = true;
        boolean showPaymentStyle = true;
        boolean showSaveUser = false;
        boolean showNote = true;
        boolean showBatchBoard = true;
        boolean showIndexlead = true;
        boolean showWeight = true;

        boolean showTare = true;
        boolean showNetWeight = true;
        boolean showuPrice = true;
        boolean showSubtotal = true;
        boolean showAreaSoure = true;
        boolean showFloor = true;
        boolean showTotal = true;

        boolean showOwed = true;
        boolean showWarehouse = true;
        boolean showServiceFee = true;
        boolean showPrint_time = true;
        boolean showTotalOwed = true;
        boolean showCommission = true;
        boolean showQuantity = true;
        boolean showOwner = true;
        boolean showLevel = true;
        boolean showOrigin = true;
        boolean showGoodsTotal = true;
        boolean showOrderCode = true;
        boolean showPrePay = false;

        // Each detail is matched by its fixed set_field_name, so a renamed setting no longer
        // matches anything. show_state "1" shows the field and any other value hides it. A
        // non-empty diy_field_name replaces the printed label. Both set_field_name and show_state
        // must be non-null, because equals is called on them. If two entries share a name, the
        // later one wins.
        if (saleOrderPrintSettingEntity != null && saleOrderPrintSettingEntity.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean item : saleOrderPrintSettingEntity.getDetail()) {

                if (item.getSet_field_name().equals("客户")) {
                    showCustomer = item.getShow_state().equals("1");
                    names_custom = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("流水号")) {
                    showTraceno = item.getShow_state().equals("1");
                    names_orderno = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("条形码")) {
                    item.getShow_state().equals("1");
                    if (TextUtils.isEmpty(item.getDiy_field_name())) {
                        item.getSet_field_name();
                    } else {
                        item.getDiy_field_name();
                    }
                }

                if (item.getSet_field_name().equals("订单号")) {
                    showOrderNo = item.getShow_state().equals("1");
                    names_saleorder_no = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("车牌")) {
                    showCar = item.getShow_state().equals("1");
                    names_car_number = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    carNumFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("门店")) {
                    showShop = item.getShow_state().equals("1");
                    names_shop_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("仓库")) {
                    showWarehouse = item.getShow_state().equals("1");
                    names_warehouse = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("号码")) {
                    showPhone = item.getShow_state().equals("1");
                    names_custom_phone = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("销售员")) {
                    showSaleUser = item.getShow_state().equals("1");
                    names_sell_user_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("日期")) {
                    showDate = item.getShow_state().equals("1");
                    names_sell_date = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("送货员")) {
                    showDeliveryUser = item.getShow_state().equals("1");
                    names_delivery_user_name = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("收银时间")) {
                    showPaymentTime = item.getShow_state().equals("1");
                    names_payment_time = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("备注")) {
                    showNote = item.getShow_state().equals("1");
                    names_note_origin = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    noteFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("商品序号")) {
                    showIndexlead = item.getShow_state().equals("1");
                    names_note_lead = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("批次号")) {
                    showBatchBoard = item.getShow_state().equals("1");
                    names_batch_board = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("货主")) {
                    showOwner = item.getShow_state().equals("1");
                    names_batch_board = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("等级")) {
                    showLevel = item.getShow_state().equals("1");
                    names_level = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("溯源码")) {
                    showOrigin = item.getShow_state().equals("1");
                    names_source = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("产地")) {
                    showAreaSoure = item.getShow_state().equals("1");
                    names_area_source = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    areaFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("数量")) {
                    showQuantity = item.getShow_state().equals("1");
                    names_quantity = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("净重")) {
                    showNetWeight = item.getShow_state().equals("1");
                    names_net_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("去皮")) {
                    showTare = item.getShow_state().equals("1");
                    names_tare = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("重量")) {
                    showWeight = item.getShow_state().equals("1");
                    names_weight = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("单价")) {
                    showuPrice = item.getShow_state().equals("1");
                    names_price = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("佣金")) {
                    showCommission = item.getShow_state().equals("1");
                    names_commission = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("小计")) {
                    showSubtotal = item.getShow_state().equals("1");
                    names_subtotal = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("商品合计")) {
                    showGoodsTotal = item.getShow_state().equals("1");
                    names_goods_total = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("手续费")) {
                    showServiceFee = item.getShow_state().equals("1");
                    names_service_fee = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("抹零")) {
                    showFloor = item.getShow_state().equals("1");
                    names_floor = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                    floorFontSize = item.getPrint_font();
                }

                if (item.getSet_field_name().equals("本单总金额")) {
                    showTotal = item.getShow_state().equals("1");
                    names_total = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("本单实收")) {
                    item.getShow_state().equals("1");
                    if (TextUtils.isEmpty(item.getDiy_field_name())) {
                        item.getSet_field_name();
                    } else {
                        item.getDiy_field_name();
                    }
                }

                if (item.getSet_field_name().equals("本单欠款")) {
                    showOwed = item.getShow_state().equals("1");
                    names_owed = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("总欠款")) {
                    showTotalOwed = item.getShow_state().equals("1");
                    names_customer_owed = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("付款方式")) {
                    showPaymentStyle = item.getShow_state().equals("1");
                    names_payment_style = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("打印时间")) {
                    showPrint_time = item.getShow_state().equals("1");
                    names_print_time = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("客户地址")) {
                    showAddress = item.getShow_state().equals("1");
                    names_customer_address = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("订单码")) {
                    showOrderCode = item.getShow_state().equals("1");
                    names_orderCode = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("预收款核销")) {
                    showPrePay = item.getShow_state().equals("1");
                    prepare_order = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }

                if (item.getSet_field_name().equals("维护人")) {
                    showSaveUser = item.getShow_state().equals("1");
                    names_save_user = TextUtils.isEmpty(item.getDiy_field_name()) ? item.getSet_field_name() : item.getDiy_field_name();
                }
            }
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // GBK must be set before the first getTextCmd so that Chinese labels encode in that
        // charset. Text encoding is also why the method declares UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // One TextSetting is reused and mutated for the whole receipt. Every block sets the
        // alignment and size it needs before it prints. A block that enlarges text must reset the
        // size afterwards, or the following lines inherit it.
        TextSetting textSetting = new TextSetting();//用于创建文本命令
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The template name is printed in 【】 at double size above the header.
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSettingEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);//对齐方式设置为居中方式
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // Header fallback order is the order's own header text, then the print setting's header
        // text, then the stored company name followed by "销售单".
        if (!TextUtils.isEmpty(salesOrderData.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrderData.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(set.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, set.getPrint_head_set()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        if (showCustomer) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_custom, salesOrderData.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showTraceno) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_orderno, salesOrderData.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        // Header fields are collected in display order and printed two per row. An odd last entry
        // gets a row of its own. Example: five entries give rows [0,1], [2,3] and [4]. The list
        // holds at most ten entries, one per flag, so five pairs cover every case.
        List<String> leftTitleList = new ArrayList<>();
        if (showOrderNo) {
            leftTitleList.add(String.format("%s：%s", names_saleorder_no, salesOrderData.getOrder_no()));
        }
        // A car number with size "1" is printed immediately at double size, ahead of the paired
        // rows, and normal size is restored afterwards. Otherwise it joins the pairs like any
        // other field.
        if (showCar) {
            if ("1".equals(carNumFontSize)) {
                textSetting.setBold(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_car_number, salesOrderData.getCar_number())));
                escCmd.append(escCmd.getLFCRCmd());
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            } else {
                leftTitleList.add(String.format("%s：%s", names_car_number, salesOrderData.getCar_number()));
            }
        }
        if (showShop) {
            leftTitleList.add(String.format("%s：%s", names_shop_name, salesOrderData.getShop_name()));
        }
        if (showPhone) {
            leftTitleList.add(String.format("%s：%s", names_custom_phone, salesOrderData.getCustom_phone()));
        }
        if (showSaleUser) {
            leftTitleList.add(String.format("%s：%s", names_sell_user_name, salesOrderData.getSell_user_name()));
        }
        if (showDate) {
            leftTitleList.add(String.format("%s：%s", names_sell_date, salesOrderData.getTdate()));
        }
        if (showDeliveryUser) {
            leftTitleList.add(String.format("%s：%s", names_delivery_user_name, salesOrderData.getDelivery_user_name()));
        }
        if (showPaymentTime) {
            leftTitleList.add(String.format("%s：%s", names_payment_time, salesOrderData.getPayment_time()));
        }
        if (showWarehouse) {
            leftTitleList.add(String.format("%s：%s", names_warehouse, salesOrderData.getWarehouse_name()));
        }
        if (showPrint_time) {
            leftTitleList.add(String.format("%s：%s", names_print_time, DateUtils.getTodaySecond()));
        }
        if (!leftTitleList.isEmpty()) {
            if (leftTitleList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(0), leftTitleList.get(1))));
            }
            if (leftTitleList.size() > 2) {
                if (leftTitleList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(2), leftTitleList.get(3))));
                }
            }
            if (leftTitleList.size() > 4) {
                if (leftTitleList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(4), leftTitleList.get(5))));
                }
            }
            if (leftTitleList.size() > 6) {
                if (leftTitleList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(6), leftTitleList.get(7))));
                }
            }
            if (leftTitleList.size() > 8) {
                if (leftTitleList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, leftTitleList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(leftTitleList.get(8), leftTitleList.get(9))));
                }
            }
        }

        if (showAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_customer_address, salesOrderData.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showSaveUser) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", names_save_user, salesOrderData.getCustom_save_user())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The column header holds up to seven labels. In same-row mode "货品名" is prepended and only
        // the first five entries are used. In separate-row mode only the first four labels appear,
        // matching the four-column first value row below.
        textSetting.setAlign(1);//对齐方式设置为中间方式
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        List<String> productNameList = new ArrayList<>();
        if (showQuantity) {
            productNameList.add(names_quantity);
        }
        if (showNetWeight) {
            productNameList.add(names_net_weight);
        }
        if (showTare) {
            productNameList.add(names_tare);
        }
        if (showWeight) {
            productNameList.add(names_weight);
        }
        if (showuPrice) {
            productNameList.add(names_price);
        }
        if (showCommission) {
            productNameList.add(names_commission);
        }
        if (showSubtotal) {
            productNameList.add(names_subtotal);
        }
        // The two-space indent lines the lines under an item up with the item's "1." style number.
        // It is empty when numbering is off.
        String space = showIndexlead ? "  " : "";

        if (isSameRow) {
            productNameList.add(0, space + "货品名");
            if (productNameList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, productNameList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (productNameList.size() == 2) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1))));
            } else if (productNameList.size() == 3) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2))));
            } else if (productNameList.size() == 4) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2), productNameList.get(3))));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(productNameList.get(0), productNameList.get(1), productNameList.get(2), productNameList.get(3), productNameList.get(4))));
            }
        } else {
            if (!productNameList.isEmpty()) {
                if (productNameList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", space, productNameList.get(0))));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (productNameList.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1))));
                } else if (productNameList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1), productNameList.get(2))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, productNameList.get(0)), productNameList.get(1), productNameList.get(2), productNameList.get(3))));
                }
            }
        }

        // This sum feeds the goods-total row. Fixed and fixed-multi-unit items add their net
        // weight only when fixed weight is switched on and the item passes isFixed. Otherwise they
        // add nothing and print "-" for weight. Bulk and other items always add.
        double totalNetWeight = 0;
        for (int i = 0; i < salesOrderData.getProducts().size(); i++) {
            GoodsItem product = salesOrderData.getProducts().get(i);
            List<String> nameList = new ArrayList<>();
            String quantityStr = NumberUtils.toStringDecimal(product.getPackageValue());
            // Net weight is gross weight minus tare, each parsed separately. Example: 12.5 minus
            // 0.5 gives "12".
            String netWeightStr = NumberUtils.toStringDecimal(NumberUtils.toDouble(product.getWeightWithUnit()) - NumberUtils.toDouble(product.getTareWithUnit()));
            String tareStr = NumberUtils.toStringDecimal(product.getTareWithUnit());
            String weightStr = NumberUtils.toStringDecimal(product.getWeightWithUnit());
            String commissionStr = NumberUtils.toStringDecimal(product.getTotal_commission());
            String subtotalStr = NumberUtils.toStringDecimal(product.getAmount());
            String priceStr;
            // Fixed items print the raw before_price and "-" for tare. All other items print a
            // unit-converted price. Bulk items also print "-" for quantity.
            if (product.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                priceStr = NumberUtils.toStringDecimal(product.getBefore_price());
                tareStr = "-";
                if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(product.getIfFixed())) {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                } else {
                    netWeightStr = "-";
                    weightStr = "-";
                }
            } else {
                if (TransformUtil.INSTANCE.isBulk(product.getIfFixed())) {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                    priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                    quantityStr = "-";
                } else {
                    totalNetWeight += NumberUtils.toDouble(product.getNetWeightWithUnit());
                    priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, product.getBefore_price()));
                }
            }

            // For fixed multi-unit items, commission prints as "0" unless unit_level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed()) && !"1".equals(product.getUnit_level())) {
                commissionStr = "0";
            }

            if (showQuantity) {
                nameList.add(quantityStr);
            }
            if (showNetWeight) {
                nameList.add(netWeightStr);
            }
            if (showTare) {
                nameList.add(tareStr);
            }
            if (showWeight) {
                nameList.add(weightStr);
            }
            // Once four numeric columns are already in the row, each later value is printed with
            // its label, for example "单价：12.5". Values at index 4 and beyond go on a continuation
            // row, where no header column sits above them. The check is recomputed before each
            // value, so a value is labelled exactly when it lands at index 4 or later. Example:
            // quantity, net weight, tare and weight are all shown, so price, commission and
            // subtotal are all labelled.
            boolean simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showuPrice) {
                if (simpleSaleOrder) {
                    nameList.add(names_price + "：" + priceStr);
                } else {
                    nameList.add(priceStr);
                }
            }
            simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showCommission) {
                if (simpleSaleOrder) {
                    nameList.add(names_commission + "：" + commissionStr);
                } else {
                    nameList.add(commissionStr);
                }
            }
            simpleSaleOrder = !nameList.isEmpty() && nameList.size() >= 4;
            if (showSubtotal) {
                if (simpleSaleOrder) {
                    nameList.add(names_subtotal + "：" + subtotalStr);
                } else {
                    nameList.add(subtotalStr);
                }
            }
            // Item numbers count from 1.
            String lead = showIndexlead ? String.format("%s.", i + 1) : "";

            // The short name is used only when the short-name preference is "1" and the product
            // has one. A level name is appended after a hyphen.
            String defineName = "1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(product.getShort_name()) ? product.getShort_name() : product.getDefine_name();
            if (!TextUtils.isEmpty(product.getProduct_level_name()) && showLevel) {
                defineName = String.format("%s-%s", defineName, product.getProduct_level_name());
            }
            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);


            // In same-row mode the item row's column count comes from productNameList, not
            // nameList. Both lists follow the same show flags and each gets a name at index 0, so
            // their sizes match. The branch therefore always mirrors the header layout. Only the
            // first five entries are printed; any further columns are dropped from both header and
            // rows.
            if (isSameRow) {
                nameList.add(0, lead + defineName);
                if (productNameList.size() == 1) {
                    escCmd.append(escCmd.getTextCmd(textSetting, lead + defineName));
                    escCmd.append(escCmd.getLFCRCmd());
                } else if (productNameList.size() == 2) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1))));
                } else if (productNameList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2))));
                } else if (productNameList.size() == 4) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2), nameList.get(3))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.saleOrderAppendAverage(nameList.get(0), nameList.get(1), nameList.get(2), nameList.get(3), nameList.get(4))));
                }

            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, lead + defineName));
                escCmd.append(escCmd.getLFCRCmd());
            }


            String batch = "";
            String board = "";

            // Agent items show the container number instead of the batch number. Hiding the batch
            // column also hides the board number. The board number needs the board setting
            // switched on and is preceded by two spaces.
            if (product.isAgent()) {
                batch = product.getContainer_no();
            } else {
                batch = product.getBatch_number();
            }

            if (!showBatchBoard) {
                board = "";
                batch = "";
            } else {
                board = (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(product.getBoard_number()) ? ("  " + product.getBoard_number()) : "");
            }

            String owner = product.getOwner_name();
            if (!showOwner) {
                owner = "";
            }

            textSetting.setAlign(0);//对齐方式设置为左对齐方式
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.NoSetting);
            textSetting.setDoubleWidth(SettingEnum.NoSetting);
            // This line prints when either the batch or the owner is non-empty. The owner is
            // always preceded by two spaces.
            if (!TextUtils.isEmpty(batch) || !TextUtils.isEmpty(owner)) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s%s", space, batch, board, "  " + owner)));
                escCmd.append(escCmd.getLFCRCmd());
            }
            if (showOrigin && !TextUtils.isEmpty(product.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", names_source, space, product.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // Area text at size "1" is enlarged for this line only. The size is reset afterwards
            // so the following lines stay normal.
            if (showAreaSoure && !TextUtils.isEmpty(product.getArea_name())) {
                if ("1".equals(areaFontSize)) {
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", names_area_source, space, product.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if ("1".equals(areaFontSize)) {
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                }
            }

            // Separate-row mode prints the numbers on the line after the name. The first four
            // values share one row. A fifth value is printed alone, right-aligned. A sixth and
            // seventh value share a second left-aligned row. Seven is the most nameList can hold
            // here.
            if (!isSameRow) {
                if (!nameList.isEmpty()) {
                    if (nameList.size() == 1) {
                        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s", space, nameList.get(0))));
                        escCmd.append(escCmd.getLFCRCmd());
                    } else if (nameList.size() == 2) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(0)), nameList.get(1))));
                    } else if (nameList.size() == 3) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2))));
                    } else if (nameList.size() == 4) {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2), nameList.get(3))));
                    } else {
                        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", space, nameList.get(0)), nameList.get(1), nameList.get(2), nameList.get(3))));
                        if (nameList.size() == 5) {
                            textSetting.setAlign(2);//对齐方式设置为右对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, nameList.get(4)));
                            escCmd.append(escCmd.getLFCRCmd());
                        } else if (nameList.size() == 6) {
                            textSetting.setAlign(0);//对齐方式设置为左对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(4)), nameList.get(5))));
                        } else if (nameList.size() == 7) {
                            textSetting.setAlign(0);//对齐方式设置为左对齐方式
                            textSetting.setBold(SettingEnum.NoSetting);
                            textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            textSetting.setDoubleWidth(SettingEnum.NoSetting);
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("%s%s", space, nameList.get(4)), nameList.get(5), nameList.get(6))));
                        }
                    }
                }
            }

            // The separator is printed after the last product only. With no products, no item
            // lines and no separator are printed.
            if (i == salesOrderData.getProducts().size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.NoSetting);
        textSetting.setDoubleWidth(SettingEnum.NoSetting);
        // The discount row appears only when the discount is non-zero. It adds its own separator
        // only when the goods-total row, which has one, is hidden.
        if (NumberUtils.toDouble(salesOrderData.getDiscount_value()) != 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("优惠金额", NumberUtils.toStringDecimal(salesOrderData.getDiscount_value()))));
            if (!showGoodsTotal) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        if (showGoodsTotal) {
            // The goods-total row is built as label, product kinds, total count "件/" and summed
            // net weight with the weight unit, with selling_amount in the right column. Example:
            // three products, 10 pieces and 25.5 of weight give "3种   10件/25.5" followed by the
            // unit.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(names_goods_total + "   " + String.format("%s种   ", salesOrderData.getProducts().size()) + GoodUtil.getTotalCount(salesOrderData.getProducts()) + "件/" + NumberUtils.toStringDecimal(totalNetWeight) + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(salesOrderData.getSelling_amount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // The box total counts the integer value of each row's count. The amount column comes from
        // the order's deposit_amount, not from adding up the row subtotals.
        if (salesOrderData.getMetarials().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("胶筐", "数量", "单价", "小计")));

            int count = 0;
            for (PlasticBox plasticBox : salesOrderData.getMetarials()) {
                count += NumberUtils.toInt(plasticBox.getCount());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), plasticBox.getCount(), NumberUtils.toStringDecimal(plasticBox.getDeposit()), NumberUtils.toStringDecimal(plasticBox.getDeposit_subtotal()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toString(count), "", NumberUtils.toStringDecimal(salesOrderData.getDeposit_amount()))));
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // The advance table's total is the order's other_amount, not a sum of the rows.
        if (salesOrderData.getOtherAmount().size() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge otherAmount : salesOrderData.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(otherAmount.getPayment_type_name(), NumberUtils.toStringDecimal(otherAmount.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(salesOrderData.getOther_amount()))));
        }
        // The amount lines are right-aligned and printed with the "元" suffix.
        if (showFloor) {
            textSetting.setAlign(2);
            if ("1".equals(floorFontSize)) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_floor, NumberUtils.toStringDecimal(salesOrderData.getFloor_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showTotal) {
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_total, NumberUtils.toStringDecimal(salesOrderData.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showServiceFee) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_service_fee, NumberUtils.toStringDecimal(salesOrderData.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (showOwed) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_owed, NumberUtils.toStringDecimal(salesOrderData.getOwed_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // The total-owed line needs a customer. A custom_id of "0" suppresses it, while a null id
        // still counts as a customer.
        boolean isOption = !"0".equals(salesOrderData.getCustom_id());
        if (showTotalOwed && isOption) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s 元", names_customer_owed, NumberUtils.toStringDecimal(salesOrderData.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This condition must mirror the four amount blocks above, so that a separator follows the
        // amounts only when at least one of them was printed.
        if (showTotal || showServiceFee || showOwed || (showTotalOwed && isOption)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }


        if (showPaymentStyle) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", names_payment_style, salesOrderData.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The pre-payment line needs both the flag and a used amount greater than zero.
        if (showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元", prepare_order, NumberUtils.toStringDecimal(salesOrderData.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if (showNote) {
            if ("1".equals(noteFontSize)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", names_note_origin, salesOrderData.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // This condition mirrors the payment-style, pre-payment and note blocks above.
        if (showPaymentStyle || showNote || (showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0)) {
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // Centring is done through a CommonSetting command. If the SDK rejects the QR content, the
        // exception is printed and the rest of the receipt still prints. The note under the QR
        // code prints only when a QR value is set.
        if (!TextUtils.isEmpty(set.getQr_code_wx())) {

            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(5);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, set.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(set.getQr_code_note())) {
                textSetting.setAlign(1);//对齐方式设置为居中方式
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", set.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }

        }

        // The order-code QR uses dot size 7, so it prints larger than the settings QR above. It
        // needs a non-empty order number.
        if (!TextUtils.isEmpty(salesOrderData.getOrder_no()) && showOrderCode) {

            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting1 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting1.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting1.setHeightInDot(72);
            barcodeSetting1.setBarcodeWidth(3);
            barcodeSetting1.setQrcodeDotSize(7);
            barcodeSetting1.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting1, salesOrderData.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(names_orderCode)) {
                textSetting.setAlign(1);//对齐方式设置为居中方式
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", names_orderCode)));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }

        }

        // Only market id "10" prints the entrance QR code and its "车次码：" caption, using default QR
        // sizes.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrderData.getEntrance_no())) {
            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting1 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting1.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting1.setQrcodeEccLevel(QrcodeEccLevel.L);

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting1, salesOrderData.getEntrance_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }

            textSetting.setAlign(1);//对齐方式设置为居中方式
            escCmd.append(escCmd.getTextCmd(textSetting, "车次码：" + salesOrderData.getEntrance_no()));
            escCmd.append(escCmd.getLFCRCmd());

        }

        escCmd.append(escCmd.getLFCRCmd());
        // This closing separator is printed only when no summary block below the totals printed
        // one and a box or advance table was printed.
        if (!showPaymentStyle && !(showPrePay && NumberUtils.toDouble(salesOrderData.getTotal_prepare_used_amount()) > 0) && !showNote && !showTotal && !showServiceFee && !showOwed && !(showTotalOwed && isOption)) {
            if (salesOrderData.getOtherAmount().size() > 0 || salesOrderData.getMetarials().size() > 0) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        textSetting.setAlign(0);//对齐方式设置为左对齐方式
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("订货电话: %s", salesOrderData.getTel()) + String.format("  联系人: %s", salesOrderData.getCharge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrderData.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        if (!TextUtils.isEmpty(set.getPrint_foot_set())) {
            if ("1".equals(set.getFoot_print_font())) {
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            } else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, set.getPrint_foot_set()));
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }


        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例软件") + String.format("  服务热线: %s", "400-000-0000")));

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        // The blank lines above feed the last text out before the full cut.
        escCmd.append(escCmd.getAllCutCmd());   //打印完后全部切割


        // The whole buffer is sent in one call. Only Connecting and Connected write. NoConnect
        // shows a message and opens the printer settings screen instead.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case ConnectFailed:

                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }


    }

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
            String priceUnit = "";
            String unitName = "";
            // Fixed-spec and fixed multi-unit products are priced per piece. The unit is the
            // product's own unit for multi-unit items and the package unit otherwise. With fixed
            // weight enabled and the product fixed by weight, only the tare is dashed. Otherwise
            // all weights become "-" and weight_unit is cleared, so the dash prints without a
            // unit.
            if (product.isFixed()|| TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                unitName = TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())?product.getUnit_name():product.getPackage_unit_name();
                priceUnit = String.format("元/%s", unitName);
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
                priceUnit = String.format("元/%s", weight_unit);
            } else {
                unitName = product.getPackage_unit_name();
                // Compute-unit items print the sales price per compute unit. The rest print the
                // pre-discount price converted per weight unit.
                if (iscompute) {
                    priceUnit = String.format("元/%s", product.getCompute_price_unit_name());
                    price = NumberUtils.toStringDecimal(product.getSales_price());
                } else {
                    priceUnit = String.format("元/%s", weight_unit);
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
                    line_one.add(price_lable + "：" + price + priceUnit);
                } else {
                    line_two.add(price_lable + "：" + price + priceUnit);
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
                PlasticBox row = new PlasticBox();
                row.setMetarial_id(p.getMetarial_id());
                row.setName(p.getName());
                row.setDeposit(p.getDeposit());
                if (NumberUtils.toDouble(p.getCount()) < 0) {
                    row.setReturn_count(p.getCount());
                    returns.add(row);
                } else {
                    row.setBasket_count(p.getCount());
                    baskets.add(row);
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

    /**
     * Builds a full ESC receipt for one sales order and sends it to the shared printer. salesOrder
     * and printSetBean must be non-null. The products, materials and other-amount lists must be
     * non-null because their size is read. A null setting entity leaves every field at its default
     * visibility.
     */
    public void printSellTemplateThird(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean printSetBean, SaleOrderPrintSettingEntity saleOrderPrintSettingEntity) throws UnsupportedEncodingException {
        //实例化打印机
        if(null == rtPrinter){
            application = (SaasSalesApp) (((Activity) context).getApplication());
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        //设置默认显示值
        String customerString = null;
        String tradeNoString = null;
        String totalString = null;
        String receiveAbleString = null;
        String memoString = null;
        String orderNoString = null;
        String carNumberString = null;
        String shopNameString = null;
        String stockNameString = null;
        String phoneString = null;
        String saleUserString = null;
        String deliveryUserString = null;
        String tdateString = null;
        String paymentTimeString = null;
        String ownerString = null;
        String batchString = null;
        String sourceCodeString = null;

        String divisionString = null;
        String tareString = null;
        String weightString = null;
        String priceString = null;
        String commissionString = null;
        String amountString = null;

        String serviceAmountString = null;
        String floorTotalString = null;
        String prepareUsedString = null;
        String totalReceiveString = null;
        String totalNotReceiveString = null;
        String restReceiveString = null;
        String payMethodString = null;
        String printTimeString = null;
        String customAddressString = null;
        String saveUserString = null;
        String printTitleString = null;
        // Print font "1" means double-size for that field, and "0" or anything else means normal
        // size.
        String carNumberFont = "0";
        String floorTotalFont = "0";
        String divisionFont = "0";
        String memoFont = "0";

        // Fields print by default unless a setting entry turns them off. Prepare-used and
        // save-user are the exceptions, staying hidden unless an entry enables them. Labels stay
        // null until a matching entry sets them.
        boolean isTradeNo = true;
        boolean isCommodityCount = true;
        boolean isMemo = true;
        boolean isTotalAmount = true;
        boolean isCustomInfo = true;
        boolean isTradeNoForm = true;
        boolean isShopName = true;
        boolean isStockName = true;
        boolean isCustomPhone = true;
        boolean isSaleUserName = true;
        boolean isDeliveryUserName = true;
        boolean isSaleTime = true;
        boolean isPaymentTime = true;
        boolean isCommodityIndex = true;
        boolean isBatchNumber = true;
        boolean isOwnerName = true;
        boolean isCommodityLevel = true;
        boolean isSourceCode = true;
        boolean isCommodityDivision = true;
        boolean isCommodityCountDetail = true;
        boolean isCommodityNetWeight = true;
        boolean isCommodityLossWeight = true;
        boolean isCommodityWeight = true;
        boolean isCommodityPrice = true;
        boolean isCommodityCommission = true;
        boolean isCommodityTotal = true;
        boolean isServiceAmount = true;
        boolean isWipeZero = true;
        boolean isPayRealAmount = true;
        boolean isPayArrears = true;
        boolean isPayArrearsTotal = true;
        boolean isPayMethod = true;
        boolean isPrintTime = true;
        boolean isPrepareUsed = false;
        boolean isOrderNo = true;
        boolean isCarNumber = true;
        boolean isCustomAddress = true;
        boolean isSaveUser = false;
        boolean isOrderQr = true;

        //根据后端返回数据重置显示项
        if (saleOrderPrintSettingEntity != null && saleOrderPrintSettingEntity.getDetail() !=null){
            // Each setting entry is matched by its fixed field name, and names not listed here are
            // ignored. show_state "1" shows the field, and any other value hides it. A non-empty
            // diy_field_name replaces the default label. If two entries share a name, the later
            // one wins.
            for (SaleOrderPrintSettingEntity.DetailBean detailBean: saleOrderPrintSettingEntity.getDetail()) {
                if(detailBean.getSet_field_name().equals("客户")){
                    isCustomInfo = detailBean.getShow_state().equals("1");
                    customerString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("流水号")){
                    isTradeNoForm = detailBean.getShow_state().equals("1");
                    tradeNoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("条形码")){
                    isTradeNo = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("订单号")){
                    isOrderNo = detailBean.getShow_state().equals("1");
                    orderNoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("车牌")){
                    isCarNumber = detailBean.getShow_state().equals("1");
                    carNumberString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    carNumberFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("门店")){
                    isShopName = detailBean.getShow_state().equals("1");
                    shopNameString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("仓库")){
                    isStockName = detailBean.getShow_state().equals("1");
                    stockNameString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("号码")){
                    isCustomPhone = detailBean.getShow_state().equals("1");
                    phoneString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("销售员")){
                    isSaleUserName = detailBean.getShow_state().equals("1");
                    saleUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("日期")){
                    isSaleTime = detailBean.getShow_state().equals("1");
                    tdateString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("送货员")){
                    isDeliveryUserName = detailBean.getShow_state().equals("1");
                    deliveryUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("收银时间")){
                    isPaymentTime = detailBean.getShow_state().equals("1");
                    paymentTimeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("备注")){
                    isMemo = detailBean.getShow_state().equals("1");
                    memoString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    memoFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("商品序号")){
                    isCommodityIndex = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("批次号")){
                    isBatchNumber = detailBean.getShow_state().equals("1");
                    batchString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("货主")){
                    isOwnerName = detailBean.getShow_state().equals("1");
                    ownerString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("等级")){
                    isCommodityLevel = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("溯源码")){
                    isSourceCode = detailBean.getShow_state().equals("1");
                    sourceCodeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("产地")){
                    isCommodityDivision = detailBean.getShow_state().equals("1");
                    divisionString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    divisionFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("数量")){
                    isCommodityCountDetail = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("净重")){
                    isCommodityNetWeight = detailBean.getShow_state().equals("1");
                }
                if(detailBean.getSet_field_name().equals("去皮")){
                    isCommodityLossWeight = detailBean.getShow_state().equals("1");
                    tareString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("重量")){
                    isCommodityWeight = detailBean.getShow_state().equals("1");
                    weightString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("单价")){
                    isCommodityPrice = detailBean.getShow_state().equals("1");
                    priceString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("佣金")){
                    isCommodityCommission = detailBean.getShow_state().equals("1");
                    commissionString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("小计")){
                    isCommodityTotal = detailBean.getShow_state().equals("1");
                    amountString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("商品合计")){
                    isCommodityCount = detailBean.getShow_state().equals("1");
                    totalString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

                if(detailBean.getSet_field_name().equals("手续费")){
                    isServiceAmount = detailBean.getShow_state().equals("1");
                    serviceAmountString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("抹零")){
                    isWipeZero = detailBean.getShow_state().equals("1");
                    floorTotalString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                    floorTotalFont = detailBean.getPrint_font();
                }
                if(detailBean.getSet_field_name().equals("本单总金额")){
                    isTotalAmount = detailBean.getShow_state().equals("1");
                    receiveAbleString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("本单实收")){
                    isPayRealAmount = detailBean.getShow_state().equals("1");
                    totalReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("本单欠款")){
                    isPayArrears = detailBean.getShow_state().equals("1");
                    totalNotReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("总欠款")){
                    isPayArrearsTotal = detailBean.getShow_state().equals("1");
                    restReceiveString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

                if(detailBean.getSet_field_name().equals("付款方式")){
                    isPayMethod = detailBean.getShow_state().equals("1");
                    payMethodString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("打印时间")){
                    isPrintTime = detailBean.getShow_state().equals("1");
                    printTimeString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("客户地址")){
                    isCustomAddress = detailBean.getShow_state().equals("1");
                    customAddressString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("订单码")){
                    isOrderQr = detailBean.getShow_state().equals("1");
                    printTitleString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("预收款核销")){
                    isPrepareUsed = detailBean.getShow_state().equals("1");
                    prepareUsedString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }
                if(detailBean.getSet_field_name().equals("维护人")){
                    isSaveUser = detailBean.getShow_state().equals("1");
                    saveUserString = TextUtils.isEmpty(detailBean.getDiy_field_name())?detailBean.getSet_field_name():detailBean.getDiy_field_name();
                }

            }
        }

        PrintUtils printUtils = new PrintUtils();
        //实例化指令集
        EscFactory factory = new EscFactory();
        EscCmd escCmd = factory.create();
        //添加头部   ----------------------------------------------
        escCmd.append(escCmd.getHeaderCmd());//打印机初始化
        escCmd.setChartsetName("GBK");//设置编码格式

        //设置通用打印参数
        CommonSetting commonSetting = new CommonSetting();     //创建通用设置对象
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));   //向打印缓存中添加通用设置指令

        //打印文本参数设定，将改变一直到重置该设定或下次外部重置该对象
        TextSetting textSetting = new TextSetting();    //创建文本设置对象
        // Font B 9x24 applies to Latin characters for every text command that reuses this
        // TextSetting.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);    //设置英文字体

        //定制单
        if (saleOrderPrintSettingEntity != null && !TextUtils.isEmpty(saleOrderPrintSettingEntity.getName())) {
            // A named custom template prints its name in brackets, left-aligned and double-size.
            // The two line feeds end the line and leave one blank line.
            String sample = String.format("【%s】",saleOrderPrintSettingEntity.getName());
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);   //设置字体倍高、倍宽
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        // Title fallback order: the order's own header, then the template header, then the stored
        // company name followed by the fixed suffix.
        if(!TextUtils.isEmpty(salesOrder.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, salesOrder.getPrint_head_set()));
        }else if(!TextUtils.isEmpty(printSetBean.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_head_set()));
        }else {
            String firstTitle = String.format("%s销售单", SpUtils.getString("sp_company_name"));
            escCmd.append(escCmd.getTextCmd(textSetting, firstTitle));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //生成流水号条形码
        if(isTradeNo && !TextUtils.isEmpty(salesOrder.getTrace_no())){
            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            // These resets are overridden by the middle section before any text is printed.
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            // 90 dots high with module width 6, and no human-readable text under the bars.
            barcodeSetting.setHeightInDot(90);
            barcodeSetting.setBarcodeWidth(6);  //这里可调节条码密度
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128,barcodeSetting,salesOrder.getTrace_no()));
            } catch (SdkException e) {
                e.printStackTrace();

            }
        }
        //中部配置
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        if(isCustomInfo){
            String customerString1 = String.format("%s：%s",customerString, salesOrder.getCustom_name());
            escCmd.append(escCmd.getTextCmd(textSetting, customerString1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isTradeNoForm){
            String tradeNoString1 = String.format("%s：%s",tradeNoString, salesOrder.getTrace_no());
            escCmd.append(escCmd.getTextCmd(textSetting, tradeNoString1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isCommodityCount){
            // Total packages followed by total net weight in the configured unit. For example, 12
            // packages and 30 in weight print as "12件30" followed by the unit.
            String sample1 = String.format("%s：%s件%s%s",
                    totalString,
                    NumberUtils.toStringDecimal(salesOrder.getTotal_package()),
                    NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(salesOrder.getTotal_net_weight())),
                    SystemSettingsUtils.INSTANCE.getWeightUnit());
            escCmd.append(escCmd.getTextCmd(textSetting, sample1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isTotalAmount){
            String sample1 = String.format("%s: %s元", receiveAbleString, NumberUtils.toStringDecimal(salesOrder.getTotal_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample1));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        // The memo uses its own font setting and is printed even when the order note is empty.
        if (isMemo) {
            if ("1".equals(memoFont)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
            }else {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            String sample = String.format("%s: %s", memoString, salesOrder.getNote());
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        textSetting.setAlign(0);
        //商品打印
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);

        // Every product line restores the text style it needs, because earlier optional lines may
        // leave it double-size or bold.
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goods = salesOrder.getProducts().get(i);
            // Numbering starts at 1, e.g. "1.", and is empty when the index field is hidden.
            String index = isCommodityIndex ? String.format("%s.", i + 1) : "";

            String cutomInfoString;
            // A short name is used only when the print-short-name preference is "1" and the item
            // has one; otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goods.getShort_name())) {
                cutomInfoString = goods.getShort_name();
            } else {
                cutomInfoString = goods.getDefine_name();
            }

            // The grade is appended after a hyphen only when it exists and the grade field is
            // shown.
            if (!TextUtils.isEmpty(goods.getProduct_level_name()) && isCommodityLevel) {
                cutomInfoString = String.format("%s-%s", cutomInfoString, goods.getProduct_level_name());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, index + cutomInfoString));
            escCmd.append(escCmd.getLFCRCmd());

            String count = NumberUtils.toStringDecimal(goods.getPackageValue());
            // Net weight is gross minus tare, both already in the display unit. For example, gross
            // 12.5 and tare 0.5 give a net of 12.
            String weight = NumberUtils.toStringDecimal(NumberUtils.toDouble(goods.getWeightWithUnit()) - NumberUtils.toDouble(goods.getTareWithUnit()));
            String tare = NumberUtils.toStringDecimal(goods.getTareWithUnit());
            String weightTotal = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
            String total_commission = NumberUtils.toStringDecimal(goods.getTotal_commission());
            String totalPrice = NumberUtils.toStringDecimal(goods.getAmount());
            String price = "";
            String unit = "";
            // Each product kind sets its own price unit and blanks the values that do not apply.
            // Multi-unit goods are priced per unit name with no weights. Bulk goods are priced per
            // weight unit with no count. Fixed goods are priced per package unit and never show
            // tare; their weights show only when fixed weight is switched on. All other goods are
            // priced per weight unit with every value kept.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(goods.getBefore_price());
                unit = goods.getUnit_name();
                weight = "";
                tare = "";
                weightTotal = "";
            } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                count = "";
            } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                price = NumberUtils.toStringDecimal(goods.getBefore_price());
                unit = goods.getPackage_unit_name();
                if (!SystemSettingsUtils.isOpenFixedWeight()) {
                    weight = "";
                    tare = "";
                    weightTotal = "";
                } else {
                    tare = "";
                }
            } else {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goods.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            // Multi-unit goods show commission only at unit level "1", and any other level prints
            // 0.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                if (!"1".equals(goods.getUnit_level())) {
                    total_commission = "0";
                }
            }

            // Builds the count/weight line from the count and net-weight flags. Bulk goods never
            // show a count. When only the count flag is on, a bulk item prints no line at all.
            String weightCount = "";
            if (isCommodityCountDetail && isCommodityNetWeight) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    weightCount = count + unit;
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    weightCount = count + goods.getPackage_unit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        weightCount += "/" + weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    weightCount = weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else {
                    weightCount = count + goods.getPackage_unit_name() + "/" + weight + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
            } else if (isCommodityCountDetail && !TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    weightCount = String.format("%s%s", count, unit);
                } else {
                    weightCount = String.format("%s%s", count, goods.getPackage_unit_name());
                }
            } else if (isCommodityNetWeight) {
                // With only net weight enabled, calibration and bulk goods always show it. Fixed
                // goods show it only with fixed weight switched on, and multi-unit goods show
                // nothing.
                if (TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    weightCount = String.format("%s%s", weight, SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else {
                    if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())
                            && SystemSettingsUtils.isOpenFixedWeight()) {
                        weightCount = String.format("%s%s", weight, SystemSettingsUtils.INSTANCE.getWeightUnit());
                    }
                }
            }
            if (!TextUtils.isEmpty(weightCount)) {
                escCmd.append(escCmd.getTextCmd(textSetting, weightCount));
                escCmd.append(escCmd.getLFCRCmd());
            }

            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setAlign(0);
            String priceLine = String.format("%s：%s元/%s", priceString, price, unit);
            String amount = String.format("%s：%s元", amountString, totalPrice);

            // When both are shown, price and subtotal share one two-column line.
            if (isCommodityPrice && isCommodityTotal) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(priceLine, amount)));
            } else if (isCommodityPrice) {
                escCmd.append(escCmd.getTextCmd(textSetting, priceLine));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityTotal) {
                escCmd.append(escCmd.getTextCmd(textSetting, amount));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String weightTotalString = String.format("%s：%s%s", weightString, weightTotal, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String tareString1 = String.format("%s：%s%s", tareString, tare, SystemSettingsUtils.INSTANCE.getWeightUnit());
            String commissionString1 = String.format("%s：%s元", commissionString, total_commission);

            // Weight and tare columns appear only for bulk or calibration goods. Other kinds fall
            // back to the commission line alone when commission is enabled. The checks go from
            // widest to narrowest, so all three columns are tried first, then each pair, then
            // single items.
            if (isCommodityWeight && isCommodityLossWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    // Three values spread evenly across one line.
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(weightTotalString, tareString1, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityWeight && isCommodityLossWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(weightTotalString, tareString1)));
            } else if (isCommodityWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(weightTotalString, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityLossWeight && isCommodityCommission) {
                if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                        || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(tareString1, commissionString1)));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else if (isCommodityWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, weightTotalString));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityLossWeight && (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())
                    || TransformUtil.INSTANCE.isCalibration(goods.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, tareString1));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isCommodityCommission) {
                escCmd.append(escCmd.getTextCmd(textSetting, commissionString1));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String ownerText = "";
            if (isOwnerName && !TextUtils.isEmpty(goods.getOwner_name())) {
                ownerText = ownerString + "：" + goods.getOwner_name() + "  ";
            }

            String sourceText = "";
            if (isBatchNumber) {
                // Agent goods show their container number in the batch slot in place of a batch
                // number. A board number is appended only when board numbers are switched on. The
                // whole batch part is skipped when the batch or container value is empty.
                if (goods.isAgent()) {
                    sourceText = goods.getContainer_no();
                } else {
                    sourceText = goods.getBatch_number();
                }
                String boardText = SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())
                        ? " " + goods.getBoard_number() : "";
                if (!TextUtils.isEmpty(sourceText)) {
                    sourceText = batchString + "：" + sourceText + boardText + "  ";
                }
            }

            String billText = "";
            if (isSourceCode) {
                if (!TextUtils.isEmpty(goods.getSource_code())) {
                    billText = sourceCodeString + "：" + goods.getSource_code() + "  ";
                }
            }

            // Owner, batch and source code share one line, each followed by two spaces. The line
            // is skipped when all three are empty.
            if (!TextUtils.isEmpty(ownerText) || !TextUtils.isEmpty(sourceText) ||
                    !TextUtils.isEmpty(billText)) {
                textSetting.setAlign(0);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s%s%s", ownerText, sourceText, billText)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            if (isCommodityDivision && !TextUtils.isEmpty(goods.getArea_name())) {
                // Font "1" prints the origin bold and double-size. Afterwards the three styles go
                // back to NoSetting rather than Disable.
                if("1".equals(divisionFont)){
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", divisionString, goods.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if("1".equals(divisionFont)){
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                }
            }

            // Only one closing separator is drawn after the goods. The goods draw it only when
            // neither the crate section nor the advanced-fee section follows. The crate section
            // closes only when no advanced fees follow, and the advanced-fee section always
            // closes.
            if (i == salesOrder.getProducts().size() - 1 && salesOrder.getMetarials().isEmpty()
                    && salesOrder.getOtherAmount().isEmpty()) {
                //最后一个商品画下分割线
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        //押退筐明细
        if (salesOrder.getMetarials().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            List<PlasticBox> plasticBoxs = new ArrayList<>();
            List<PlasticBox> rePlaticBoxs = new ArrayList<>();
            //数量为负的记为退筐，其余记为押筐
            for (PlasticBox box : salesOrder.getMetarials()) {
                PlasticBox plasticBox = new PlasticBox();
                plasticBox.setMetarial_id(box.getMetarial_id());
                plasticBox.setName(box.getName());
                plasticBox.setDeposit(box.getDeposit());
                if (NumberUtils.toDouble(box.getCount()) < 0) {
                    plasticBox.setReturn_count(box.getCount());
                    rePlaticBoxs.add(plasticBox);
                } else {
                    plasticBox.setBasket_count(box.getCount());
                    plasticBoxs.add(plasticBox);
                }
            }
            // Return rows are merged into the deposit list by metarial_id. Only the first deposit
            // row with that id gets the return count. A second return row for the same id replaces
            // the count rather than adding to it. A return with no matching deposit becomes its
            // own row with an empty deposit count.
            for (PlasticBox returnPlast : rePlaticBoxs) {
                boolean isComboo = false;
                if (plasticBoxs.isEmpty()) {
                    plasticBoxs.add(returnPlast);
                } else {
                    int index = -1;
                    for (int j = 0; j < plasticBoxs.size(); j++) {
                        if (returnPlast.getMetarial_id().equals(plasticBoxs.get(j).getMetarial_id())) {
                            isComboo = true;
                            index = j;
                            break;
                        }
                    }

                    if (isComboo) {
                        plasticBoxs.get(index).setReturn_count(returnPlast.getReturn_count());
                    } else {
                        plasticBoxs.add(returnPlast);
                    }
                }
            }

            // Five-column table: name, deposited, returned, unit deposit and subtotal.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));
            for (PlasticBox plasticBox : plasticBoxs) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), NumberUtils.toStringDecimal(plasticBox.getBasket_count())
                , NumberUtils.toStringDecimal(plasticBox.getReturn_count())
                , NumberUtils.toStringDecimal(plasticBox.getDeposit())
                , NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()),
                        NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit()))))));
            }
            if(salesOrder.getOtherAmount().isEmpty()){
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }

        if (salesOrder.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));

            // Two-column table of advanced fee types and amounts.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge extraCharge : salesOrder.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(extraCharge.getPayment_type_name(), NumberUtils.toStringDecimal(extraCharge.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //费用信息  手续费、实收金额、欠款额 抹零
        if(isServiceAmount){

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //手续费
            String sample = String.format("%s: %s", serviceAmountString, NumberUtils.toStringDecimal(salesOrder.getTotal_service_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The wipe-zero line is the only fee line whose size follows its own font setting.
        if(isWipeZero){
            //抹零金额
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            if("1".equals(floorTotalFont)){
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
            }else {
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            String sample = String.format("%s：%s", floorTotalString, NumberUtils.toStringDecimal(salesOrder.getFloor_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Prepare-used is printed only when enabled and its amount is above zero.
        if (isPrepareUsed && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0 ) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //预收款核销
            String sample = String.format("%s：%s", prepareUsedString, NumberUtils.toStringDecimal(salesOrder.getTotal_prepare_used_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if(isPayRealAmount){
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //实收
            String sample2 = String.format("%s: %s", totalReceiveString, NumberUtils.toStringDecimal(salesOrder.getReceived_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        boolean isRegistered = false;
        // Only customers whose id is not "0" count as registered; a null id also counts as
        // registered. The total-arrears line is printed only for registered customers.
        if (!"0".equals(salesOrder.getCustom_id())) {
            isRegistered = true;
        }
        if(isPayArrears){
            String sample2 = String.format("%s：%s", totalNotReceiveString, NumberUtils.toStringDecimal(salesOrder.getOwed_amount()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isPayArrearsTotal && isRegistered){
            //欠款
            String sample2 = String.format("%s：%s", restReceiveString, NumberUtils.toStringDecimal(salesOrder.getTotal_owed()));
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // This draws a separator when any of the service, prepare-used, received, arrears or
        // total-arrears lines was printed. && binds tighter than ||, so each pair stays grouped.
        // Keep this in step with the guards above.
        if (isServiceAmount || isPrepareUsed && NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) > 0
                || isPayRealAmount || isPayArrears
                || isPayArrearsTotal  && isRegistered) {

            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            // Only the last alignment call takes effect, so the separator is centred.
            textSetting.setAlign(0);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        }

        // The payment method is centred and double-size, then normal left-aligned text is restored
        // for its separator.
        if(isPayMethod){
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            //付款方式
            String sample2 = String.format("%s: %s", payMethodString, salesOrder.getPay_style());
            escCmd.append(escCmd.getTextCmd(textSetting, sample2));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setAlign(0);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        //订单信息，两项一行打印
        List<String> currentList = new ArrayList<>();
        if(isOrderNo){
            String orderNoString1 = String.format("%s：%s",orderNoString, salesOrder.getOrder_no()) ;
            currentList.add(orderNoString1);
        }
        if(isShopName){
            String shopNameString1 = String.format("%s：%s",shopNameString, salesOrder.getShop_name()) ;
            currentList.add(shopNameString1);
        }
        if(isSaleTime){
            String chargeTimeString1 = String.format("%s：%s",tdateString, salesOrder.getTdate()) ;
            currentList.add(chargeTimeString1);
        }
        if(isDeliveryUserName){
            String  deliveryUserNameString = String.format("%s：%s",deliveryUserString, salesOrder.getDelivery_user_name()) ;
            currentList.add(deliveryUserNameString);
        }
        if(isPaymentTime){
            String  paymentTimeString1 = String.format("%s：%s",paymentTimeString, salesOrder.getPayment_time()) ;
            currentList.add(paymentTimeString1);
        }
        // With font "1" the car number is printed at once as its own large line. It therefore
        // comes before all the paired order-info lines, not at its place in the list.
        if(isCarNumber){
            if("1".equals(carNumberFont)){
                textSetting.setBold(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s",carNumberString, salesOrder.getCar_number())));
                escCmd.append(escCmd.getLFCRCmd());
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }else {
                String carNumberString1 = String.format("%s：%s",carNumberString, salesOrder.getCar_number()) ;
                currentList.add(carNumberString1);
            }
        }
        if(isPrintTime){
            // Print time is the device's current time, not a value from the order.
            String printTimeString1 = String.format("%s：%s",printTimeString, DateUtils.getTodaySecond());
            currentList.add(printTimeString1);
        }
        if(isSaleUserName){
            String saleUserNameString1 = String.format("%s：%s",saleUserString, salesOrder.getSell_user_name()) ;
            currentList.add(saleUserNameString1);
        }
        if(isCustomPhone){
            String phoneString1 = String.format("%s：%s",phoneString, salesOrder.getCustom_phone()) ;
            currentList.add(phoneString1);
        }
        if(isStockName){
            String stockNameString1 = String.format("%s：%s",stockNameString, salesOrder.getWarehouse_name()) ;
            currentList.add(stockNameString1);
        }

        // currentList holds at most ten entries, one per flag above, so five pairing steps cover
        // every case. An odd count ends with a single entry on its own line. For example, seven
        // entries print as three pairs and then one single line.
        if(!currentList.isEmpty()){
            if(currentList.size() == 1){
                escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            }else {
                // Pairs from printUtils.append are added without a following line feed. Every
                // two-column line in this method is handled the same way, while single texts get
                // an explicit one.
                escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(0), currentList.get(1))));
            }
            if(currentList.size() > 2){
                if(currentList.size() == 3){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(2), currentList.get(3))));
                }
            }
            if(currentList.size() > 4){
                if(currentList.size() == 5){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(4), currentList.get(5))));
                }
            }
            if(currentList.size() > 6){
                if(currentList.size() == 7){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(6), currentList.get(7))));
                }
            }
            if(currentList.size() > 8){
                if(currentList.size() == 9){
                    escCmd.append(escCmd.getTextCmd(textSetting, currentList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                }else {
                    escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append(currentList.get(8), currentList.get(9))));
                }
            }
        }
        if(isCustomAddress){
            String customAddress = String.format("%s：%s", customAddressString,salesOrder.getCustom_address()) ;
            escCmd.append(escCmd.getTextCmd(textSetting, customAddress));
            escCmd.append(escCmd.getLFCRCmd());
        }
        if(isSaveUser){
            String saveUser = String.format("%s：%s", saveUserString,salesOrder.getCustom_save_user()) ;
            escCmd.append(escCmd.getTextCmd(textSetting, saveUser));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // The separator follows the order-info block only if at least one of its lines was
        // printed.
        if(!currentList.isEmpty() || isCustomAddress || isSaveUser){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //打印联系人联系方式地址
        textSetting.setAlign(0);
        // Order phone and contact person share one two-column line, and the address prints alone
        // on the next.
        String tels = String.format("订货电话: %s", salesOrder.getTel());
        String systemName = String.format("联系人: %s", salesOrder.getCharge_user_name());
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(tels, systemName)));

        String addrs = String.format("地址: %s", salesOrder.getAddress()) ;
        escCmd.append(escCmd.getTextCmd(textSetting, addrs));
        escCmd.append(escCmd.getLFCRCmd());

        // The template's WeChat QR code is centred at dot size 5 with low error correction. Its
        // optional caption follows with a blank line. An SDK error skips only the QR code.
        if(!TextUtils.isEmpty(printSetBean.getQr_code_wx())){

            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(5);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE,barcodeSetting,printSetBean.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(printSetBean.getQr_code_note())){
                textSetting.setAlign(1);
                String sampleInfo = String.format("%s",printSetBean.getQr_code_note());
                escCmd.append(escCmd.getTextCmd(textSetting, sampleInfo));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        //打印订单二维码
        if(!TextUtils.isEmpty(salesOrder.getOrder_no()) && isOrderQr){
            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting barcodecomm = new CommonSetting();
            barcodecomm.setAlign(1);
            BarcodeSetting barcodeSetting = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(barcodecomm));
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting.setHeightInDot(72);
            barcodeSetting.setBarcodeWidth(3);
            barcodeSetting.setQrcodeDotSize(7);
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.L);
            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE,barcodeSetting,salesOrder.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(printTitleString)){
                textSetting.setAlign(1);
                String sampleInfo = String.format("%s",printTitleString);
                escCmd.append(escCmd.getTextCmd(textSetting, sampleInfo));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        escCmd.append(escCmd.getLFCRCmd());
        //尾部配置
        textSetting.setAlign(0);
        // The template footer is double-size when its font flag is "1", and normal size is
        // restored afterwards.
        if(!TextUtils.isEmpty(printSetBean.getPrint_foot_set())){
            if("1".equals(printSetBean.getFoot_print_font())){
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setDoubleWidth(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, printSetBean.getPrint_foot_set()));
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Fixed support line with trailing feeds so that the last text clears the cutter before
        // the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        String boluo = String.format("技术支持: %s", "示例科技");
        String serviceLine = String.format("  服务热线: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, boluo+serviceLine));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        //切刀
        escCmd.append(escCmd.getAllCutCmd());

        // Nothing is sent while disconnected: the built buffer is dropped, a toast is shown and
        // the printer settings screen is opened. Connecting and Connected both queue the bytes
        // asynchronously. Any other state silently drops the receipt.
        switch(rtPrinter.getConnectState()){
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

    /**
     * Builds the receipt text and barcodes for a sales order from the print settings
     * and sends them to the connected printer.
     */
    public void printSellTemplateFourth(Context context, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean print_set,
                                        SaleOrderPrintSettingEntity saleOrderPrintSetting) throws UnsupportedEncodingException {
        // The printer is fetched once and kept in a static field, so later calls reuse it. The
        // context must be an Activity on that first call. The printer must be non-null by the end,
        // because its connection state is read there directly.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        String customName = null;
        String traceName = null;
        String skuTotalName = null;
        String noteName = null;
        String orderNo = null;
        String carNo = null;
        String shopName = null;
        String warehouseName = null;
        String phoneName = null;
        String sellUserName = null;
        String deliveryUserName = null;
        String time = null;
        String deliveryTime = null;
        String note = null;
        String brand = null;
        String batch = null;
        String outType = null;
        String origin = null;
        String experience = null;
        String producing = null;
        String fortyKg = null;
        String realWeight = null;
        String removeSkin = null;
        String rawWeight = null;
        String premium = null;
        String premiumAmount = null;
        String totalAmount = null;
        String commissionTotal = null;
        String payChargesTotal = null;
        String owedTotal = null;
        String totalOwedTotal = null;
        String payChargesWay = null;
        String receivePrintTime = null;
        String printUsedBalance = null;
        String printCustomerAddress = null, printOrderCode = null, barcodeLabel = null;
        // Style "1" enlarges that field, and "0" or null leaves it normal, because it is compared
        // with "1".equals.
        String notePrintStyle = "0";
        String carNumberPrintStyle = "0";
        String areaPrintStyle = "0";
        // Every flag defaults to true, so a field missing from the settings still prints. The
        // prepaid write-off flag is the exception: it prints only when a row enables it.
        // isPrintBarcode is set from the "条形码" row and gates the barcode.
        boolean isPrintBarcode = true, printSkuTotalName = true, isPrintNote = true,
                isPrintTotalAmount = true, isPrintCustomName = true, isPrintTraceName = true, isPrintDeliveryName = true,
                isPrintTime = true, isPrintDeliveryTime = true, isPrintSerial = true, isPrintLotNumber = true, isPrintOwner = true,
                isPrintGrade = true, isPrintTraceability = true, isPrintPlace = true, isPrintNumber = true, isPrintEmpty = true,
                isPrintRealWeight = true, isPrintRemoveSkin = true, isPrintRawWeight = true, isPrintPremium = true,
                isPrintPremiumAmount = true, isPrintPayChargesWay = true,
                isPrintPayChargesTotal = true, isPrintOwedTotal = true, isPrintTotalOwedTotal = true, isPrintCommissionTotal = true, isPrintHasPrepareUsedTotal = false, isPrintOrderNo = true, isPrintPhoneName = true, isPrintReceivePrintTime = true, isPrintSellUserName = true, isPrintWarehouseName = true, isPrintShopName = true, isPrintCarNo = true, isPrintCustomerAddress = true, isPrintOrderCode = true;
        // Each detail row is matched by its set_field_name. show_state "1" turns that field on,
        // and any other value turns it off. The label is diy_field_name, or set_field_name when
        // that is empty. A duplicate row overwrites the earlier one. A field with no row keeps its
        // default flag and a null label, which String.format prints as "null". Rows must have
        // non-null set_field_name and show_state, since equals is called on both.
        if (saleOrderPrintSetting != null && saleOrderPrintSetting.getDetail() != null) {
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : saleOrderPrintSetting.getDetail()) {
                if (detailBean.getSet_field_name().equals("客户")) {
                    isPrintCustomName = detailBean.getShow_state().equals("1");
                    customName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("流水号")) {
                    isPrintTraceName = detailBean.getShow_state().equals("1");
                    traceName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("条形码")) {
                    isPrintBarcode = detailBean.getShow_state().equals("1");
                    barcodeLabel = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("订单号")) {
                    isPrintOrderNo = detailBean.getShow_state().equals("1");
                    orderNo = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }

                if (detailBean.getSet_field_name().equals("车牌")) {
                    isPrintCarNo = detailBean.getShow_state().equals("1");
                    carNo = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    carNumberPrintStyle = detailBean.getPrint_font();
                }

                if (detailBean.getSet_field_name().equals("门店")) {
                    isPrintShopName = detailBean.getShow_state().equals("1");
                    shopName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("仓库")) {
                    isPrintWarehouseName = detailBean.getShow_state().equals("1");
                    warehouseName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("号码")) {
                    isPrintPhoneName = detailBean.getShow_state().equals("1");
                    phoneName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("销售员")) {
                    isPrintSellUserName = detailBean.getShow_state().equals("1");
                    sellUserName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("日期")) {
                    isPrintTime = detailBean.getShow_state().equals("1");
                    time = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("送货员")) {
                    isPrintDeliveryName = detailBean.getShow_state().equals("1");
                    deliveryUserName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("收银时间")) {
                    isPrintDeliveryTime = detailBean.getShow_state().equals("1");
                    deliveryTime = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("备注")) {
                    isPrintNote = detailBean.getShow_state().equals("1");
                    noteName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    notePrintStyle = detailBean.getPrint_font();
                }
                if (detailBean.getSet_field_name().equals("商品序号")) {
                    isPrintSerial = detailBean.getShow_state().equals("1");
                    note = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("批次号")) {
                    isPrintLotNumber = detailBean.getShow_state().equals("1");
                    batch = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("货主")) {
                    isPrintOwner = detailBean.getShow_state().equals("1");
                    brand = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("等级")) {
                    isPrintGrade = detailBean.getShow_state().equals("1");
                    outType = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("溯源码")) {
                    isPrintTraceability = detailBean.getShow_state().equals("1");
                    origin = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("产地")) {
                    isPrintPlace = detailBean.getShow_state().equals("1");
                    experience = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                    areaPrintStyle = detailBean.getPrint_font();
                }
                // Flag names do not match their keys. "数量" sets isPrintNumber, "净重" sets
                // isPrintEmpty, "去皮" sets isPrintRealWeight and "重量" sets isPrintRemoveSkin. "单价"
                // sets isPrintRawWeight, "佣金" sets isPrintPremium and "小计" sets
                // isPrintPremiumAmount. Go by the key string when changing these.
                if (detailBean.getSet_field_name().equals("数量")) {
                    isPrintNumber = detailBean.getShow_state().equals("1");
                    producing = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("净重")) {
                    isPrintEmpty = detailBean.getShow_state().equals("1");
                    fortyKg = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("去皮")) {
                    isPrintRealWeight = detailBean.getShow_state().equals("1");
                    realWeight = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("重量")) {
                    isPrintRemoveSkin = detailBean.getShow_state().equals("1");
                    removeSkin = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("单价")) {
                    isPrintRawWeight = detailBean.getShow_state().equals("1");
                    rawWeight = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("佣金")) {
                    isPrintPremium = detailBean.getShow_state().equals("1");
                    premium = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("小计")) {
                    isPrintPremiumAmount = detailBean.getShow_state().equals("1");
                    premiumAmount = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("商品合计")) {
                    printSkuTotalName = detailBean.getShow_state().equals("1");
                    skuTotalName = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("手续费")) {
                    isPrintCommissionTotal = detailBean.getShow_state().equals("1");
                    commissionTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单总金额")) {
                    isPrintTotalAmount = detailBean.getShow_state().equals("1");
                    totalAmount = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单实收")) {
                    isPrintPayChargesTotal = detailBean.getShow_state().equals("1");
                    payChargesTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("本单欠款")) {
                    isPrintOwedTotal = detailBean.getShow_state().equals("1");
                    owedTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("总欠款")) {
                    isPrintTotalOwedTotal = detailBean.getShow_state().equals("1");
                    totalOwedTotal = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("付款方式")) {
                    isPrintPayChargesWay = detailBean.getShow_state().equals("1");
                    payChargesWay = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("打印时间")) {
                    isPrintReceivePrintTime = detailBean.getShow_state().equals("1");
                    receivePrintTime = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("客户地址")) {
                    isPrintCustomerAddress = detailBean.getShow_state().equals("1");
                    printCustomerAddress = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("订单码")) {
                    isPrintOrderCode = detailBean.getShow_state().equals("1");
                    printOrderCode = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
                if (detailBean.getSet_field_name().equals("预收款核销")) {
                    isPrintHasPrepareUsedTotal = detailBean.getShow_state().equals("1");
                    printUsedBalance = TextUtils.isEmpty(detailBean.getDiy_field_name()) ? detailBean.getSet_field_name() : detailBean.getDiy_field_name();
                }
            }
        }

        // The header command goes first so that earlier printer state does not carry over.
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化命令
        // The charset is set before any text command is built, because each getTextCmd call
        // encodes its string as it is appended. GBK covers the Chinese labels.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        //打印文字
        TextSetting textSetting = new TextSetting();
        // Font B is set once and used for all text on the receipt.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //打印设置名称
        if (saleOrderPrintSetting != null && !TextUtils.isEmpty(saleOrderPrintSetting.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", saleOrderPrintSetting.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        // The title comes from the order's header first, then the print settings' header, then the
        // stored company name plus "销售单". print_set must be non-null, because it is also read for
        // the QR code and the footer.
        if(!TextUtils.isEmpty(order.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, order.getPrint_head_set()));
        }else if(!TextUtils.isEmpty(print_set.getPrint_head_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, print_set.getPrint_head_set()));
        }else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }
        escCmd.append(escCmd.getLFCRCmd());

        //打印条形码

            if (isPrintBarcode && !TextUtils.isEmpty(order.getTrace_no())) {
                CommonSetting commonSetting1 = new CommonSetting();
                commonSetting1.setAlign(1);
                BarcodeSetting barcodeSetting = new BarcodeSetting();
                escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
                barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);
                barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
                barcodeSetting.setHeightInDot(90);//设置条形码高度
                barcodeSetting.setBarcodeWidth(6);//设置条形码宽度
                try {
                    escCmd.append(escCmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, order.getTrace_no()));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);


        //客户
        if (isPrintCustomName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", customName, order.getCustom_name())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //流水号
        if (isPrintTraceName) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", traceName, order.getTrace_no())));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //商品合计
        if (printSkuTotalName) {
            // Example output: "商品合计：3件25.5" followed by the configured weight unit.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s件%s%s", skuTotalName, NumberUtils.toStringDecimal(order.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_net_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //订单金额
        if (isPrintTotalAmount) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s元", totalAmount, NumberUtils.toStringDecimal(order.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        //备注
        if (isPrintNote) {
            // Note style "1" prints in double size, and any other value, including null, prints at
            // normal size.
            if("1".equals(notePrintStyle)){
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", noteName, order.getNote())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        // No line feed follows PrintUtils output, unlike plain text. The layout depends on the
        // helper's result ending its own line.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        //商品
        for (int i = 0; i < order.getProducts().size(); i++) {
            GoodsItem skuEntity = order.getProducts().get(i);
            // Serial numbers start at 1, for example "1.".
            String prefixName = isPrintSerial ? String.format("%s.", i + 1) : "";
            String ProductName = "";
            // The short name is used only when the preference is "1" and the item has one.
            // Otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name"))) {
                if (!TextUtils.isEmpty(skuEntity.getShort_name())) {
                    ProductName = skuEntity.getShort_name();
                } else {
                    ProductName = skuEntity.getDefine_name();
                }
            } else {
                ProductName = skuEntity.getDefine_name();
            }

            // The grade is appended as "name-grade" only when it is non-empty and enabled.
            if (!TextUtils.isEmpty(skuEntity.getProduct_level_name()) && isPrintGrade) {
                ProductName = String.format("%s-%s", ProductName, skuEntity.getProduct_level_name());
            }
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, prefixName + ProductName));
            escCmd.append(escCmd.getLFCRCmd());

            String packageValue = NumberUtils.toStringDecimal(skuEntity.getPackageValue()); //数量
            // Net weight is gross minus tare, after both are converted to the display unit. For
            // example, 12.5 - 0.5 = 12 before formatting.
            String netWeightRound = NumberUtils.toStringDecimal(NumberUtils.toDouble(skuEntity.getWeightWithUnit()) - NumberUtils.toDouble(skuEntity.getTareWithUnit()));//净重
            String TareRound = NumberUtils.toStringDecimal(skuEntity.getTareWithUnit()); //去皮
            String WeightRound = NumberUtils.toStringDecimal(skuEntity.getWeightWithUnit()); //重量
            String premiumCount = NumberUtils.toStringDecimal(skuEntity.getTotal_commission()); //佣金
            String PackageRound = NumberUtils.toStringDecimal(skuEntity.getAmount());   //小计
            String productPriceStr = "";
            String productUnitStr = "";

            // Each product type has its own price and unit. Fixed multi-unit items are priced per
            // unit_name and print no weights. Bulk items are priced in the configured weight unit
            // and print no package count. Fixed items are priced per package unit, print no tare,
            // and print weights only when the fixed-weight setting is on. Any other type is priced
            // per weight unit and keeps every value.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(skuEntity.getBefore_price());
                productUnitStr = skuEntity.getUnit_name();
                netWeightRound = "";
                TareRound = "";
                WeightRound = "";
            } else if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, skuEntity.getBefore_price()));//单价
                productUnitStr = SystemSettingsUtils.INSTANCE.getWeightUnit();
                packageValue = "";
            } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed())) {
                productPriceStr = NumberUtils.toStringDecimal(skuEntity.getBefore_price());
                productUnitStr = skuEntity.getPackage_unit_name();  //单位
                TareRound = "";
                if (!SystemSettingsUtils.isOpenFixedWeight()) {
                    WeightRound = "";
                    netWeightRound = "";
                }
            } else {
                productPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, skuEntity.getBefore_price()));//单价
                productUnitStr = SystemSettingsUtils.INSTANCE.getWeightUnit();
            }
            // Fixed multi-unit items show commission as 0 unless unit_level is "1".
            if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                if (!"1".equals(skuEntity.getUnit_level())) {
                    premiumCount = "0";
                }
            }

            // Both count and net on gives, for example, "3箱/25斤". Fixed items add the weight only
            // with the fixed-weight setting on, and bulk items show weight only. Count alone skips
            // bulk items. Net alone prints only for calibration or bulk items, or fixed items with
            // fixed-weight on. Otherwise numString stays empty.
            String numString = "";
            if (isPrintNumber && isPrintEmpty) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                    numString = packageValue + productUnitStr;
                } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed())) {
                    numString = packageValue + skuEntity.getPackage_unit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        numString = numString + "/" + netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())){
                    numString = netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }else {
                    numString = packageValue + skuEntity.getPackage_unit_name() + "/" + netWeightRound + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

            } else if (isPrintNumber && !TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                if (TransformUtil.INSTANCE.isFixedMultiUnit(skuEntity.getIfFixed())) {
                    numString = String.format("%s%s", packageValue, productUnitStr);
                } else {
                    numString = String.format("%s%s", packageValue, skuEntity.getPackage_unit_name());
                }
            } else if (isPrintEmpty) {
                if (TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed())) {
                    numString = String.format("%s%s", netWeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if (TransformUtil.INSTANCE.isFixed(skuEntity.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
                    numString = String.format("%s%s", netWeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit());
                }
            }

            // Count and subtotal share one two-column line. When only one of them is present it
            // gets its own line, and when neither is present nothing is printed.
            if (!TextUtils.isEmpty(numString)) {
                if (isPrintPremiumAmount) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverageLager(
                            numString, String.format("%s元", PackageRound))));
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, numString));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            } else {
                if (isPrintPremiumAmount) {
                    escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s元", PackageRound)));
                    escCmd.append(escCmd.getLFCRCmd());
                }
            }
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            //单价、佣金
            if (isPrintRawWeight && isPrintPremium) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.appendAverage(String.format("%s：%s元/%s", rawWeight, productPriceStr, productUnitStr), String.format("%s：%s元", premium, premiumCount))
                ));
            } else if (isPrintRawWeight) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元/%s", rawWeight, productPriceStr, productUnitStr)));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isPrintPremium) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s元", premium, premiumCount)));
                escCmd.append(escCmd.getLFCRCmd());
            }

            //皮重，重量
            if (isPrintRemoveSkin && isPrintRealWeight) {
                if (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.appendAverage(
                                    String.format("%s：%s%s", removeSkin, WeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit()),
                                    String.format("%s：%s%s", realWeight, TareRound, SystemSettingsUtils.INSTANCE.getWeightUnit()))));
            } else if (isPrintRemoveSkin && (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", removeSkin, WeightRound, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                escCmd.append(escCmd.getLFCRCmd());
            } else if (isPrintRealWeight && (TransformUtil.INSTANCE.isBulk(skuEntity.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(skuEntity.getIfFixed()))) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s%s", realWeight, TareRound, SystemSettingsUtils.INSTANCE.getWeightUnit())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            String subOwner = "";
            if (isPrintOwner) {
                if (!TextUtils.isEmpty(skuEntity.getOwner_name())) {
                    subOwner = brand + "：" + skuEntity.getOwner_name() + "  ";
                }
            }
            String subBatch = "";
            if (isPrintLotNumber) {
                String batchNumber;
                // Agent items show container_no in the batch slot, and all other items show
                // batch_number. The board number is appended only when the board setting is on. It
                // never prints without a batch value.
                if (skuEntity.isAgent()) {
                    batchNumber = skuEntity.getContainer_no();
                } else {
                    batchNumber = skuEntity.getBatch_number();
                }

                String board = "";
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(skuEntity.getBoard_number())) {
                    board = " " + skuEntity.getBoard_number();
                }

                if (!TextUtils.isEmpty(batchNumber)) {
                    subBatch = batch + "：" + batchNumber + board + "  ";
                }
            }
            String traceCode = "";
            if (isPrintTraceability) {
                if (!TextUtils.isEmpty(skuEntity.getSource_code())) {
                    traceCode = origin + "：" + skuEntity.getSource_code() + "  ";
                }
            }

            // Owner, batch and traceability share one line. Each segment ends with two spaces and
            // is dropped when its value is empty.
            if (!TextUtils.isEmpty(subOwner) || !TextUtils.isEmpty(subBatch) || !TextUtils.isEmpty(traceCode)) {
                textSetting.setAlign(0);//左对齐
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting
                        , String.format("%s%s%s", subOwner, subBatch, traceCode)));
                escCmd.append(escCmd.getLFCRCmd());
            }
            // Area style "1" enlarges only this line. The three size flags it changed are reset
            // right after.
            if (isPrintPlace && !TextUtils.isEmpty(skuEntity.getArea_name())) {
                if("1".equals(areaPrintStyle)){
                    textSetting.setBold(SettingEnum.Enable);
                    textSetting.setDoubleHeight(SettingEnum.Enable);
                    textSetting.setDoubleWidth(SettingEnum.Enable);
                }
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", experience, skuEntity.getArea_name())));
                escCmd.append(escCmd.getLFCRCmd());
                if("1".equals(areaPrintStyle)){
                    textSetting.setBold(SettingEnum.NoSetting);
                    textSetting.setDoubleHeight(SettingEnum.NoSetting);
                    textSetting.setDoubleWidth(SettingEnum.NoSetting);
                }
            }
            // The closing separator follows the last product only when no material or charge
            // section comes next, because those sections open with their own titled dotted line.
            // An empty product list prints no separator here. getMetarials and getOtherAmount must
            // be non-null.
            if (i == order.getProducts().size() - 1 && order.getMetarials().isEmpty() && order.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                textSetting.setBold(SettingEnum.Disable);
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }


        //器材明细列表
        if (order.getMetarials().size() > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 押退筐明细 ")));
            // Materials are split by the sign of count: a negative count is a return and goes into
            // return_count, while zero or positive is a deposit and goes into basket_count. New
            // PlasticBox copies are built, so the order's own list is not modified.
            List<PlasticBox> noPlasticBoxList = new ArrayList<>();
            List<PlasticBox> inPlasticBoxList = new ArrayList<>();
            for (PlasticBox plasticBox : order.getMetarials()) {
                PlasticBox plasticBoxCopy = new PlasticBox();
                plasticBoxCopy.setMetarial_id(plasticBox.getMetarial_id());
                plasticBoxCopy.setName(plasticBox.getName());
                plasticBoxCopy.setDeposit(plasticBox.getDeposit());
                if (NumberUtils.toDouble(plasticBox.getCount()) < 0) {
                    plasticBoxCopy.setReturn_count(plasticBox.getCount());
                    noPlasticBoxList.add(plasticBoxCopy);
                } else {
                    plasticBoxCopy.setBasket_count(plasticBox.getCount());
                    inPlasticBoxList.add(plasticBoxCopy);
                }
            }
            for (PlasticBox noPlasticBox : noPlasticBoxList) {
                if (inPlasticBoxList.isEmpty()) {
                    inPlasticBoxList.add(noPlasticBox);
                    continue;
                }
                int mIndex = -1;
                boolean isContainsPlastic = false;
                for (int i = 0; i < inPlasticBoxList.size(); i++) {
                    if (noPlasticBox.getMetarial_id().equals(inPlasticBoxList.get(i).getMetarial_id())) {
                        mIndex = i;
                        isContainsPlastic = true;
                        break;
                    }
                }
                if (isContainsPlastic) {
                    PlasticBox inPlastic = inPlasticBoxList.get(mIndex);
                    inPlastic.setReturn_count(noPlasticBox.getReturn_count());
                } else {
                    inPlasticBoxList.add(noPlasticBox);
                }

            }


            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("名称", "押筐", "退筐", "单价", "小计")));

            for (PlasticBox plasticBox : inPlasticBoxList) {
                String subOutBox_num = NumberUtils.toStringDecimal(plasticBox.getBasket_count());//押筐
                String subInBox_num = NumberUtils.toStringDecimal(plasticBox.getReturn_count());//退筐
                String subDeposit = NumberUtils.toStringDecimal(plasticBox.getDeposit());//单价
                // Subtotal is (deposit count + return count) × unit deposit. Return counts are
                // negative, so 10 out, -4 back at 5 each gives (10 - 4) × 5 = 30.
                String subTotalPrice = NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.add(NumberUtils.toString(plasticBox.getBasket_count()), NumberUtils.toString(plasticBox.getReturn_count())), NumberUtils.toString(plasticBox.getDeposit())));//小计
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(plasticBox.getName(), subOutBox_num, subInBox_num, subDeposit, subTotalPrice)));
            }
            // The materials section closes with a separator only when no charge section follows.
            if (order.getOtherAmount().isEmpty()) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
            }
        }
        //其他费用列表
        if (order.getOtherAmount().size() > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine(" 垫付费用 ")));
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("垫付类别", "小计")));
            for (ExtraCharge otherAmount : order.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(otherAmount.getPayment_type_name(), NumberUtils.toStringDecimal(otherAmount.getAmount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        //手续费
        if (isPrintCommissionTotal) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", commissionTotal, NumberUtils.toStringDecimal(order.getTotal_service_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //预收款核销
        if (isPrintHasPrepareUsedTotal && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printUsedBalance, NumberUtils.toStringDecimal(order.getTotal_prepare_used_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //本单实收
        if (isPrintPayChargesTotal) {
            textSetting.setAlign(0);//左对齐
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payChargesTotal, NumberUtils.toStringDecimal(order.getReceived_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        boolean isCustomId = !"0".equals(order.getCustom_id());
        //本单欠款
        if (isPrintOwedTotal) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", owedTotal, NumberUtils.toStringDecimal(order.getOwed_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
        }
        //总欠款
        if (isPrintTotalOwedTotal && isCustomId) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", totalOwedTotal, NumberUtils.toStringDecimal(order.getTotal_owed()))));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //手续费，预收款核销，本单实收，本单欠款，总欠款
        if (isPrintCommissionTotal || (isPrintHasPrepareUsedTotal && NumberUtils.toDouble(order.getTotal_prepare_used_amount()) > 0) || isPrintPayChargesTotal || isPrintOwedTotal || (isPrintTotalOwedTotal && isCustomId)) {
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);//左对齐
            // The later setAlign call wins, so the separator is centered.
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        //付款方式
        if (isPrintPayChargesWay) {
            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s: %s", payChargesWay, order.getPay_style())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(1);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);//左对齐
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }


        textSetting.setAlign(0);//左对齐
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The lines below are gathered into a list and printed two per row, in the order they are
        // added. Moving an add changes which fields share a row. The layout reads at most ten
        // entries, which is exactly the number of fields that can be added here. An eleventh field
        // would not print.
        List<String> printContentList = new ArrayList<>();
        //订单号
        if (isPrintOrderNo) {//订单号
            printContentList.add(String.format("%s：%s", orderNo, order.getOrder_no()));
        }
        //门店
        if (isPrintShopName) {
            printContentList.add(String.format("%s：%s", shopName, order.getShop_name()));
        }
        //日期
        if (isPrintTime) {
            printContentList.add(String.format("%s：%s", time, order.getTdate()));
        }
        //送货员
        if (isPrintDeliveryName) {
            printContentList.add(String.format("%s：%s", deliveryUserName, order.getDelivery_user_name()));
        }
        //收银时间
        if (isPrintDeliveryTime) {
            printContentList.add(String.format("%s：%s", deliveryTime, order.getPayment_time()));
        }

        // With car-number style "1", the car number is printed immediately in bold double size. It
        // therefore appears above the paired rows instead of taking a slot in the list. Any other
        // style, including null, puts it in the list.
        if (isPrintCarNo) {
        if("1".equals(carNumberPrintStyle)){
            textSetting.setBold(SettingEnum.Enable);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", carNo, order.getCar_number())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
       }else {
        printContentList.add(String.format("%s：%s", carNo, order.getCar_number()));
    }
}
        //打印时间
        if (isPrintReceivePrintTime) {
            printContentList.add(String.format("%s：%s", receivePrintTime, DateUtils.getTodaySecond()));
        }
        //销售员
        if (isPrintSellUserName) {
            printContentList.add(String.format("%s：%s", sellUserName, order.getSell_user_name()));
        }
        //号码
        if (isPrintPhoneName) {
            printContentList.add(String.format("%s：%s", phoneName, order.getCustom_phone()));
        }
        //仓库
        if (isPrintWarehouseName) {
            printContentList.add(String.format("%s：%s", warehouseName, order.getWarehouse_name()));
        }
        if (!printContentList.isEmpty()) {
            // An odd count leaves the last entry alone on its own line. For example, 7 entries
            // print as the pairs (0,1), (2,3), (4,5), then entry 6 by itself.
            if (printContentList.size() == 1) {
                escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(0)));
                escCmd.append(escCmd.getLFCRCmd());
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(0), printContentList.get(1))));
            }
            if (printContentList.size() > 2) {
                if (printContentList.size() == 3) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(2)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(2), printContentList.get(3))));
                }
            }
            if (printContentList.size() > 4) {
                if (printContentList.size() == 5) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(4)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(4), printContentList.get(5))));
                }
            }
            if (printContentList.size() > 6) {
                if (printContentList.size() == 7) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(6)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(6), printContentList.get(7))));
                }
            }
            if (printContentList.size() > 8) {
                if (printContentList.size() == 9) {
                    escCmd.append(escCmd.getTextCmd(textSetting, printContentList.get(8)));
                    escCmd.append(escCmd.getLFCRCmd());
                } else {
                    escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(printContentList.get(8), printContentList.get(9))));
                }
            }
        }

        //客户地址
        if (isPrintCustomerAddress) {
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s：%s", printCustomerAddress, order.getCustom_address())));
            escCmd.append(escCmd.getLFCRCmd());
        }

        if (!printContentList.isEmpty() || isPrintCustomerAddress) {
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }
        // 订货电话 和 联系人
        textSetting.setAlign(0);//左对齐
        // Phone, contact and address print on every receipt, whatever the field settings say.
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append(String.format("订货电话: %s", order.getTel()), String.format("联系人: %s", order.getCharge_user_name()))
        ));
        //地址
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        // 打印微信二维码
        if (!TextUtils.isEmpty(print_set.getQr_code_wx())) {

            escCmd.append(escCmd.getLFCRCmd());

            CommonSetting commonSetting1 = new CommonSetting();
            commonSetting1.setAlign(1);
            BarcodeSetting barcodeSetting2 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting1));
            barcodeSetting2.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting2.setHeightInDot(72);
            barcodeSetting2.setBarcodeWidth(3);
            barcodeSetting2.setQrcodeDotSize(5);//设置二维码大小
            barcodeSetting2.setQrcodeEccLevel(QrcodeEccLevel.L);//设置二维码纠错等级

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting2, print_set.getQr_code_wx()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(print_set.getQr_code_note())) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", print_set.getQr_code_note())));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        // 打印订单码
        if (!TextUtils.isEmpty(order.getOrder_no()) && isPrintOrderCode) {
            escCmd.append(escCmd.getLFCRCmd());
            CommonSetting commonSetting12 = new CommonSetting();
            commonSetting12.setAlign(1);
            BarcodeSetting barcodeSetting2 = new BarcodeSetting();
            escCmd.append(escCmd.getCommonSettingCmd(commonSetting12));
            barcodeSetting2.setBarcodeStringPosition(BarcodeStringPosition.NONE);
            barcodeSetting2.setHeightInDot(72);
            barcodeSetting2.setBarcodeWidth(3);
            barcodeSetting2.setQrcodeDotSize(7);//设置二维码大小
            barcodeSetting2.setQrcodeEccLevel(QrcodeEccLevel.L);//设置二维码纠错等级

            try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting2, order.getOrder_no()));
                escCmd.append(escCmd.getLFCRCmd());
            } catch (SdkException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(printOrderCode)) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s", printOrderCode)));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
            }
        }


        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Footer style "1" prints in double size, and any other value prints at normal size. The
        // size is reset afterward for the support line.
        if (!TextUtils.isEmpty(print_set.getPrint_foot_set())) {
            if("1".equals(print_set.getFoot_print_font())){
                textSetting.setDoubleHeight(SettingEnum.Enable);
                textSetting.setDoubleWidth(SettingEnum.Enable);
            }else {
                textSetting.setDoubleHeight(SettingEnum.Disable);
                textSetting.setDoubleWidth(SettingEnum.Disable);
            }
            escCmd.append(escCmd.getTextCmd(textSetting, print_set.getPrint_foot_set()));
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            escCmd.append(escCmd.getLFCRCmd());
        }
        escCmd.append(escCmd.getLFCRCmd());
        //技术支持
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        // Blank lines feed the printed text forward before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //切割
        escCmd.append(escCmd.getAllCutCmd());
        // When disconnected, nothing is sent: the built commands are dropped, a toast is shown and
        // the printer settings screen is opened. Connected and Connecting both queue an
        // asynchronous write, and any other state does nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");// Disconnect the Bluetooth
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Lays out the slip as a header, customer and order fields, one block per product, then
     * commission, total, note, payment, address and footer, and finally sends it.
     */
    public void printSellTemplateFifth(Context mContext, SalesOrder order, SaleOrderPrintSettingAllEntity.PrintSetBean mPrinter) throws UnsupportedEncodingException {
        // The printer is cached in a static field and fetched only on the first call. On that call
        // mContext must be an Activity, or the cast throws.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) mContext).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils prints = new PrintUtils();
        EscCmd cmd = new EscFactory().create();

        //开始。。。
        cmd.append(cmd.getHeaderCmd());

        // GBK is set before any text command so the Chinese labels encode. A charset the runtime
        // lacks surfaces as the declared UnsupportedEncodingException.
        cmd.setChartsetName("GBK");
        //初始化通用设置
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        //初始化文字设置
        TextSetting textSetting = new TextSetting();

        //打印标题
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24); //模式
        textSetting.setAlign(1);  //居中
        textSetting.setBold(SettingEnum.Enable);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        // The title falls back in order: the order's own header, then the printer setting's
        // header, then the stored company name followed by 销售单.
        if (!TextUtils.isEmpty(order.getPrint_head_set())) {
            cmd.append(cmd.getTextCmd(textSetting, order.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(mPrinter.getPrint_head_set())) {
            cmd.append(cmd.getTextCmd(textSetting, mPrinter.getPrint_head_set()));
        } else {
            cmd.append(cmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }

        //打印空格
        cmd.append(cmd.getLFCRCmd());

        //客户
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.NoSetting);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("客户：%s", order.getCustom_name())));

        //打印空格
        cmd.append(cmd.getLFCRCmd());

        //订单号 日期
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        // Each call puts two fields on one line in the normal-size font.
        cmd.append(cmd.getTextCmd(textSetting, prints.append(String.format("订单号：%s", order.getOrder_no()), String.format("流水号：%s", order.getTrace_no()))));
        cmd.append(cmd.getTextCmd(textSetting, prints.append(String.format("日期：%s", order.getTdate()), String.format("车牌：%s", order.getCar_number()))));
        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
        textSetting.setAlign(0);

        double commission_count = 0;
        //content
        for (int i = 0; i < order.getProducts().size(); i++) {
            GoodsItem goodsItem = order.getProducts().get(i);

            String goodsName;
            // The short name is used only when the setting equals "1" and the item has a non-empty
            // short name. Otherwise the defined name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShort_name())) {
                goodsName = goodsItem.getShort_name();
            } else {
                goodsName = goodsItem.getDefine_name();
            }
            //产品等级
            if (!TextUtils.isEmpty(goodsItem.getProduct_level_name())) {
                // A product level is joined with a hyphen, for example 苹果-一级.
                goodsName = String.format("%s-%s", goodsName, goodsItem.getProduct_level_name());
            }

            //产品
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.append(goodsName, String.format("货主：%s", goodsItem.getOwner_name()))));

            //批次号
            String batchOrContainerNo= goodsItem.isAgent() ? goodsItem.getContainer_no() : goodsItem.getBatch_number();
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            // Agent items print their container number under the batch label.
            cmd.append(cmd.getTextCmd(textSetting, String.format("批次号：%s",batchOrContainerNo)));
            cmd.append(cmd.getLFCRCmd());

            //分割线
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
            String weight = SystemSettingsUtils.INSTANCE.getWeightUnit();
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverage(String.format("总重（%s）", weight), String.format("去皮（%s）", weight), String.format("净重（%s）", weight))));

            //重量 数量
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽

            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());
            String weightValue = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());
            // Net weight is computed from the formatted weight string before the branches below,
            // which may replace weightValue with "-". Moving this after them would make the
            // subtraction parse "-". For example, weight 12.5 minus tare 0.5 prints 12.
            String weightMinusTare = NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.toDouble(weightValue) - NumberUtils.toDouble(goodsItem.getTareWithUnit())));
            String tare_weight = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());
            String commission = NumberUtils.toStringDecimal(goodsItem.getTotal_commission());
            // The raw per-item commissions are summed here and formatted only once after the loop,
            // not from the per-line strings.
            commission_count += NumberUtils.toDouble(goodsItem.getTotal_commission());
            String amount = NumberUtils.toStringDecimal(goodsItem.getAmount());

            String before_price;
            // Fixed items print the raw before_price. In fixed-weight mode a fixed item hides only
            // the tare; every other fixed case hides all three weights. Bulk items convert the
            // price by unit and hide the package count. All other items show every column.
            if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                before_price = NumberUtils.toStringDecimal(goodsItem.getBefore_price());
                if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                    tare_weight = "-";
                } else {
                    weightValue = "-";
                    weightMinusTare = "-";
                    tare_weight = "-";
                }
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                before_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
                packageValue = "-";
            } else {
                before_price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price()));
            }
            // Double-size values sit under the normal-size headings printed just above them.
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverageLager(weightValue, tare_weight, weightMinusTare)));
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//是否倍宽
            // The unit label is unit_name for fixed multi-unit items, package_unit_name for
            // non-bulk items, and 件 for bulk items.
            String unit = TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) ? goodsItem.getUnit_name() :(!TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) ?goodsItem.getPackage_unit_name() : "件");
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverage(String.format("数量（%s）", unit), "单价（元）")));

            //打印价格
            textSetting.setAlign(0);//居左
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            cmd.append(cmd.getTextCmd(textSetting, prints.appendAverageLager(packageValue, before_price)));

            //小计
            textSetting.setAlign(2);//居右
            textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
            textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
            // The subtotal is amount minus commission. For example, an amount of 100 with a
            // commission of 3 prints 97.
            cmd.append(cmd.getTextCmd(textSetting, String.format("小计：%s", NumberUtils.toString(Double.valueOf(NumberUtils.sub(NumberUtils.toString(goodsItem.getAmount()), NumberUtils.toString(goodsItem.getTotal_commission()))), 0))));
            cmd.append(cmd.getLFCRCmd());

            // The closing divider is drawn only after the last product. An empty product list
            // prints no divider here and goes straight to the commission line.
            if (i == order.getProducts().size() - 1) {
                //分割线
                textSetting.setAlign(1);//居中
                textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
                textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
                textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
                cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));
            }

        }

        String commission_count_string = NumberUtils.toString(Double.valueOf(commission_count), 0);
        //手续费
        textSetting.setAlign(2);//居右
        textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("手续费：%s", commission_count_string)));
        cmd.append(cmd.getLFCRCmd());
        //分割线
        textSetting.setAlign(1);//居中
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));

        //金额
        textSetting.setAlign(2);//居右
        textSetting.setBold(SettingEnum.NoSetting);  //是否黑体
        textSetting.setDoubleHeight(SettingEnum.Enable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//是否倍宽
        String asset_price = NumberUtils.toString(order.getTotal_amount(), 0);
        cmd.append(cmd.getTextCmd(textSetting, String.format("本单总金额：%s元", asset_price)));
        cmd.append(cmd.getLFCRCmd());
        //备注
        textSetting.setAlign(0);//居左
        textSetting.setBold(SettingEnum.Disable);//是否黑体
        textSetting.setDoubleHeight(SettingEnum.Disable);//是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//是否倍宽
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", order.getNote())));
        cmd.append(cmd.getLFCRCmd());
        //支付方式
        cmd.append(cmd.getTextCmd(textSetting, String.format("支付方式: %s", order.getPay_style())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", order.getAddress())));
        cmd.append(cmd.getLFCRCmd());

        //分割线
        cmd.append(cmd.getTextCmd(textSetting, prints.appendDottedLine()));

        //技术支持
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        // Blank lines are fed before the full cut so the footer text comes out ahead of the cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        //发送指令
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(mContext);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * The whole receipt is built into one command buffer and written in a single call.
     * UnsupportedEncodingException comes from encoding text as GBK.
     */
    public void printSellTemplateSixth(Context context, SalesOrder salesOrder, SaleOrderPrintSettingAllEntity.PrintSetBean print_set) throws UnsupportedEncodingException {
        // The printer reference is static and is fetched only once, so later calls reuse it. The
        // context is cast to Activity only on that first call, and application is assigned only
        // then.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd mEscCmd = new EscFactory().create();
        mEscCmd.append(mEscCmd.getHeaderCmd());//初始化 打印机
        // The charset must be set before any text command so that the Chinese text below is
        // encoded as GBK.
        mEscCmd.setChartsetName("GBK");//设置字符集
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));//通用设置


        //抬头（店名）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);//设置字体类型
        textSetting.setAlign(1);//设置文本的对齐方式（居中）
        textSetting.setBold(SettingEnum.Enable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        // The header falls back in this order: the order's own header, then the print setting's
        // header, then the stored company name followed by "销售单".
        if (!TextUtils.isEmpty(salesOrder.getPrint_head_set())) {//单据抬头名称
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, salesOrder.getPrint_head_set()));//打印文字
        } else if (!TextUtils.isEmpty(print_set.getPrint_head_set())) {//设置中销单名称
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, print_set.getPrint_head_set()));//打印文字
        } else {//店名
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));//打印文字
        }
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //客户
        textSetting.setAlign(0);//设置文本的对齐方式（左对齐）
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", salesOrder.getCustom_name())));//客户
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //订单号、流水号
        textSetting.setAlign(0);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);//加粗
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s", salesOrder.getOrder_no()), String.format("流水号：%s", salesOrder.getTrace_no()))));

        //日期，车牌
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", salesOrder.getTdate()), String.format("车牌：%s", salesOrder.getCar_number()))));

        //分割线
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割

        //商品多行循环，商品名称，商品三行数据
        textSetting.setAlign(0);//设置文本的对齐方式
        // Each product prints its own block ending in a dotted line. With an empty product list,
        // only the header, total and footer are printed.
        for (int i = 0; i < salesOrder.getProducts().size(); i++) {
            GoodsItem goodsItem = salesOrder.getProducts().get(i);

            StringBuilder productName = new StringBuilder();
            if (!TextUtils.isEmpty(goodsItem.getOwner_name())) {
                productName.append("货主：").append(goodsItem.getOwner_name()).append("  ");
            }
            // The short name is used only when the setting is "1" and the item has a non-empty
            // short name. Otherwise the define name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name")) && !TextUtils.isEmpty(goodsItem.getShort_name())) {
                productName.append(goodsItem.getShort_name()).append("  ");
            } else {
                productName.append(goodsItem.getDefine_name()).append("  ");
            }
            if (!TextUtils.isEmpty(goodsItem.getProduct_level_name())) {
                productName.append(goodsItem.getProduct_level_name());
            }

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, productName.toString()));
            mEscCmd.append(mEscCmd.getLFCRCmd());


            //批次或者合同
            String batchOrContractNumber;
            // Agent items print their container number under the batch label. Other items print
            // their batch number.
            if (goodsItem.isAgent()) {
                batchOrContractNumber = goodsItem.getContainer_no();
            } else {
                batchOrContractNumber = goodsItem.getBatch_number();
            }
            if (!TextUtils.isEmpty(batchOrContractNumber)) {
                textSetting.setAlign(0);//设置文本的对齐方式
                textSetting.setBold(SettingEnum.NoSetting);//加粗
                textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
                textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("批次号：%s", batchOrContractNumber)));
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }


            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
            // This overrides the left alignment set just above, so the dotted line is centred.
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割

            textSetting.setAlign(0);//设置文本的对齐方式
            String packageValue = NumberUtils.toStringDecimal(goodsItem.getPackageValue());//数量
            String weight = NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit());//毛重
            String netWeight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit());//净重
            String tare = NumberUtils.toStringDecimal(goodsItem.getTareWithUnit());//去皮
            String serviceFee = NumberUtils.toStringDecimal(goodsItem.getTotal_commission()); //佣金
            // Subtotal is amount minus discount amount. For example, 100 - 5 gives 95.
            String author = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(goodsItem.getAmount()), NumberUtils.toString(goodsItem.getDiscount_amount())));//小计

            String price;//单价
            String avgPrice;//每件均价
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                price = goodsItem.getPrice();


                // For fixed multi-unit items, the count is converted to the master unit. For
                // example, a count of 10 with relation_master 2 gives 5, and the average is 95 / 5
                // = 19. If no unit matches, the average prints as "0". requireNonNull throws only
                // when unit_list has entries and unit_id is null.
                double masterNumber = 0.0; //主数量，未找到对应单位时为0
                for (ProductMultiUnitItemEntity unit : goodsItem.getUnit_list()) {
                    if (Objects.requireNonNull(goodsItem.getUnit_id()).equals(unit.getUnit_id())) {
                        masterNumber = NumberUtils.div(packageValue, NumberUtils.toDouble(unit.getRelation_master()));
                        break;
                    }
                }

                if (masterNumber != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, masterNumber));
                } else {
                    avgPrice = "0";
                }

                // Fixed multi-unit items are not weighed, so all weight columns print "-".
                weight = "-"; //非称重
                netWeight = "-"; //非称重
                tare = "-"; //非称重

            } else if (goodsItem.isFixed()) { //定重
                price = goodsItem.getPrice();
                // A zero count would divide by zero, so "0" is printed instead.
                if (NumberUtils.toDouble(packageValue) != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, packageValue));//每件
                } else {
                    avgPrice = "0";
                }
                // For fixed-weight items, gross and net weight are kept only when fixed-weight
                // weighing is on. Tare is always "-".
                if (SystemSettingsUtils.isOpenFixedWeight()) {//定重 称重
                    tare = "-";
                } else { // 定重 非称重
                    weight = "-"; //非称重
                    netWeight = "-"; //非称重
                    tare = "-"; //非称重
                }
            } else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {//散货
                // Bulk items have no piece count, so count and average print "-". The unit header
                // still reads "件".
                avgPrice = "-";
                packageValue = "-";//数量
                price = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());

            } else {
                price = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getPrice());
                if (NumberUtils.toDouble(packageValue) != 0) {
                    avgPrice = NumberUtils.toStringDecimal(NumberUtils.div(author, packageValue));//每件
                } else {
                    avgPrice = "0";
                }
            }

            String numberUnit; //数量单位

            String weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) { //固定多单位
                numberUnit = goodsItem.getUnit_name();
            } else {
                // The unit label follows the same item-type split as the price logic above. Keep
                // the two in step.
                numberUnit = !TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed()) ? goodsItem.getPackage_unit_name() : "件";
            }
            // Each two-row pair is a small label row followed by a double-size value row. Value
            // order must match label order: count/net/price, gross/tare/commission, then
            // average/subtotal.
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("数量(%s)", numberUnit), String.format("净重(%s)", weightUnit), "单价(元)")));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(packageValue, netWeight, NumberUtils.toStringDecimal(price))));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("总重(%s)", weightUnit), String.format("去皮(%s)", weightUnit), "佣金(元)")));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(weight, tare, serviceFee)));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverage("每件均价", "小计(元)")));

            //每件均价 = 小计  / 总件数
            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
            textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendAverageLager(avgPrice, author)));

            textSetting.setAlign(0);//设置文本的对齐方式
            textSetting.setBold(SettingEnum.NoSetting);//加粗
            textSetting.setDoubleHeight(SettingEnum.NoSetting);//倍高
            textSetting.setDoubleWidth(SettingEnum.NoSetting);//倍宽
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//绘制分割线
        }

        //合计
        textSetting.setAlign(2);//设置文本的对齐方式（右对齐）
        textSetting.setBold(SettingEnum.NoSetting);//加粗
        textSetting.setDoubleHeight(SettingEnum.Enable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//倍宽
        // The order total is printed as given by the order. It is not summed from the item
        // subtotals.
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单总金额：%s元", NumberUtils.toStringDecimal(salesOrder.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());


        textSetting.setAlign(1);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));//虚线分割


        textSetting.setAlign(0);//设置文本的对齐方式
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);//倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//倍宽
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("备注: %s", salesOrder.getNote())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("联系电话: %s", salesOrder.getTel())));//电话
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("地址: %s", salesOrder.getAddress())));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // A blank line separates the contact details from the support line.
        mEscCmd.append(mEscCmd.getLFCRCmd());

        String phoneCon = "400-000-0000";
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", phoneCon)));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // These blank lines feed the paper before the cut command, which must stay last in the
        // buffer.
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getAllCutCmd());


        // The buffer is written only when the printer is Connected or Connecting. NoConnect shows
        // a toast and opens print settings. Any other state drops the receipt without notice.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
            default:
                break;
        }

    }

    /**
     * Template seven. The context must be an Activity whenever the printer is not yet cached,
     * because it is cast to one. data.getProducts() must be non-null. setBean must be non-null
     * because its footer is always read. activityEntity may be null.
     */
    public void printSellTemplateSeven(final Context context, final SalesOrder data, SaleOrderPrintSettingAllEntity.PrintSetBean setBean, SaleOrderPrintSettingEntity activityEntity) throws UnsupportedEncodingException {
        // The printer is static, so it is fetched from the app only once per process and then
        // shared by every instance. application is assigned only on that first fetch.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        final PrintUtils printUtils = new PrintUtils();

        EscCmd escCmd = new EscFactory().create();

        escCmd.append(escCmd.getHeaderCmd());

        // The charset is set before any text is appended so that the Chinese labels are encoded as
        // GBK. An unsupported name surfaces as the declared UnsupportedEncodingException.
        escCmd.setChartsetName("GBK");

        CommonSetting commonSetting = new CommonSetting();

        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));

        // This one TextSetting is reused for the whole receipt and its state carries over. Each
        // block below therefore sets align, bold, height and width again; dropping a reset would
        // leak the previous block's style.
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);

        // The promotion banner is printed only when an activity with a non-empty name is given.
        if (activityEntity != null && !TextUtils.isEmpty(activityEntity.getName())) {
            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("【%s】", activityEntity.getName())));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // Title precedence is the order's own header, then the print setting's header, then the
        // company name from preferences plus "销售单".
        if (!TextUtils.isEmpty(data.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, data.getPrint_head_set()));
        } else if (!TextUtils.isEmpty(setBean.getPrint_head_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, setBean.getPrint_head_set()));
        } else {
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "销售单"));
        }

        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(data.getMarket_name(), "编号：" + data.getOrder_no())));
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, "购买者名称：" + data.getCustom_name()));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, "购买者电话：" + data.getCustom_phone()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, "购买者地址：" + data.getCustom_address()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, "销售日期：" + data.getTdate()));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        double totalCommission = 0;
        for (int i = 0; i < data.getProducts().size(); i++) {
            GoodsItem productBean = data.getProducts().get(i);

            String prefix = String.format("%s.", i + 1);
            String commission;
            String amount;

            String goodsName = null;
            // The short name is used only when the preference is "1" and the item actually has
            // one; otherwise the defined name is used.
            if ("1".equals(SpUtils.getString("sp_print_short_name"))
                    && !TextUtils.isEmpty(productBean.getShort_name())) {
                goodsName = productBean.getShort_name();
            } else {
                goodsName = productBean.getDefine_name();
            }

            if (!TextUtils.isEmpty(productBean.getProduct_level_name())) {
                // A level, when present, is joined with a hyphen, giving "name-level".
                goodsName = String.format("%s-%s", goodsName, productBean.getProduct_level_name());
            }

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);

            escCmd.append(escCmd.getTextCmd(textSetting, prefix + goodsName));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(0);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, "产地（生产者）：" + productBean.getArea_name()));
            escCmd.append(escCmd.getLFCRCmd());

            String packageWithUnit = NumberUtils.toStringDecimal(productBean.getPackageValue());
            // Net weight is gross minus tare, e.g. 12.5 - 0.5 prints "12".
            String weightWithUnit = NumberUtils.toStringDecimal(NumberUtils.toDouble(productBean.getWeightWithUnit()) - NumberUtils.toDouble(productBean.getTareWithUnit()));
            String tareWithUnit = NumberUtils.toStringDecimal(productBean.getTareWithUnit());
            String weightOriginalWithUnit = NumberUtils.toStringDecimal(productBean.getWeightWithUnit());
            commission = NumberUtils.toStringDecimal(productBean.getTotal_commission());
            amount = NumberUtils.toStringDecimal(productBean.getAmount());

            String price, unit, amountUnit;
            // The item's ifFixed kind decides the price, the unit and how the quantity reads.
            // Multi-unit and fixed items show a package count. Bulk items show net weight. Any
            // other kind shows both, e.g. "3" + package unit + "/12" + weight unit.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.getIfFixed())) {//计量单位
                price = NumberUtils.toStringDecimal(productBean.getBefore_price());
                unit = productBean.getUnit_name();
                amountUnit = packageWithUnit + unit;
            } else if (TransformUtil.INSTANCE.isBulk(productBean.getIfFixed())) {//散货
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                amountUnit = weightWithUnit + SystemSettingsUtils.INSTANCE.getWeightUnit();
            } else if (TransformUtil.INSTANCE.isFixed(productBean.getIfFixed())) {//定量
                price = NumberUtils.toStringDecimal(productBean.getBefore_price());
                unit = productBean.getPackage_unit_name();
                amountUnit = packageWithUnit + productBean.getPackage_unit_name();
            } else {
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, productBean.getBefore_price()));
                unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                amountUnit = packageWithUnit + productBean.getPackage_unit_name() + "/" + weightWithUnit + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            // On multi-unit items, the commission is printed as 0 unless the large unit
            // (unit_level "1") is in use. Because the sum follows this step, that commission is
            // also left out of the total.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(productBean.getIfFixed())) {
                if (!"1".equals(productBean.getUnit_level())) {// 如果当前使用的不是大单位  为0
                    commission = "0";
                }
            }

            // The total commission is the sum of the printed per-line values, not a field of the
            // order, so the footer always matches the lines above it.
            totalCommission = totalCommission + NumberUtils.toDouble(commission);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendAverage(String.format("数量：%s", amountUnit), String.format("单价：%s元/%s", price, unit))));

            textSetting.setAlign(2);
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);

            escCmd.append(escCmd.getTextCmd(textSetting, String.format("小计：%s元", amount)));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(2);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, String.format("手续费：%s元", commission)));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(1);
            textSetting.setBold(SettingEnum.Disable);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        StringBuilder builder = new StringBuilder();
        // Zero totals are omitted, and the "/" is added only when both parts exist. 3 packages and
        // 12 net gives "3件/12" plus the weight unit; if both are zero, "合计：" prints with nothing
        // after it.
        if (NumberUtils.toDouble(data.getTotal_package()) != 0.0) {
            builder.append(NumberUtils.toStringDecimal(data.getTotal_package())).append("件");
        }
        if (NumberUtils.toDouble(data.getTotal_net_weight()) != 0.0) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            // The order's total net weight goes through the unit conversion before printing.
            builder.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(data.getTotal_net_weight()))).append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计：%s", builder)));

        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s元", NumberUtils.toStringDecimal(data.getTotal_amount()))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(2);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // This figure reuses the accumulated per-line sum rather than a stored order total.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("手续费：%s元", NumberUtils.toStringDecimal(totalCommission))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("销售者名称：%s", data.getSell_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("货主名称：%s", data.getOwner_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话：%s", data.getTel())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址（档口编号）：%s", data.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        //签名
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // The blank lines after this label leave space for a handwritten signature or stamp.
        escCmd.append(escCmd.getTextCmd(textSetting, "签名或盖章："));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.appendDottedLine()));

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Disable);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The custom footer and its two blank lines appear only when a footer text is set.
        if (!TextUtils.isEmpty(setBean.getPrint_foot_set())) {
            escCmd.append(escCmd.getTextCmd(textSetting, setBean.getPrint_foot_set()));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());

        String footer = String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, footer));
        escCmd.append(escCmd.getLFCRCmd());

        // These extra feeds move the last printed line past the cutter before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getAllCutCmd());

        // Data is written while the printer is Connected or still Connecting. On NoConnect,
        // nothing is queued and the printer settings screen is opened instead, so this receipt is
        // not printed.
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

	/** 打印调拨订单 */
	public void printAllocation(Context context, AllotOrderDetail allotOrderDetail) throws UnsupportedEncodingException{
		// On that first call the context must be an Activity, or the cast throws
		// ClassCastException.
		if (rtPrinter == null) {
			application = (SaasSalesApp) ((Activity) context).getApplication();
			rtPrinter = SaasSalesApp.Companion.getRtPrinter();
		}
		AllotPrintSettingEntity allotPrintSettingEntity = AllotPrintSettingsUtils.Companion.getAllotPrintSettings();

		PrintUtils printUtils = new PrintUtils();
		//打印机
		EscCmd escCmd = new EscFactory().create();
		//打印机初始化
		escCmd.append(escCmd.getHeaderCmd());
		// Set before any text command so the Chinese labels are encoded as GBK; an encoding
		// failure surfaces as the declared UnsupportedEncodingException.
		escCmd.setChartsetName("GBK"); //设置打印命令编码格式
		CommonSetting commonSetting = new CommonSetting();
		escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        //标题
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);//居中
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
		// An empty custom title falls back to the saved company name followed by the order-type
		// suffix.
		if(TextUtils.isEmpty(allotPrintSettingEntity.getTitle_set())){
            escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "调拨单"));
        }else{
            escCmd.append(escCmd.getTextCmd(textSetting, allotPrintSettingEntity.getTitle_set()));
        }
        escCmd.append(escCmd.getLFCRCmd());
        // Reset the title style so the header lines print left-aligned at normal size and weight.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

		//调出仓 制单人
		List<String> dataList = new ArrayList<>();
		// A field prints only when its flag is exactly "1"; null or any other value hides it, and
		// calling equals on the literal avoids a null dereference.
		if ("1".equals(allotPrintSettingEntity.getIn_warehouse_set())) {
			dataList.add(String.format("调入仓：%s", allotOrderDetail.getIn_warehouse_name()));
		}
		if ("1".equals(allotPrintSettingEntity.getOut_warehouse_set())) {
			dataList.add(String.format("调出仓：%s", allotOrderDetail.getOut_warehouse_name()));
		}
		if ("1".equals(allotPrintSettingEntity.getCreate_user_set())) {
			dataList.add(String.format("制单人：%s", allotOrderDetail.getCreate_user_name()));
		}
		//打印时间
		if ("1".equals(allotPrintSettingEntity.getPrint_time_set())) {
			// Uses device local time at the moment of printing, not the order's time.
			dataList.add(String.format("打印时间：%s", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date())));
		}
		//业务日期
		if ("1".equals(allotPrintSettingEntity.getTdate_set())) {
			dataList.add(String.format("业务日期：%s", allotOrderDetail.getTdate()));
		}
		//业务编号
		if ("1".equals(allotPrintSettingEntity.getOrder_no_set())) {
			dataList.add(String.format("单号：%s", allotOrderDetail.getOrder_no()));
		}
        // Entries print two per line, and i++ skips the partner already used; with an odd count
        // the last one prints alone. Example: 5 entries give lines (0,1), (2,3), (4).
        for (int i =0; i < dataList.size(); i++) {
            if (i + 1 < dataList.size()) {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i), dataList.get(i + 1))));
                i++;
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i))));
            }
        }
		escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
		escCmd.append(escCmd.getLFCRCmd());
		//明细
		double totalWeight = 0;
		// With null or empty products no detail lines print and totalWeight stays 0.
		if(allotOrderDetail.getProducts() != null && allotOrderDetail.getProducts().size() > 0) {
			for(AllotOrderGoods allotOrderGoods : allotOrderDetail.getProducts()){
				// Reset per item, because the previous item leaves alignment right-aligned for its
				// cost line.
				textSetting.setAlign(0);
				textSetting.setDoubleHeight(SettingEnum.Enable);
				textSetting.setDoubleWidth(SettingEnum.Enable);
				//品名
				escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getName()));
				escCmd.append(escCmd.getLFCRCmd());

				textSetting.setDoubleHeight(SettingEnum.Disable);
				textSetting.setDoubleWidth(SettingEnum.Disable);
				//如果开启了板号的话
				String isOpenBoard = "";
				// The board suffix is added only when the setting is on and the item has a board
				// number. It is appended to whichever line prints, or printed alone if nothing
				// else does.
				if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(allotOrderGoods.getBoard_number())){
					isOpenBoard = "  板号: " + allotOrderGoods.getBoard_number();
				}

				//代卖商品打印柜号和货主，否则打印批次号和货主
				if ( NumberUtils.toInt(allotOrderGoods.getAgent_sell_id()) > 0) {
				    if(!TextUtils.isEmpty(allotOrderGoods.getContainer_no()) && !TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getContainer_no() + "  " + allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getContainer_no())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getContainer_no() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(isOpenBoard)){
                        escCmd.append(escCmd.getTextCmd(textSetting, isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }
				} else {
                    if(!TextUtils.isEmpty(allotOrderGoods.getBatch_number()) && !TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getBatch_number() + "  " + allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getBatch_number())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getBatch_number() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(allotOrderGoods.getOwner_name())){
                        escCmd.append(escCmd.getTextCmd(textSetting, allotOrderGoods.getOwner_name() + isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }else if(!TextUtils.isEmpty(isOpenBoard)){
                        escCmd.append(escCmd.getTextCmd(textSetting, isOpenBoard));
                        escCmd.append(escCmd.getLFCRCmd());
                    }
                }

				//件数
				int packageValue;
				String packageStr;
				//重量
				String weight = "-";
				// Fixed multi-unit is checked before plain fixed. Multi-unit and fixed goods (when
				// fixed weight is off) add nothing to totalWeight and print "-" for weight.
				if(TransformUtil.INSTANCE.isFixedMultiUnit(allotOrderGoods.getIfFixed())){
					packageValue = (int)NumberUtils.toDouble(allotOrderGoods.getPackageValue());
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getUnit_name();
				}else if(TransformUtil.INSTANCE.isFixed(allotOrderGoods.getIfFixed())){
					//定量商品
					packageValue = NumberUtils.toInt(allotOrderGoods.getPackageValue());
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getPackage_unit_name();
					if(SystemSettingsUtils.isOpenFixedWeight()){
						//开启定量重量时加上重量
						totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(allotOrderGoods.getWeight()));
						weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(allotOrderGoods.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
					}
				}else if(TransformUtil.INSTANCE.isBulk(allotOrderGoods.getIfFixed())){
					// Bulk and other goods use net weight, weight minus tare, before unit
					// conversion. Example: weight 12.5 and tare 0.5 add 12 before conversion.
					totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))));
					//散装商品不显示件数
					packageStr = "-";
					weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare()))))) + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}else{
					packageValue = NumberUtils.toInt(allotOrderGoods.getPackageValue());
					totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))));
					packageStr = NumberUtils.toStringDecimal(allotOrderGoods.getPackageValue()) + allotOrderGoods.getPackage_unit_name();
					weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(allotOrderGoods.getWeight()), NumberUtils.toDouble(allotOrderGoods.getTare())))))  + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}
				//数量 清空，重新存入
				dataList.clear();
				if ("1".equals(allotPrintSettingEntity.getPackage_set())) {
					dataList.add(String.format("数量：%s", packageStr));
				}
				//重量
				if ("1".equals(allotPrintSettingEntity.getWeight_set())) {
					dataList.add(String.format("重量：%s", weight));
				}
				//单价
                String costPriceStr = "";
                String priceStr = "";
				// The price unit follows the goods type: package unit, configured weight unit, or
				// unit_name. Any other type prints the label with an empty price.
				if(TransformUtil.INSTANCE.isFixed(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(allotOrderGoods.getCost_price()) + "元/" + allotOrderGoods.getPackage_unit_name();
					priceStr = NumberUtils.toStringDecimal(allotOrderGoods.getPrice()) + "元/" + allotOrderGoods.getPackage_unit_name();
				}else if(TransformUtil.INSTANCE.isBulk(allotOrderGoods.getIfFixed()) || TransformUtil.INSTANCE.isCalibration(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, allotOrderGoods.getCost_price())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
					priceStr = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, allotOrderGoods.getPrice())) + "元/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
				}else if(TransformUtil.INSTANCE.isFixedMultiUnit(allotOrderGoods.getIfFixed())){
					costPriceStr = NumberUtils.toStringDecimal(allotOrderGoods.getCost_price()) + "元/" + allotOrderGoods.getUnit_name();
					priceStr = NumberUtils.toStringDecimal(allotOrderGoods.getPrice()) + "元/" + allotOrderGoods.getUnit_name();
				}
				//调拨前单价
				if ("1".equals(allotPrintSettingEntity.getCost_price_set())) {
					dataList.add(String.format("调拨前单价：%s", costPriceStr));
				}
				//调拨后单价
				if ("1".equals(allotPrintSettingEntity.getPrice_set())) {
					dataList.add(String.format("调拨后单价：%s", priceStr));
				}
		        for (int i =0; i < dataList.size(); i++) {
		            if (i + 1 < dataList.size()) {
		            	escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i), dataList.get(i + 1))));
		                i++;
		            } else {
		            	escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(dataList.get(i))));
		            }
		        }
				// Right-aligns the cost line; the alignment stays right until the next item or
				// section resets it.
				textSetting.setAlign(2);
				if ("1".equals(allotPrintSettingEntity.getCost_set())) {
					escCmd.append(escCmd.getTextCmd(textSetting, String.format("调拨成本：%s", NumberUtils.toStringDecimal(allotOrderGoods.getTotalAmount()))));
				}
				// Every item ends with a line feed, even when the cost line is hidden.
				escCmd.append(escCmd.getLFCRCmd());
			}
		}
		// The package count comes from the order's own total, while the weight is the sum built
		// from the items above.
		if ("1".equals(allotPrintSettingEntity.getTotal_set())) {
			textSetting.setAlign(1);
			escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
			escCmd.append(escCmd.getLFCRCmd());
			textSetting.setAlign(0);
			// Example: a package total of 10 and a weight of 24.5 print "合计   10件24.5" followed by
			// the weight unit.
			escCmd.append(escCmd.getTextCmd(textSetting, String.format("合计   %s件%s%s", NumberUtils.toStringDecimal(allotOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.INSTANCE.getWeightUnit())));
			escCmd.append(escCmd.getLFCRCmd());
		}
		if ("1".equals(allotPrintSettingEntity.getNote_set())) {
			textSetting.setAlign(1);
			escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
			escCmd.append(escCmd.getLFCRCmd());
			textSetting.setAlign(0);
			escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注：%s", allotOrderDetail.getNote())));
			escCmd.append(escCmd.getLFCRCmd());
		}
		textSetting.setAlign(1);
		//页尾
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getLFCRCmd());
		escCmd.append(escCmd.getAllCutCmd());
		//判断连接状态
		switch (rtPrinter.getConnectState()) {
	        case NoConnect:
	            //断开连接
	        	ToastUtils.show("蓝牙已断开，请重新连接...");
	    		PrintfSettingActivity.Companion.startActivity(context);
	            break;
	        case Connecting:
	            //连接中

				rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
	        	break;
	        case Connected:
	        	//连接成功
				rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
	        	break;
	        default:
	        	break;
	    }
	}

    /**
     * Needs an Activity context, since the first call casts it to get the application; any other
     * Context type throws ClassCastException there.
     */
    public void printInventory(final Context context, final CheckGoodsData data, int printType) throws UnsupportedEncodingException {
        // The printer is held in a static field and fetched from the app only while it is null, so
        // later calls keep using the instance cached by the first print.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();


        EscFactory escFactory = new EscFactory();

        EscCmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        // Set before any text command is built so every getTextCmd call below encodes with this
        // charset; the method's UnsupportedEncodingException comes from that encoding.
        escCmd.setChartsetName("GBK");


        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));


        // This one TextSetting is reused for the whole sheet, and each getTextCmd uses its state
        // at call time, so the order of the setters below decides how each line is styled.
        TextSetting textSetting = new TextSetting();
        // Centered, bold, double-size title
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        String title = SpUtils.getString("sp_company_name") + "\u76d8\u70b9\u6253\u5370\u8868";
        escCmd.append(escCmd.getTextCmd(textSetting, title));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Must come after the title is appended, otherwise the title would also print left-aligned
        // at normal size.
        textSetting.setAlign(0);
        // Back to normal text
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        long millis = System.currentTimeMillis();
        // Uses the device's default time zone and locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("\u6253\u5370\u65f6\u95f4\uff1a%s", time)));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("\u76d8\u70b9\u4eba\uff1a%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        // With no groups, only the title, time, user, separator and footer are printed.
        if (data.getAuto().size() > 0) {
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(0);

            for (int i = 0; i < data.getAuto().size(); i++) {
                CheckGoodsGroup group = data.getAuto().get(i);
                escCmd.append(escCmd.getTextCmd(textSetting, group.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());

                // Column header
                String header = printUtils.append("\u5f53\u524d\u5e93\u5b58", "\u76d8\u70b9\u5e93\u5b58", "\u76d8\u70b9\u5dee\u989d");
                escCmd.append(escCmd.getTextCmd(textSetting, header));

                // Goods lines
                for (CheckGoods goods : group.getProducts()) {
                    // The board number is added only when the board setting is on and the number
                    // is non-empty, and always last on the line.
                    String board = "";
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(goods.getBoard_number())) {
                        board = "  " + goods.getBoard_number();
                    }
                    // Agent goods show the container number and other goods show the batch number,
                    // each followed by the owner when present, joined by two spaces, e.g. "name
                    // no  owner  board".
                    if (goods.isAgent()) {
                        if (goods.getContainer_no() != null && goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getContainer_no() + "  " + goods.getOwner_name() + board));
                        } else if (goods.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getContainer_no() + board));
                        } else if (goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getOwner_name() + board));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()+ board));
                        }
                    } else {
                        if (goods.getBatch_number() != null && goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getBatch_number() + "  " + goods.getOwner_name() + board));
                        } else if (goods.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getBatch_number() + board));
                        } else if (goods.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName() + "  " + goods.getOwner_name()+ board));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()+ board));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());

                    // 0: multi-unit; 1: weight; 2: package count (plus weight when fixed weight is on);
                    // otherwise package count and weight
                    int type = -1;
                    // Maps the is_fixed code to a layout: "1" → 2, "2" → 1, "3" → 0, and anything
                    // else falls to the default. A null code throws NullPointerException, because
                    // Java switches on String call hashCode.
                    switch (goods.is_fixed()) {
                        case "1":
                            type = 2;
                            break;
                        case "2":
                            type = 1;
                            break;
                        case "3":
                            type = 0;
                            break;
                        default:
                            break;
                    }
                    switch (type) {
                        case 0:// multi-unit
                            // Prints one row per unit entry, so an empty unit list prints no
                            // quantity row for that item.
                            for (ProductMultiUnitItemEntity unitItemEntity : goods.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getNumber()), unitItemEntity.getName()), String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getCheck_number()), unitItemEntity.getName()), String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getChange_number()), unitItemEntity.getName()))));
                            }
                            break;
                        case 1:// weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            break;
                        case 2:// package count, plus weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", goods.getBefore_package(), goods.getPackage_unit_name()), String.format("%s%s", goods.getPackageValue(), goods.getPackage_unit_name()), String.format("%s%s", goods.getChange_package(), goods.getPackage_unit_name()))));
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            }
                            break;
                        default:// package count and weight
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", goods.getBefore_package(), goods.getPackage_unit_name()), String.format("%s%s", goods.getPackageValue(), goods.getPackage_unit_name()), String.format("%s%s", goods.getChange_package(), goods.getPackage_unit_name()))));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()))));
                            break;
                    }
                }

            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        // Footer
        escCmd.append(escCmd.getLFCRCmd());
        String targetStr = String.format("\u6280\u672f\u652f\u6301: %s", "\u793a\u4f8b\u516c\u53f8") + String.format("  \u670d\u52a1\u70ed\u7ebf: %s", "400-000-0000");
        escCmd.append(escCmd.getTextCmd(textSetting, targetStr));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Cut paper
        escCmd.append(escCmd.getAllCutCmd());

        // When not connected, nothing is sent: a toast is shown and the printer settings screen
        // opens. Connecting and Connected both queue the bytes asynchronously, and any other state
        // sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a sales slip from a bitmap.
     */
    public void printSell(final Context context, Bitmap bitmap) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        EscFactory escFactory = new EscFactory();
        Cmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        // Width limit for the bitmap: printer type "B" gives 76 * 8 = 608, any other value gives
        // 98 * 8 = 784.
        bitmapSetting.setBimtapLimitWidth((SpUtils.getString("sp_printer_type").equals("B") ? 76 : 98) * 8);
        try {
            // If building the bitmap command fails, the exception is only logged, and the feeds
            // and cut are still sent, so the printer feeds and cuts blank paper.
            escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());

        // Cut paper
        escCmd.append(escCmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a sales slip from Base64 data-URI images.
     */
    public void printSell(final Context context, String[] logos) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        EscFactory escFactory = new EscFactory();
        Cmd escCmd = escFactory.create();
        escCmd.append(escCmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(0);
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        BitmapSetting bitmapSetting = new BitmapSetting();
        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
        bitmapSetting.setBimtapLimitWidth((SpUtils.getString("sp_printer_type").equals("B") ? 76 : 98) * 8);
        for (int i = 0; i < logos.length; i++) {
            String str = logos[i];
            // Strip the data-URI prefix up to the first comma
            int index = str.indexOf(",", 1);
            str = str.substring(index + 1);
            Bitmap bitmap = Base64Transform.INSTANCE.base64ToBitmap(Base64.NO_WRAP, str);
            try {
                // A failed image is logged and skipped, and the next image still prints.
                escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
            } catch (SdkException e) {
                e.printStackTrace();
            }
            escCmd.append(escCmd.getLFCRCmd());
            // Extra feeds and the cut are added only after the last image, so an empty array sends
            // only the header and alignment settings, with no cut.
            if (i == logos.length - 1) {
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getAllCutCmd());
            }
        }

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("\u84dd\u7259\u5df2\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints the header (company name, print time, counter name), then the auto-count groups, then
     * the manual-count groups, then a footer and a cut. A null auto or manual list throws; an
     * empty one skips that whole section.
     */
    public void printInventory2(Context context, CheckGoodsData2 data) throws UnsupportedEncodingException {

        // The printer is fetched once and cached for the process. A later change to what
        // SaasSalesApp returns is not picked up, unless the first fetch returned null, in which
        // case the next call fetches again. On that fetch, context must be an Activity or the cast
        // throws.
        if (rtPrinter == null) {
            this.application = (SaasSalesApp)((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // The charset must be set before any getTextCmd call so the Chinese text is encoded as
        // GBK. This encoding is where UnsupportedEncodingException can come from.
        escCmd.setChartsetName("GBK");//设置打印的中英文
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));//设置打印格式
        //设置title文本格式并添加打印文本
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);//设置是否加粗模式
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);    // 设置字体大小
        textSetting.setAlign(1); //居中
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);//设置是否倍高
        textSetting.setDoubleWidth(SettingEnum.Enable);//设置是否倍宽
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        // textSetting is one mutable object reused for every text command. Each command takes
        // whatever alignment, bold and size were set last, so the title settings must be undone
        // here.
        textSetting.setAlign(0);
        //设置内容文本格式并添加打印文本
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
        textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽

        long currentTimeMillis = System.currentTimeMillis();
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("打印时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis)))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("盘点人：%s", SpUtils.getString("sp_user_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if (data.getAuto().size() > 0) {
            //设置内容文本格式并添加打印文本
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽
            textSetting.setAlign(0);
            for (int j = 0; j < data.getAuto().size(); j++) {
                CheckGoodsGroup autoGoods = data.getAuto().get(j);
                escCmd.append(escCmd.getTextCmd(textSetting, autoGoods.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());
                // Three-column header. Stock lines below pass their value as the first of three
                // columns with the other two empty, so the value lines up under 当前库存.
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("当前库存",
                        "盘点库存", "盘点差额")));
                for (CheckGoods product : autoGoods.getProducts()) {
                    String board_number = "";
                    // The board number is added only when the board feature is on and the value is
                    // non-empty. It carries its own two-space separator.
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                        board_number = "  " + product.getBoard_number();
                    }
                    // Agent products show container number and owner; others show batch number and
                    // owner. A null part is dropped together with its separator, so the line never
                    // holds "null" for these fields.
                    if (product.isAgent()) {
                        if (product.getContainer_no() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    } else {
                        if (product.getBatch_number() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());
                    // is_fixed is a String code. A null value throws on this switch. Any code
                    // other than "1", "2" or "3" takes the default branch.
                    switch (product.is_fixed()) {
                        case "2"://基础单位定重
                            // The weight is converted by getWeightWithUnit and then labelled with
                            // the configured weight unit, so the number and the unit always match.
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3": //多单位定重
                            // Prints one line per unit entry. An empty unit_list prints no
                            // quantity line for the product.
                            for (ProductMultiUnitItemEntity item : product.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(item.getBefore_number()), item.getName()), "", "")));
                            }
                            break;
                        case "1": //辅助单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            // The weight line is printed only when the fixed-weight setting is on.
                            // Otherwise only the package count appears.
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            }
                            break;
                        default: //非定重：件数和重量
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Same layout as the auto section.
        if (data.getManual().size() > 0) {
            //设置内容文本格式并添加打印文本
            textSetting.setBold(SettingEnum.NoSetting);
            textSetting.setDoubleHeight(SettingEnum.Disable);//设置是否倍高
            textSetting.setDoubleWidth(SettingEnum.Disable);//设置是否倍宽
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, "手动盘点"));
            for (int j = 0; j < data.getManual().size(); j++) {
                CheckGoodsGroup manualGoods = data.getManual().get(j);
                escCmd.append(escCmd.getTextCmd(textSetting, manualGoods.getTitle()));
                escCmd.append(escCmd.getLFCRCmd());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("当前库存",
                        "盘点库存", "盘点差额")));
                for (CheckGoods product : manualGoods.getProducts()) {
                    String board_number = "";
                    if (SystemSettingsUtils.INSTANCE.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                        board_number = "  " + product.getBoard_number();
                    }
                    // Here agent status comes from a positive agent_sell_id, not from isAgent() as
                    // in the auto section. Changing one section does not change the other.
                    if (NumberUtils.toInt(product.getAgent_sell_id()) > 0) {
                        if (product.getContainer_no() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getContainer_no() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getContainer_no() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    } else {
                        if (product.getBatch_number() != null && product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + "  " + product.getOwner_name() + board_number));
                        } else if (product.getBatch_number() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getBatch_number() + board_number));
                        } else if (product.getOwner_name() != null) {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + "  " + product.getOwner_name() + board_number));
                        } else {
                            escCmd.append(escCmd.getTextCmd(textSetting, product.getName() + board_number));
                        }
                    }
                    escCmd.append(escCmd.getLFCRCmd());
                    switch (product.is_fixed()) {
                        case "2"://基础单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                        case "3": //多单位定重
                            for (ProductMultiUnitItemEntity item : product.getUnit_list()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(item.getBefore_number()), item.getName()), "", "")));
                            }
                            break;
                        case "1": //辅助单位定重
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            if (SystemSettingsUtils.INSTANCE.isOpenFixedWeight()) {
                                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            }
                            break;
                        default: //非定重：件数和重量
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", product.getBefore_package(), product.getPackage_unit_name()), "", "")));
                            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(product.getBefore_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), "", "")));
                            break;
                    }
                }
            }
            escCmd.append(escCmd.getLFCRCmd());
        }

        escCmd.append(escCmd.getLFCRCmd());
        // Printed with the settings left over from the body: left-aligned, normal size.
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());
        // The extra line feeds advance the paper past the footer before the full cut.
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());//发送切刀指令

        // Only Connecting and Connected send the job. On NoConnect the built commands are
        // discarded and the printer settings screen opens, so the user must print again after
        // reconnecting. Any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                // The write is asynchronous: this method returns before printing finishes and
                // receives no result.
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    public void printSellAgent(Context context, AgentOrderDetail agentOrderDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // Runs only while rtPrinter is null, and on that first call the context must be an
            // Activity or the cast throws.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils utils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());
        // Set before any text command is built, so that the Chinese text below is encoded as GBK.
        escCmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commonSetting));
        // This one TextSetting is reused for every line, so each alignment or style change carries
        // over until it is set again.
        TextSetting textSetting = new TextSetting();
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "代卖到货单"));
        escCmd.append(escCmd.getLFCRCmd());
        // Undoes the centred, bold, double-size title style so the body prints left-aligned at
        // normal size.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("单号：%s", agentOrderDetail.getOrder_no()))));

        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("货主：%s", agentOrderDetail.getOwner_name()), String.format("门店：%s", agentOrderDetail.getShop_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("批次号：%s", agentOrderDetail.getContainer_no()), String.format("柜号：%s", agentOrderDetail.getReal_container_no()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("制单人：%s", agentOrderDetail.getCreate_user_name()), String.format("日期：%s", agentOrderDetail.getTdate()))));
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("车牌：%s", agentOrderDetail.getCar_number()), String.format("仓库：%s", agentOrderDetail.getWarehouse_name()))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);

        // With compute type "1", the owner commission is printed once in the totals line instead
        // of on each item.
        boolean isFixedRateType = "1".equals(agentOrderDetail.getOwner_commission_compute_type());
        List<GoodsItem> list = new ArrayList<>();
        list.clear();
        if (agentOrderDetail.getProducts() != null) {
            list.addAll(agentOrderDetail.getProducts());
        }

        // Board products are added after the plain products. Each one is tagged with its board's
        // number, which changes the GoodsItem objects held by agentOrderDetail.
        if ("1".equals(agentOrderDetail.is_open_board())) {
            if (agentOrderDetail.getBoard_list() != null) {
                for (AgentPlateNumberEntity agentPlateNumberEntity : agentOrderDetail.getBoard_list()) {
                    for (GoodsItem product : agentPlateNumberEntity.getProduct()) {
                        product.setBoard_number(agentPlateNumberEntity.getBoard_number());
                        list.add(product);
                    }
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            List<String> list_line = new ArrayList<>();
            GoodsItem product = list.get(i);
            String boardNumber = "";
            // The board number is shown only when the system board setting is also on, even if the
            // item carries one.
            if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(product.getBoard_number())) {
                boardNumber = product.getBoard_number();
            }
            // Items are numbered from 1 in list order, so plain products come before board
            // products.
            escCmd.append(escCmd.getTextCmd(textSetting, "(" + (i + 1) + ")" + product.getName() + "   " + boardNumber));
            escCmd.append(escCmd.getLFCRCmd());

            if (!android.text.TextUtils.isEmpty(product.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("溯源码：%s", product.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }

            // 销售佣金
            String expense_custom;
            // 代卖佣金
            String expense_owner = "";

            // The unit codes work as follows: "1" is per weight unit, "3" is a percentage, and
            // anything else is per package unit. In fixed-rate mode expense_owner stays empty and
            // is never printed.
            if (!isFixedRateType) {
                if ("1".equals(product.getOwner_commission_unit())) {
                    // 元/重量单位
                    expense_owner = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getOwnerCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
                } else if ("3".equals(product.getOwner_commission_unit())) {
                    // %
                    expense_owner = String.format("%s", NumberUtils.subZeroAndDot(product.getOwner_commission())) + "%";
                } else {
                    // 元/包(件、扎、筐、盒)
                    expense_owner = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getOwner_commission()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
                }
            }

            if ("1".equals(product.getCustom_commission_unit())) {
                // 元/重量单位
                expense_custom = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getCustomCommissionWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(product.getCustom_commission_unit())) {
                // %
                expense_custom = String.format("%s", NumberUtils.subZeroAndDot(product.getCustom_commission())) + "%";
            } else {
                // 元/包(件、扎、筐、盒)
                expense_custom = String.format("%s元/%s", NumberUtils.subZeroAndDot(product.getCustom_commission()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
            }

            String agentRebateWithUnit;
            if ("1".equals(product.getAgent_rebate_commission_unit())) {
                // 元/重量单位
                agentRebateWithUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getCustomCommissionWithUnit(product.getAgent_rebate_commission_unit(), NumberUtils.toString(product.getAgent_rebate_commission_price()))), SystemSettingsUtils.INSTANCE.getWeightUnit());
            } else if ("3".equals(product.getAgent_rebate_commission_unit())) {
                // %
                agentRebateWithUnit = String.format("%s", NumberUtils.toStringDecimal(product.getAgent_rebate_commission_price())) + "%";
            } else {
                // 元/包(件、扎、筐、盒)
                agentRebateWithUnit = String.format("%s元/%s", NumberUtils.toStringDecimal(product.getAgent_rebate_commission_price()), UnitUtils.INSTANCE.getFixedUnitSting(product.getIfFixed(), product.getPackage_unit_name()));
            }

            // The quantity is printed for every item that is not bulk. Fixed multi-unit items use
            // unit_name and all others use package_unit_name.
            if (!TransformUtil.INSTANCE.isBulk(product.getIfFixed())) { // 数量 bulk
                list_line.add(String.format("数量：%s%s", NumberUtils.toStringDecimal(product.getPackageValue()),
                        TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed()) ? product.getUnit_name() : product.getPackage_unit_name()));
            }

            // The two weight rules never both apply, because the second one requires a fixed item.
            // A fixed item shows its weight only when the fixed-weight setting is on.
            if (!TransformUtil.INSTANCE.isFixed(product.getIfFixed()) && !TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) { // 重量 fixed
                list_line.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(product.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
            }
            if (TransformUtil.INSTANCE.isFixed(product.getIfFixed()) && SystemSettingsUtils.isOpenFixedWeight()) {
                list_line.add(String.format("重量：%s%s", NumberUtils.toStringDecimal(product.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
            }
            list_line.add("销售佣金：" + expense_custom);

            if (!isFixedRateType) {
                list_line.add("代卖佣金：" + expense_owner);
            }
            if (SystemSettingsUtils.isAgentRebate()) {
                list_line.add("返佣单价：" + agentRebateWithUnit);
            }
            // The fields are laid out two per row. With quantity, weight, sales commission, agent
            // commission and rebate all present (5 fields), the rows hold 2, 2 and 1 fields.
            if (!list_line.isEmpty()) {
                List<String> stringList1 = new ArrayList<>();
                List<String> stringList2 = new ArrayList<>();
                List<String> stringList3 = new ArrayList<>();
                for (int j = 0; j < list_line.size(); j++) {
                    if (j < 2) {
                        stringList1.add(list_line.get(j));
                    } else if (j < 4) {
                        stringList2.add(list_line.get(j));
                    } else {
                        stringList3.add(list_line.get(j));
                    }
                }
                if (!stringList1.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList1)));
                }
                if (!stringList2.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList2)));
                }
                if (!stringList3.isEmpty()) {
                    escCmd.append(escCmd.getTextCmd(textSetting, utils.appendAverage(stringList3)));
                }
            }
            // The closing separator is printed after the last item only. With no items, the totals
            // line follows the header separator directly.
            if (i == list.size() - 1) {
                textSetting.setAlign(1);
                escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
                escCmd.append(escCmd.getLFCRCmd());
            }
        }

        textSetting.setAlign(0);

        // Outside fixed-rate mode the right-hand column is an empty string, so the totals line
        // carries only the package and weight totals.
        escCmd.append(escCmd.getTextCmd(textSetting, utils.append(String.format("合计：%s件%s%s", NumberUtils.toStringDecimal(agentOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(agentOrderDetail.getTotal_weight())), SystemSettingsUtils.INSTANCE.getWeightUnit()), isFixedRateType ? String.format("代卖佣金：%s", NumberUtils.toStringDecimal(agentOrderDetail.getContainer_owner_commission())) : "")));


        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s", agentOrderDetail.getNote())));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("联系电话: %s", agentOrderDetail.getShop_tel()) + String.format("  联系人: %s", agentOrderDetail.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s", agentOrderDetail.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        escCmd.append(escCmd.getLFCRCmd());

        // 换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());

        // When the printer is not connected, the built commands are discarded and the printer
        // settings screen is opened. In the Connecting and Connected states the commands are
        // written asynchronously, and in any other state nothing is sent.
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

    public void printBuy(Context context, BuyOrderDetail order, BuyPrintSetting printSetting) throws UnsupportedEncodingException {
        // The printer handle is static and taken from the application once, then reused by later
        // calls. The context must be an Activity because of the cast.
        if(rtPrinter ==null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils= new PrintUtils();

        // The header/init command goes first, and GBK is set before any text is added so the
        // Chinese text is encoded with it. Text encoding is why this method declares
        // UnsupportedEncodingException.
        EscCmd escCmd= new EscFactory().create();
        //初始化打印机
        escCmd.append(escCmd.getHeaderCmd());
        //设置打印的中文编码类型为gbk
        escCmd.setChartsetName("GBK");
        //默认通用设置
        CommonSetting setting= new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(setting));
        // Title style is font B, bold, double height and width, with alignment 1. Alignment 1 is
        // used for the title and separators, 0 for body text, and 2 for the order total.
        TextSetting textSetting= new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        String headInfoSet = SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        JsonUtils.parseList(headInfoSet,String.class);
        escCmd.append(escCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "采购单"));
        escCmd.append(escCmd.getLFCRCmd());
        // textSetting is shared by every block, so the body resets to normal size and alignment 0
        // here. Later blocks also set the alignment they need.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        List<String> orderInfoList= new ArrayList<>();
        BuyPrintSetting.OrderSet orderSet = printSetting.getOrder_set();
        // A header field is printed only when its switch equals "1". Any other value, including
        // null, hides it.
        if ("1".equals(orderSet.getOrder_no_set())) {
            orderInfoList.add(String.format("单号：%s", order.getOrder_no()));
        }
        // The batch line also needs a non-null, non-empty batch number.
        if ("1".equals(orderSet.getBatch_set()) && order.getBatch_number() != null && !"".equals(order.getBatch_number())) {
            orderInfoList.add(String.format("批次号：%s", order.getBatch_number()));
        }
        if ("1".equals(orderSet.getSupplier_set())) {
            orderInfoList.add(String.format("供应商：%s", order.getSupplier_name()));
        }
        if ("1".equals(orderSet.getShop_set())) {
            orderInfoList.add(String.format("门店：%s", order.getShop_name()));
        }
        if ("1".equals(orderSet.getBuyer_set())) {
            orderInfoList.add(String.format("采购员：%s", order.getBuy_user_name()));
        }
        if ("1".equals(orderSet.getTdate_set())) {
            orderInfoList.add(String.format("日期：%s", order.getTdate()));
        }
        //采购单信息
        for (int i = 0; i <orderInfoList.size() ; i++) {
            // Header fields are printed two per line: an entry is paired with the next one when
            // there is a next one. For example, 5 entries give the lines (1,2), (3,4) and (5), so
            // an odd last entry prints alone.
            if (i + 1 < orderInfoList.size()) {
                //单双号处理
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(orderInfoList.get(i),
                                orderInfoList.get(i + 1))
                ));
                // Skips the entry already printed as the partner, so each paired pass uses up two
                // entries.
                i++;
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(orderInfoList.get(i))
                ));
            }
        }
        //分隔线
        textSetting.setAlign(1);
        // Every separator uses this same 48-dash string; keep them identical so the rules line up.
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Column order here must match the append1 arguments in the item and total rows: quantity,
        // weight, price, commission, subtotal.
        escCmd.append(escCmd.getTextCmd(textSetting,
                printUtils.append1("数量","重量","单价","佣金", "小计")));
        List<GoodsItem> iteList = new ArrayList<GoodsItem>();
        iteList.clear();
        if(order.getProducts() != null){
            iteList.addAll( order.getProducts());
        }
        // Board products are listed after the plain products. The board number is written onto
        // each board item so its row header can show it.
        if("1".equals(order.is_open_board()) && order.getBoard_list() != null ){
            for (int i = 0; i < order.getBoard_list().size(); i++){
                AgentPlateNumberEntity board = order.getBoard_list().get(i);
                for (int j = 0; j < board.getProduct().size(); j++){
                    GoodsItem itemSum =board.getProduct().get(j);
                    itemSum.setBoard_number(board.getBoard_number());
                    iteList.add(itemSum);
                }
            }
        }
        //清单Item
        BuyPrintSetting.ProductSet productSet = printSetting.getProduct_set();
        for (int j=0;j<iteList.size();j++) {
            GoodsItem item=iteList.get(j);
            String boardNo = "";
            // The board label appears only when the global open-board setting is on and the item
            // has a board number.
            if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())){
                boardNo =  "板号: " + item.getBoard_number();
            }
            escCmd.append(escCmd.getTextCmd(textSetting, "("+(j+1 )+")"+item.getName()+"  "+boardNo));
            escCmd.append(escCmd.getLFCRCmd());
            //溯源码
            if (!TextUtils.isEmpty(item.getSource_code())) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        String.format("溯源码：%s", item.getSource_code())));
                escCmd.append(escCmd.getLFCRCmd());
            }
            String weight = "-";
            String price = "-";
            String commission = "-";
            String amount = "-";
            // Fixed and fixed multi-unit goods print the raw price. Weight stays "-" unless the
            // item is plain fixed and fixed weight is switched on.
            if (TransformUtil.INSTANCE.isFixed(item.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {

                //定装及定装多单位商品：仅定装且开启定装重量时展示重量，单价不带单位
                if(SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.INSTANCE.isFixed(item.getIfFixed())){
                    weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
                }
                price = NumberUtils.toStringDecimal(item.getPrice());
            }
            else {
                // All other goods always get a weight, and their price goes through the unit
                // conversion.
                weight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
                //普通计重计数商品
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
            }
            String packageValue = "-";
            if (!TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                packageValue = TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed()) ? NumberUtils.toStringDecimal(item.getPackageValue()) : NumberUtils.toStringDecimal(item.getPackageValue());
            }
            //佣金
            if("1".equals(item.is_commission())){
                commission = item.getTotalBuyCommission() + "";
                amount = NumberUtils.toStringDecimal(Double.valueOf(item.getTotalBuyAmount()))+ "";
            }else {
                commission = "0";
                double v = NumberUtils.toDouble(Double.valueOf(item.getTotalBuyAmount()))-NumberUtils.toDouble(Double.valueOf(item.getTotalBuyCommission()));
                amount = NumberUtils.toStringDecimal(Double.valueOf(v)) + "";
            }
            // Column switches are applied after the values are computed, so a disabled column
            // always prints "-".
            if (!"1".equals(productSet.getPackage_set())) {
                packageValue = "-";
            }
            if (!"1".equals(productSet.getWeight_set())) {
                weight = "-";
            }
            if (!"1".equals(productSet.getPrice_set())) {
                price = "-";
            }
            if (!"1".equals(productSet.getCommission_set())) {
                commission = "-";
            }
            if (!"1".equals(productSet.getProduct_total_amount_set())) {
                amount = "-";
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append1(packageValue, weight, price,commission,amount)));
        }

        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,"合计"));
        escCmd.append(escCmd.getLFCRCmd());

        String total_package = "-";
        String total_weight = "-";
         String total_price = "";
         String total_amount = "-";

        // The totals row is filled only when the all-products total switch is "1". Otherwise it
        // prints "-" with blank price and commission. The total amount is before_buy_amount minus
        // discount_amount, e.g. 500 - 20 = 480.
        if ("1".equals(productSet.getAll_product_total_amount_set())) {
            total_package = NumberUtils.toStringDecimal(order.getTotal_package());
            total_weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit( order.getTotal_net_weight()));
            total_price = "";
            total_amount = NumberUtils.toStringDecimal(Double.valueOf(
                    NumberUtils.toDouble(order.getBefore_buy_amount()) - NumberUtils.toDouble(order.getDiscount_amount())));
        }
        // total_price fills both the price and commission columns, so both stay blank.
        escCmd.append(escCmd.getTextCmd(textSetting,printUtils.append1(total_package,total_weight,total_price,total_price, total_amount)));

        BuyPrintSetting.OtherSet otherSet = printSetting.getOther_set();
        if( order.getMetarials() != null && order.getMetarials().size()>0 && "1".equals(otherSet.getMaterial_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("胶筐", "数量", "单价", "小计")));

            // Deposits go out first and returns follow in a second pass. Rows whose count is zero
            // or less are skipped. For example, 3 baskets at deposit 10 give 30, and 2 returned
            // give -2 and -20.
            for (PlasticBox materials:order.getMetarials()) {
                double basket_count = NumberUtils.toDouble(materials.getBasket_count());
                if (basket_count > 0) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(
                                    materials.getName(),
                                    NumberUtils.toStringDecimal(materials.getBasket_count()),
                                    NumberUtils.toStringDecimal(materials.getDeposit()),
                                    NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.mul(NumberUtils.toString(materials.getBasket_count()),NumberUtils.toString( materials.getDeposit())))))));
                }
            }
            for (PlasticBox materials : order.getMetarials()) {
                double return_count =  NumberUtils.toDouble(materials.getReturn_count());
                if ( return_count   > 0) {
                    escCmd.append(escCmd.getTextCmd(textSetting,
                            printUtils.append(
                                    materials.getName(),
                                    "-"+NumberUtils.toStringDecimal(materials.getReturn_count()),
                                    NumberUtils.toStringDecimal(materials.getDeposit()),
                                    "-"+NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.mul(NumberUtils.toString(materials.getReturn_count()),NumberUtils.toString( materials.getDeposit())))))));
                }
            }

            textSetting.setAlign(1);
            textSetting.setAlign(0);
            // The materials total uses the order's material count and deposit amount, not sums of
            // the rows above.
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append(
                            "合计",order.getTotal_metarial_count(), "", NumberUtils.toStringDecimal(order.getDeposit_amount()))));
        }

//        可开关
        if(order.getBuy_others() != null && order.getBuy_others().size()>0 && "1".equals(otherSet.getBuy_other_amount_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("采购垫付费用","小计")));

            for (PurchaseExtraChargeEntity entity:order.getBuy_others()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(
                                entity.getPayment_type_name(),
                                NumberUtils.toStringDecimal(entity.getAmount()))));
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计",NumberUtils.toStringDecimal(order.getBuy_other_amount()) )));
        }
//        可开关
        if(order.getOtherAmount() != null && order.getOtherAmount().size()>0 && "1".equals(otherSet.getOther_amount_set())){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("采购费用","小计")));

            for (PurchaseChargeEntity entity:order.getOtherAmount()) {
                escCmd.append(escCmd.getTextCmd(textSetting,
                        printUtils.append(
                                entity.getPayment_type_name(),
                                NumberUtils.toStringDecimal(entity.getAmount()))));
            }
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计",NumberUtils.toStringDecimal(order.getOther_amount()) )));
        }

        String paymentType = "";
        // Equality with the total is checked first, so an order whose owed amount equals its total
        // is marked fully on credit, even when both are 0. Any other positive owed amount adds a
        // partial-credit note after the account name.
        if (NumberUtils.toDouble(order.getOwed_amount()) == NumberUtils.toDouble(order.getTotal_amount())) {
            paymentType = "赊账";
        } else if (NumberUtils.toDouble(order.getOwed_amount()) > 0) {
            paymentType = order.getAccount_name() + "," + String.format("部分赊账(%s)", NumberUtil.numberDeal2(order.getOwed_amount()));
        } else {
            paymentType = order.getAccount_name();
        }
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting,
                "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if("1".equals(otherSet.getTotal_amount_set())){
            // The order total prints enlarged at alignment 2, then the size is restored before the
            // next separator.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("本单总金额: %s 元",NumberUtils.toStringDecimal(order.getTotal_amount()))));
            escCmd.append(escCmd.getLFCRCmd());
            //分隔线
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        // Records whether a payment type or note line was printed, so the closing separator is
        // drawn only under printed content.
        boolean  flag =  false;
        if("1".equals(otherSet.getPay_type_set())){
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("付款方式: %s", paymentType)));
            escCmd.append(escCmd.getLFCRCmd());
            flag = true;
        }
        if("1".equals(otherSet.getNote_set())){
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    String.format("备注: %s", order.getNote()) ));
            escCmd.append(escCmd.getLFCRCmd());
            flag = true;
        }
        if (flag){
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting,
                    "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("联系电话: %s", order.getShop_tel()) + String.format("  联系人: %s", order.getShop_charge_user_name())));
        escCmd.append(escCmd.getLFCRCmd());

        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("地址: %s",  order.getShop_address())));
        escCmd.append(escCmd.getLFCRCmd());

        SpUtils.getSharedPreferences().getString("sp_print_foot_set", "");
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting,
                String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // Blank lines feed the footer out before the full cut.
        escCmd.append( escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getAllCutCmd());
        // Connecting is handled like Connected and the bytes are queued asynchronously. With no
        // connection the job is dropped and the user is sent to the printer settings screen. Other
        // states do nothing.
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

    /**
     * 收款单
     */
    public void printReceiptsDetail(Context context, CustomerReceiptsDetail receiptsDetail) throws UnsupportedEncodingException {
        // The printer is fetched once and reused by every later call and every instance. The
        // Activity cast runs only on that first fetch, so the first caller must pass an Activity
        // context.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscFactory mEscFactory = new EscFactory();
        EscCmd mEscCmd = mEscFactory.create();//ESC指令

        //1.初始化打印机
        mEscCmd.append(mEscCmd.getHeaderCmd());

        //2.指定code page
        mEscCmd.setChartsetName("GBK");

        //3.设置整体打印方向
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));

        //4.格式化文本（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        // One TextSetting is changed and reused for the whole slip, so every property a block
        // leaves set carries into later text commands until it is changed again. The separators
        // change only alignment, so they keep the current size and bold.
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        SpUtils.getSharedPreferences().getString("sp_print_head_set", "");
        String title = SpUtils.getString("sp_company_name") + "收款单";
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, title));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", receiptsDetail.getCustom_name())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        String no = String.format("订单号：%s", receiptsDetail.getOrder_no());
        String shopName = String.format("门店：%s", receiptsDetail.getShop_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        no = String.format("日期：%s", receiptsDetail.getCreate_time());
        shopName = String.format("收款人：%s", receiptsDetail.getReceipt_user_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Shop settings must already be stored under this key, since the result is read without a
        // null check. Only the exact string "1" adds the fee column; null or any other value
        // prints two columns.
        if ("1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).is_show_sell_fee())) {
            //显示手续费 --- 账户、收款金额、手续费
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("账户", "收款金额", "手续费")));
            // receipt_detail must not be null; an empty list prints only the header row.
            for (int i = 0; i < receiptsDetail.getReceipt_detail().size(); i++) {
                CustomerReceiptsDetail.Account account = receiptsDetail.getReceipt_detail().get(i);
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        account.getAccount_name(),
                        NumberUtils.toStringDecimal(account.getAmount()),
                        NumberUtils.toStringDecimal(account.getService_amount()))));
            }
        } else {
            //不显示手续费 --- 账户、收款金额
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("账户", "收款金额")));
            for (int i = 0; i < receiptsDetail.getReceipt_detail().size(); i++) {
                CustomerReceiptsDetail.Account account = receiptsDetail.getReceipt_detail().get(i);
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        account.getAccount_name(),
                        NumberUtils.toStringDecimal(account.getAmount()))));
            }
        }
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
//       优惠金额、预收核销
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                String.format("优惠金额：%s", NumberUtils.toStringDecimal(receiptsDetail.getDiscount_amount())),
                String.format("预收核销：%s元", NumberUtils.toStringDecimal(receiptsDetail.getPrepare_receipt_amount())
                ))));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
//       合计收款金额
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("合计收款金额: %s元",
                NumberUtils.toStringDecimal(receiptsDetail.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

//       核销订单
        if (receiptsDetail.getPrint_order() != null && !receiptsDetail.getPrint_order().isEmpty()) {
            textSetting.setAlign(0);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("核销订单", "核销金额")));
            mEscCmd.append(mEscCmd.getLFCRCmd());
            for (CustomerReceiptsDetail.PrintOrder item : receiptsDetail.getPrint_order()) {
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(
                        String.format("%s：%s", item.getDeal_type_name(), item.getTdate()),
                        NumberUtils.toStringDecimal(item.getAmount()))));
                if (!TextUtils.isEmpty(item.getProduct())) {
                    mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("商品：%s", item.getProduct())));
                    mEscCmd.append(mEscCmd.getLFCRCmd());
                }
                // This extra feed leaves a blank line after each order.
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mEscCmd.append(mEscCmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "备注   " + receiptsDetail.getNote()));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") +
                String.format("  服务热线: %s", "400-000-0000")));

        // Five line feeds push the footer out before the full cut; fewer feeds cut closer to the
        // last text.
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //全部切纸
        mEscCmd.append(mEscCmd.getAllCutCmd());

        // The buffer is built before the state check. On NoConnect it is dropped, not queued, and
        // the user is sent to the printer settings screen instead. Connecting is treated like
        // Connected and the write is attempted anyway. Any other state sends nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                // The write is asynchronous, so this returns before the slip is printed and no
                // print result reaches the caller.
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 销售退货单
     */
    public void printSellReturnOrder(Context context, SalesOrderReturn item) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();

        EscFactory mEscFactory = new EscFactory();
        EscCmd mEscCmd = mEscFactory.create();//ESC指令

        //1.初始化打印机
        mEscCmd.append(mEscCmd.getHeaderCmd());
        //2.指定code page
        mEscCmd.setChartsetName("GBK");
        //3.设置整体打印方向
        mEscCmd.append(mEscCmd.getCommonSettingCmd(new CommonSetting()));
        //4.格式化文本（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, SpUtils.getString("sp_company_name") + "退货单"));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("客户：%s", item.getCustom_name())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        String no = String.format("订单号：%s", item.getOrder_no());
        String shopName = String.format("门店：%s", item.getShop_name());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        no = String.format("销售员：%s", item.getSell_user_name());
        shopName = String.format("流水号：%s", item.getTrace_no());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append(no, shopName)));
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("日期：%s", item.getCreate_time())));
        mEscCmd.append(mEscCmd.getLFCRCmd());

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Template "2" changes both the header here and the row layout below. The header columns
        // and the cells in the two appendReturnOrder row calls must stay in the same order.
        boolean isTemplate2 = "2".equals(SystemSettingsUtils.getSellTemplateId());
        if (isTemplate2) {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("数量", "重量", "退货量", "退款金额")));
        } else {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("商品", "退货数量", "退货重量", "退款金额")));
        }
        // The running total is kept as a formatted string and parsed back on every row, so each
        // partial sum passes through toStringDecimal before the next addition.
        String amountTotal = "0";
        // Sums only the weights that are actually printed on a row. Multi-unit fixed rows, and
        // fixed-spec rows while fixed weight is off, add nothing. For bulk weights 2.5 and 3 this
        // ends at 5.5.
        double accumulateValue = 0; // 累积计重单位量
        String name = "";
        // The product list must not be null; an empty list prints only the header and a zero
        // total.
        for (int i = 0; i < item.getProducts().size(); i++) {
            GoodsReturnItem goods = item.getProducts().get(i);
            amountTotal = NumberUtils.toStringDecimal(NumberUtils.add(goods.getAmount(), NumberUtils.toDouble(amountTotal)));
            if (!TextUtils.isEmpty(goods.getProduct_level_name())) {
                //商品等级
                name = String.format("%s-%s", goods.getName(), goods.getProduct_level_name());
            } else {
                name = goods.getName();
            }
            //是否开启商品板数录入，是否存在板数信息
            String board_number = "";
            if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())) {
                board_number = goods.getBoard_number();
            }
            // Rows are numbered from 1 and a level name is joined with a hyphen, for example
            // "(1)Name-Level  ", followed by the board number when board entry is on.
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "(" + (i + 1) + ")" + name + "  " + board_number));
            mEscCmd.append(mEscCmd.getLFCRCmd());

            //数量
            String num = NumberUtils.toStringDecimal(goods.getPackageValue());

            //退款金额
            String refund_amount = NumberUtils.toStringDecimal(goods.getAmount());
            //单位名
            String unitname = "";
            //退货量
            String return_v = "-";
            String w_unit = "";//计重单位

            // Multi-unit fixed goods show only the unit name. The return column keeps "-" and no
            // weight is accumulated.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                //不显示退货量
                unitname = goods.getUnit_name();
            } else {
                if (!goods.isFixed()) {
                    //非固定规格
                    if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                        //散装：不展示退货数量
                        num = "-";
                        // Bulk goods have already replaced the count with "-", so only the weight
                        // column carries a value.
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    } else {
                        unitname = goods.getPackage_unit_name();
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    }
                } else {
                    //固定规格
                    unitname = goods.getPackage_unit_name();
                    // Fixed-spec goods show and accumulate weight only while the fixed weight
                    // setting is on; otherwise the column stays "-".
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        return_v = NumberUtils.toStringDecimal(goods.getWeightWithUnit());
                        w_unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                        accumulateValue += NumberUtils.toDouble(goods.getWeightWithUnit());
                    }
                }
            }
            //模板2，显示销售数量
            if (isTemplate2) {
                String s_num;//数量
                // The sold quantity is printed, in the pricing unit, only for calibrated goods
                // whose pricing unit id is not "0". All other rows show "0". A null unit id passes
                // the first test.
                if (!"0".equals(goods.getCompute_price_unit_id()) && TransformUtil.INSTANCE.isCalibration(goods.getIfFixed())) {
                    //定标定量，按定标单位
                    s_num = NumberUtils.toStringDecimal(goods.getSales_number()) + goods.getCompute_price_unit_name();
                } else {
                    s_num = "0";
                }
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder(num + unitname, return_v + w_unit, s_num, refund_amount + "元")));
            } else {
                // The first column is blank because the product name and board number were already
                // printed on their own line above.
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("", num + unitname, return_v + w_unit, refund_amount + "元")));
            }

            //最后一项不换行
            if (i != item.getProducts().size() - 1) {
                mEscCmd.append(mEscCmd.getLFCRCmd());
            }
        }

        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));

        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        // Any printed weight switches the summary to count and weight. Example: 2 products, total
        // package 3 and weight 5.5 print "商品合计   2种  3件/5.5" followed by the weight unit. With no
        // weight the same slip prints "2种  3件".
        if (accumulateValue > 0) {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("商品合计   " + String.format("%s种  ", item.getProducts().size())
                            + String.format("%s件/%s" + SystemSettingsUtils.INSTANCE.getWeightUnit(), NumberUtils.toStringDecimal(item.getTotal_package()), NumberUtils.toStringDecimal(accumulateValue)),
                    NumberUtils.toStringDecimal(amountTotal) + "元")));
        } else {
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.append("商品合计   " + String.format("%s种  ", item.getProducts().size()) + NumberUtils.toStringDecimal(item.getTotal_package()) + "件",
                    NumberUtils.toStringDecimal(amountTotal) + "元")));
        }
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));

        //胶筐信息
        if (item.getMaterials() != null && !item.getMaterials().isEmpty()) {
            textSetting.setAlign(0);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("胶筐名称", "胶筐数量", "押金", "胶筐押金")));
            // The box count and deposit totals are accumulated as strings, the same way as the
            // product amount total.
            String materialCountTotal = "0";
            String materialPriceTotal = "0";
            for (PlasticBox box : item.getMaterials()) {
                materialCountTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_count()), NumberUtils.toDouble(materialCountTotal)));
                materialPriceTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(box.getReturn_subtotal()), NumberUtils.toDouble(materialPriceTotal)));
                mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder(
                        box.getName(), String.format("%s个", NumberUtils.toStringDecimal(box.getReturn_count())), String.format("%s元/个", NumberUtils.toStringDecimal(box.getReturn_deposit())), String.format("%s元", NumberUtils.toStringDecimal(box.getReturn_subtotal())))));
            }
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, printUtils.appendReturnOrder("合计", String.format("%s个", NumberUtils.toStringDecimal(materialCountTotal)), "", String.format("%s元", NumberUtils.toStringDecimal(materialPriceTotal)))));
            textSetting.setAlign(1);
            mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        }

        String accountName;
        // A zero account id means the whole refund is on credit. It is tested first, so no owed
        // amount is appended in that case. Otherwise a nonzero owed amount is appended as partial
        // credit.
        if ("0".equals(item.getAccount_id())) {
            accountName = "赊账";
        } else if (NumberUtils.toDouble(item.getOwed_amount()) != 0) {
            accountName = item.getAccount_name() + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(item.getOwed_amount()));
        } else {
            accountName = item.getAccount_name();
        }

        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单应退: %s元", NumberUtils.toStringDecimal(item.getTotal_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单实退: %s元", NumberUtils.toStringDecimal(item.getPaid_amount()))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        // Owed is recomputed from the two printed figures so the three lines agree: total 100 and
        // paid 60 print 40.
        double owedAmount = NumberUtils.sub(item.getTotal_amount(), item.getPaid_amount());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("本单欠款: %s元", NumberUtils.toStringDecimal(owedAmount))));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(0);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("结算账户: %s", accountName)));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("备注: %s", item.getNote())));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        textSetting.setAlign(1);
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, "------------------------------------------------"));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") +
                String.format("  服务热线: %s", "400-000-0000")));
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());
        mEscCmd.append(mEscCmd.getLFCRCmd());

        //全部切纸
        mEscCmd.append(mEscCmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connected:
            case Connecting:
                rtPrinter.writeMsgAsync(mEscCmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints an income or expense log with its items, then the shop contact block from shop.
     */
    public void printAccountLogDetail(Context context, AccountLogDetail model, ShopDetail shop) throws UnsupportedEncodingException {
        // Fetched lazily on the first print. The context must be an Activity, or the cast throws
        // ClassCastException.
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        // The header (initialisation) command goes first so the settings that follow start from a
        // reset printer state.
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        // GBK must be set before any text command so the Chinese labels are encoded in that
        // charset. The text commands can throw UnsupportedEncodingException, which is why these
        // methods declare it.
        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Alignment values follow ESC/POS: 0 is left, 1 is centre, 2 is right.
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        String typeName;
        // Only type "1" is labelled income. Any other value, including null or empty, is labelled
        // expense, and this label is also used in the category column header.
        if(!TextUtils.isEmpty(model.getType()) && model.getType().equals("1")) {
            typeName = "收入";
        }else {
            typeName = "支出";
        }
        cmd.append(cmd.getTextCmd(textSetting,String.format("%s%s流水", SpUtils.getString("sp_company_name"),typeName)));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        // textSetting is reused for the whole receipt, so every later line inherits these settings
        // until they are changed again.
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("单号：%s", model.getOrder_no())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("操作人：%s", model.getCreate_user_name()), String.format("交易对象：%s", model.getDeal_user_type_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("交易人：%s", model.getDeal_user_name()), String.format("门店：%s", model.getShop_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("日期：%s", model.getTdate())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        // This divider of 48 dashes is centred between sections.
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s类别", typeName), "结算账户", "金额")));

        // Each entry prints as one row of category, account and amount. An empty list leaves only
        // the header row, and a null list throws NullPointerException.
        for (AccountLogDetailItem item : model.getChild()) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(item.getPayment_type_name(), item.getAccount_name(), item.getAmount())));
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getRemark())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", shop.getTel()), String.format("联系人：%s", shop.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", shop.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // The blank lines feed the paper so the footer clears the cutter before the cut command
        // that follows.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        // Only NoConnect drops the job: it shows a toast and opens printer settings, and nothing
        // is printed. Connecting and Connected both queue the bytes with writeMsgAsync, so this
        // method returns before printing finishes. Any other state sends nothing and gives no
        // message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a plastic box return receipt with box rows, totals, refunded amount and payment
     * account.
     */
    public void printBoxReturnDetail(Context context, ReturnBoxDetail model, ShopDetail shop) throws UnsupportedEncodingException {
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("%s退筐单", SpUtils.getString("sp_company_name"))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("单号：%s", model.getOrder_no()), String.format("客户：%s", model.getCustom_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("制单人：%s", model.getCreate_user_name()))));

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no boxes, the table, totals, refund amount and payment method are all left out.
        // Only the note and footer print. A null list throws NullPointerException.
        if(!model.getMetarials().isEmpty() && model.getMetarials().size() > 0 ) {
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("胶筐", "数量", "金额")));

            int count = 0;
            double money = 0.0d;
            for (PlasticBox box : model.getMetarials()) {
                // Running totals for the summary row. For example, counts "3" and "2" with prices
                // 12.5 and 8 give count 5 and money 20.5. Counts are parsed from strings, while
                // prices are already numbers.
                count += NumberUtils.toInt(box.getCount());
                money += box.getTotalPrice();
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(box.getName(), box.getCount(), NumberUtils.toStringDecimal(box.getTotalPrice()))));
            }
            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("合计", count + "", NumberUtils.toStringDecimal(money))));

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            // The amount is printed double size and right-aligned, then double size is switched
            // off again so the lines after it print at normal size.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            cmd.append(cmd.getTextCmd(textSetting, String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(model.getPaid_amount()))));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, String.format("付款方式: %s", model.getAccount_name())));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", shop.getTel()), String.format("联系人：%s", shop.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", shop.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a stock loss receipt with one label line and one quantity line per product, then
     * totals.
     */
    public void printStockLoss(Context context, StockLossDetail model) throws UnsupportedEncodingException {
        if(rtPrinter == null){
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());// 初始化命令

        cmd.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        /*自定义界面全部内容开始*/

        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        // Unlike the other titles, this one is followed by a single line feed.
        cmd.append(cmd.getTextCmd(textSetting, String.format("%s报损单", SpUtils.getString("sp_company_name"))));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s", model.getOrder_no()), String.format("操作人：%s", model.getCreate_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getCreate_time()), String.format("门店：%s", model.getShop_name()))));

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        // With no products, the item rows, summary and total amount are left out, and only the
        // note and footer print. A null list throws NullPointerException.
        if(!model.getProducts().isEmpty() && model.getProducts().size() > 0 ){
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append("报损数量", "报损重量", "金额")));
            for (GoodsItem goodsItem : model.getProducts()) {
                String num = "-";
                String weight = "-";
                String date = "";
                // Despite its name, date holds the label printed after the goods name. For agent
                // goods it is the owner and container number, otherwise the batch number. The
                // board number is added only when boards are enabled and the item has one.
                if(goodsItem.isAgent()){
                    date = goodsItem.getOwner_name() + " " + goodsItem.getContainer_no();
                }else {
                    date = goodsItem.getBatch_number();
                }
                if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goodsItem.getBoard_number())) {
                    date += "  板号:" + goodsItem.getBoard_number();
                }

                cmd.append(cmd.getTextCmd(textSetting, goodsItem.getName() + "  " + date));
                cmd.append(cmd.getLFCRCmd());

                // The unit type decides which columns are filled, and "-" marks a column that does
                // not apply. Fixed multi-unit shows only the count in unit_name. Bulk shows only
                // the weight. Fixed shows the count in package_unit_name, plus the weight when
                // fixed weight is on. Any other type shows both.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())){
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                }else if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())){
                    weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }else if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())){
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    if(SystemSettingsUtils.isOpenFixedWeight()){
                        weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }else {
                    num = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                    weight = NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(num, weight, NumberUtils.toStringDecimal(goodsItem.getCost_amount()))));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            textSetting.setAlign(0);

            String weight = "";
            // Weight is added to the summary only when the total weight parses to nonzero. For
            // example, 3 products and 10 packages with zero weight print "合计  3种  10件". With a
            // nonzero weight, the converted weight and the configured unit follow "件".
            if (NumberUtils.toDouble(model.getTotal_weight()) != 0){
                weight = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(model.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            }

            String sum = "合计  " + model.getProducts().size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(model.getTotal_package()), weight);
            cmd.append(cmd.getTextCmd(textSetting, printUtils.append(sum, NumberUtils.toStringDecimal(model.getTotal_amount()))));

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());

            // Same emphasis as the refund total: double size and right-aligned, then reset to
            // normal size after the line.
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            cmd.append(cmd.getTextCmd(textSetting, String.format("本单总金额: %s 元", model.getTotal_amount())));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);


            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        // Contact details here come from the stock loss record itself, not from a ShopDetail as in
        // the other receipts.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s", model.getTel()), String.format("联系人：%s", model.getCharge_user_name()))));
        cmd.append(cmd.getTextCmd(textSetting, String.format("地址: %s", model.getAddress())));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        /*自定义界面全部内容结束*/

        cmd.append(cmd.getAllCutCmd());

        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
        }
    }

    /**
     * 打印 赠送单
     */
    public void printGiveOrder(Context c, SalesOrder order) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The context must be an Activity, or the cast throws. The same context is used to
            // open the printer settings screen when the printer is not connected.
            application = (SaasSalesApp) ((Activity) c).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        // Set before the first getTextCmd, so the Chinese titles and labels are encoded as GBK.
        escCmd.setChartsetName("GBK");
        //指令设置
        CommonSetting commandSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commandSetting));
        //参数设置（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        //标题字体加粗，加大
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s赠送单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("客户：%s", order.getCustom_name())));
        escCmd.append(escCmd.getLFCRCmd());
        // The title style is turned off after the customer line, so the rest of the body prints at
        // normal size.
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s",
                order.getOrder_no()), String.format("操作人：%s", order.getCreate_user_name()))));
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s",
                order.getCreate_time()), String.format("门店：%s", SpUtils.getString("sp_shop_name")))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        if (!order.getProducts().isEmpty() || order.getProducts().size() > 0) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("赠送数量", "赠送重量",  "金额")));

            double sum_number = 0;
            for (int i = 0; i < order.getProducts().size(); i++) {
                GoodsItem goodsItem = order.getProducts().get(i);
                String goods_sn = "";
                if( goodsItem.isAgent() ){
                    goods_sn = goodsItem.getContainer_no()+" "+ goodsItem.getOwner_name();
                }else {
                    goods_sn = goodsItem.getBatch_number();
                }
                if (SystemSettingsUtils.isOpenBoard() && !android.text.TextUtils.isEmpty(goodsItem.getBoard_number())) {
                    goods_sn += "  板号:" + goodsItem.getBoard_number();
                }

                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s  %s",
                        goodsItem.getName(),
                        goods_sn)));
                escCmd.append(escCmd.getLFCRCmd());

                String packNum;
                String amount;
                // Fixed multi-unit items count toward the piece total in master units. For
                // example, a packageValue of 12 in a unit whose relation_master is 6 adds 2. If no
                // unit in unit_list matches unit_id, the item adds 0.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                    //统一单位
                    packNum = NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getUnit_name();
                    // Multi-unit items print no weight, so the weight column shows "-".
                    amount = "-";

                    //换算成主单位的件数
                    double weight = 0.0;
                    for (int k = 0; k < goodsItem.getUnit_list().size(); k++) {
                        if (goodsItem.getUnit_list().get(k).getUnit_id().equals(goodsItem.getUnit_id())) {
                            weight = NumberUtils.div(goodsItem.getPackageValue(), goodsItem.getUnit_list().get(k).getRelation_master());
                            break;
                        }
                    }
                    sum_number += weight;
                } else {
                    // Bulk items have no piece count. They show only net weight and add nothing to
                    // sum_number.
                    if (TransformUtil.INSTANCE.isBulk(goodsItem.getIfFixed())) {
                        packNum = "-";
                        amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else if (TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed())) {
                        packNum = "" + NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                        sum_number += NumberUtils.toDouble(goodsItem.getPackageValue());
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        } else {
                            amount = "-";
                        }
                    } else {
                        packNum = "" + NumberUtils.toStringDecimal(goodsItem.getPackageValue()) + goodsItem.getPackage_unit_name();
                        sum_number += NumberUtils.toDouble(goodsItem.getPackageValue());
                        amount = "" + NumberUtils.toStringDecimal(goodsItem.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                }

                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(packNum, amount,
                        NumberUtils.toStringDecimal(goodsItem.getCost_amount()))));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            //合计
            textSetting.setAlign(0);
            // The weight part is left blank when the order total weight is zero. For example, 3
            // products with sum_number 5 print as "合计    3种  5件".
            String sum_weight = NumberUtils.toDouble(order.getTotal_weight()) == 0.0 ? "" : NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(order.getTotal_weight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            escCmd.append(escCmd.getTextCmd(textSetting,
                    printUtils.append("合计    " + order.getProducts().size() + "种  " + String.format("%s件%s", NumberUtils.toStringDecimal(sum_number), sum_weight),
                            NumberUtils.toStringDecimal(order.getTotal_product_cost())
                    )));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Enable);
            textSetting.setDoubleWidth(SettingEnum.Enable);
            textSetting.setAlign(2);
            // The grand total is printed as the order returns it, without the toStringDecimal
            // formatting used in the summary row.
            escCmd.append(escCmd.getTextCmd(textSetting, String.format("本单总金额: %s 元",
                    order.getTotal_product_cost())));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
        }

        //备注
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s",
                order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());
        textSetting.setAlign(0);
        String contact = "";
        // The contact column stays empty when the order has no charge user.
        if (!android.text.TextUtils.isEmpty(order.getCharge_user_name())) {
            contact = String.format("联系人：%s", order.getCharge_user_name());
        }
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订货电话：%s",
                order.getTel()), contact)));
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("地址: %s",
                order.getAddress())));
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000")));
        //打印换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //开始切纸
        escCmd.append(escCmd.getAllCutCmd());//切纸

        // Only NoConnect holds the job back. While the printer is still connecting, the commands
        // are queued just as they are when connected.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                // Nothing is sent in this case. The built commands are dropped, and the user is
                // taken to the printer settings screen.
                PrintfSettingActivity.Companion.startActivity(c);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    /**
     * 打印 组装单
     */
    public void printAssemblyOrder(Context c, AssemblyOrder order) throws UnsupportedEncodingException {
        // Same lazy lookup as in the gift receipt. The context must be an Activity.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) c).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        PrintUtils printUtils = new PrintUtils();
        EscCmd escCmd = new EscFactory().create();
        escCmd.append(escCmd.getHeaderCmd());//初始化
        escCmd.setChartsetName("GBK");
        //指令设置
        CommonSetting commandSetting = new CommonSetting();
        escCmd.append(escCmd.getCommonSettingCmd(commandSetting));
        //参数设置（对齐：0 左，1 居中，2 右）
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        //标题字体加粗，加大
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("%s组装单", SpUtils.getString("sp_company_name"))));
        escCmd.append(escCmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("日期：%s",
                order.getTdate()), String.format("制单人：%s", order.getCreate_user_name()))));
        // The order number is passed as a single column.
        escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(String.format("订单号：%s",
                order.getOrder_no()))));
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        //组合件金额，子件合计里也用它
        String totalCost = "0";

        //组合件
        if (order.getOriginal_products() != null && !order.getOriginal_products().isEmpty()) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("组合件：")));


            for (int i = 0; i < order.getOriginal_products().size(); i++) {
                SplitSelectedGoods goods = order.getOriginal_products().get(i);
                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                //批号
                if (!android.text.TextUtils.isEmpty(order.getOriginal_batch_number())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, order.getOriginal_batch_number()));
                    escCmd.append(escCmd.getLFCRCmd());
                }
                // The price is converted to the unit only for fixed and fixed multi-unit goods.
                // Other types pass the cost price through as it is.
                String price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed()), NumberUtils.toStringDecimal(goods.getCost_price())) + "元/" + goods.getUnit_name();
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("入库仓：" + goods.getWarehouse_name(), "单价：" + price)));

                //数量
                String unit_num;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    //统一单位
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    } else {
                        unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                    }
                } else {
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                // This is assigned, not added up. After the loop it holds the cost amount of the
                // last composite item, and that value is printed as the child subtotal amount.
                totalCost = NumberUtils.toStringDecimal(goods.getCost_amount());
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(unit_num, "金额：" + NumberUtils.toStringDecimal(totalCost) + "元")));
            }
        }
        textSetting.setAlign(1);
        escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
        escCmd.append(escCmd.getLFCRCmd());

        if (order.getDerive_products() != null && !order.getDerive_products().isEmpty()) {
            textSetting.setAlign(0);
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("子件：")));
            //子件
            List<SplitSelectedGoods> goodsList = order.getDerive_products();
            // The subtotals are kept as decimal strings and added through BigDecimalUtils, not as
            // doubles.
            String totalPackageValue = "0";
            String totalNetWeightWithUnit = "0";
            for (int i = 0; i < goodsList.size(); i++) {
                SplitSelectedGoods goods = goodsList.get(i);
                //商品名
                escCmd.append(escCmd.getTextCmd(textSetting, goods.getName()));
                escCmd.append(escCmd.getLFCRCmd());
                //批号
                if (!android.text.TextUtils.isEmpty(goods.getBatch_number())) {
                    escCmd.append(escCmd.getTextCmd(textSetting, goods.getBatch_number()));
                    escCmd.append(escCmd.getLFCRCmd());
                }
                String price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(goods.getIfFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed()), NumberUtils.toStringDecimal(goods.getCost_price())) + "元/" + goods.getUnit_name();
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("出库仓：" + goods.getWarehouse_name(), "单价：" + price)));

                //数量
                String unit_num;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goods.getIfFixed())) {
                    //统一单位：按当前单位级别找到与主单位的换算关系
                    String relation_master_max = "1";
                    for (int j = 0; j < goodsList.get(i).getUnit_list().size(); j++) {
                        if (goodsList.get(i).getUnit_list().get(j).getLevel() != null
                                && goodsList.get(i).getUnit_list().get(j).getLevel().equals(goods.getUnit_level())) {
                            relation_master_max = goodsList.get(i).getUnit_list().get(j).getRelation_master();
                            break;
                        }
                    }
                    // Converted to master units at 2 decimals before adding. For example, a
                    // packageValue of 10 with relation_master 3 adds 3.33.
                    totalPackageValue = BigDecimalUtils.add( BigDecimalUtils.divRounding( goods.getPackageValue(), relation_master_max, 2 ).toString(), totalPackageValue).toString();

                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(goods.getIfFixed())) {
                    // Bulk children add only weight. The piece subtotal is unchanged.
                    totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + goods.getUnit_name();
                } else if (TransformUtil.INSTANCE.isFixed(goods.getIfFixed())) {
                    // Fixed children always add pieces. They add weight only when the fixed-weight
                    // setting is on, which matches what the line prints.
                    totalPackageValue = BigDecimalUtils.add(goods.getPackageValue(), totalPackageValue).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getUnit_name();
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                        unit_num += "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    // Any other type adds both pieces and weight.
                    totalPackageValue = BigDecimalUtils.add(goods.getPackageValue(), totalPackageValue).toString();
                    totalNetWeightWithUnit = BigDecimalUtils.add(goods.getNetWeightWithUnit(), totalNetWeightWithUnit).toString();
                    unit_num = "数量：" + NumberUtils.toStringDecimal(goods.getPackageValue()) + goods.getPackage_unit_name() + "/" + NumberUtils.toStringDecimal(goods.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                //金额
                escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append(unit_num, "金额：" + NumberUtils.toStringDecimal(goods.getCost_amount()) + "元")));
            }
            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());

            textSetting.setAlign(0);
            // The subtotals print as raw strings, and the weight unit is always appended. With
            // only two bulk children of 1.5 and 2, the middle text reads "0件/3.5" plus the weight
            // unit.
            escCmd.append(escCmd.getTextCmd(textSetting, printUtils.append("子件合计：" + "    " + goodsList.size() + "种" +
                    "  " + String.format("%s件/%s", totalPackageValue, totalNetWeightWithUnit+SystemSettingsUtils.INSTANCE.getWeightUnit()), NumberUtils.toStringDecimal(totalCost)+"元")));

            textSetting.setAlign(1);
            escCmd.append(escCmd.getTextCmd(textSetting, "------------------------------------------------"));
            escCmd.append(escCmd.getLFCRCmd());
            textSetting.setAlign(0);
        }

        //备注
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        escCmd.append(escCmd.getTextCmd(textSetting, String.format("备注: %s",
                order.getNote())));
        escCmd.append(escCmd.getLFCRCmd());


        textSetting.setAlign(0);
        escCmd.append(escCmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技")
                + String.format("  服务热线: %s", "400-000-0000")));
        //打印换行
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        escCmd.append(escCmd.getLFCRCmd());
        //开始切纸
        escCmd.append(escCmd.getAllCutCmd());//切纸


        // Same dispatch as the gift receipt. Commands are written while connecting or connected,
        // and on NoConnect the user is redirected to settings.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(c);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
                break;
        }
    }

    public void printPurchaseReturnOrder(Context context, BuyReturnDetail purchaseReturnOrderDetail) throws UnsupportedEncodingException {
        if (rtPrinter == null) {
            // The context must be an Activity, or this cast throws; the cast runs only while no
            // printer is cached.
            application = (SaasSalesApp) ((Activity)context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils py = new PrintUtils();
        EscCmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());   //初始化
        // The encoding is set before any text command so the Chinese labels below are encoded as
        // GBK.
        cmd.setChartsetName("GBK");       //设置编码

        CommonSetting commonSetting = new CommonSetting();
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        // 对齐方式: 0 左, 1 居中, 2 右
        TextSetting textSetting = new TextSetting();
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        textSetting.setAlign(1);
        textSetting.setBold(SettingEnum.Enable);
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("%s采购退货单", SpUtils.getString("sp_company_name"))));       //打印一级大号字
        cmd.append(cmd.getLFCRCmd());

        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        // The list always has 5 entries, or 6 when a batch number is present, so indexes 0 to 3
        // always exist.
        List<String> topInfos = new ArrayList<>();
        if(TextUtils.isEmpty(purchaseReturnOrderDetail.getBatch_number())){
            topInfos.add(String.format("供应商：%s", purchaseReturnOrderDetail.getSupplier_name()));
        }else{
            topInfos.add(String.format("批次号：%s", purchaseReturnOrderDetail.getBatch_number()));
            topInfos.add(String.format("供应商：%s", purchaseReturnOrderDetail.getSupplier_name()));
        }
        topInfos.add(String.format("采购员：%s", purchaseReturnOrderDetail.getBuy_user_name()));
        topInfos.add(String.format("门店：%s", SpUtils.getString("sp_shop_name")));
        topInfos.add(String.format("日期：%s", purchaseReturnOrderDetail.getTdate()));   //日期和单号不居中，左右显示
        topInfos.add(String.format("订单号：%s", purchaseReturnOrderDetail.getOrder_no()));

        // Entries print two per line through py.append; with 5 entries the fifth prints alone and
        // needs its own line feed.
        cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(0), topInfos.get(1))));
        if(topInfos.size() > 2){
            if(topInfos.size() == 3){
                cmd.append(cmd.getTextCmd(textSetting, topInfos.get(2)));
                cmd.append(cmd.getLFCRCmd());
            }else{
                cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(2), topInfos.get(3))));
            }
        }
        if(topInfos.size() > 4){
            if(topInfos.size() == 5){
                cmd.append(cmd.getTextCmd(textSetting, topInfos.get(4)));
                cmd.append(cmd.getLFCRCmd());
            }else{
                cmd.append(cmd.getTextCmd(textSetting, py.append(topInfos.get(4), topInfos.get(5))));
            }
        }


        textSetting.setAlign(1);
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        //商品详情
        if (purchaseReturnOrderDetail.getProducts() != null && purchaseReturnOrderDetail.getProducts().size() > 0) {
            textSetting.setAlign(0);
            cmd.append(cmd.getTextCmd(textSetting, py.append("数量","重量","退款金额")));

            // Sums only weights that are printed: bulk items, plain items, and fixed items when
            // fixed weight is switched on; fixed multi-unit items add nothing.
            double totalWeight = 0.0;
            for(GoodsBuyReturnItem product : purchaseReturnOrderDetail.getProducts()){
                cmd.append(cmd.getTextCmd(textSetting, product.getName()));
                cmd.append(cmd.getLFCRCmd());
                String quantity=null;
                String weight=null;
                String refundAmount=null;

                // Branch order matters: the multi-unit check comes before the bulk and fixed
                // checks. The three columns are quantity, weight and refund amount, with "-"
                // where one does not apply.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(product.getIfFixed())) {
                    // Multi-unit items use unit_name, while the other quantity branches use
                    // package_unit_name.
                    quantity=NumberUtils.toStringDecimal(product.getPackageValue())+product.getUnit_name();
                    weight="-";
                } else  if (TransformUtil.INSTANCE.isBulk(product.getIfFixed())) {
                    quantity="-";
                    weight=NumberUtils.toStringDecimal(product.getWeightWithUnit())+ SystemSettingsUtils.INSTANCE.getWeightUnit();
                    totalWeight += NumberUtils.toDouble(product.getWeightWithUnit());
                } else if(TransformUtil.INSTANCE.isFixed(product.getIfFixed())){
                    quantity=NumberUtils.toStringDecimal(product.getPackageValue())+product.getPackage_unit_name();
                    weight = SystemSettingsUtils.isOpenFixedWeight() ? NumberUtils.toStringDecimal(product.getWeightWithUnit())+SystemSettingsUtils.INSTANCE.getWeightUnit():"-";
                    totalWeight += SystemSettingsUtils.isOpenFixedWeight() ?  NumberUtils.toDouble(product.getWeightWithUnit()):0;
                }else{
                    quantity=NumberUtils.toStringDecimal(product.getPackageValue())+product.getPackage_unit_name();
                    weight=NumberUtils.toStringDecimal(product.getWeightWithUnit())+SystemSettingsUtils.INSTANCE.getWeightUnit();

                    totalWeight += NumberUtils.toDouble(product.getWeightWithUnit());
                }

                refundAmount=NumberUtils.toStringDecimal(product.getAmount());
                cmd.append(cmd.getTextCmd(textSetting, py.append(quantity,weight,refundAmount)));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
            textSetting.setAlign(0);

            // An exact zero means no weighed item was printed, so the total line leaves out the
            // weight part. Otherwise 3 items, 10 packages and 25.5 weight print as "合计  3种
            // 10件/25.5" followed by the weight unit.
            if (totalWeight == 0) {
                cmd.append(cmd.getTextCmd(textSetting, py.appendAverage(String.format("合计  %s种  %s件", purchaseReturnOrderDetail.getProducts().size(),NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_package())),  NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_amount()))));
            } else {
                cmd.append(cmd.getTextCmd(textSetting, py.appendAverage(String.format("合计  %s种  %s件/%s%s",purchaseReturnOrderDetail.getProducts().size(),NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_package()), NumberUtils.toStringDecimal(totalWeight),SystemSettingsUtils.INSTANCE.getWeightUnit()),  NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getTotal_amount()))));
            }

            textSetting.setAlign(1);
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
            cmd.append(cmd.getLFCRCmd());
        }

        //本单实退金额
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        textSetting.setAlign(2);
        cmd.append(cmd.getTextCmd(textSetting, String.format("本单实退金额: %s 元", NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount()))));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        textSetting.setAlign(0);

        // If owed equals total, the order is all credit. If owed is above 0, it is partial: with
        // total 100, owed 30 and received 70 this prints the account name with 70, then
        // "部分赊账(30)". Otherwise it prints only the account and received amount. The comparisons
        // use exact double equality.
        cmd.append(cmd.getTextCmd(textSetting, String.format("付款方式: %s",
                NumberUtils.toDouble(purchaseReturnOrderDetail.getOwed_amount()) == NumberUtils.toDouble(purchaseReturnOrderDetail.getTotal_amount())? "赊账" :
                        NumberUtils.toDouble(purchaseReturnOrderDetail.getOwed_amount()) > 0? String.format("%s(%s)", purchaseReturnOrderDetail.getAccount_name(), NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount())) + String.format("，部分赊账(%s)", NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getOwed_amount()))
                        : String.format("%s(%s)", purchaseReturnOrderDetail.getAccount_name(), NumberUtils.toStringDecimal(purchaseReturnOrderDetail.getReceived_amount())))));

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());
        textSetting.setAlign(0);
        textSetting.setBold(SettingEnum.NoSetting);
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);

        cmd.append(cmd.getTextCmd(textSetting, String.format("备注: %s", purchaseReturnOrderDetail.getNote())));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(textSetting, String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-000-0000")));
        // Blank lines move the paper forward before the full cut is sent.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getAllCutCmd());

        // Commands go out only while Connecting or Connected; when not connected the user is sent
        // to printer settings, and for any other state the built commands are dropped without a
        // message.
        switch (rtPrinter.getConnectState()){
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }

    /**
     * Prints a split order: the original items, the derived items with their totals, then the note
     * and footer. type 1 shows prices for every original item. type 2 shows them only where
     * is_agent_and_self is "1". Any other type hides them.
     */
    public void printSplitOrder(Context context, int type, final SplitOrderDetail model) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, or the cast throws
        // ClassCastException. Later calls skip this block even with a non-Activity context.
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd esc = new EscFactory().create();
        //初始化打印机
        esc.append(esc.getHeaderCmd());
        //设置编码
        esc.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        esc.append(esc.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        //字体设置
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //居中
        textSetting.setAlign(1);
        //加粗
        textSetting.setBold(SettingEnum.Enable);
        //倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        esc.append(esc.getTextCmd(textSetting, String.format("%s拆卸单", SpUtils.getString("sp_company_name"))));
        esc.append(esc.getLFCRCmd());

        //左对齐
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("制单人：%s", model.getCreate_user_name()))));
        esc.append(esc.getTextCmd(textSetting, String.format("订单号：%s", model.getOrder_no())));
        esc.append(esc.getLFCRCmd());

        textSetting.setAlign(1);
        esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
        esc.append(esc.getLFCRCmd());

        //打印原件
        boolean isDisplayPrice = true;
        if (null != model.getOriginal_products() && model.getOriginal_products().size() > 0) {
            textSetting.setAlign(0);
            //不加粗
            textSetting.setBold(SettingEnum.NoSetting);
            //不倍高倍宽
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            esc.append(esc.getTextCmd(textSetting, "原件："));
            esc.append(esc.getLFCRCmd());
            for (SplitSelectedGoods item : model.getOriginal_products()) {
                // Reassigned per item. The value left by the last original item also decides
                // pricing for every derived line and for the derived total.
                if (type == 1 || (type == 2 && "1".equals(item.is_agent_and_self()))) {
                    isDisplayPrice = true;
                } else {
                    isDisplayPrice = false;
                }

                esc.append(esc.getTextCmd(textSetting, printUtils.appendAverage(item.getName(), item.getBatch_number())));

                String cost_price;
                String num;
                String unit;
                // Order matters: multi-unit is tested before bulk and fixed. The final else covers
                // items that carry both a package count and a weight.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    unit = item.getUnit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();
                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    // Net weight is weight minus tare, then converted to the display unit. For
                    // example, weight 10 and tare 1.5 give 8.5 before conversion.
                    num = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))))
                            + SystemSettingsUtils.INSTANCE.getWeightUnit();
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    unit = item.getPackage_unit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + unit;

                    // Weight is added straight after the package text with no separator, for
                    // example "3箱" then "30kg".
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        num += NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    }
                } else {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) +
                            item.getPackage_unit_name() + NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))))
                            + SystemSettingsUtils.INSTANCE.getWeightUnit();
                }

                if (isDisplayPrice) {
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("出库仓：%s", item.getWarehouse_name()), String.format("单价：%s元/%s",
                            NumberUtils.toStringDecimal(cost_price), unit))));
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("数量：%s", num), String.format("金额：%s元",
                            NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    esc.append(esc.getTextCmd(textSetting, String.format("出库仓：%s", item.getWarehouse_name())));
                    esc.append(esc.getLFCRCmd());
                    esc.append(esc.getTextCmd(textSetting, String.format("数量：%s", num)));
                    esc.append(esc.getLFCRCmd());
                }
            }
            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }

        if (null != model.getDerive_products() && model.getDerive_products().size() > 0) {
            textSetting.setAlign(0);
            //不加粗
            textSetting.setBold(SettingEnum.NoSetting);
            //不倍高倍宽
            textSetting.setDoubleHeight(SettingEnum.Disable);
            textSetting.setDoubleWidth(SettingEnum.Disable);

            // The header shows the order's batch number. Original items show their own batch on
            // each line instead.
            esc.append(esc.getTextCmd(textSetting, printUtils.appendAverage("子件：", model.getBatch_number())));

            double weightTotal = 0;
            double amountTotal = 0;
            double packageValueTotal = 0;
            for (SplitSelectedGoods item : model.getDerive_products()) {
                esc.append(esc.getTextCmd(textSetting, item.getName()));
                esc.append(esc.getLFCRCmd());

                // Every derived item adds its amount, whether or not its price is printed.
                amountTotal += NumberUtils.toDouble(item.getTotalCostAmount());

                String cost_price;
                String num;
                String unit;
                if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                    unit = item.getUnit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnit_name();

                    // Quantity is converted to master units by dividing by relation_master of the
                    // matching level. For example, 12 at a level with relation_master 6 adds 2. A
                    // null level throws NullPointerException. A level with no match adds nothing.
                    for (ProductMultiUnitItemEntity unitItem : item.getUnit_list()) {
                        if (Objects.requireNonNull(unitItem.getLevel()).equals(item.getUnit_level())) {
                            packageValueTotal += NumberUtils.toDouble(item.getPackageValue()) / NumberUtils.toDouble(unitItem.getRelation_master());
                        }
                    }

                } else if (TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) +
                            SystemSettingsUtils.INSTANCE.getWeightUnit();

                    // The bulk total uses the same net weight as the printed quantity. Bulk items
                    // add nothing to packageValueTotal.
                    weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));
                } else if (TransformUtil.INSTANCE.isFixed(item.getIfFixed())) {
                    unit = item.getPackage_unit_name();
                    cost_price = item.getCost_price();
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) + unit;

                    // Fixed items always add to the package total. They add weight only when the
                    // fixed-weight setting is on.
                    packageValueTotal += NumberUtils.toDouble(item.getPackageValue());

                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        num += NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight())) + SystemSettingsUtils.INSTANCE.getWeightUnit();

                        weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
                    }
                } else {
                    unit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    cost_price = UnitUtils.INSTANCE.getPriceWithUnit(item.getCost_price());
                    num = NumberUtils.toStringDecimal(item.getPackageValue()) +
                            item.getPackage_unit_name() +
                            NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare()))))) +
                            SystemSettingsUtils.INSTANCE.getWeightUnit();

                    // Items with both a count and a weight add to both totals.
                    weightTotal += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toDouble(item.getWeight()), NumberUtils.toDouble(item.getTare())))));

                    packageValueTotal += NumberUtils.toDouble(item.getPackageValue());
                }

                if (isDisplayPrice) {
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("入库仓：%s", item.getWarehouse_name()), String.format("单价：%s元/%s",
                            NumberUtils.toStringDecimal(cost_price), unit))));
                    esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("数量：%s", num), String.format("金额：%s元", NumberUtils.toStringDecimal(item.getTotalCostAmount())))));
                } else {
                    esc.append(esc.getTextCmd(textSetting, String.format("入库仓：%s", item.getWarehouse_name())));
                    esc.append(esc.getLFCRCmd());
                    esc.append(esc.getTextCmd(textSetting, String.format("数量：%s", num)));
                    esc.append(esc.getLFCRCmd());
                }
            }

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());

            textSetting.setAlign(0);
            String num = "";
            // If no item added weight, the summary shows only kinds and pieces. For example, 2
            // kinds and 5 pieces print "子件合计  2种  5件". With 12.5 of weight it prints "…5件/12.5"
            // followed by the weight unit.
            if (weightTotal == 0) {
                num = String.format("子件合计  %s种  %s件", model.getDerive_products().size(), NumberUtils.toStringDecimal(packageValueTotal));
            } else {
                num = String.format("子件合计  %s种  %s件/%s%s", model.getDerive_products().size(), NumberUtils.toStringDecimal(packageValueTotal), NumberUtils.toStringDecimal(weightTotal), SystemSettingsUtils.INSTANCE.getWeightUnit());
            }
            // When prices are hidden the amount column is left blank, so the total cost is not
            // printed either.
            String amount = isDisplayPrice ? NumberUtils.toStringDecimal(amountTotal) + "元" : "";

            esc.append(esc.getTextCmd(textSetting, printUtils.append(num, amount)));

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }

        // Resets the style, since either section may have left centered alignment.
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, String.format("备注: %s", model.getNote())));

        // Two blank lines separate the note from the footer.
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());

        String technologyStr = "示例科技";
        String telephoneStr = "400-555-0100";
        esc.append(esc.getTextCmd(textSetting, String.format("技术支持: %s", technologyStr) + String.format("  服务热线: %s", telephoneStr)));
        esc.append(esc.getLFCRCmd());
        // Extra blank lines feed paper before the full cut.
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getAllCutCmd());

        // With no connection nothing is sent and the built commands are dropped. The user is sent
        // to printer settings instead. While connecting, the data is still queued for async
        // writing. States not listed send nothing.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
        }
    }

    /**
     * Prints a loan receipt: the header fields, the account and amount lines with a total, then
     * the remark and footer. It uses the same setup and sending rules as printSplitOrder.
     */
    public void printLoan(Context context, final LoanDetailEntity model) throws UnsupportedEncodingException {
        // On the first call the context must be an Activity, as in printSplitOrder.
        if (null == rtPrinter) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils printUtils = new PrintUtils();
        EscCmd esc = new EscFactory().create();
        //初始化打印机
        esc.append(esc.getHeaderCmd());
        //设置编码
        esc.setChartsetName("GBK");
        CommonSetting commonSetting = new CommonSetting();
        esc.append(esc.getCommonSettingCmd(commonSetting));
        TextSetting textSetting = new TextSetting();
        //字体设置
        textSetting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        //居中
        textSetting.setAlign(1);
        //加粗
        textSetting.setBold(SettingEnum.Enable);
        //倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Enable);
        textSetting.setDoubleWidth(SettingEnum.Enable);
        esc.append(esc.getTextCmd(textSetting, String.format("%s借款单", SpUtils.getString("sp_company_name"))));
        esc.append(esc.getLFCRCmd());

        //左对齐
        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("借款对象：%s", model.getDeal_user_type_name()), String.format("借款人：%s", model.getDeal_user_name()))));
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("经办人：%s", model.getBorrow_user_name()), String.format("门店：%s", model.getShop_name()))));
        esc.append(esc.getTextCmd(textSetting, printUtils.append(String.format("日期：%s", model.getTdate()), String.format("订单号：%s", model.getOrder_no()))));


        textSetting.setAlign(1);
        esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
        esc.append(esc.getLFCRCmd());

        // getAccount_list() must not be null, because isEmpty is called on it. With no accounts,
        // the table and total are left out.
        if (!model.getAccount_list().isEmpty() && model.getAccount_list().size() > 0) {
            textSetting.setAlign(0);
            esc.append(esc.getTextCmd(textSetting, printUtils.append("结算账户", "金额")));
            for (LoanAccountEntity accountEntity : model.getAccount_list()) {
                esc.append(esc.getTextCmd(textSetting, printUtils.append(accountEntity.getAccount_name(), NumberUtils.toStringDecimal(accountEntity.getAmount()))));
            }
            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());

            textSetting.setAlign(0);
            // The printed total is the model's total_amount, not a sum of the lines above.
            esc.append(esc.getTextCmd(textSetting, printUtils.append("合计", NumberUtils.toStringDecimal(model.getTotal_amount()))));

            textSetting.setAlign(1);
            esc.append(esc.getTextCmd(textSetting, "------------------------------------------------"));
            esc.append(esc.getLFCRCmd());
        }


        textSetting.setAlign(0);
        //不加粗
        textSetting.setBold(SettingEnum.NoSetting);
        //不倍高倍宽
        textSetting.setDoubleHeight(SettingEnum.Disable);
        textSetting.setDoubleWidth(SettingEnum.Disable);
        esc.append(esc.getTextCmd(textSetting, String.format("备注: %s", model.getRemark())));

        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());

        String technologyStr = "示例科技";
        String telephoneStr = "400-555-0100";
        esc.append(esc.getTextCmd(textSetting, String.format("技术支持: %s", technologyStr) + String.format("  服务热线: %s", telephoneStr)));
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getLFCRCmd());
        esc.append(esc.getAllCutCmd());

        // Same connection handling as printSplitOrder. Without a connection nothing is printed.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(esc.getAppendCmds());
                break;
        }
    }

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
            mCmd.append(mCmd.getTextCmd(textSetting, printUtils.append(String.format("商品结算金额：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getProduct_settle_amount())), String.format("实际利润：%s", NumberUtils.toStringDecimal(agentSettledDetailEntity.getSell_product_ret() == null ? null : agentSettledDetailEntity.getSell_product_ret().getTotal_profit_amount())))));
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

    /**
     * Builds the whole stock-check receipt as one ESC command buffer and sends it only if the
     * printer is connected or connecting. checkDetail and its product list must be non-null.
     */
    public void printCheckOrder(Context context, StockCheckDetail checkDetail) throws UnsupportedEncodingException {

        if (rtPrinter == null) {
            // Runs only while rtPrinter is unset, and then the context must be an Activity or this
            // cast throws ClassCastException.
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }

        PrintUtils util = new PrintUtils();

        EscCmd cmd = new EscFactory().create();

        cmd.append(cmd.getHeaderCmd());
        // Set before any text command so the Chinese title, labels and names are encoded as GBK.
        cmd.setChartsetName("GBK");
        cmd.append(cmd.getCommonSettingCmd(new CommonSetting()));
        TextSetting setting = new TextSetting();

        setting.setBold(SettingEnum.Enable);
        setting.setEscFontType(ESCFontTypeEnum.FONT_B_9x24);
        // Align 1 centres the title and 0 left-aligns the body. Bold, double height and double
        // width apply only to the company-name title.
        setting.setAlign(1);
        setting.setBold(SettingEnum.Enable);
        setting.setDoubleHeight(SettingEnum.Enable);
        setting.setDoubleWidth(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(setting, SpUtils.getString("sp_company_name") + "盘点打印表"));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        // The same TextSetting object is reused for every later line, so the title's size and
        // alignment must be cleared here or the whole receipt prints double-sized and centred.
        setting.setAlign(0);
        setting.setBold(SettingEnum.NoSetting);
        setting.setDoubleHeight(SettingEnum.Disable);
        setting.setDoubleWidth(SettingEnum.Disable);
        // The print time is when the buffer is built, not when the printer finishes.
        long now = System.currentTimeMillis();
        cmd.append(cmd.getTextCmd(setting, String.format("打印时间：%s", new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(new Date(now)))));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(setting, String.format("盘点人：%s", SpUtils.getString(
                "sp_user_name"))));
        cmd.append(cmd.getLFCRCmd());

        cmd.append(cmd.getTextCmd(setting, "------------------------------------------------"));
        cmd.append(cmd.getLFCRCmd());

        // With an empty product list, the column header and item rows are skipped, and only the
        // header block and footer print.
        if (checkDetail.getProducts().size() > 0) {
            setting.setBold(SettingEnum.NoSetting);
            setting.setDoubleHeight(SettingEnum.Disable);
            setting.setDoubleWidth(SettingEnum.Disable);
            setting.setAlign(0);
            // Column order is current, counted, difference, and every quantity row below passes
            // its values in that same order.
            cmd.append(cmd.getTextCmd(setting, util.append(
                    "当前库存", "盘点库存", "盘点差额")));

            for (StockCheckGoods goods : checkDetail.getProducts()) {
                // The board number is added only when the board setting is on and the value is
                // non-empty. It gets the same two-space separator as the other fields.
                String  board_number = "";
                if(SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(goods.getBoard_number())) {
                    board_number   = "  " + goods.getBoard_number();
                }
                // Agent goods show the container number where other goods show the batch number.
                // Only null is checked, so an empty string still adds its two spaces.
                if (goods.isAgent()) {
                    if (goods.getContainer_no() != null && goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getContainer_no()
                                + "  " +  goods.getOwner_name() + board_number));
                    } else if (goods.getContainer_no() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getContainer_no() + board_number));
                    } else if (goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getOwner_name() + board_number));
                    } else {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + board_number));
                    }
                } else {
                    if (goods.getBatch_number() != null && goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getBatch_number()
                                + "  " +  goods.getOwner_name() + board_number));
                    } else if (goods.getBatch_number() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getBatch_number() + board_number));
                    } else if (goods.getOwner_name() != null) {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + "  " +  goods.getOwner_name() + board_number));
                    } else {
                        cmd.append(cmd.getTextCmd(setting, goods.getName() + board_number));
                    }
                }
                // The name line is ended first so the quantity rows start on their own line.
                cmd.append(cmd.getLFCRCmd());
                // A switch on a String throws NullPointerException if getIfFixed() is null. "3"
                // prints one row per unit, and "2" prints a weight row only. "1" prints a package
                // row, plus a weight row when fixed weight is enabled.
                switch (goods.getIfFixed()) {
                    case "3":
                        // Each unit row uses its own unit name as the suffix. A null unit list
                        // throws here.
                        for (ProductMultiUnitItemEntity unitItemEntity :
                                goods.getUnit_list()) {
                            cmd.append(cmd.getTextCmd(setting,
                                    util.append(String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getNumber()), unitItemEntity.getName()),
                                            String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getCheck_number()), unitItemEntity.getName()),
                                            String.format("%s%s", NumberUtils.toStringDecimal(unitItemEntity.getChange_number()), unitItemEntity.getName()))));
                        }
                        break;
                    case "2":
                        // Weights are converted for display and suffixed with the configured
                        // weight unit, for all three columns.
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        )
                                )));
                        break;
                    case "1":
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                goods.getBefore_package(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getPackageValue(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getChange_package(),
                                                goods.getPackage_unit_name()
                                        )
                                )));
                        // Weight is an extra row for package goods only when the fixed-weight
                        // setting is on. The default branch prints it unconditionally.
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            cmd.append(cmd.getTextCmd(setting,
                                    util.append(String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            ),
                                            String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            ),
                                            String.format("%s%s",
                                                    NumberUtils.toStringDecimal(
                                                            UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                    ),
                                                    SystemSettingsUtils.INSTANCE.getWeightUnit()
                                            )
                                    )));
                        }
                        break;
                    default:
                        // Unknown type: print both the package line and the weight line
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(
                                        String.format("%s%s",
                                                goods.getBefore_package(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getPackageValue(),
                                                goods.getPackage_unit_name()
                                        ), String.format("%s%s",
                                                goods.getChange_package(),
                                                goods.getPackage_unit_name()
                                        )
                                )));
                        cmd.append(cmd.getTextCmd(setting,
                                util.append(String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getBefore_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getWeight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        ),
                                        String.format("%s%s",
                                                NumberUtils.toStringDecimal(
                                                        UnitUtils.INSTANCE.getWeightWithUnit(goods.getChange_weight())
                                                ),
                                                SystemSettingsUtils.INSTANCE.getWeightUnit()
                                        )
                                )));
                        break;
                }
            }
            cmd.append(cmd.getLFCRCmd());
        }
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getTextCmd(setting, String.format("技术支持: %s",
                "示例科技") +
                String.format("  服务热线: %s",
                        "400-000-0000")));
        // Several blank lines feed the last printed text past the cutter before the full cut.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        // The command buffer is sent only when the state is Connecting or Connected. Any other
        // state drops it without a message.
        switch (rtPrinter.getConnectState()) {
            case NoConnect:
                // When disconnected, nothing is queued. The user is sent to the printer settings
                // screen and must print again after reconnecting.
                ToastUtils.show("蓝牙已断开，请重新连接...");
                PrintfSettingActivity.Companion.startActivity(context);
                break;
            case Connecting:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            case Connected:
                rtPrinter.writeMsgAsync(cmd.getAppendCmds());
                break;
            default:
                break;
        }
    }
}
