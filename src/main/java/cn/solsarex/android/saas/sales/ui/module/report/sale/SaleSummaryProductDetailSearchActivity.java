/*
 * Lets the user build a sales-summary product filter and hand it back to the screen that opened
 * it. A caller launches it with startActivity, passing a SaleSummaryProductSearchEntity that seeds
 * the form. Each picker row opens a list screen, and onActivityResult writes the chosen id and
 * name into searchEntity, clears fields that depend on it, and redraws the form through updateUI.
 * The batch-type chips are changed in place and redrawn by refreshBatchType. Submit checks the
 * date range, copies the free-text boxes in, and returns the entity as a RESULT_OK extra under
 * "intent_search_entity". Reset starts a fresh entity that keeps only the original dates.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity;
import cn.solsarex.android.saas.sales.entity.ProductCategory;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.Supplier;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.entity.owner.Owner;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.common.ProductLevelListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity;
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;
import cn.solsarex.android.saas.sales.util.DateUtil;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;

import com.facebook.stetho.common.LogUtil;

/**
 * The bound views below are filled from searchEntity. Only the order, trace and amount boxes are
 * ever read back into it.
 */
public class SaleSummaryProductDetailSearchActivity extends ToolbarActivity {
    /**
     * Request code for the create-user employee picker. onActivityResult matches it to fill
     * create_user_id and create_user_name.
     */
    private static final int REQUEST_CODE_SELECT_CREATE_USER = 300;
    @BindView(R.id.tv_owner)
    TextView tv_owner;
    @BindView(R.id.tv_supply)
    TextView tv_supply;
    @BindView(R.id.tv_seller)
    TextView tv_seller;
    @BindView(R.id.tv_product)
    TextView tv_product;
    @BindView(R.id.tv_batch)
    TextView tv_batch;
    @BindView(R.id.et_min_amount)
    EditText et_min_amount;
    @BindView(R.id.et_max_amount)
    EditText et_max_amount;
    @BindView(R.id.et_trace_no)
    EditText et_trace_no;
    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.et_order_no)
    EditText et_order_no;
    @BindView(R.id.tv_warehouse)
    TextView tv_warehouse;
    @BindView(R.id.tv_create_user)
    TextView tv_create_user;

    /**
     * Four batch-type chips, each made of a frame, a check image and a label. refreshBatchType
     * styles all three parts of every chip together.
     */
    @BindView(R.id.ll_batch_type)
    LinearLayout llBatchType;
    @BindView(R.id.rrl_batch_type_all)
    RoundRelativeLayout rrlBatchTypeAll;
    @BindView(R.id.iv_batch_type_all)
    ImageView ivBatchTypeAll;
    @BindView(R.id.tv_batch_type_all)
    TextView tvBatchTypeAll;
    @BindView(R.id.rrl_batch_type_self_no_batch)
    RoundRelativeLayout rrlBatchTypeSelfNoBatch;
    @BindView(R.id.iv_batch_type_self_no_batch)
    ImageView ivBatchTypeSelfNoBatch;
    @BindView(R.id.tv_batch_type_self_no_batch)
    TextView tvBatchTypeSelfNoBatch;
    @BindView(R.id.rrl_batch_type_self_batch)
    RoundRelativeLayout rrlBatchTypeSelfBatch;
    @BindView(R.id.iv_batch_type_self_batch)
    ImageView ivBatchTypeSelfBatch;
    @BindView(R.id.tv_batch_type_self_batch)
    TextView tvBatchTypeSelfBatch;
    @BindView(R.id.rrl_batch_type_agent)
    RoundRelativeLayout rrlBatchTypeAgent;
    @BindView(R.id.iv_batch_type_agent)
    ImageView ivBatchTypeAgent;
    @BindView(R.id.tv_batch_type_agent)
    TextView tvBatchTypeAgent;

    /**
     * Board row, shown only when SystemSettingsUtils.isOpenBoard returns true (see onCreate).
     */
    @BindView(R.id.vg_board)
    LinearLayout vg_board;
    @BindView(R.id.tv_board_number)
    TextView tv_board_number;
    @BindView(R.id.tv_level)
    TextView tv_level;

    /**
     * Holds all filter values. onCreate replaces it with the launch extra and reset replaces it
     * with a fresh object, so listeners must read the field each time rather than keep their own
     * reference.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * Dates taken from the launching entity and kept so reset can restore them. They are null when
     * the screen is launched without an entity.
     */
    private String tempBeginDate;
    private String tempEndDate;

    private Unbinder unbinder;

    /**
     * Opens the screen with request code 4168. When the user submits, the caller receives the
     * edited entity under the same "intent_search_entity" key.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, SaleSummaryProductDetailSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_summary_product_detail_search);
        unbinder = ButterKnife.bind(this);
        // This overwrites the field initializer. A missing extra yields null, which is handled
        // below.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");

        // The amount boxes accept only digits, '.' and '-', and every entry also passes through a
        // FloorValueFilter set to 2 digits.
        InputFilter[] inputFilters = {new FloorValueFilter().setDigits(2)};
        et_min_amount.setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
        et_max_amount.setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
        et_min_amount.setFilters(inputFilters);
        et_max_amount.setFilters(inputFilters);
        vg_board.setVisibility(SystemSettingsUtils.INSTANCE.isOpenBoard() ? View.VISIBLE : View.GONE);
        // With no entity the form stays empty and no chip styling is applied yet. With one, the
        // dates are remembered for reset and every view is filled from it.
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            tempBeginDate = searchEntity.begin_date;
            tempEndDate = searchEntity.end_date;
            updateUI();
        }

        // Each chip writes its product_type_id (null for all, then "1", "2", "3") and redraws the
        // chip group only when the stored value differs.
        rrlBatchTypeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity.product_type_id != null) {
                    searchEntity.product_type_id = null;
                    refreshBatchType();
                }
            }
        });
        rrlBatchTypeSelfNoBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity.product_type_id != "1") {
                    searchEntity.product_type_id = "1";
                    refreshBatchType();
                }
            }
        });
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
     * Styles the chip that matches product_type_id: null selects the all chip, and "1" to "3"
     * select the other three. The selected chip gets white fill, color_F40C0C stroke and text, and
     * a visible check image. The rest get color_F3F4F6 fill and stroke and color_111928 text. Any
     * other value, such as "0", leaves every chip unselected.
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
     * Copies every displayed filter from searchEntity into its view, including the chip styling.
     * The dates have no view here and are left alone. Called on launch, on reset and after each
     * accepted picker result.
     */
    private void updateUI() {
        et_order_no.setText(searchEntity.order_no);
        et_trace_no.setText(searchEntity.trace_no);
        tv_customer.setText(searchEntity.custom_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_owner.setText(searchEntity.owner_name);
        tv_supply.setText(searchEntity.supply_name);
        tv_seller.setText(searchEntity.seller_name);
        tv_product.setText(searchEntity.product_name);
        tv_category.setText(searchEntity.cat_name);
        refreshBatchType();
        tv_batch.setText(searchEntity.batch_number);
        tv_board_number.setText(searchEntity.board_number);
        tv_create_user.setText(searchEntity.create_user_name);
        tv_level.setText(searchEntity.product_level_name);
        et_min_amount.setText(searchEntity.minAmount);
        et_max_amount.setText(searchEntity.maxAmount);
    }

    /**
     * Handles every picker row plus reset and submit. Pickers started here with
     * startActivityForResult use the codes matched in onActivityResult. The others start through
     * their own static helpers, which choose their own request codes.
     */
    @OnClick({R.id.vg_customer, R.id.vg_warehouse, R.id.vg_owner, R.id.vg_supply, R.id.vg_seller,
            R.id.tv_reset, R.id.tv_submit, R.id.vg_product, R.id.vg_category, R.id.vg_create_user,
            R.id.vg_batch,  R.id.vg_board,R.id.vg_level})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_customer:
                Intent intent = new Intent(this, CustomerListActivity.class);
                startActivityForResult(intent, 4096);
                break;
            case R.id.vg_warehouse:
                intent = new Intent(this, WarehouseListActivity.class);
                // The warehouse list receives isStock=true and filter_warehouse="1".
                intent.putExtra("isStock", true);
                intent.putExtra("filter_warehouse", "1");
                startActivityForResult(intent, 4097);
                break;
            case R.id.vg_owner:
                intent = new Intent(this, OwnerSelectActivity.class);
                startActivityForResult(intent, 4132);
                break;
            case R.id.vg_create_user:
                intent = new Intent(this, EmployeeListActivity.class);
                // Employees are listed for the shop id stored in SpUtils under "sp_shop_id".
                intent.putExtra("shopId", SpUtils.getString("sp_shop_id"));
                startActivityForResult(intent, REQUEST_CODE_SELECT_CREATE_USER);
                break;
            case R.id.vg_supply:
                intent = new Intent(this, SupplierListActivity.class);
                startActivityForResult(intent, 4131);
                break;
            case R.id.vg_batch:
                BatchSelectActivity.start(this);
                break;
            case R.id.vg_seller:
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            case R.id.vg_category:
                CategoryListActivity.Companion.start(this);
                break;
            case R.id.vg_product:
                // The product picker receives the current warehouse id, the flag true, and the
                // current product id and name.
                GoodListActivity.Companion.start(this,searchEntity.warehouse_id, true, searchEntity.product_id,searchEntity.product_name);
                break;
            case R.id.tv_reset:
                // Reset discards every filter, including typed text and the chip choice (back to
                // all), but restores the dates captured at launch.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = tempBeginDate;
                searchEntity.end_date = tempEndDate;
                updateUI();
                break;
            case R.id.tv_submit:
                // An exception anywhere in this block, the date check included, is caught below
                // and leaves the screen open with no result set.
                try {
                    // If DateUtil.DateCompare returns true for the two dates with a limit of 6, a
                    // toast about the six-month maximum is shown and the screen stays open.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 6)) {
                        ToastUtils.show("最大筛选范围为6个月");
                        return;
                    }
                    // Order number, trace number and amounts are read from their boxes here and
                    // before a picker result redraws the form. Picker results are written into
                    // searchEntity as they arrive.
                    searchEntity.order_no = et_order_no.getText().toString();
                    searchEntity.trace_no = et_trace_no.getText().toString();
                    searchEntity.minAmount = et_min_amount.getText().toString();
                    searchEntity.maxAmount = et_max_amount.getText().toString();
                    Intent result = new Intent();
                    result.putExtra("intent_search_entity", searchEntity);
                    setResult(RESULT_OK, result);
                    finish();
                } catch (Exception e) {
                    // 忽略异常
                }
                break;
            case R.id.vg_board:
                // The board picker receives the current agent-sell id, batch, warehouse, product,
                // board id and board number, plus the flag true.
                BoardSelectActivity.Companion.start(this,searchEntity.agent_sell_id, searchEntity.batch_number, searchEntity.warehouse_id,searchEntity.product_id, searchEntity.board_id,searchEntity.board_number,true);
                break;
            case R.id.vg_level:
                // A level can only be picked once a product is chosen. With no product, a toast
                // asks for one and no picker opens.
                if(searchEntity.product_id==null||searchEntity.product_id.isEmpty()){
                    ToastUtils.show("请先选择商品");
                    return;
                }
                ProductLevelListActivity.Companion.start(this,searchEntity.product_id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no data changes nothing and skips the redraw.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Each branch reads its picker's extra and copies that item's id and name into
        // searchEntity.
        if (requestCode == 4096) {            //客户
            Customer customer = (Customer) data.getSerializableExtra("intent_customer");
            searchEntity.custom_id = customer.getCustom_id();
            searchEntity.custom_name = customer.getName();
        } else if (requestCode == 4097) {    //仓库
            Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
            searchEntity.warehouse_id = warehouse.getWarehouse_id();
            searchEntity.warehouse_name = warehouse.getName();
        } else if (requestCode == 4134) {    //类别
            ProductCategory productCategory = (ProductCategory) data.getSerializableExtra("productCategory");
            searchEntity.cat_id = productCategory.getCat_id();
            searchEntity.cat_name = productCategory.getName();
        } else if (requestCode == 4169) {    //品类
            // The type label is stored as product_type_name and mapped to an id: the all label
            // gives "0", and the other three labels give "1", "2" and "3". An unknown label leaves
            // the id unchanged.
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
                default:
            }
        } else if (requestCode == 4116) {            //商品
            // Any product result clears the fields that follow the product: agent-sell id, batch,
            // board and level. An empty id also clears the product id and name.
            String productId = data.getStringExtra("productIdSelectList");
            if (TextUtils.isEmpty(productId)) {
                searchEntity.product_id = null;
                searchEntity.product_name = null;
                searchEntity.agent_sell_id = null;
                searchEntity.batch_number = null;
                searchEntity.board_id = null;
                searchEntity.board_number = null;
                searchEntity.product_level_id = null;
                searchEntity.product_level_name = null;
            } else {
                searchEntity.product_id = productId;
                searchEntity.product_name = data.getStringExtra("productNameSelectList");
                searchEntity.agent_sell_id = null;
                searchEntity.batch_number = null;
                searchEntity.board_id = null;
                searchEntity.board_number = null;
                searchEntity.product_level_id = null;
                searchEntity.product_level_name = null;
            }
        } else if (requestCode == 4129) {  //批次
            String batch = data.getStringExtra("intent_batch_info");
            // The batch is stored as a number only. Any board already chosen is cleared.
            searchEntity.batch_number = batch;
            searchEntity.board_id = null;
            searchEntity.board_number = null;
        } else if (requestCode == 4132) {    //货主
            Owner owner = (Owner) data.getSerializableExtra("owner");
            searchEntity.owner_id = owner.getOwner_id();
            searchEntity.owner_name = owner.getName();
        } else if (requestCode == 4131) {    //供货商
            Supplier supplier = (Supplier) data.getSerializableExtra("supplier");
            searchEntity.supplier_id = supplier.getSupplier_id();
            searchEntity.supply_name = supplier.getName();
        } else if (requestCode == 4120) {    //卖货人
            Employee employee = (Employee) data.getSerializableExtra("employee");
            searchEntity.sell_user_id = employee.getUser_id();
            searchEntity.seller_name = employee.getName();
        } else if (requestCode == REQUEST_CODE_SELECT_CREATE_USER) {
            Employee employee = (Employee) data.getSerializableExtra("employee");
            // Logs the selected creator's user id before storing it.
            LogUtil.d("SaleSummaryProductDetailSearchActivity", employee.getUser_id());
            searchEntity.create_user_id = employee.getUser_id();
            searchEntity.create_user_name = employee.getName();
        } else if (requestCode == 4358) {
            // Stores the chosen level. A later product result clears it again.
            GoodLevelEditEntity selectedLevel = (GoodLevelEditEntity)data.getSerializableExtra("product_level");
            searchEntity.product_level_id = selectedLevel.getLevel_id();
            searchEntity.product_level_name = selectedLevel.getName();
        } else if (requestCode == 4356) {  //板号
            // A board result replaces the board id and number but leaves the batch and product as
            // they are.
            String BoardId = data.getStringExtra("BoardId");
            String BoardNumber = data.getStringExtra("BoardNumber");
            searchEntity.board_id = BoardId;
            searchEntity.board_number = BoardNumber;
        }



        // Every accepted result redraws all fields from searchEntity. The order, trace and amount
        // boxes are copied in first, so unsubmitted typing is kept.
        searchEntity.order_no = et_order_no.getText().toString();
        searchEntity.trace_no = et_trace_no.getText().toString();
        searchEntity.minAmount = et_min_amount.getText().toString();
        searchEntity.maxAmount = et_max_amount.getText().toString();
        updateUI();
    }

    @Override
    public void onDestroy() {
        // Views are unbound after the superclass teardown, so the bound fields must not be used
        // after this point.
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        // Toolbar title text for this screen.
        return "搜索";
    }

}
