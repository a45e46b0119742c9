/*
 * Collects seller and warehouse filters into a SaleSummaryProductSearchEntity and returns it to
 * the screen that opened this one. The caller passes its current entity in through startActivity.
 * Picking a seller or a warehouse starts a list screen, and onActivityResult copies that screen's
 * result into the entity. updateUI then mirrors the chosen names into the two labels. Search
 * checks the date range before returning the entity with RESULT_OK and closing.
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
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.util.DateUtil;

/**
 * @Desc:员工经营报表搜索条件
 */

public class StaffReportSearchActivity extends ToolbarActivity {
    @BindView(R.id.tv_seller) TextView tv_seller;
    @BindView(R.id.tv_warehouse) TextView tv_warehouse;

    /**
     * Replaced in onCreate by the entity from the intent, or by a new one when none was sent.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    private Unbinder unbinder;

    /**
     * Dates from the entity received in onCreate, kept so that reset can restore them. Both stay
     * null when no entity was passed.
     */
    private String tempBeginDate;
    private String tempEndDate;

    /**
     * Starts the screen for a result under request code 4168, so the caller must match that code
     * to read the returned entity from the same extra key.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity){
        Intent intent = new Intent(activity, StaffReportSearchActivity.class);
        intent.putExtra("intent_search_entity", entity);
        activity.startActivityForResult(intent, 4168);
    }
    Employee employee_seller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_report_search);
        unbinder = ButterKnife.bind(this);
        // A freshly created entity has nothing to show, so updateUI runs only when an entity came
        // in with the intent.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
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

    private void updateUI() {
        tv_seller.setText(searchEntity.seller_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
    }

    /**
     * Ignored unless the picker returned RESULT_OK with data. A result under 4120 is read as an
     * Employee and fills sell_user_id and seller_name. A result under 4097, the code the warehouse
     * list is started with, fills warehouse_id and warehouse_name.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 4120) {//搜索员工
                employee_seller = (Employee) data.getSerializableExtra("employee");
                searchEntity.sell_user_id = employee_seller.getUser_id();
                searchEntity.seller_name = employee_seller.getName();
            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouse_id();
                searchEntity.warehouse_name = warehouse.getName();
            }

            updateUI();
        }
    }

    /**
     * Two clickable views are bound by numeric id; by the cases below, one opens the employee list
     * and the other the warehouse list.
     */
    @OnClick({2131367609, 2131367636, R.id.tv_reset, R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // A new entity drops the chosen seller and warehouse; only the dates captured in
                // onCreate carry over.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = tempBeginDate;
                searchEntity.end_date = tempEndDate;
                updateUI();
                break;
            case 2131367609:
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            case 2131367636:
                Intent intent = new Intent(this, WarehouseListActivity.class);
                intent.putExtra ("isStock", true);
                intent.putExtra("filter_warehouse", "1");
                startActivityForResult(intent, 4097);
                break;
            case R.id.tv_search:
                try {
                    // When DateCompare reports the range as exceeding its limit of 6, a toast
                    // about the six-month maximum is shown and the screen stays open.
                    if (DateUtil.DateCompare(searchEntity.begin_date,searchEntity.end_date,6)){
                        ToastUtils.show("最大筛选范围为6个月");
                        return;
                    }

                    // Reuses the intent variable declared in the warehouse case, since all cases
                    // of a switch share one scope. It is assigned here before use.
                    intent = new Intent();
                    intent.putExtra("intent_search_entity",searchEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                }catch (Exception e){
                    // dates that cannot be compared keep the page open
                }
                break;
        }
    }

    @Override protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }

}
