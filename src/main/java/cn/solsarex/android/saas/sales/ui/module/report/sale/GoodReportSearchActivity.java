/*
 * Runs a filter screen for the goods sales report. It receives the current
 * SaleSummaryProductSearchEntity, lets the user change customer, warehouse, product, category,
 * seller, batch, product type and level grouping, and returns the edited entity to the caller.
 * Pickers are opened for result, and onActivityResult copies each choice into searchEntity and
 * then redraws every field through updateUI. The type tiles write product_type_id straight to the
 * entity and repaint through refreshBatchType. Confirm checks the date range before returning the
 * entity under the launch key; cancel resets the filters in place without closing.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.ProductCategory;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;
import cn.solsarex.android.saas.sales.util.DateUtil;

/**
 * searchEntity is the single piece of filter state. Every listener writes to it, and the views are
 * redrawn from it, never read back.
 */
public class GoodReportSearchActivity extends ToolbarActivity {
  @BindView(R.id.sv_sort_by_level) Switch sv_sort_by_level;
  @BindView(R.id.tv_customer) TextView tv_customer;
  @BindView(R.id.tv_warehouse) TextView tv_warehouse;
  @BindView(R.id.tv_product) TextView tv_product;
  @BindView(R.id.tv_category) TextView tv_category;
  @BindView(R.id.tv_seller) TextView tv_seller;
  @BindView(R.id.tv_batch) TextView tv_batch;
  @BindView(R.id.rrl_batch_type_all) RoundRelativeLayout rrlBatchTypeAll;
  @BindView(R.id.tv_batch_type_all) TextView tvBatchTypeAll;
  @BindView(R.id.iv_batch_type_all) ImageView ivBatchTypeAll;
  @BindView(R.id.rrl_batch_type_self_no_batch) RoundRelativeLayout rrlBatchTypeSelfNoBatch;
  @BindView(R.id.tv_batch_type_self_no_batch) TextView tvBatchTypeSelfNoBatch;
  @BindView(R.id.iv_batch_type_self_no_batch) ImageView ivBatchTypeSelfNoBatch;
  @BindView(R.id.rrl_batch_type_self_batch) RoundRelativeLayout rrlBatchTypeSelfBatch;
  @BindView(R.id.tv_batch_type_self_batch) TextView tvBatchTypeSelfBatch;
  @BindView(R.id.iv_batch_type_self_batch) ImageView ivBatchTypeSelfBatch;
  @BindView(R.id.rrl_batch_type_agent) RoundRelativeLayout rrlBatchTypeAgent;
  @BindView(R.id.tv_batch_type_agent) TextView tvBatchTypeAgent;
  @BindView(R.id.iv_batch_type_agent) ImageView ivBatchTypeAgent;

  @BindView(R.id.ll_batch_type) LinearLayout llBatchType;

  private Unbinder unbinder;
  /**
   * Reassigned in onCreate and on cancel. The listeners read it through the field each time, so
   * they always act on the current instance.
   */
  private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
  /**
   * The dates captured at launch. Cancel copies them back so that resetting the filters keeps the
   * caller's date range; both stay null when the screen opens without an entity.
   */
  private String tempBeginDate;
  private String tempEndDate;

  /**
   * Launches with request code 4168. The caller gets the edited entity back under the same
   * intent_search_entity key in its onActivityResult.
   */
  public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
    Intent intent = new Intent(activity, GoodReportSearchActivity.class);
    intent.putExtra("intent_search_entity", searchEntity);
    activity.startActivityForResult(intent, 4168);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_good_report_search);
    unbinder = ButterKnife.bind(this);
    // Views are filled only when an entity arrives. With none, the views keep their layout
    // defaults and refreshBatchType does not run.
    searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
    if(searchEntity == null) {
      searchEntity = new SaleSummaryProductSearchEntity();
    } else {
      tempBeginDate = searchEntity.begin_date;
      tempEndDate = searchEntity.end_date;
      updateUI();
    }

    // Attached after the first updateUI, so restoring the switch from the entity does not pass
    // through this listener. Unchecking stores null, not another value.
    sv_sort_by_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        searchEntity.group_type = isChecked ? "level" : null;
      }
    });

    rrlBatchTypeAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Choosing All stores null, which refreshBatchType shows as the highlighted All tile. The
        // check skips the repaint when All is already chosen.
        if(searchEntity.product_type_id != null) {
          searchEntity.product_type_id = null;
          refreshBatchType();
        }
      }
    });

    rrlBatchTypeSelfNoBatch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tiles for types 1 to 3 store their string id and repaint all four tiles so that only the
        // chosen one is highlighted.
        if(searchEntity.product_type_id != "1") {
          searchEntity.product_type_id = "1";
          refreshBatchType();
        }
      }
    });

    rrlBatchTypeSelfBatch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(searchEntity.product_type_id != "2") {
          searchEntity.product_type_id = "2";
          refreshBatchType();
        }
      }
    });

    rrlBatchTypeAgent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(searchEntity.product_type_id != "3") {
          searchEntity.product_type_id = "3";
          refreshBatchType();
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unbinds after super.onDestroy, clearing the bound view fields.
    unbinder.unbind();
  }

  /**
   * Paints the four type tiles from product_type_id. The matching tile gets a white background,
   * color_F40C0C stroke and text, and a visible icon; the others get a color_F3F4F6 background and
   * stroke, color_111928 text and a hidden icon. Null selects All; for example "2" highlights only
   * the self batch tile. A value matching none of these leaves all four tiles unhighlighted.
   */
  private void refreshBatchType() {
    rrlBatchTypeAll.setRvBackgroundColor(ContextCompat.getColor(this, searchEntity.product_type_id == null ? R.color.white : R.color.color_F3F4F6));
    rrlBatchTypeAll.setRvStrokeColor(ContextCompat.getColor(this, searchEntity.product_type_id == null ? R.color.color_F40C0C : R.color.color_F3F4F6));
    tvBatchTypeAll.setTextColor(ContextCompat.getColor(this, searchEntity.product_type_id == null ? R.color.color_F40C0C : R.color.color_111928));
    ivBatchTypeAll.setVisibility(searchEntity.product_type_id == null ? View.VISIBLE : View.GONE);

    rrlBatchTypeSelfNoBatch.setRvBackgroundColor(ContextCompat.getColor(this, "1".equals(searchEntity.product_type_id) ? R.color.white : R.color.color_F3F4F6));
    rrlBatchTypeSelfNoBatch.setRvStrokeColor(ContextCompat.getColor(this, "1".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_F3F4F6));
    tvBatchTypeSelfNoBatch.setTextColor(ContextCompat.getColor(this, "1".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_111928));
    ivBatchTypeSelfNoBatch.setVisibility("1".equals(searchEntity.product_type_id) ? View.VISIBLE : View.GONE);

    rrlBatchTypeSelfBatch.setRvBackgroundColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.white : R.color.color_F3F4F6));
    rrlBatchTypeSelfBatch.setRvStrokeColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_F3F4F6));
    tvBatchTypeSelfBatch.setTextColor(ContextCompat.getColor(this, "2".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_111928));
    ivBatchTypeSelfBatch.setVisibility("2".equals(searchEntity.product_type_id) ? View.VISIBLE : View.GONE);

    rrlBatchTypeAgent.setRvBackgroundColor(ContextCompat.getColor(this, "3".equals(searchEntity.product_type_id) ? R.color.white : R.color.color_F3F4F6));
    rrlBatchTypeAgent.setRvStrokeColor(ContextCompat.getColor(this, "3".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_F3F4F6));
    tvBatchTypeAgent.setTextColor(ContextCompat.getColor(this, "3".equals(searchEntity.product_type_id) ? R.color.color_F40C0C : R.color.color_111928));
    ivBatchTypeAgent.setVisibility("3".equals(searchEntity.product_type_id) ? View.VISIBLE : View.GONE);

  }

  /**
   * Writes each filter name from the entity into its view, then repaints the type tiles and the
   * level switch. Called after any change that does not go through a tile listener.
   */
  private void updateUI() {
    tv_customer.setText(searchEntity.custom_name);
    tv_warehouse.setText(searchEntity.warehouse_name);
    tv_product.setText(searchEntity.product_name);
    tv_category.setText(searchEntity.cat_name);
    tv_seller.setText(searchEntity.seller_name);
    tv_batch.setText(searchEntity.batch_number);
    refreshBatchType();
    sv_sort_by_level.setChecked("level".equals(searchEntity.group_type));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker, or a result without data, leaves the entity and the screen untouched.
    if (resultCode == RESULT_OK) {
      if (data == null) return;
      switch (requestCode) {
        // 4096 matches the customer list launch below. The entity keeps the id for the query and
        // the name for display.
        case 4096:
          Customer customer = (Customer) data.getSerializableExtra("intent_customer");
          searchEntity.custom_id = customer.getCustom_id();
          searchEntity.custom_name = customer.getName();
          break;
        // 4097 matches the warehouse list launch below.
        case 4097:
          Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
          searchEntity.warehouse_id = warehouse.getWarehouse_id();
          searchEntity.warehouse_name = warehouse.getName();
          break;
        // An empty product selection clears the product id and name. Both branches clear
        // agent_sell_id and batch_number, so a batch picked for the earlier products is dropped.
        case 4116:
          String productIdSelectList = data.getStringExtra("productIdSelectList");
          if (TextUtils.isEmpty(productIdSelectList)) {
            searchEntity.product_id = null;
            searchEntity.product_name = null;
            searchEntity.agent_sell_id = null;
            searchEntity.batch_number = null;
          } else {
            searchEntity.product_id = productIdSelectList;
            searchEntity.product_name = data.getStringExtra("productNameSelectList");
            searchEntity.agent_sell_id = null;
            searchEntity.batch_number = null;
          }
          break;
        case 4134:
          ProductCategory productCategory = (ProductCategory) data.getSerializableExtra("productCategory");
          searchEntity.cat_id = productCategory.getCat_id();
          searchEntity.cat_name = productCategory.getName();
          break;
        case 4120:
          Employee employee = (Employee) data.getSerializableExtra("employee");
          searchEntity.sell_user_id = employee.getUser_id();
          searchEntity.seller_name = employee.getName();
          break;
        case 4129:
          // Only the batch number changes here; the product fields are left as they are.
          String batch_info = data.getStringExtra("intent_batch_info");
          searchEntity.batch_number = batch_info;
          break;

        // Maps the returned type label to an id from "0" to "3" and keeps the label in
        // product_type_name. A label outside the four cases leaves product_type_id unchanged.
        case 4169:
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
          break;
      }
      // One redraw covers every case above.
      updateUI();
    }
  }

  @Override
  protected CharSequence onCreateToolbarTitle() {
    return "搜索";
  }

  /**
   * One handler for the confirm and cancel buttons and the picker rows, dispatched on the clicked
   * view's id.
   */
  @OnClick({2131367537, 2131367636, 2131367594, 2131367526, 2131367609, 2131367512, R.id.bt_cancel, R.id.bt_sure})
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.bt_cancel:
        // A fresh entity drops every filter, including product type and grouping, and only the
        // launch dates are restored. The screen stays open.
        searchEntity = new SaleSummaryProductSearchEntity();
        searchEntity.begin_date = tempBeginDate;
        searchEntity.end_date = tempEndDate;
        updateUI();
        break;
      case R.id.bt_sure:
        try {
          // DateCompare is given both dates and 6. When it returns true, the toast is shown and
          // the screen stays open without setting a result.
          boolean isAfter180 = DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 6);
          if (isAfter180) {
            ToastUtils.show("最大筛选范围为6个月");
            return;
          }
          Intent intent = new Intent();
          // Returned under the same key the caller used to pass it in.
          intent.putExtra("intent_search_entity", searchEntity);
          setResult(RESULT_OK, intent);
          finish();
        } catch (Exception e) {
          // an unparsable date range leaves the screen open
        }
        break;
      case 2131367537:
        Intent customerIntent = new Intent(this, CustomerListActivity.class);
        startActivityForResult(customerIntent, 4096);
        break;
      case 2131367636:
        Intent intent = new Intent(this, WarehouseListActivity.class);
        // Passes isStock and filter_warehouse to the warehouse list, whose answer arrives as
        // request 4097.
        intent.putExtra("isStock", true);
        intent.putExtra("filter_warehouse", "1");
        startActivityForResult(intent, 4097);
        break;
      case 2131367594:
        // Hands over the current warehouse id and the products already selected, with their names.
        GoodListActivity.Companion.start(this, searchEntity.warehouse_id, true, searchEntity.product_id, searchEntity.product_name);
        break;
      case 2131367526:
        CategoryListActivity.Companion.start(this);
        break;

      case 2131367609:
        // The seller list is scoped by the shop id read from SpUtils under sp_shop_id.
        EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
        break;

      case 2131367512:
        BatchSelectActivity.start(this);
        break;
    }
  }
}
