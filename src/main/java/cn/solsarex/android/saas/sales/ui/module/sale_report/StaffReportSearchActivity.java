/*
 * Lets the user pick a seller, warehouse and date range for the staff report and returns the
 * choice to the caller. The static startActivity passes the caller's entity in under request code
 * 4168, and onCreate takes it as searchEntity and displays it. The seller and warehouse pickers
 * report back through onActivityResult and the date dialogs through listeners; each writes into
 * searchEntity and then calls updateUI so the four text views mirror it. Confirm checks the range
 * and returns the entity as intent_search_entity, while reset restores the default dates and
 * clears everything else.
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
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils;
import cn.solsarex.android.saas.sales.util.DateUtil;

import org.jetbrains.annotations.NotNull;

public class StaffReportSearchActivity extends ToolbarActivity {
    @BindView(R.id.tv_seller)
    TextView tv_seller;
    @BindView(R.id.tv_warehouse)
    TextView tv_warehouse;
    @BindView(R.id.tv_begin_date)
    TextView tv_begin_date;
    @BindView(R.id.tv_end_date)
    TextView tv_end_date;
    @Nullable
    private Unbinder unbinder;
    /**
     * Last employee picked; only its user id and name are copied into searchEntity.
     */
    Employee employee_seller;

    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, StaffReportSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        // 4168 is the request code StaffReportActivity.onActivityResult checks, and the extra key
        // matches the one read there and in onCreate.
        activity.startActivityForResult(intent, 4168);
    }

    /**
     * Always reassigned in onCreate, either to the passed entity or to a new one.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_report_search);

        unbinder = ButterKnife.bind(this);
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        // Without an extra a fresh entity is used and updateUI is skipped, so the text views keep
        // their layout contents.
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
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
     * Rewrites all four views from searchEntity; TextView shows a null name or date as empty text.
     */
    private void updateUI() {
        tv_seller.setText(searchEntity.seller_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing and skip updateUI.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            // employee picker
            case 4120:
                employee_seller = (Employee) data.getSerializableExtra("employee");
                // Seller id and name are stored together so the request filter and the displayed
                // name match.
                searchEntity.sell_user_id = employee_seller.getUser_id();
                searchEntity.seller_name = employee_seller.getName();
                break;
            // warehouse picker
            case 4097:
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                // warehouse_id goes into the report request, while warehouse_name is only
                // displayed here.
                searchEntity.warehouse_id = warehouse.getWarehouse_id();
                searchEntity.warehouse_name = warehouse.getName();
                break;
            default:
                break;
        }
        // Runs for every OK result, including request codes with no case above.
        updateUI();

    }


    @OnClick({2131298333, 2131298355, 2131298228, 2131298269, 2131296434, 2131296444})
    public void onClick(View view) {
        switch (view.getId()) {
            // seller row
            case 2131298333:
                // The shop id stored under sp_shop_id is passed to the employee list.
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"));
                break;
            // warehouse row
            case 2131298355:
                Intent intent1 = new Intent(this, WarehouseListActivity.class);
                // have_all_head is set to true for the warehouse list, and 4097 matches the
                // warehouse case in onActivityResult.
                intent1.putExtra("have_all_head", true);
                startActivityForResult(intent1, 4097);
                break;
            // begin date row
            case 2131298228:
                // The view's current text is passed as the dialog's starting value, along with the
                // value stored under sp_tdate.
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_begin_date.setText(date);
                        // Confirm returns the entity, not the view text; updateUI then rewrites
                        // all four views from the entity.
                        searchEntity.begin_date = date;
                        updateUI();
                    }
                }, tv_begin_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            // end date row
            case 2131298269:
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_end_date.setText(date);
                        searchEntity.end_date = date;
                        updateUI();
                    }
                }, tv_end_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            // confirm button
            case 2131296444:
                try {
                    // A true result from DateCompare with argument 3 shows the range toast and
                    // returns, keeping this screen open with the filter unchanged.
                    boolean isDateTooLong = DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3);
                    if (isDateTooLong) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    // StaffReportActivity replaces its filter and reloads only on RESULT_OK with
                    // this extra present.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtils.show("请选择正确的日期");
                }
                break;
            // reset button
            case 2131296434:
                // A new entity drops the seller and warehouse, and the dates go back to the
                // sp_tdate value that StaffReportActivity.onInit also uses. Nothing is returned
                // until confirm.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            default:
                break;
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }
}
