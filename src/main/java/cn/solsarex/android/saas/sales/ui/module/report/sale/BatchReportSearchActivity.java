/*
 * Lets the user edit a batch report search filter and hand it back to the caller. The caller's
 * SaleSummaryProductSearchEntity arrives in the intent extra intent_search_entity, and onCreate
 * either shows it or starts from a blank one. Owner, supplier, warehouse and batch are filled by
 * launching picker screens for a result and copying the returned object into the entity in
 * onActivityResult. The three batch-type chips set product_type_id directly. Each change is
 * followed by updateUI or refreshBatchType, so the views mirror the one shared searchEntity.
 * Confirm checks the date range and returns the entity with RESULT_OK under the same key, while
 * reset clears everything except the dates.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Supplier;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.entity.owner.Owner;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity;
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;
import cn.solsarex.android.saas.sales.util.DateUtil;

/**
 * 批次报表搜索
 */

public class BatchReportSearchActivity extends ToolbarActivity {
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, which nulls the bound
     * view fields.
     */
    private Unbinder unbinder;
    /**
     * The one filter being edited; onCreate replaces it with the caller's entity or a fresh one,
     * and reset replaces it again.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    @BindView(R.id.tv_owner)
    TextView tv_owner;
    @BindView(R.id.tv_supply)
    TextView tv_supply;
    @BindView(R.id.tv_batch)
    TextView tv_batch;
    @BindView(R.id.tv_warehouse)
    TextView tv_warehouse;
    @BindView(R.id.ll_batch_type)
    LinearLayout llBatchType;
    @BindView(R.id.rrl_batch_type_all)
    RoundRelativeLayout rrlBatchTypeAll;
    @BindView(R.id.tv_batch_type_all)
    TextView tvBatchTypeAll;
    @BindView(R.id.iv_batch_type_all)
    ImageView ivBatchTypeAll;
    @BindView(R.id.rrl_batch_type_self_batch)
    RoundRelativeLayout rrlBatchTypeSelfBatch;
    @BindView(R.id.tv_batch_type_self_batch)
    TextView tvBatchTypeSelfBatch;
    @BindView(R.id.iv_batch_type_self_batch)
    ImageView ivBatchTypeSelfBatch;
    @BindView(R.id.rrl_batch_type_agent)
    RoundRelativeLayout rrlBatchTypeAgent;
    @BindView(R.id.tv_batch_type_agent)
    TextView tvBatchTypeAgent;
    @BindView(R.id.iv_batch_type_agent)
    ImageView ivBatchTypeAgent;
    Customer mCustomer;
    /**
     * Dates copied from the caller's entity at creation so that reset can put them back; both stay
     * null when no entity was passed.
     */
    private String tempBeginDate;
    private String tempEndDate;


    /**
     * Opens this screen with the current filter under intent_search_entity and request code 4168,
     * so the caller receives the edited entity in its own onActivityResult under that code.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity) {
        Intent intent = new Intent(activity, BatchReportSearchActivity.class);
        intent.putExtra("intent_search_entity", entity);
        activity.startActivityForResult(intent, 4168);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_report_search);
        unbinder = ButterKnife.bind(this);

        // Replaces the default entity; getSerializableExtra yields null when the caller passed
        // nothing, and the branch below covers that case.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");


        // Only a passed-in entity has values to show, so the views are filled only here; with a
        // fresh entity the chips keep their layout appearance until one is first tapped.
        if (searchEntity != null) {
            tempBeginDate = searchEntity.begin_date;
            tempEndDate = searchEntity.end_date;
            updateUI();
        } else {
            searchEntity = new SaleSummaryProductSearchEntity();
        }
        // Tapping the All chip clears product_type_id, since null is how the chips mark "all"; the
        // redraw is skipped when it is already null.
        rrlBatchTypeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity.product_type_id!=null){
                    searchEntity.product_type_id = null;
                    refreshBatchType();
                }
            }
        });
        // The self batch chip stores "2" and the agent chip below stores "3", and each redraws all
        // three chips afterwards.
        rrlBatchTypeSelfBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity.product_type_id != "2") {
                    searchEntity.product_type_id = "2";
                    refreshBatchType();
                }
            }
        });
        rrlBatchTypeAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity.product_type_id != "3") {
                    searchEntity.product_type_id = "3";
                    refreshBatchType();
                }
            }
        });
    }

    /**
     * Styles the three chips from product_type_id alone. The matching chip gets a white
     * background, color_F40C0C stroke and text, and a visible icon. The others get a color_F3F4F6
     * background and stroke, color_111928 text, and a hidden icon. For example, "2" highlights
     * only the self batch chip and null highlights only All. Any other value, such as "0",
     * highlights none of them.
     */
    private void refreshBatchType() {
        rrlBatchTypeAll.setRvBackgroundColor(ContextCompat.getColor(this, searchEntity.product_type_id ==null ? R.color.white : R.color.color_F3F4F6));
        rrlBatchTypeAll.setRvStrokeColor(ContextCompat.getColor(this, searchEntity.product_type_id ==null ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tvBatchTypeAll.setTextColor(ContextCompat.getColor(this, searchEntity.product_type_id ==null ? R.color.color_F40C0C : R.color.color_111928));
        ivBatchTypeAll.setVisibility(searchEntity.product_type_id ==null ? View.VISIBLE : View.GONE);

        rrlBatchTypeSelfBatch.setRvBackgroundColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.white : R.color.color_F3F4F6));
        rrlBatchTypeSelfBatch.setRvStrokeColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tvBatchTypeSelfBatch.setTextColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_111928));
        ivBatchTypeSelfBatch.setVisibility("2".equals(searchEntity.product_type_id) ? View.VISIBLE : View.GONE);

        // The negated tests here pick the same colors as the positive tests used for the other two
        // chips.
        rrlBatchTypeAgent.setRvBackgroundColor(ContextCompat.getColor(this, !"3".equals(searchEntity.product_type_id) ? R.color.color_F3F4F6 : R.color.white));
        rrlBatchTypeAgent.setRvStrokeColor(ContextCompat.getColor(this, "3".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tvBatchTypeAgent.setTextColor(ContextCompat.getColor(this, !"3".equals(searchEntity.product_type_id) ? R.color.color_111928 : R.color.color_F40C0C));
        ivBatchTypeAgent.setVisibility("3".equals(searchEntity.product_type_id) ? View.VISIBLE : View.GONE);
    }


    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "搜索";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the superclass teardown; the binding throws if unbind
        // runs a second time.
        unbinder.unbind();
    }

    /**
     * Copies display names, batch number and chip state from searchEntity into the views; the ids
     * that go with those names stay only in the entity.
     */
    private void updateUI() {
        tv_owner.setText(searchEntity.owner_name);
        tv_supply.setText(searchEntity.supply_name);
        tv_batch.setText(searchEntity.batch_number);
        refreshBatchType();
        tv_warehouse.setText(searchEntity.warehouse_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is read only when the picker finished with RESULT_OK and returned data, so a
        // cancelled picker leaves the filter unchanged; each accepted result ends with updateUI.
        if (resultCode == RESULT_OK && data != null) {
            // These request codes match those passed to startActivityForResult in onClick: 4132
            // owner, 4131 supplier, 4097 warehouse.
            if (requestCode == 4132) {
                Owner owner = (Owner) data.getSerializableExtra("owner");
                searchEntity.owner_id = owner.getOwner_id();
                searchEntity.owner_name = owner.getName();
            } else if (requestCode == 4129) {
                // The batch result is a plain string, stored as batch_number with no separate id.
                searchEntity.batch_number = (String) data.getSerializableExtra("intent_batch_info");
            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouse_id();
                searchEntity.warehouse_name = warehouse.getName();
            } else if (requestCode == 4131) {
                Supplier supplier = (Supplier) data.getSerializableExtra("supplier");
                searchEntity.supplier_id = supplier.getSupplier_id();
                searchEntity.supply_name = supplier.getName();
            } else if (requestCode == 4169) {
                // Keeps the label as product_type_name and maps the four labels to ids "0" through
                // "3"; a label outside the four keeps the previous id.
                String type = data.getStringExtra("type");
                searchEntity.product_type_name = type;
                switch (type) {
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
            }
            updateUI();
        }
    }


    /**
     * Called through the generated ButterKnife binding for six views; the chips use their own
     * listeners set in onCreate instead.
     */
    @OnClick({R.id.vg_owner, R.id.vg_supply, R.id.vg_batch, R.id.vg_warehouse, R.id.tv_reset, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_owner:
                Intent owner = new Intent(this, OwnerSelectActivity.class);
                startActivityForResult(owner, 4132);
                break;
            case R.id.vg_supply:
                Intent supply = new Intent(this, SupplierListActivity.class);
                startActivityForResult(supply, 4131);
                break;
            case R.id.vg_warehouse:
                Intent warehouse = new Intent(this, WarehouseListActivity.class);
                warehouse.putExtra("isStock", true);
                warehouse.putExtra("filter_warehouse", "1");
                startActivityForResult(warehouse, 4097);
                break;
            case R.id.vg_batch:
                BatchSelectActivity.start(BatchReportSearchActivity.this);
                break;
            case R.id.tv_reset:
                // Builds a new entity rather than clearing fields one by one, so every filter
                // including the batch type returns to its default. It then restores the dates
                // captured in onCreate, so the report period survives a reset.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = tempBeginDate;
                searchEntity.end_date = tempEndDate;
                updateUI();
                break;
            case R.id.tv_confirm:
                try {
                    // A true result shows the six-month-limit toast and keeps the screen open. Any
                    // exception thrown while comparing or building the result shows the
                    // date-format toast instead.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 6)) {
                        ToastUtils.show("最大筛选范围为6个月");
                        return;
                    }
                    // Returns the edited entity under the same key the caller used, then closes
                    // the screen.
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtils.show("日期格式有误");
                }
                break;
        }
    }
}
