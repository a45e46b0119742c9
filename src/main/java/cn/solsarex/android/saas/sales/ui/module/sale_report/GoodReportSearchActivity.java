/*
 * Filter screen for the goods sales report, editing a single SaleSummaryProductSearchEntity that
 * the caller passes in and receives back. Each row opens a picker (customer, warehouse, product,
 * category, product type) or a date dialog; the results land in onActivityResult or in the dialog
 * callbacks, which write into searchEntity and then call updateUI to redraw every row from it. The
 * switch writes group_type directly. Reset replaces the entity, and confirm checks the date range
 * before returning the entity with RESULT_OK and closing.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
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
import cn.solsarex.android.saas.sales.entity.ProductCategory;
import cn.solsarex.android.saas.sales.entity.ProductSummary;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils;
import cn.solsarex.android.saas.sales.util.DateUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 商品报表筛选
 */
public class GoodReportSearchActivity extends ToolbarActivity {

    /**
     * This default is overwritten in onCreate by the intent extra and only survives as a fresh
     * instance when the extra is absent.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.tv_warehouse)
    TextView tv_warehouse;
    @BindView(R.id.tv_product)
    TextView tv_product;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_product_type)
    TextView tv_product_type;
    @BindView(R.id.tv_begin_date)
    TextView tv_begin_date;
    @BindView(R.id.tv_end_date)
    TextView tv_end_date;
    @BindView(R.id.sv_sort_by_level)
    Switch sv_sort_by_level;
    private Unbinder unbinder;

    /**
     * Opens the screen for a result with request code 4168; the caller reads the edited entity
     * back from the "intent_search_entity" extra of the result.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity) {
        Intent intent = new Intent(activity,GoodReportSearchActivity.class);
        intent.putExtra("intent_search_entity", entity);
        activity.startActivityForResult(intent,4168);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_report_search);
        // Binding must come before updateUI, which writes into the bound views.
        unbinder = ButterKnife.bind(this);
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        // Without an extra the rows keep their layout defaults, and both dates stay empty until
        // the user picks them or presses reset.
        if (searchEntity == null){
            searchEntity = new SaleSummaryProductSearchEntity();
        }else {
            updateUI();
        }
        // Registered after the initial updateUI so filling the switch does not fire it. Later
        // updateUI calls that change the switch state do fire it, and it writes "level" or null to
        // match.
        sv_sort_by_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                searchEntity.group_type = isChecked?"level":null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate.
        unbinder.unbind();
    }

    @OnClick({R.id.vg_customer, R.id.vg_warehouse, R.id.vg_product, R.id.vg_category, R.id.vg_product_type, R.id.vg_begin_date,
            R.id.vg_end_date, R.id.btn_reset, R.id.btn_sure})
    public void onClick(View view) {
        // Every branch that starts an activity here uses a request code that onActivityResult
        // dispatches on: 4096 for customer, 4097 for warehouse, and 4169 through
        // ProductTypeSelectActivity.
        switch (view.getId()) {
            case R.id.vg_customer:
                startActivityForResult(new Intent(this, CustomerListActivity.class), 4096);
                break;
            case R.id.vg_warehouse:
                Intent intent = new Intent(this, WarehouseListActivity.class);
                // Passes a true "have_all_head" flag to the warehouse list.
                intent.putExtra("have_all_head", true);
                startActivityForResult(intent, 4097);
                break;
            case R.id.vg_product:
                // Passes the currently selected warehouse_id, so a warehouse chosen earlier goes
                // along to the product picker.
                GoodListActivity.Companion.start(this, searchEntity.warehouse_id);
                break;
            case R.id.vg_category:
                CategoryListActivity.Companion.start(this);
                break;
            case R.id.vg_product_type:
                ProductTypeSelectActivity.startActivity(this);
                break;
            case R.id.vg_begin_date:
                // The dialog gets the row's current text and the stored "sp_tdate" string. On
                // selection the callback writes the date to both the view and the entity, then
                // redraws all rows.
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_begin_date.setText(date);
                        searchEntity.begin_date = date;
                        updateUI();
                    }
                }, tv_begin_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            case R.id.vg_end_date:
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        tv_end_date.setText(date);
                        searchEntity.end_date = date;
                        updateUI();
                    }
                }, tv_end_date.getText().toString(), SpUtils.getString("sp_tdate"));
                break;
            case R.id.btn_reset:
                // Discards every selection, including those passed in by the caller, and sets both
                // dates to the stored "sp_tdate" value, giving a one-day range.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case R.id.btn_sure:
                try {
                    // When DateCompare returns true for the range with argument 3, the
                    // three-month-limit toast is shown and the screen stays open. Any exception
                    // from the comparison, for example from empty or unparseable dates, shows the
                    // invalid-range toast instead.
                    if (DateUtil.DateCompare(searchEntity.begin_date,searchEntity.end_date,3)){
                        ToastUtils.show("最大筛选范围为3个月");
                    }else {
                        // The result uses the same extra key the starter used, so the caller reads
                        // it back the way it passed it in.
                        Intent data = new Intent();
                        data.putExtra("intent_search_entity", searchEntity);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }catch (Exception e){
                    ToastUtils.show("请选择正确的日期范围");
                }
                break;
        }
    }

    /**
     * Mirrors the whole entity into the views, so every handler that changes searchEntity calls
     * this afterwards instead of updating single rows.
     */
    private void updateUI() {
        tv_customer.setText(searchEntity.custom_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_product.setText(searchEntity.product_name);
        tv_category.setText(searchEntity.cat_name);
        tv_product_type.setText(searchEntity.product_type_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
        sv_sort_by_level.setChecked("level".equals(searchEntity.group_type));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a result without data leaves the entity and the views unchanged.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 4096) {
                Customer customer = (Customer) intent.getSerializableExtra("intent_customer");
                searchEntity.custom_id = customer.getCustom_id();
                searchEntity.custom_name = customer.getName();
            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) intent.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouse_id();
                searchEntity.warehouse_name = warehouse.getName();
            } else if (requestCode == 4134) {
                ProductCategory productCategory = (ProductCategory) intent.getSerializableExtra("productCategory");
                searchEntity.cat_id = productCategory.getCat_id();
                searchEntity.cat_name = productCategory.getName();
            } else if (requestCode == 4169) {
                // The display text chosen in ProductTypeSelectActivity is stored as the name and
                // mapped to an id from "0" to "3". A text outside the four cases updates the name
                // but leaves product_type_id at its previous value.
                String type = intent.getStringExtra("type");
                searchEntity.product_type_name = type;
                switch (type){
                    case "全部":
                        searchEntity.product_type_id = "0";
                        break;
                    case "自营非批":
                        searchEntity.product_type_id = "1";
                        break;
                    case "自营批":
                        searchEntity.product_type_id = "2";
                        break;
                    case "代卖":
                        searchEntity.product_type_id = "3";
                        break;
                }
            } else if (requestCode == 4116) {
                // Choosing a product also sets agent_sell_id to "0" and empties batch_number, so
                // values from an earlier selection are not carried over.
                ProductSummary productSummary = (ProductSummary) intent.getSerializableExtra("salesOrderItem");
                searchEntity.product_id = productSummary.getProduct_id();
                searchEntity.product_name = productSummary.getName();
                searchEntity.agent_sell_id = "0";
                searchEntity.batch_number = "";
            }
            // Runs for every OK result with data, including request codes not matched above.
            updateUI();
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }
}
