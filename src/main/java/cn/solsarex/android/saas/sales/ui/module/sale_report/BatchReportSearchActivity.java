/*
 * Lets the user edit filters for a batch sales report and hands them back to the caller as an
 * activity result. All filter state lives in one SaleSummaryProductSearchEntity, which onCreate
 * takes from the launching intent. Pickers started for a result fill in its ids and names through
 * onActivityResult, and date dialogs set its dates. After each change, updateUI copies the
 * entity's names and dates into the text views. Search checks the date range and returns the
 * entity under "intent_search_entity", while reset rebuilds the entity with both dates set to the
 * stored "sp_tdate" value.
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
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Supplier;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.entity.owner.Owner;
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener;
import cn.solsarex.android.saas.sales.ui.module.buy.SupplierListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils;
import cn.solsarex.android.saas.sales.util.DateUtil;

import org.jetbrains.annotations.NotNull;

public class BatchReportSearchActivity extends ToolbarActivity {
    Customer mCustomer;
    /**
     * Current filter values. This initial instance is replaced in onCreate, either by the one from
     * the intent or by a fresh one, and again on reset.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    @BindView(2131297561)
    TextView tv_batch;
    @BindView(R.id.tv_batch_type)
    TextView tv_batch_type;
    @BindView(2131297570)
    TextView tv_begin_date;
    @BindView(2131297733)
    TextView tv_end_date;
    @BindView(2131297916)
    TextView tv_owner;
    @BindView(R.id.tv_supply)
    TextView tv_supply;
    @BindView(2131298169)
    TextView tv_warehouse;
    private Unbinder unbinder;

    /**
     * Callers must handle request code 4168 in their own onActivityResult; the edited entity comes
     * back under the same "intent_search_entity" key it was sent with.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, BatchReportSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_report_search);
        // Binding must happen before updateUI, because updateUI writes to the bound text views.
        this.unbinder = ButterKnife.bind(this);
        this.searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        // With no entity in the intent, a blank one is used and updateUI is skipped, so the views
        // keep their layout text.
        if (this.searchEntity == null) {
            this.searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    /**
     * Copies text straight from the entity, so a null name or date shows as an empty view; the ids
     * are kept in the entity but never displayed.
     */
    private void updateUI() {
        this.tv_owner.setText(this.searchEntity.owner_name);
        this.tv_supply.setText(this.searchEntity.supply_name);
        this.tv_batch.setText(this.searchEntity.batch_number);
        this.tv_batch_type.setText(this.searchEntity.product_type_name);
        this.tv_warehouse.setText(this.searchEntity.warehouse_name);
        this.tv_begin_date.setText(this.searchEntity.begin_date);
        this.tv_end_date.setText(this.searchEntity.end_date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or results without data leave the filters unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Each request code matches one picker: 4132 is the owner, 4097 the warehouse, 4131
            // the supplier and 4169 the product type, while 4129 brings back a batch number as a
            // plain string.
            if (requestCode == 4132) {
                Owner owner = (Owner) data.getSerializableExtra("owner");
                // Both values are stored: the id travels with the entity, and the name is what
                // updateUI shows.
                this.searchEntity.owner_id = owner.getOwner_id();
                this.searchEntity.owner_name = owner.getName();
            } else if (requestCode == 4129) {
                this.searchEntity.batch_number = (String) data.getSerializableExtra("intent_batch_info");
            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                this.searchEntity.warehouse_id = warehouse.getWarehouse_id();
                this.searchEntity.warehouse_name = warehouse.getName();
            } else if (requestCode == 4131) {
                Supplier supplier = (Supplier) data.getSerializableExtra("supplier");
                this.searchEntity.supplier_id = supplier.getSupplier_id();
                this.searchEntity.supply_name = supplier.getName();
            } else if (requestCode == 4169) {
                // The "type" extra must be present, because typeName.hashCode() below has no null
                // check. The name is stored even when it matches none of the four known types.
                this.searchEntity.product_type_name = data.getStringExtra("type");
                String typeName = this.searchEntity.product_type_name;
                // map the selected product type name to its id
                char typeIndex = 65535;
                // Checks the hash first and then confirms with equals, the way a switch on strings
                // works. For example, "全部" hashes to 683136, passes equals, and gives index 0 and
                // id "0"; "代卖" gives index 3 and id "3".
                int hashCode = typeName.hashCode();
                if (hashCode != 647379) {
                    if (hashCode != 683136) {
                        if (hashCode != 33034846) {
                            if (hashCode == 1024525206 && typeName.equals("自营非批")) {
                                typeIndex = 1;
                            }
                        } else if (typeName.equals("自营批")) {
                            typeIndex = 2;
                        }
                    } else if (typeName.equals("全部")) {
                        typeIndex = 0;
                    }
                } else if (typeName.equals("代卖")) {
                    typeIndex = 3;
                }
                if (typeIndex == 0) {
                    this.searchEntity.product_type_id = "0";
                } else if (typeIndex == 1) {
                    this.searchEntity.product_type_id = "1";
                } else if (typeIndex == 2) {
                    this.searchEntity.product_type_id = "2";
                } else if (typeIndex == 3) {
                    this.searchEntity.product_type_id = "3";
                }
            }
            // Runs for every accepted result, even one with an unmatched request code, so the
            // views match the entity after any accepted result.
            updateUI();
        }
    }

    /**
     * Nine click sources share this method, and the binding class attaches each of these ids to
     * it.
     */
    @OnClick({2131298314, R.id.vg_supply, 2131298225, R.id.vg_batch_type, 2131298355, 2131298228, 2131298269, 2131296434, 2131296444})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296434: // reset
                // Reset replaces the whole entity, clearing every id and name, and then puts the
                // same stored sp_tdate value into both dates, so both ends of the range are equal.
                this.searchEntity = new SaleSummaryProductSearchEntity();
                this.searchEntity.begin_date = SpUtils.getString("sp_tdate");
                this.searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                return;
            case 2131296444: // search
                try {
                    // When DateCompare returns true for the two dates with 3, a toast says the
                    // filter range is at most 3 months, and the screen stays open with no result.
                    if (DateUtil.DateCompare(this.searchEntity.begin_date, this.searchEntity.end_date, 3)) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    // The result intent carries only the entity, and setResult runs before finish
                    // so that the caller receives RESULT_OK with it.
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", this.searchEntity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2131298225:
                // The batch picker is started through its own helper, so its request code is set
                // inside that helper rather than here.
                BatchSelectActivity.start(this);
                return;
            case R.id.vg_batch_type:
                Intent intent2 = new Intent(this, ProductTypeSelectActivity.class);
                // The picker's answer comes back under 4169 as the "type" string that
                // onActivityResult maps to an id.
                intent2.putExtra("hide_type1", 1);
                startActivityForResult(intent2, 4169);
                return;
            case 2131298228: // begin date
                // The dialog is given the field's current text and the stored sp_tdate value; the
                // callback writes the chosen date to both the view and the entity.
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        BatchReportSearchActivity.this.tv_begin_date.setText(date);
                        BatchReportSearchActivity.this.searchEntity.begin_date = date;
                        BatchReportSearchActivity.this.updateUI();
                    }
                }, this.tv_begin_date.getText().toString(), SpUtils.getString("sp_tdate"));
                return;
            case 2131298269: // end date
                // Works like the begin-date picker but sets end_date; nothing here checks the
                // order of the two dates, and the range is checked only on search.
                DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(@NotNull String date) {
                        BatchReportSearchActivity.this.tv_end_date.setText(date);
                        BatchReportSearchActivity.this.searchEntity.end_date = date;
                        BatchReportSearchActivity.this.updateUI();
                    }
                }, this.tv_end_date.getText().toString(), SpUtils.getString("sp_tdate"));
                return;
            case 2131298314:
                // The owner list needs no extras; its answer arrives under 4132 as an Owner in the
                // "owner" extra.
                startActivityForResult(new Intent(this, OwnerSelectActivity.class), 4132);
                return;
            case R.id.vg_supply:
                startActivityForResult(new Intent(this, SupplierListActivity.class), 4131);
                return;
            case 2131298355:
                Intent intent3 = new Intent(this, WarehouseListActivity.class);
                intent3.putExtra("have_all_head", true);
                startActivityForResult(intent3, 4097);
                return;
            default:
                return;
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        // ToolbarActivity asks for this title; the text means "Search".
        return "搜索";
    }
}
