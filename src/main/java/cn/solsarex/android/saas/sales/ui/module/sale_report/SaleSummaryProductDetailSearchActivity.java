/*
 * Edits the filter set for a product-level sales summary report and hands it back to the caller. A
 * SaleSummaryProductSearchEntity arrives in the launching intent and is shown in the form. Picker
 * screens change it in place through onActivityResult, and two date dialogs change it directly.
 * Each change is followed by updateUI, which redraws every field from the entity, and because that
 * redraw also overwrites the two EditTexts, every path first copies their typed text into the
 * entity. Search returns the entity with RESULT_OK, and reset replaces it with a blank one dated
 * with the value stored under "sp_tdate".
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity;
import cn.solsarex.android.saas.sales.entity.ProductCategory;
import cn.solsarex.android.saas.sales.entity.ProductSummary;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Supplier;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.entity.owner.Owner;
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener;
import cn.solsarex.android.saas.sales.ui.module.buy.SupplierListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.common.ProductLevelListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.ui.module.order_new.BoardSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils;
import cn.solsarex.android.saas.sales.util.DateUtil;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;

import com.facebook.stetho.common.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps one mutable searchEntity for the life of the screen; the view fields are bound in onCreate
 * and released in onDestroy.
 */
public class SaleSummaryProductDetailSearchActivity extends ToolbarActivity {
  /**
   * Request code for the creator picker. The seller picker returns the same "employee" extra, so
   * onActivityResult tells the two apart only by this code.
   */
  private static final int REQUEST_CODE_SELECT_CREATE_USER = 300;
  @BindView(R.id.et_order_no)  EditText et_order_no;
  @BindView(R.id.et_trace_no) EditText et_trace_no;
  @BindView(R.id.tv_customer) TextView tv_customer;
  @BindView(R.id.tv_warehouse) TextView tv_warehouse;
  @BindView(R.id.tv_product) TextView tv_product;
  @BindView(R.id.tv_owner) TextView tv_owner;
  @BindView(R.id.tv_supply) TextView tv_supply;
  @BindView(R.id.tv_seller) TextView tv_seller;
  @BindView(R.id.tv_create_user) TextView tv_create_user;
  @BindView(R.id.tv_category) TextView tv_category;
  @BindView(R.id.tv_product_type) TextView tv_product_type;
  @BindView(R.id.tv_batch) TextView tv_batch;
  @BindView(R.id.vg_board) LinearLayout vg_board;
  @BindView(R.id.tv_board_number) TextView tv_board_number;
  @BindView(R.id.tv_begin_date) TextView tv_begin_date;
  @BindView(R.id.tv_end_date) TextView tv_end_date;
  @BindView(R.id.tv_level) TextView tv_level;
  private Unbinder unbinder;

  /**
   * The filter being edited. This first instance is replaced in onCreate, by the entity passed in
   * or by a new one when none was passed, and reset swaps in another fresh instance.
   */
  private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
  /**
   * Opens the form with request code 4168. The caller gets the edited entity back under the same
   * "intent_search_entity" key when the user presses search, and RESULT_CANCELED if the screen is
   * left any other way.
   */
  public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity){
    Intent intent = new Intent(activity, SaleSummaryProductDetailSearchActivity.class);
    intent.putExtra("intent_search_entity", searchEntity);
    activity.startActivityForResult(intent, 4168);
  }



  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sale_summary_product_detail_search);
    // Binding has to happen before any view field is used below; the Unbinder is kept so onDestroy
    // can release it.
    unbinder = ButterKnife.bind(this);
    searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
    // The board row is shown only when SystemSettingsUtils reports boards as enabled; any board
    // values already in the entity stay there either way.
    vg_board.setVisibility(SystemSettingsUtils.INSTANCE.isOpenBoard() ? View.VISIBLE :View.GONE);
    // A missing extra gives an empty filter and leaves the form as laid out; otherwise every field
    // is filled from the passed entity.
    if(searchEntity == null){
      searchEntity = new SaleSummaryProductSearchEntity();
    }else {
      et_order_no.setText(searchEntity.order_no);
      updateUI();
    }
  }

  @Override
  protected CharSequence onCreateToolbarTitle() {
    return "搜索";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  /**
   * Redraws the whole form from searchEntity and is the only path from entity to screen. It also
   * overwrites the two EditTexts, which is why callers copy their text into the entity first.
   */
  private void updateUI(){
    et_order_no.setText(searchEntity.order_no);
    et_trace_no.setText(searchEntity.trace_no);
    tv_customer.setText(searchEntity.custom_name);
    tv_warehouse.setText(searchEntity.warehouse_name);
    tv_owner.setText(searchEntity.owner_name);
    tv_supply.setText(searchEntity.supply_name);
    tv_seller.setText(searchEntity.seller_name);
    tv_product.setText(searchEntity.product_name);
    tv_category.setText(searchEntity.cat_name);
    tv_product_type.setText(searchEntity.product_type_name);
    tv_batch.setText(searchEntity.batch_number);
    tv_board_number.setText(searchEntity.board_number);
    tv_create_user.setText(searchEntity.create_user_name);
    tv_begin_date.setText(searchEntity.begin_date);
    tv_end_date.setText(searchEntity.end_date);
    tv_level.setText(searchEntity.product_level_name);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker, or one that returns no data, leaves the filter untouched and skips the
    // redraw.
    if(resultCode != RESULT_OK || data == null) return;
    // Typed order and trace numbers are saved here because updateUI at the end sets the EditTexts
    // back from the entity and would otherwise erase anything typed but not yet stored.
    searchEntity.order_no = et_order_no.getText().toString();
    searchEntity.trace_no = et_trace_no.getText().toString();

    // Each branch reads one picker's extra and stores its id together with a display name.
    if(requestCode == 4096){
      Customer customer = (Customer) data.getSerializableExtra("intent_customer");
      searchEntity.custom_id = customer.getCustom_id();
      searchEntity.custom_name = customer.getName();
    }else if(requestCode == 4097){
      Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
      searchEntity.warehouse_id = warehouse.getWarehouse_id();
      searchEntity.warehouse_name = warehouse.getName();
    }else if(requestCode == 4134){  //商品分类
      ProductCategory category = (ProductCategory) data.getSerializableExtra("productCategory");
      searchEntity.cat_id = category.getCat_id();
      searchEntity.cat_name = category.getName();
    }else if(requestCode == 4169){
      // 商品类型
      String type = data.getStringExtra("type");
      // The returned label is stored as the name and mapped to a fixed id; for example "代卖" gives
      // product_type_id "3". A label outside the four cases updates only the name and keeps the
      // previous id.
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
        default:
          break;
      }
    }else if(requestCode == 4116){
      // 选择商品
      ProductSummary product = (ProductSummary) data.getSerializableExtra("salesOrderItem");
      // Picking a product sets agent_sell_id to "0" and clears the batch, level and board, so none
      // chosen for the previous product carries over.
      searchEntity.product_id = product.getProduct_id();
      searchEntity.product_name = product.getName();
      searchEntity.agent_sell_id = "0";
      searchEntity.batch_number = "";
      searchEntity.product_level_id = "";
      searchEntity.product_level_name = "";
      searchEntity.board_id = "";
      searchEntity.board_number = "";
    }else if(requestCode == 4129) {
      // 选择批号
      String batchInfo = data.getStringExtra("intent_batch_info");
      // Only the batch number is stored, and agent_sell_id keeps the value set when the product
      // was chosen. A board chosen for the earlier batch is cleared.
      searchEntity.batch_number = batchInfo;
      searchEntity.board_id = "";
      searchEntity.board_number = "";
    }else if(requestCode == 4132){
      Owner owner = (Owner) data.getSerializableExtra("owner");
      searchEntity.owner_id = owner.getOwner_id();
      searchEntity.owner_name = owner.getName();
    }else if(requestCode == 4131) {
      Supplier supplier = (Supplier) data.getSerializableExtra("supplier");

      searchEntity.supplier_id = supplier.getSupplier_id();
      searchEntity.supply_name = supplier.getName();
    }else if(requestCode == 4120) {
      //选择销售员
      Employee employee = (Employee) data.getSerializableExtra("employee");
      searchEntity.sell_user_id = employee.getUser_id();
      searchEntity.seller_name = employee.getName();
    }else if (requestCode == REQUEST_CODE_SELECT_CREATE_USER){
      Employee employee = (Employee) data.getSerializableExtra("employee");
      LogUtil.d("SaleSummaryProductDetailSearchActivity",employee.getUser_id());
      searchEntity.create_user_id = employee.getUser_id();
      searchEntity.create_user_name = employee.getName();
    }else if (requestCode == 4358){
      //选择商品等级
      GoodLevelEditEntity goodsLevel = (GoodLevelEditEntity)data.getSerializableExtra("product_level");
      searchEntity.product_level_id = goodsLevel.getLevel_id();
      searchEntity.product_level_name = goodsLevel.getName();
    }else if(requestCode == 4356) {
      String boardId = data.getStringExtra("BoardId");
      String board_number = data.getStringExtra("BoardNumber");

      // Both board values come back as plain strings and replace the previous board outright.
      searchEntity.board_id = boardId;
      searchEntity.board_number = board_number;
    }
    // Runs for every successful result, including an unmatched request code, where it only
    // re-shows the saved typed text.
    updateUI();
  }




  @OnClick({R.id.tv_reset, R.id.tv_search, R.id.vg_warehouse, R.id.vg_category,
      R.id.vg_supply, R.id.vg_customer, R.id.vg_product_type, R.id.vg_product, R.id.vg_owner, R.id.vg_seller, R.id.vg_creater,
      R.id.vg_batch, R.id.vg_begin_date,R.id.vg_end_date, R.id.vg_board, R.id.vg_level})
  public void onClick(View view) {
    // Picker rows start another screen, and their change arrives later in onActivityResult; reset,
    // search and the two date rows act at once.
    switch (view.getId()) {
      case R.id.vg_customer:  // 客户
        startActivityForResult(new Intent(SaleSummaryProductDetailSearchActivity.this, CustomerListActivity.class), 4096);
        break;



      case R.id.vg_warehouse:  // 仓库
        Intent intent = new Intent(SaleSummaryProductDetailSearchActivity.this, WarehouseListActivity.class);
        intent.putExtra("have_all_head",true);
        startActivityForResult(intent, 4097);
        break;

      case R.id.vg_product:   // 商品
       // Passes the warehouse id held at this moment, which is unset if no warehouse has been
       // chosen yet.
       GoodListActivity.Companion.start(this, searchEntity.warehouse_id);
        break;

      case R.id.vg_category:  // 分类
        CategoryListActivity.Companion.start(this);
        break;

      case R.id.vg_product_type: //商品类型
        ProductTypeSelectActivity.startActivity(this);
        break;
      case R.id.vg_supply:
        startActivityForResult(new Intent(SaleSummaryProductDetailSearchActivity.this, SupplierListActivity.class), 4131);
        break;
      case R.id.vg_owner:
        startActivityForResult(new Intent(SaleSummaryProductDetailSearchActivity.this, OwnerSelectActivity.class), 4132);
        break;
      case R.id.vg_seller:
        // The seller list receives the shop id read from SpUtils under "sp_shop_id".
        EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"));
        break;
      case R.id.vg_creater:   //创建人
        Intent selectCreateUserIntent = new Intent(SaleSummaryProductDetailSearchActivity.this, EmployeeListActivity.class);
        // The creator picker is started directly with REQUEST_CODE_SELECT_CREATE_USER, so its
        // result lands in the creator branch and not in the seller one.
        selectCreateUserIntent.putExtra("shopId",SpUtils.getString("sp_shop_id"));
        startActivityForResult(selectCreateUserIntent, REQUEST_CODE_SELECT_CREATE_USER);
        break;
      case R.id.vg_batch: // 批号
        BatchSelectActivity.start(this);
        break;
      case R.id.tv_reset:
        // Reset discards every filter, including typed order and trace numbers, and puts the same
        // "sp_tdate" value in both dates, so begin and end are equal.
        searchEntity = new SaleSummaryProductSearchEntity();
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        updateUI();
        break;
      case R.id.tv_search:
        try {
          // The range is checked before anything is returned. When DateUtil.DateCompare returns
          // true for the two dates and 3, a toast is shown and the form stays open with nothing
          // sent back.
          if(DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)){
            ToastUtils.show("最大筛选范围为3个月");
          }else {
            // The two free-text fields are read from the EditTexts here, just before the entity
            // is returned, and before a picker or date result redraws the form.
            searchEntity.order_no = et_order_no.getText().toString();
            searchEntity.trace_no = et_trace_no.getText().toString();
            // The whole entity goes back under the key the screen was opened with, so the caller
            // reads it the way startActivity wrote it.
            Intent intent1 = new Intent();
            intent1.putExtra("intent_search_entity", searchEntity);
            setResult(RESULT_OK, intent1);
            finish();
          }
        }catch (Exception e){
          // an unparsable date range leaves the screen open
          ToastUtils.show("请选择正确的日期");
        }
        break;
      case R.id.vg_begin_date:
        // The dialog opens on the date now shown in the field and also receives the "sp_tdate"
        // value.
        DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
          @Override
          public void onDateSet(@NotNull String date) {
            // The picked date goes into both the label and the entity, and the typed text is saved
            // before updateUI redraws the form.
            tv_begin_date.setText(date);
            searchEntity.begin_date = date;
            searchEntity.order_no = et_order_no.getText().toString();
            searchEntity.trace_no = et_trace_no.getText().toString();
            updateUI();
          }
        }, tv_begin_date.getText().toString(), SpUtils.getString("sp_tdate"));
        break;
      case R.id.vg_end_date:
        DatePickerDialogUtils.INSTANCE.show(getFragmentManager(), new OnDateSetListener() {
          @Override
          public void onDateSet(@NotNull String date) {
            // Same steps as the begin date. Neither listener compares the two dates; that happens
            // only when search is pressed.
            tv_end_date.setText(date);
            searchEntity.end_date = date;
            searchEntity.order_no = et_order_no.getText().toString();
            searchEntity.trace_no = et_trace_no.getText().toString();
            updateUI();
          }
        }, tv_end_date.getText().toString(), SpUtils.getString("sp_tdate"));
        break;
      case R.id.vg_board:
        // Passes the product, warehouse, batch and agent_sell_id chosen so far plus the current
        // board. After any new product or batch pick, the board values passed here are empty
        // again.
        BoardSelectActivity.Companion.start(this, searchEntity.agent_sell_id, searchEntity.batch_number, searchEntity.warehouse_id, searchEntity.product_id, searchEntity.board_id, searchEntity.board_number, true);
        break;
      case R.id.vg_level:
        //选择商品等级
        if (searchEntity.product_id != null && !searchEntity.product_id.isEmpty()) {
          ProductLevelListActivity.Companion.start(this, searchEntity.product_id);
        } else {
          ToastUtils.show("请先选择商品");
        }
        break;
    }
  }
}
