/*
 * Shows a product sales report: a header of totals plus a paged list, both filtered by
 * searchEntity. onLoad asks the presenter for a page, and the presenter calls back
 * showSaleSummaryProductList, which fills the header and then the list. The search screen returns
 * a new filter through onActivityResult, and that triggers a reload. Tapping a row opens the
 * detail screen with a copy of the filter narrowed to that row. Tapping the title opens a menu for
 * switching to the other report screens, and each switch finishes this activity.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.PullToRefreshActivity;
import cn.solsarex.android.common.util.BeanUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProduct;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryProductAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 商品报表
 */
public class GoodReportActivity extends PullToRefreshActivity<SaleSummaryProductAdapter, SaleSummaryProduct> {

    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_sell_product_count)
    TextView tv_sell_product_count;
    @BindView(R.id.tv_sell_order_count)
    TextView tv_sell_order_count;
    @BindView(R.id.tv_sell_product_type_count)
    TextView tv_sell_product_type_count;
    @BindView(R.id.tv_profit_margin)
    TextView tv_profit_margin;
    @BindView(R.id.tv_profit_rate)
    TextView tv_profit_rate;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.arrow_up)
    View arrow_up;
    @BindView(R.id.arrow_down)
    View arrow_down;
    @BindView(R.id.ll_profit)
    LinearLayout ll_profit;
    @BindView(R.id.type_container)
    LinearLayout type_container;
    @BindView(R.id.search)
    ImageView search;

    private Unbinder unbinder;

    /**
     * Built during field initialisation with a reference to this activity, which it calls back
     * once data arrives.
     */
    private GoodReportActivityPresenter presenter = new GoodReportActivityPresenter(this);

    /**
     * The current filter, read by onLoad, the search screen and the detail screens. It is replaced
     * wholesale by a search result, never edited in place.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    /**
     * True while the report-switch menu is open. The title click checks it so a second menu is not
     * opened over the first.
     */
    private boolean mIsShow = false;

    @Override
    protected SaleSummaryProductAdapter onCreateAdapter() {
        return new SaleSummaryProductAdapter(list);
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        // Begin and end both come from the same stored "sp_tdate" value, so the default filter
        // covers a single day.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        type_container.setVisibility(View.GONE);
        mIsShow = false;
        // The profit row is shown only when the stored flag is exactly "1". A missing or any other
        // value hides it.
        ll_profit.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // Pages hold 20 rows. getPageStart(isRefresh) chooses the offset, which the presenter
        // stamps onto the response.
        presenter.getSaleSummaryProductList(listData.getPageStart(isRefresh), 20, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SaleSummaryProduct saleSummaryProduct = (SaleSummaryProduct) adapter.getItem(position);
        // The filter is copied so that narrowing it to this product leaves searchEntity unchanged
        // for later loads.
        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        entity.product_id = saleSummaryProduct.getProduct_id();
        entity.product_name = saleSummaryProduct.getDefine_name();
        entity.agent_sell_id = saleSummaryProduct.getAgent_sell_id();
        // Batch number and board are copied only for unmerged rows. A row with is_merge "1" opens
        // the detail screen without batch or board narrowing.
        if (!"1".equals(saleSummaryProduct.getIs_merge())) {
            entity.batch_number = saleSummaryProduct.getBatch_number();
            entity.board_id = saleSummaryProduct.getBoard_id();
        }
        entity.product_level_id = saleSummaryProduct.getProduct_level_id();
        entity.product_level_name = saleSummaryProduct.getProduct_level_name();
        entity.product_type_id = saleSummaryProduct.getProdyct_type_id();
        entity.product_type_name = saleSummaryProduct.getProdyct_type_name();
        SaleSummaryProductDetailActivity.startActivity(this, entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs once per activity. Unbinder throws if unbind is called a second time.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryProductList.Total total) {

        // Totals are shown as the strings the server returns, with no number formatting, except
        // the package count, which goes through NumberUtils.toStringDecimal.
        tv_amount.setText(String.format("销售额: ¥%s", total.getAmount()));
        String str = String.format("销量: %s件/%s%s", NumberUtils.toStringDecimal(total.getPackage_()), total.getWeight(), total.getWeight_unit_str());
        tv_sell_product_count.setText(str);
        tv_sell_order_count.setText(String.format("销售笔数: %s 笔", total.getSell_count()));
        tv_sell_product_type_count.setText(String.format("销售品种: %s 种", total.getCat_count()));
        // A "-" margin is shown without the currency sign, so the text never reads "¥-".
        if (TextUtils.equals(total.getMargin_profit(), "-")){
            tv_profit_margin.setText("毛利润: -");
        }else {
            tv_profit_margin.setText(String.format("毛利润: ¥%s", total.getMargin_profit()));
        }
        tv_profit_rate.setText(String.format("毛利率: %s", total.getMargin_profit_rate()));
    }

    /**
     * 显示商品汇总表格
     */
    public void showSaleSummaryProductList(SaleSummaryProductList saleSummaryProductList) {
        // The header is filled before the list so both show the same response.
        initHeaderView(saleSummaryProductList.getTotal());
        onLoadSuccess(saleSummaryProductList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Only request code 4168 is handled here. Results from any other request, or with
                // no data, are ignored.
                case 4168://设置搜索条件
                    SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    // A missing entity keeps the previous filter and skips the reload.
                    if (result == null) return;
                    searchEntity = result;
                    // Grouping is set on the adapter before reloading, so new rows are laid out as
                    // level groups when group_type is "level".
                    adapter.setGroupByLevel("level".equals(searchEntity.group_type));
                    onLoad(false);
                    break;
            }
        }

    }

    /**
     * The rl_* and type_container ids here are views in the activity's own layout. The menu shown
     * by showSwitchDialog inflates its own copies of these ids and sets their listeners
     * separately.
     */
    @OnClick({R.id.btn_back, R.id.title_tv, R.id.search, R.id.rl_staff, R.id.rl_custom, R.id.rl_batch, R.id.rl_good, R.id.rl_detail, R.id.type_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.title_tv:
                // Opens the menu only when none is showing. A title tap while the menu is open
                // does nothing here.
                if (!mIsShow) showSwitchDialog();
                break;
            case R.id.search:
                GoodReportSearchActivity.startActivity(this, searchEntity);
                break;
            case R.id.rl_staff:
                //员工报表
                hideDialog();
                startActivity(new Intent(this,StaffReportActivity.class));
                // Turning off the transition and finishing makes the new report replace this one
                // on the back stack without an animation.
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.rl_custom:
                //客户报表
                hideDialog();
                startActivity(new Intent(this,CustomReportActivity.class));
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.rl_batch:
                //批次报表
                hideDialog();
                startActivity(new Intent(this,BatchReportActivity.class));
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.rl_detail:
                //我的流水
                hideDialog();
                // A copy of the unnarrowed filter is sent, so the detail screen gets this report's
                // full filter.
                SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                SaleSummaryProductDetailActivity.startActivity(GoodReportActivity.this, entity);
                overridePendingTransition(0,0);
                finish();
                break;
            // The menu item for this same report only closes the menu.
            case R.id.rl_good:
                //商品报表
                hideDialog();
                break;
            case R.id.type_container:
                hideDialog();
                break;

        }
    }

    private void showDialog(){
        mIsShow = true;
        type_container.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
    }

    /**
     * Resets the flag and flips the arrows back so the next title tap can open the menu again.
     */
    private void hideDialog(){
        mIsShow = false;
        type_container.setVisibility(View.GONE);
        arrow_up.setVisibility(View.GONE);
        arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a top-anchored DialogPlus 80dp below the top from its own layout. It sets mIsShow and
     * flips the arrows first, and the dismiss listener undoes both. Each item either just
     * dismisses or dismisses and then switches screens after a delay.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_good_report_switch, null);
        View rlGood = view.findViewById(R.id.rl_good);
        View rlStaff = view.findViewById(R.id.rl_staff);
        View rlCustom = view.findViewById(R.id.rl_custom);
        View rlBatch = view.findViewById(R.id.rl_batch);
        View rlDetail = view.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(view);
        final DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    // Runs on every dismissal path, whether from an item click or from closing the
                    // dialog another way, so mIsShow and the arrows are always reset.
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        arrow_up.setVisibility(View.GONE);
                        arrow_down.setVisibility(View.VISIBLE);
                    }
                })
                .create();
        dislog.show();
        //点击事件
        rlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
            }
        });
        rlStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                // The switch runs 300 ms after dismiss() on a new Handler tied to the main
                // thread's looper, so the dialog is closed before this activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, StaffReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);
            }
        });
        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, CustomReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);
            }
        });
        rlBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);
            }
        });
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The filter is copied at run time, 300 ms after the tap, and passed
                        // unnarrowed.
                        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                        SaleSummaryProductDetailActivity.startActivity(activity, entity);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_good_report;
    }
}
