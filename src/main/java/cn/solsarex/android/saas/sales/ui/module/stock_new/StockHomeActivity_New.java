/*
 * Shows a paged stock list under a summary header, filtered by search text, category, product
 * type, warehouse, batch and two on/off flags. Each filter checkbox opens a popup when it becomes
 * checked. Picking an item stores the choice in this activity's fields, relabels the checkbox and
 * calls onLoad, which passes all of the fields to the presenter. The presenter calls back with
 * showStockList, showCatListDialog or showWareHouseListDialog. Category and warehouse popups wait
 * for a presenter request, while the type, batch and flag popups open at once. Dismissing a popup
 * unchecks its checkbox so that the next tap opens it again.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsCategory;
import cn.solsarex.android.saas.sales.entity.Stock;
import cn.solsarex.android.saas.sales.entity.StockList_New;
import cn.solsarex.android.saas.sales.entity.StockLogSearch;
import cn.solsarex.android.saas.sales.entity.Stock_New;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.view.pop.CommonStringAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.ProductTypeFilterAdapter_New;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Batch;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Product_Type;
import cn.solsarex.android.saas.sales.ui.view.pop.WarehouseFilterAdapter_New;
import cn.solsarex.android.saas.sales.ui.widget.StockAdapter_New;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class StockHomeActivity_New extends PullToRefreshActivity<StockAdapter_New, Stock_New> {

    private Unbinder unbinder;

    @BindView(R.id.et_search)
    EditText et_search;
    /** 分类 */
    @BindView(R.id.cb_cat)
    CheckBox cb_cat;
    /** 商品类型 */
    @BindView(R.id.cb_product_type)
    CheckBox cb_product_type;
    /** 仓库 */
    @BindView(R.id.cb_warehouse)
    CheckBox cb_warehouse;
    /** 批次 */
    @BindView(R.id.cb_batch)
    CheckBox cb_batch;
    /** 筛选 */
    @BindView(R.id.cb_filter)
    CheckBox cb_filter;

    @BindView(R.id.tv_stock_count_title)
    TextView tv_stock_count_title;
    @BindView(R.id.tv_type_count)
    TextView tv_type_count;
    @BindView(R.id.tv_stock_count)
    TextView tv_stock_count;
    @BindView(R.id.tv_stock_price)
    TextView tv_stock_price;

    /**
     * The presenter keeps this activity and calls back into its public show methods when requests
     * succeed.
     */
    private StockHomeActivity_New_Presenter presenter = new StockHomeActivity_New_Presenter(this);

    /** 是否开启库存 */
    private Boolean is_stock_open = false;
    /** 是否开启禁售 */
    private Boolean is_ban_open = false;
    /** 分类默认全部 */
    private GoodsCategory category = new GoodsCategory("", "全部");
    /** 商品类型默认全部 */
    private String product_type = "全部";
    /** 仓库默认全部 */
    private Warehouse warehouse = new Warehouse("", "全部");
    /** 代卖货主ID */
    private String owner_id = "0";
    /** 批次号 */
    private String batch;
    /** item绑定实体 */
    private StockLogSearch search = new StockLogSearch();

    @Override
    protected int getContentResId() {
        return R.layout.activity_stock_home_new;
    }

    @Override
    protected StockAdapter_New onCreateAdapter() {
        return new StockAdapter_New(list);
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        // Binding has to happen before any listener below touches the bound views.
        unbinder = ButterKnife.bind(this);
        initToolBarView();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the search text starts a new query; there is no delay or minimum
                // length.
                onLoad(false);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action only toggles the soft keyboard and consumes the event,
                // because searching already happens in the text watcher.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        cb_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking opens the popup; the uncheck caused by a dismiss does nothing.
                if (isChecked) {
                    showFilterDialog();
                }
            }
        });

        cb_cat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The category popup appears only after this request succeeds, when the
                    // presenter calls showCatListDialog with the fetched list.
                    presenter.getCatList("");
                }
            }
        });

        cb_product_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showProductTypeListDialog();
                }
            }
        });

        cb_warehouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.getWarehouseList();
                }
            }
        });

        cb_batch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showBatchListDialog();
                }
            }
        });
    }

    @Override
    public void onLoad(boolean isShowLoadDialog) {
        String product_batch = "";
        String owner_batch = "";
        // Example: with product type "代卖" and batch "B1", owner_batch becomes "B1" and
        // product_batch stays empty; for any other type it is the other way round. Either one may
        // be null while batch is unset.
        if (product_type.equals("代卖")) {
            owner_batch = batch;
        } else {
            product_batch = batch;
        }

        // Uses a fixed page size of 20; an empty search box is sent as an empty string.
        presenter.getStockList(listData.getPageStart(isShowLoadDialog), 20, !TextUtils.isEmpty(et_search.getText()) ? et_search.getText().toString() : "", category.getCat_id(), product_type, warehouse.getWarehouse_id(), product_batch, owner_batch, is_stock_open, is_ban_open);
    }

    /**
     * 初始化toolbar
     */
    private void initToolBarView() {
        View customView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_home, null);
        TextView tv_title = customView.findViewById(R.id.tv_title);
        TextView tv_extension = customView.findViewById(R.id.tv_extension);
        ImageView iv_extension = customView.findViewById(R.id.iv_extension);
        tv_title.setText("库存查询");
        tv_extension.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_extension.getPaint().setAntiAlias(true);
        // The custom view supplies its own back button, because it replaces the default toolbar
        // content through setToolbarContainer.
        customView.findViewById(R.id.back).setOnClickListener(v -> this.finish());
        // The text link and the icon do the same thing: they record the click with the presenter,
        // then open ExtensionStockActivity.
        tv_extension.setOnClickListener(v -> {
            presenter.saveClickShare();
            ExtensionStockActivity.Companion.start(this);
        });
        iv_extension.setOnClickListener(v -> {
            presenter.saveClickShare();
            ExtensionStockActivity.Companion.start(this);
        });
        setToolbarContainer(customView, false);
    }

    /**
     * 初始化页头布局
     * @param total 库存合计
     */
    private void initHeaderView(StockList_New.Total total) {
        // The weight unit comes from system settings, so the header reads "packages/weight" in the
        // configured unit.
        tv_stock_count_title.setText(String.format("库存（件/%s）", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        tv_type_count.setText(total.getProduct_count());
        tv_stock_count.setText(String.format("%s/%s", total.getPackage_(), total.getWeight()));
        tv_stock_price.setText(total.getAmount());
    }

    /**
     * 展示库存列表
     */
    public void showStockList(StockList_New stockList_new) {
        // The header totals are refreshed from each page result before the rows are handed to the
        // list logic.
        initHeaderView(stockList_new.getTotal());
        onLoadSuccess(stockList_new);
    }

    /**
     * 过滤弹框
     */
    private void showFilterDialog() {
        SpinnerPop_Product_Type pop = new SpinnerPop_Product_Type(this, is_stock_open, is_ban_open);
        pop.show(cb_filter);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_filter.setChecked(false);
            }
        });
        // Confirming replaces both stored flags and reloads, so the next query uses the new
        // values.
        pop.setOnClickListener(new SpinnerPop_Product_Type.OnClickListener() {
            @Override
            public void onConfirm(Boolean is_stock_open, Boolean is_ban_open) {
                StockHomeActivity_New.this.is_stock_open = is_stock_open;
                StockHomeActivity_New.this.is_ban_open = is_ban_open;
                onLoad(false);
            }
        });
    }

    /**
     * 分类列表弹框
     * @param list
     */
    public void showCatListDialog(List<GoodsCategory> list) {
        SpinnerPop_Common pop_common = new SpinnerPop_Common(this);
        ProductTypeFilterAdapter_New productTypeFilterAdapter = new ProductTypeFilterAdapter_New(list);
        // The adapter receives the current selection so the chosen category can be shown as
        // selected.
        productTypeFilterAdapter.setCategory(category);
        pop_common.setAdapter(productTypeFilterAdapter);

        // The height is capped at six 48dp rows. Example: a list of 10 gets a height of 6 ×
        // dp2px(48) and scrolls, while a list of 4 wraps its content.
        if (list.size() > 6) {
            pop_common.getLayoutParams().height = UiUtils.dp2px(48) * 6;
        } else {
            pop_common.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        pop_common.show(cb_cat);
        productTypeFilterAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole GoodsCategory object is stored; onLoad reads its cat_id.
                category = list.get(position);
                cb_cat.setText(list.get(position).getName());
                pop_common.dismiss();
                onLoad(false);
            }
        });

        pop_common.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_cat.setChecked(false);
            }
        });
    }

    /**
     * 商品类型弹框
     */
    public void showProductTypeListDialog() {
        // These labels are the only values the presenter maps to type codes; the first one falls
        // through to its default branch.
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("自营非批");
        list.add("自营批");
        list.add("代卖");
        SpinnerPop_Common pop_common = new SpinnerPop_Common(this);
        CommonStringAdapter stringAdapter = new CommonStringAdapter(list);
        stringAdapter.setString(product_type);
        pop_common.setAdapter(stringAdapter);
        pop_common.show(cb_product_type);
        stringAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                product_type = list.get(position);
                cb_product_type.setText(list.get(position));
                // Changing the type clears the chosen batch and resets its label, so a batch
                // picked under the old type is not sent with the new one.
                batch = null;
                cb_batch.setText("批次号");
                pop_common.dismiss();
                onLoad(false);
            }
        });

        pop_common.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_product_type.setChecked(false);
            }
        });
    }

    /**
     * 仓库列表弹框
     * @param list
     */
    public void showWareHouseListDialog(List<Warehouse> list) {
        SpinnerPop_Common pop_common = new SpinnerPop_Common(this);
        WarehouseFilterAdapter_New warehouseFilterAdapter = new WarehouseFilterAdapter_New(list);
        warehouseFilterAdapter.setWarehouse(warehouse);
        pop_common.setAdapter(warehouseFilterAdapter);
        if (list.size() > 6) {
            pop_common.getLayoutParams().height = UiUtils.dp2px(48) * 6;
        } else {
            pop_common.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        pop_common.show(cb_warehouse);
        warehouseFilterAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                warehouse = list.get(position);
                cb_warehouse.setText(list.get(position).getName());
                pop_common.dismiss();
                onLoad(false);
            }
        });

        pop_common.setOnDismissListener(() -> cb_warehouse.setChecked(false));
    }

    /**
     * 批次列表弹框
     */
    private void showBatchListDialog() {
        // The popup starts from the current type, owner and batch, and its callback may change all
        // three.
        SpinnerPop_Batch pop = new SpinnerPop_Batch(this, product_type, owner_id, batch);
        pop.show(cb_batch);
        pop.setOnDismissListener(() -> cb_batch.setChecked(false));
        pop.setOnClickListener((product_type, owner_id, batch, agentBatch) -> {
            this.product_type = product_type;
            cb_product_type.setText(product_type);
            this.owner_id = owner_id;
            // A non-empty agentBatch takes precedence over the plain batch value.
            if (!TextUtils.isEmpty(agentBatch)) {
                this.batch = agentBatch;
            } else {
                this.batch = batch;
            }

            // This check and the label below use the callback's batch argument, which shadows the
            // field.
            if (TextUtils.isEmpty(batch)) {
                cb_batch.setText("全部批次");
            } else {
                cb_batch.setText(batch);
            }
            // Unchecking here also triggers the checkbox listener, but only checking opens a
            // popup.
            cb_batch.setChecked(false);
            onLoad(false);
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Stock_New entity = (Stock_New) adapter.getItem(position);
        // Merged rows are not opened.
        if (entity != null && !TextUtils.isEmpty(entity.is_merge()) && "1".equals(entity.is_merge())) {
            return;
        }

        // The Stock is built from the row, but the warehouse id and name come from the current
        // filter, not from the row.
        Stock stock = new Stock();
        stock.init(entity);
        search.setProductId(stock.getProduct_id());
        search.setProductName(stock.getName());
        search.setWarehouseId(warehouse.getWarehouse_id());
        search.setWarehouseName(warehouse.getName());
        search.set_sell(stock.getIfSell());
        search.setSell_agent_id(stock.getAgent_sell_id());
        search.setBatch_number(stock.getBatch_number());
        search.setContainer_no(stock.getContainer_no());
        search.set_fixed(stock.getIfFixed());

        StockDetailActivity.Companion.start(this, search);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onInit.
        unbinder.unbind();
    }
}
