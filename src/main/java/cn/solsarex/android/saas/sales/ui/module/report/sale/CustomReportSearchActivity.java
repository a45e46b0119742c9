/*
 * Lets the user pick a customer, a customer type and a warehouse as filters for a sale report,
 * then hands the edited SaleSummaryProductSearchEntity back to the caller. startActivity launches
 * this screen for a result with the current filter. onCreate keeps that filter and its date range.
 * Each picker row opens a list screen for a result, and onActivityResult writes the picked id and
 * name into the shared searchEntity before updateUI redraws the three labels. Reset rebuilds the
 * filter keeping only the incoming dates, and confirm returns the filter under the same extra key
 * it arrived with, unless the date check rejects it.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.CustomerType;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerTypeListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.util.DateUtil;

public class CustomReportSearchActivity extends ToolbarActivity {


    /**
     * Callers must handle request code 4168 in their own onActivityResult, where the confirmed
     * filter arrives under the extra key intent_search_entity.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, CustomReportSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivityForResult(intent, 4168);
    }


    private Unbinder unbinder;
    /**
     * This object is replaced in onCreate by the incoming filter and replaced again on reset;
     * every picker result and the confirm step work on whichever instance is current.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.tv_customer_type)
    TextView tv_customer_type;
    @BindView(R.id.tv_warehouse)
    TextView tv_warehouse;


    /**
     * Holds the last customer picked and is sent to the customer list the next time it opens; a
     * reset does not clear it.
     */
    Customer mCustomer;
    /**
     * These are the dates the screen was opened with; they stay null when no filter was passed,
     * and then a reset leaves both dates empty.
     */
    private String tempBeginDate;
    private String tempEndDate;

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_report_search);
        // Binding must come before updateUI below, which writes to the bound TextViews; the
        // returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        this.searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        // With no incoming filter the labels keep their layout text and both saved dates stay
        // null.
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            // Remember the incoming date range so a reset keeps it
            tempBeginDate = searchEntity.begin_date;
            tempEndDate = searchEntity.end_date;
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({
            R.id.tv_reset,
            R.id.tv_confirm,
            R.id.layout_customer,
            R.id.layout_customer_type,
            R.id.layout_warehouse
    })
    public void onClick(View v) {
        // Each picker opens for a result with its own request code, and onActivityResult matches
        // that code to decide which fields of searchEntity to fill.
        switch (v.getId()) {
            case R.id.layout_customer: {
                Intent intent = new Intent(this, CustomerListActivity.class);
                intent.putExtra("customer", mCustomer);
                startActivityForResult(intent, 4096);
                break;
            }
            case R.id.layout_customer_type: {
                Intent intent = new Intent(this, CustomerTypeListActivity.class);
                startActivityForResult(intent, 4176);
                break;
            }
            case R.id.layout_warehouse: {
                Intent intent = new Intent(this, WarehouseListActivity.class);
                intent.putExtra("isStock", true);
                intent.putExtra("filter_warehouse", "1");
                startActivityForResult(intent, 4097);
                break;
            }
            case R.id.tv_reset: {
                // For example, opened with a date range and a warehouse chosen, the new entity
                // keeps both dates but drops the warehouse, customer and customer type, and
                // updateUI then blanks their labels because setText with null shows no text.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = tempBeginDate;
                searchEntity.end_date = tempEndDate;
                updateUI();
                break;
            }
            case R.id.tv_confirm: {
                try {
                    // A true result from this check, with a limit of 6, shows a toast and returns,
                    // leaving the screen open with the filter unchanged. Any exception thrown here
                    // or while building the result is swallowed, so the screen also stays open
                    // with no result set.
                    boolean after = DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 6);
                    if (after) {
                        ToastUtils.show("最大筛选范围为6个月");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception ignord) {
                }
                break;
            }
        }
    }


    /**
     * Shows names only; the matching ids live in searchEntity and are sent on confirm.
     */
    private void updateUI() {
        tv_customer.setText(searchEntity.custom_name);
        tv_customer_type.setText(searchEntity.custom_type_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the filter unchanged and skips
        // the redraw.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 4096) {
            mCustomer = (Customer) data.getSerializableExtra("intent_customer");
            // Id and name are written as a pair so the label and the id sent on confirm stay in
            // step; a null extra keeps the previous choice.
            if (mCustomer != null) {
                searchEntity.custom_id = mCustomer.getCustom_id();
                searchEntity.custom_name = mCustomer.getName();
            }
        } else if (requestCode == 4097) {
            Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
            if (warehouse != null) {
                searchEntity.warehouse_id = warehouse.getWarehouse_id();
                searchEntity.warehouse_name = warehouse.getName();
            }
        } else if (requestCode == 4176) {
            // The customer type arrives under the key customerType, unlike the intent_ prefixed
            // keys read from the other two pickers.
            CustomerType customerType = (CustomerType) data.getSerializableExtra("customerType");
            if (customerType != null) {
                searchEntity.custom_type_name = customerType.getName();
                searchEntity.custom_type_id = customerType.getTypeId();
            }
        }
        updateUI();
    }
}
