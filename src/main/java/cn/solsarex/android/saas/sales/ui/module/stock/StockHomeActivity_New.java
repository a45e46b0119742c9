/*
 * Shows a paged stock list with a totals header and five filter checkboxes, and opens a detail
 * screen for a tapped row. The filter state lives in this activity's fields. Each checkbox opens a
 * popup when it is checked. A popup selection writes those fields and calls onLoad(false), which
 * sends every filter to presenter.getStockList. The category and warehouse checkboxes first ask
 * the presenter for their lists, and showCatListDialog and showWareHouseListDialog then build
 * popups from the list they are given. showStockList takes a loaded page, fills the header and
 * hands the rows to the base class.
 */
package cn.solsarex.android.saas.sales.ui.module.stock;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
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
import cn.solsarex.android.saas.sales.util.engine.GlideEngine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class StockHomeActivity_New extends PullToRefreshActivity<StockAdapter_New, Stock_New> {

    private Unbinder unbinder;

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_type_count)
    TextView tv_type_count;
    @BindView(R.id.tv_stock_count_title)
    TextView tv_stock_count_title;
    @BindView(R.id.tv_stock_count)
    TextView tv_stock_count;
    @BindView(R.id.tv_stock_price)
    TextView tv_stock_price;
    @BindView(R.id.cb_filter)
    CheckBox cb_filter;
    @BindView(R.id.cb_cat)
    CheckBox cb_cat;
    @BindView(R.id.cb_product_type)
    CheckBox cb_product_type;
    @BindView(R.id.cb_warehouse)
    CheckBox cb_warehouse;
    @BindView(R.id.cb_batch)
    CheckBox cb_batch;

    /**
     * Built when the field is initialised, so it holds this activity from the start and is ready
     * before onInit runs.
     */
    private StockHomeActivityPresenter presenter = new StockHomeActivityPresenter(this);

    /**
     * The three flags are set together by the filter popup's confirm, and onLoad sends them with
     * every request.
     */
    private boolean is_stock_open = false;
    private boolean is_ban_open = false;
    private boolean is_settled_open = false;

    /**
     * A filter starts as an "全部" entry with an empty id, so the first load sends an empty category
     * id and an empty warehouse id.
     */
    private GoodsCategory category = new GoodsCategory("", "全部");
    private String product_type = "全部";
    private Warehouse warehouse = new Warehouse("", "全部");//仓库
    /**
     * Null until a batch is chosen, and cleared again when the product type changes; onLoad puts
     * it in one of two request slots depending on the product type.
     */
    private String batch;
    /**
     * Passed to the batch popup as the current owner, and replaced by the owner the user picks
     * there.
     */
    private String owner_id = "0";
    /**
     * One search object reused on every row tap; each tap overwrites every field it sets before
     * starting the detail screen.
     */
    private StockLogSearch search = new StockLogSearch();


    @Override
    protected StockAdapter_New onCreateAdapter() {
        return new StockAdapter_New(list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding has to come first, because every view field below is null until ButterKnife
        // fills it, and the listeners set next would fail on null.
        unbinder = ButterKnife.bind(this);

        initToolBarView();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit to the search text reloads the first page right away, so typing runs one
            // request per change.
            @Override
            public void afterTextChanged(Editable s) {
                onLoad(false);
            }
        });
        // Returning true consumes the editor action, so the keyboard action only hides the
        // keyboard and starts no separate search.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);      //隐藏键盘
                return true;
            }
        });

        // Each filter checkbox acts only when it becomes checked. Its popup's dismiss listener
        // unchecks it again, so the next tap reopens the popup.
        cb_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    showFilterDialog();
            }
        });

        cb_cat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    presenter.getCatList("");
            }
        });

        cb_product_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    showProductTypeListDialog();
            }
        });

        cb_warehouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    presenter.getWarehouseList();
            }
        });

        cb_batch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    showBatchListDialog();
            }
        });

        // The image view in a row must be registered as a child click id, or the child click
        // listener below never receives its taps.
        adapter.addChildClickViewIds(R.id.iv_stock);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_stock) {
                // Preview gets a one-item list holding only this row's image, opened at index 0.
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(list.get(position).getImg_url());
                selectList.add(localMedia);
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.Companion.createGlideEngine())
                        .startActivityPreview(0, false, selectList);
            }
        });
    }

    /**
     * Sends every current filter with a page size of 50. When the product type is "代卖", the batch
     * goes in the second batch slot and the first is empty; for any other type it is the reverse.
     * For example, type "代卖" with batch "B1" sends "" and then "B1". Empty search text is sent as
     * "".
     */
    @Override
    public void onLoad(boolean action) {
        boolean createAgent = product_type.equals("代卖");
        presenter.getStockList(listData.getPageStart(action), 50,
                !TextUtils.isEmpty(et_search.getText()) ? et_search.getText().toString() : "", category.getCat_id(),
                product_type, warehouse.getWarehouse_id(),
                createAgent ? "" :  batch,
                createAgent ? batch : "",
                is_stock_open, is_ban_open, is_settled_open);
    }

    private void initToolBarView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_home, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_extension = view.findViewById(R.id.tv_extension);
        ImageView iv_extension = view.findViewById(R.id.iv_extension);
        tv_title.setText("库存查询");
        // setFlags replaces the paint's whole flag set with the underline flag alone, so
        // anti-aliasing has to be set again afterwards.
        TextPaint paint = tv_extension.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        view.findViewById(R.id.iv_left).setOnClickListener(v -> finish());
        // The text link and the icon do the same thing: they record the share click with the
        // presenter, then open ExtensionStockActivity.
        tv_extension.setOnClickListener(v -> {
            presenter.saveClickShare();
            ExtensionStockActivity.Companion.start(this);
        });
        iv_extension.setOnClickListener(v -> {
            presenter.saveClickShare();
            ExtensionStockActivity.Companion.start(this);
        });
        setToolbarContainer(view, false);
    }

    /**
     * The stock count shows packages and weight as "packages/weight", and the title next to it
     * carries the weight unit from the system settings.
     */
    private void initHeaderView(StockList_New.Total total) {
        tv_stock_count_title.setText(String.format("库存（件/%s）", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        tv_type_count.setText(total.getProduct_count());
        tv_stock_count.setText(String.format("%s/%s", total.getPackage_(), total.getWeight()));
        tv_stock_price.setText(total.getAmount());
    }

    /**
     * The header is filled from the page totals before the base class adds the rows.
     */
    public void showStockList(StockList_New list) {
        initHeaderView(list.getTotal());
        onLoadSuccess(list);
    }

    private void showFilterDialog() {
        // The popup starts from the three current flags. Confirm copies back whatever flags it
        // returns and reloads from the first page.
        SpinnerPop_Product_Type pop = new SpinnerPop_Product_Type(this, is_stock_open, is_ban_open, is_settled_open, cb_filter, Integer.valueOf(0));
        pop.show(cb_filter);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_filter.setChecked(false);
            }
        });
        pop.setOnClickListener(new SpinnerPop_Product_Type.OnClickListener() {
            @Override
            public void onConfirm(boolean is_stock_open, boolean is_ban_open, boolean is_settled_open) {
                StockHomeActivity_New.this.is_stock_open = is_stock_open;
                StockHomeActivity_New.this.is_ban_open = is_ban_open;
                StockHomeActivity_New.this.is_settled_open = is_settled_open;
                onLoad(false);
            }
        });
    }

    public void showCatListDialog(List<GoodsCategory> categoryList) {
        SpinnerPop_Common pop = new SpinnerPop_Common(this);
        ProductTypeFilterAdapter_New adapter = new ProductTypeFilterAdapter_New(categoryList);
        // Marks the current category as selected in the list.
        adapter.setCategoryId(category.getCat_id());
        pop.setAdapter(adapter);
        // More than six entries caps the popup at six rows of 48dp. With ten categories the height
        // is 6 × dp2px(48) and the list scrolls. With six or fewer the popup wraps its content.
        if(categoryList.size() > 6) {
            pop.getLayoutParams().height = UiUtils.dp2px(48) * 6;
        } else {
            pop.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        pop.show(cb_cat);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Stores the chosen category object itself, so later loads send its id and the
            // checkbox shows its name.
            category = categoryList.get(position);
            cb_cat.setText(categoryList.get(position).getName());
            pop.dismiss();
            onLoad(false);
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_cat.setChecked(false);
            }
        });
    }

    /**
     * The four product types are fixed here, and the current one is marked as selected.
     */
    public void showProductTypeListDialog() {
        List<String> productTypeList = new ArrayList<>();
        productTypeList.add("全部");
        productTypeList.add("自营非批");
        productTypeList.add("自营批");
        productTypeList.add("代卖");
        SpinnerPop_Common pop = new SpinnerPop_Common(this);
        CommonStringAdapter adapter = new CommonStringAdapter(productTypeList);
        adapter.setString(product_type);
        pop.setAdapter(adapter);
        pop.show(cb_product_type);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            product_type = productTypeList.get(position);
            cb_product_type.setText(productTypeList.get(position));
            // Changing the type clears the batch and resets its label, so a batch picked under the
            // previous type is not sent with the new one.
            batch = null;
            cb_batch.setText("批次号");
            pop.dismiss();
            onLoad(false);
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_product_type.setChecked(false);
            }
        });
    }

    public void showWareHouseListDialog(List<Warehouse> warehouseList) {
        SpinnerPop_Common pop = new SpinnerPop_Common(this);
        WarehouseFilterAdapter_New adapter = new WarehouseFilterAdapter_New(warehouseList);
        adapter.setWarehouse(warehouse.getWarehouse_id());
        pop.setAdapter(adapter);
        // Uses the same six-row cap as the category popup.
        if(warehouseList.size() > 6) {
            pop.getLayoutParams().height = UiUtils.dp2px(48) * 6;
        } else {
            pop.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        pop.show(cb_warehouse);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            warehouse = warehouseList.get(position);
            cb_warehouse.setText(warehouseList.get(position).getName());
            pop.dismiss();
            onLoad(false);
        });
        pop.setOnDismissListener(() -> cb_warehouse.setChecked(false));
    }

    private void showBatchListDialog() {
        // The popup gets the current product type, owner and batch as its starting state.
        SpinnerPop_Batch pop = new SpinnerPop_Batch(this, 0, product_type, owner_id, batch);
        pop.show(cb_batch);
        pop.setOnDismissListener(() -> cb_batch.setChecked(false));
        pop.setOnClickListener((owner_name, owner_id, batch_number, agent_number) -> {
            // A batch pick also sets the product type, using the owner name the popup returns, and
            // that type then decides which batch slot onLoad fills.
            product_type = owner_name;
            cb_product_type.setText(owner_name);
            StockHomeActivity_New.this.owner_id = owner_id;
            // A non-empty agent number takes priority over the batch number as the value sent. The
            // label still shows only the batch number, or "全部批次" when that is empty.
            if(!TextUtils.isEmpty(agent_number)) {
                batch = agent_number;
            } else {
                batch = batch_number;
            }
            if(TextUtils.isEmpty(batch_number)) {
                cb_batch.setText("全部批次");
            } else {
                cb_batch.setText(batch_number);
            }
            // Unchecked here as well as in the dismiss listener, since the popup's click callback
            // does not dismiss the popup itself.
            cb_batch.setChecked(false);
            onLoad(false);
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows flagged as merged ("1" in is_merge or is_agent_merge) open no detail screen.
        super.onItemClick(adapter, view, position);
        Stock_New st = (Stock_New) adapter.getItem(position);
        if (st!= null && ("1".equals(st.is_merge()) || "1".equals(st.is_agent_merge())))
            return;
        // The row is converted to a Stock, and its product, batch, container, sell and fixed
        // values fill the search. The warehouse comes from the current filter, not from the row.
        Stock stock = new Stock();
        stock.init(st);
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
    protected int getContentResId() {
        return R.layout.activity_stock_home_new;
    }

    /**
     * Unbinding after the base teardown nulls the bound view fields; a second call would throw
     * from the binding's unbind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
