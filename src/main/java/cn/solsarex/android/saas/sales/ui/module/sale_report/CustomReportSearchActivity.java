/*
 * Edits a sales-report filter and returns it to the caller. startActivity launches this screen for
 * request 4168 with the current filter, and onCreate shows that filter or starts a fresh one. The
 * picker rows open customer, customer-type and warehouse lists for requests 4096, 4176 and 4097,
 * or open date dialogs. Each pick writes into searchEntity and redraws the labels through
 * updateUI. Confirm checks the date span and sends searchEntity back under intent_search_entity,
 * and reset restores the single-day default.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.CustomerType;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerTypeListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils;
import cn.solsarex.android.saas.sales.util.DateUtil;

import org.jetbrains.annotations.NotNull;

public class CustomReportSearchActivity extends ToolbarActivity {

    private Unbinder unbinder;
    @BindView(R.id.tv_customer) TextView tv_customer;
    @BindView(R.id.tv_customer_type) TextView tv_customer_type;
    @BindView(R.id.tv_warehouse)     TextView tv_warehouse;
    @BindView(R.id.tv_begin_date)    TextView tv_begin_date;
    @BindView(R.id.tv_end_date)      TextView tv_end_date;
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, CustomReportSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        // 4168 is the code CustomReportActivity checks before accepting the returned filter.
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report_search);
        unbinder = ButterKnife.bind(this);
        // Without an incoming filter, a fresh entity is used and the labels keep their layout
        // text.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        if (searchEntity == null) {
            this.searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Rewrites every label from searchEntity, so callers can change several fields and redraw
     * once.
     */
    private void updateUI() {
        tv_customer.setText(searchEntity.custom_name);
        tv_customer_type.setText(searchEntity.custom_type_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
    }

    /**
     * Remembers the last customer picked here so the customer list can receive it; it is not
     * filled from the incoming filter.
     */
    Customer mCustomer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // These codes match the launches in onClick; a result whose extra is missing leaves the
        // filter unchanged.
        if (requestCode == 4096) {
            mCustomer = (Customer) data.getSerializableExtra("intent_customer");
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
            CustomerType customerType = (CustomerType)data.getSerializableExtra("customerType");
            if (customerType != null) {
                searchEntity.custom_type_name = customerType.getName();
                searchEntity.custom_type_id = customerType.getTypeId();
            }
        }

        updateUI();
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }

    @OnClick({R.id.btn_confirm, R.id.rl_customer, R.id.rl_customer_type, R.id.rl_warehouse,
            R.id.rl_begin_date, R.id.rl_end_date, R.id.btn_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:

                try {
                    // A true result from DateUtil.DateCompare with 3 keeps the screen open with
                    // the three-month limit message, and nothing is returned.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    // The same key as the incoming extra, which CustomReportActivity reads back.
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();                }catch (Exception e) {
                    // an unparsable date leaves the screen open
                    ToastUtils.show("请选择正确的日期");
                }
                break;
            case R.id.btn_reset:
                // Drops the customer, type and warehouse, and both dates return to sp_tdate;
                // mCustomer is not cleared, so the customer list still receives the earlier pick.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case R.id.rl_customer:
                Intent moneyIntent = new Intent(this, CustomerListActivity.class);
                moneyIntent.putExtra("customer", mCustomer);
                startActivityForResult(moneyIntent, 4096);
                break;
            case R.id.rl_customer_type:
                Intent typeIntent = new Intent(this, CustomerTypeListActivity.class);
                startActivityForResult(typeIntent, 4176);
                break;
            case R.id.rl_warehouse:
                Intent intent = new Intent(this, WarehouseListActivity.class);
                // Passes have_all_head as true to the warehouse list.
                intent.putExtra("have_all_head", true);
                startActivityForResult(intent, 4097);
                break;
            case R.id.rl_begin_date:
                // The picker starts from the label's current text; the callback sets the label and
                // the filter field, then updateUI redraws all labels.
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener(){
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_begin_date.setText(date);
                        searchEntity.begin_date = date; updateUI();
                    }
                }, tv_begin_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            case R.id.rl_end_date:
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener(){
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_end_date.setText(date);
                        searchEntity.end_date = date; updateUI();
                    }
                }, tv_end_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            default:
        }
    }
}
