package cn.solsarex.android.saas.sales.ui.module.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.view.View;
import butterknife.Unbinder;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.BluetoothUtil;
import cn.solsarex.android.saas.sales.util.ByteHelper;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.pritf.Event;
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper;
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

	private String printYMData;
	private int printNum;
	private BluetoothAdapter btAdapter;

	//商米打印
	private ServiceConnection serviceConnection;
	private IWoyouService iWoyouService;
	private Unbinder unbinder;
	private SalesDetailPresenter presenter;

	//商米后台配置新打印
	private String sellId;
	private List<SaleOrderPrintSettingEntity> printSettingEntities;
	private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;
	public String printTemplateId;

	private void judgementConnection(){
		// Sunmi mode skips the printer-type and Bluetooth checks and asks for type 0 (raw bytes to
		// the Sunmi service).
		if (Constant.INSTANCE.getSUNMI_MODE()){
			getSalesPrintDetail(0);
			return;
		}

		String printType = SpUtils.getString("sp_printer_type");
		// Template "8" is refused for any chosen printer type except "B". An unset type passes
		// this check.
		if (!TextUtils.isEmpty(printType) && !"B".equals(printType) && "8".equals(printTemplateId)) {
			ToastUtils.showShort("暂不支持的打印类型");
			return;
		}

		BluetoothAdapter btAdapter = BluetoothUtil.getBTAdapter();
		BluetoothDevice btDevice = BluetoothUtil.getDevice(btAdapter);
		if (PrintManyUtil.INSTANCE.checkBluetoothEnable(this, btAdapter, btDevice)) {
			printNum++;
			setPrintText();

			// Types A, B and F with template "1" request type 1. B or F with any other template
			// requests type 2. A with any other template requests type 1. Every other type,
			// including an unset one, requests type 2.
			if ("A".equals(printType) || "B".equals(printType)
					|| "F".equals(printType)) {
				if (!"1".equals(printTemplateId)){
					if ("B".equals(printType) || "F".equals(printType)){
						getSalesPrintDetail(2);
						return;
					}
				}
				getSalesPrintDetail(1);
			} else {
				getSalesPrintDetail(2);
			}
		}
	}

	private void getSalesPrintDetail(int type){
		// Returns with no request when there are no settings, the first entry has no detail, or
		// printSet is null.
		if (printSettingEntities.isEmpty() || printSettingEntities.get(0).getDetail() == null || printSet == null){
			return;
		}

		String batch = "1";
		String farmer = "1";
		String grade = "1";
		String source = "1";

		// Each flag defaults to "1". Only the first entry is read, and a later matching field
		// overwrites an earlier one.
		for (SaleOrderPrintSettingEntity.DetailBean entity : printSettingEntities.get(0).getDetail()) {
			if (entity.getSet_field_name().equals("批次号")){
				batch = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("货主")){
				farmer = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("等级")){
				grade = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("溯源码")){
				source = entity.getShow_state();
			}
		}

		presenter.getSalesPrintDetail(sellId, type, printSet.getIs_merge_goods(), batch, farmer, grade, source);
	}


	public void returnSalesPrintDetail(SalesOrder order, int type, String printTotal, String batch, String farmer, String grade, String source){
		if (type == 0){//商米
			try {
				PrintManyUtil util = PrintManyUtil.INSTANCE;
				ArrayList<Byte> byteList = util.printManyOther(order, "E", printSet, printTemplateId, printSettingEntities);
				SunmiUtil helper = new SunmiUtil();
				ByteHelper byteHelper = new ByteHelper();
				helper.sendData(iWoyouService,byteHelper.byte_output(byteList));
			}catch (Exception exception){

			}
		}else if (type == 2){
			// Only when printTotal is "1" and the template is not "7", the batch, owner, grade and
			// trace-code flags read from the first setting entry are copied into every later
			// entry. The entries are changed in place, so the values stay for later prints.
			if ("1".equals(printTotal) && !"7".equals(printTemplateId)){
				for (int i = 0; i < printSettingEntities.size(); i++) {
					// Index 0 is skipped because it is the source of the flags.
					if (i >= 1){//重新设置打印数据
						for (SaleOrderPrintSettingEntity.DetailBean entity : printSettingEntities.get(i).getDetail()) {
							if (entity.getSet_field_name().equals("批次号")){
								entity.setShow_state(batch);
							}
							if (entity.getSet_field_name().equals("货主")){
								entity.setShow_state(farmer);
							}
							if (entity.getSet_field_name().equals("等级")){
								entity.setShow_state(grade);
							}
							if (entity.getSet_field_name().equals("溯源码")){
								entity.setShow_state(source);
							}
						}
					}
				}
			}

			String printType = SpUtils.getString("sp_printer_type");
			if ("B".equals(printType) || "F".equals(printType)){//热敏//易飞
				PrintManyUtil.INSTANCE.printManyRD(this, printType, order, printSet, printTemplateId, printSettingEntities);
			}else if ("C".equals(printType) || "F".equals(printType)){
				PrintManyUtil.INSTANCE.printOrderDetail(this, order, printType, printSet, printTemplateId, printSettingEntities);
			}
		}
	}

	public void returnSalesPrintHTML(String returnHTML){
		// Kept so the event-296 path can print the same HTML after it reconnects.
		printYMData = returnHTML;

		String printType = SpUtils.getString("sp_printer_type");
		if ("F".equals(printType)){ //易飞
			ToastUtils.show("暂不支持该模板打印");
		}else {
			if (btAdapter.isEnabled()) {

				if ("1".equals(printTemplateId)){
					ToastUtils.show("暂不支持该模板打印");
				}else{
					// Only type "A" prints the HTML. Other types get no output here.
					if ("A".equals(SpUtils.getString("sp_printer_type"))) {
						PrintManyUtil.INSTANCE.printManyYM(activity, returnHTML);
					}
				}

			}else {
				startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 4164);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event event) {
		//连接打印机
		if (event.msg == 296){
			String macAddress = SpUtils.getString("sp_printer_address");

			if (macAddress == null || "".equals(macAddress)) {
				PrintfSettingActivity.Companion.startActivity(this, 4149);
			}else {
				PrintYMHelper printHelper = new PrintYMHelper();
				printHelper.connect1(activity, macAddress, true, () -> {
					if ("1".equals(printTemplateId)){
						ToastUtils.show("暂不支持该模板打印");
					}else {
						PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
					}
				});
			}
		}

		//重新选择打印机
		else if (event.msg == 305){
			SpUtils.put("sp_printer_address", "");
			PrintfSettingActivity.Companion.startActivity(this, 4149);
		}
	}

	@Override
	public void printerObserverCallback(PrinterInterface p, int state) {
		// Connection events are ignored until a printer type has been chosen.
		if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))){
			return;
		}

		// The observer callback may run off the main thread, so the toast and the reprint are
		// posted to the UI thread. State 1 means connected.
		runOnUiThread(() -> {
			if (state == 1) {
				ToastUtils.show("连接成功！");
				judgementConnection();
			} else {
				ToastUtils.showShort("连接失败");
			}
		});
	}

	@Override
	public void printerReadMsgCallback(PrinterInterface p, byte[] data) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The observer is only registered between onStart and onStop, so a stopped screen gets no
		// printer callbacks.
		PrinterObserverManager.getInstance().remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PrinterObserverManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		unbinder.unbind();
	}

	@Override
	protected boolean isOpenResumeLoad() {
		return false;
	}

	@Override
	protected int onCreateContentResId() {
		return R.layout.activity_sales_detail;
	}
}
