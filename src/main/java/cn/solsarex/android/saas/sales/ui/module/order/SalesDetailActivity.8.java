package cn.solsarex.android.saas.sales.ui.module.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.JsonUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales.util.JsonCacheUtils;
import cn.solsarex.android.saas.sales.util.SpanUtil;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New;
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized;
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit;
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * 开单页面
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    public String printTemplateId;
    TextView tvCarNum;
    @BindView(R.id.rl_amount_pop)
    RelativeLayout rlAmountPop;
    LinearLayout cl_credit;
    TextView tv_credit;
    TextView tv_balance;
    TextView tv_payment_days;
    TextView tv_agent_extra_amount;
    TextView tv_sales_expenses_amount;
    TextView tv_entrance_no;
    private String orderDraft;
    private SalesDetailPresenter presenter;
    private SalesDetailAdapter salesDetailAdapter;
    private EditText etCarNumber;
    private TextView tvCustomerName;
    private TextView tvSeller;
    private TextView tvCode;
    private TextView tvWarehouseName;
    private TextView tvPrintNum;
    private TextView tvDeliveryMan;
    private String action;
    private String printYMData;
    private int printNum;
    private int initPosition;
    private List<LocalMedia> selectImage;
    private Customer customer;
    private Warehouse warehouse;
    private Employee employeeSell;
    private Employee employeeDeliveryMan;
    private boolean isOpenPlasticBox;
    private boolean isOpenExtraCharge;
    private boolean isEditBox;
    private ArrayList<GoodsItem> goodsItems;
    /**
     * 0 sends the chosen employee to the seller field, 1 to the delivery man field.
     */
    private int employeeTag;
    private String carNumber;
    private KeyboardHelper_Sale_New keyboardHelper_sale_new;
    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;
    private KeyboardHelperSaleCustomized keyboardHelperSaleCustomized;
    private ArrayList<AgentChargeFee> agentOtherAmountList;//代销手续费
    private int scanType;//1:扫采购码 2：扫车号码
    private ArrayList<AgentChargeFee> saleExpensesList;

    private String salesStatus;

    /**
     * Shows this activity's progress dialog and is unbound on destroy. Needs a non-null customer,
     * because its id is read before the request starts.
     */
    private void getCustomCreditData() {
        CustomerService.getCustomCreditData(customer.getCustom_id())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<CustomerCreditEntity>() {
                    @Override
                    protected Context showProgressDialog() {
                        return SalesDetailActivity.this;
                    }

                    @Override
                    protected void onSucceed(CustomerCreditEntity entity) throws Exception {
                        // Each line (credit limit, owed balance, payment days) appears only when
                        // its value is non-empty, and the panel stays visible if at least one of
                        // them does.
                        boolean isShow = false;
                        if (!TextUtils.isEmpty(entity.getRisk_amount())) {
                            tv_credit.setText("信用额度：¥" + entity.getRisk_amount());
                            tv_credit.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_credit.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(entity.getOwed_amount())) {
                            tv_balance.setText("欠款余额：¥" + entity.getOwed_amount());
                            tv_balance.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_balance.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(entity.getPayment_days())) {
                            tv_payment_days.setText("账期：¥" + entity.getPayment_days());
                            tv_payment_days.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_payment_days.setVisibility(View.GONE);
                        }
                        if (isShow) {
                            cl_credit.setVisibility(View.VISIBLE);
                        } else {
                            cl_credit.setVisibility(View.GONE);
                        }
                    }

                });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4096 && data != null) {
            customer = ((Customer) data.getSerializableExtra("intent_customer"));
            tvCustomerName.setText(customer.getName());
            tvCarNum.setText("");
            freshCarCodeVisibility();
            // The credit panel is only fetched for a draft order with a real customer; customer id
            // "0" or any non-draft status hides it instead.
            if (customer == null || "0".equals(customer.getCustom_id()) || !salesStatus.equals(orderDraft)) {
                cl_credit.setVisibility(View.GONE);
            } else {
                if (orderDraft.equals(salesStatus)) {
                    getCustomCreditData();
                }
            }
        } else if (requestCode == 4097 && data != null) {
            Warehouse newWarehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
            // Choosing the same warehouse again keeps the goods list; only a different id clears
            // it.
            if (!newWarehouse.getWarehouse_id().equals(warehouse.getWarehouse_id())) {
                warehouse = newWarehouse;
                tvWarehouseName.setText(warehouse.getName());
                goodsItems.clear();
                UIRefresh();
            }
        } else if (requestCode == 4116 && resultCode == RESULT_OK) {
            isEditBox = true;
            // The edited product list comes back through the cache file "productList.json" rather
            // than the intent.
            List<GoodsItem> newGoodsItems = JsonUtils.parseList(JsonCacheUtils.INSTANCE.loadJsonFromCache(this, "productList.json"), GoodsItem.class);
            // The box rows are removed while the old items are still in goodsItems, so each index
            // still points at its old item.
            for (int i = 0; i < goodsItems.size(); i++) {
                removeProductBox(i);
            }
            goodsItems.clear();
            if (newGoodsItems != null) {
                for (GoodsItem item : newGoodsItems) {
                    // Each loaded item's current price becomes its before price.
                    item.setBefore_price(item.getPrice());
                }
                goodsItems.addAll(newGoodsItems);
            }

            // The cache file is deleted once read, so a later result cannot load the same list
            // again.
            JsonCacheUtils.INSTANCE.deleteJsonFromCache(this, "productList.json");

            // Box rows are added back using the indices of the new list.
            for (int i = 0; i < goodsItems.size(); i++) {
                addProductBox(i);
            }
            UIRefresh();
        } else if (requestCode == 4120 && data != null) {
            if (employeeTag == 0) {
                employeeSell = ((Employee) data.getSerializableExtra("employee"));
                tvSeller.setText(employeeSell.getName());
            } else if (employeeTag == 1) {
                employeeDeliveryMan = ((Employee) data.getSerializableExtra("employee"));
                tvDeliveryMan.setText(employeeDeliveryMan.getName());
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            // After returning from either screen, boxes are reloaded only when plastic boxes are
            // enabled.
            if (isOpenPlasticBox) {
                for (int i = 0; i < goodsItems.size(); i++) {
                    removeProductBox(i);
                }
                presenter.getBoxList();
            }

        } else if (requestCode == 4468 && resultCode == RESULT_OK) {
            if (isOpenExtraCharge) { //支付方式设置页面返回
                presenter.getPaymentTypeList(false);
            }
        } else if (requestCode == 4178 || requestCode == 4121) {
            // action is cleared before reloading, so onLoad does not repeat the previous action.
            action = null;
            onLoad();
        } else if (requestCode == 4356 && data != null) {
            String barId = data.getStringExtra("BoardId");
            String keyBoardName = data.getStringExtra("BoardNumber");
            // initPosition is the row whose keyboard asked for a board.
            GoodsItem item = salesDetailAdapter.getItem(initPosition);
            // Fixed multi-unit items use the multi-unit keyboard. Calibration items use the
            // customized keyboard only under sell template "2". Everything else uses the default
            // keyboard.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                keyBoardHelperMultiUnit.setBoardId(barId, keyBoardName);
            } else if (TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) && "2".equals(SystemSettingsUtils.getSellTemplateId())) {
                keyboardHelperSaleCustomized.setBoardId(barId, keyBoardName);
            } else {
                keyboardHelper_sale_new.setBoardId(barId, keyBoardName);
            }
        } else if (requestCode == 4368 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean paySuccess = data.getBooleanExtra("paySuccess", false);
                if (paySuccess) {
                    onLoad();
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == 4389 && data != null) {
            //处理扫描结果（在界面上显示）
            try {
                String result = data.getStringExtra("result");
                // The scan result must be JSON with a "code" field. Bad JSON or a missing field
                // falls to the catch, which shows a toast chosen by scanType.
                JSONObject resultJson = new JSONObject(result);
                String code = resultJson.getString("code");
                // A purchase code fills both the code and the entrance number; any other scan
                // fills only the entrance number.
                if (scanType == 1) { //采购码
                    tvCode.setText(code);
                    tv_entrance_no.setText(code);
                } else {
                    tv_entrance_no.setText(code);
                }
            } catch (Exception e) {
                if (scanType == 1) {
                    ToastUtils.show("未能识别到采购码");
                } else {
                    ToastUtils.show("未能识别到车次码");
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 4437 && data != null) {
            // The fee list is refilled in place, so the field keeps the same list object.
            ArrayList<AgentChargeFee> list = (ArrayList<AgentChargeFee>) data.getSerializableExtra("datas");
            agentOtherAmountList.clear();
            agentOtherAmountList.addAll(list);
            calculateAgent();
        } else if (resultCode == RESULT_OK && requestCode == 4406 && data != null) {
            carNumber = data.getStringExtra("carNumber");
            String orderNumber = data.getStringExtra("orderNo");
            // The code view shows the car number, or the order number when the car number is
            // empty.
            tvCode.setText(TextUtils.isEmpty(carNumber) ? orderNumber : carNumber);
            etCarNumber.setText(carNumber);
            tv_entrance_no.setText(orderNumber);
        } else if (requestCode == 4164) {
            //去设置页面回来，重新进行蓝牙连接
            if (resultCode == RESULT_OK) {
                String address = SpUtils.getString("sp_printer_address");
                if (!TextUtils.isEmpty(address)) {
                    // Back from the Bluetooth settings, reconnects to the saved printer and then
                    // prints. Template "1" is refused with a toast.
                    new PrintYMHelper().connect1(activity, address, true, () -> {
                        if ("1".equals(printTemplateId)) {
                            ToastUtils.show("暂不支持该模板打印");
                        } else {
                            PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
                        }
                    });
                } else {
                    // With no saved printer address, opens the printer settings instead, and its
                    // result comes back as 4149.
                    PrintfSettingActivity.Companion.startActivity(this, 4149);
                }
            } else {
                ToastUtils.showShort(R.string.open_bt_faile);
            }
        } else if (requestCode == 4149) {
            // Print settings are reloaded only when the settings screen reports that a printer is
            // connecting.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                getPrintSet();
            }
        } else if (requestCode == 188) {
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            // An empty selection keeps the images already chosen; otherwise they are replaced and
            // uploaded starting at index 0.
            if (!images.isEmpty()) {
                selectImage.clear();
                selectImage.addAll(images);
                uploadImageData(0);
            }
        } else if (requestCode == 4485 && resultCode == RESULT_OK && data != null) {
            ArrayList<AgentChargeFee> list = (ArrayList<AgentChargeFee>) data.getSerializableExtra("saleExpenses");
            saleExpensesList.clear();
            saleExpensesList.addAll(list);
            calculateSaleExpenses();
        }

    }

    /**
     * Sums the agent fee amounts as doubles, e.g. 12.5 and 7.5 give 20.0, shown with a "¥" prefix.
     */
    private void calculateAgent() {
        double totalAgentAmount = 0;
        for (int i = 0; i < agentOtherAmountList.size(); i++) {
            double amount = NumberUtils.toDouble(agentOtherAmountList.get(i).getAmount());
            totalAgentAmount += amount;
        }
        // A zero total, including entries that cancel out, clears the text instead of showing ¥0.
        if (totalAgentAmount == 0) {
            tv_agent_extra_amount.setText(null);
        } else {
            tv_agent_extra_amount.setText("¥" + NumberUtils.toStringDecimal(totalAgentAmount));
        }
    }

    private void calculateSaleExpenses() {
        double saleExpensesAmount = 0L;
        for (int i = 0; i < saleExpensesList.size(); i++) {
            double amount = NumberUtils.toDouble(saleExpensesList.get(i).getAmount());
            saleExpensesAmount += amount;
        }
        // As with the agent fees, a zero total clears the text.
        if (saleExpensesAmount == 0) {
            tv_sales_expenses_amount.setText(null);
        } else {
            tv_sales_expenses_amount.setText("¥" + NumberUtils.toStringDecimal(saleExpensesAmount));
        }
    }

    private boolean isAmountPopVisible() {
        return rlAmountPop.getVisibility() == View.VISIBLE;
    }

    private void setPrintText() {
        // Only the count itself is colored #2f2f2f inside "打印次数: n".
        tvPrintNum.setText(SpanUtil.setTextColorSpanToTag(
                Color.parseColor("#2f2f2f"),
                String.format("打印次数: %s", printNum),
                printNum + ""));
    }

}
