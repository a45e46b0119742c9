/*
 * Shows a paged, pull-to-refresh list of per-product sales summary rows under a header of totals,
 * all filtered by one SaleSummaryProductSearchEntity. The date presets, the custom date dialog,
 * the sort popup and the search screen's result each change that entity or orderBy and then
 * trigger a reload. Each reload runs onLoad, which works out start and count and asks the
 * presenter. The presenter calls back showSaleSummaryProductList, which fills the header and
 * passes the page to the base class. Tapping the title opens a dialog that replaces this screen
 * with another report screen.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration;
import cn.solsarex.android.common.util.BeanUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomerCategory;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProduct;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryProductAdapter;
import cn.solsarex.android.saas.sales.util.TimeUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodReportActivity extends PullToRefreshActivity<SaleSummaryProductAdapter, SaleSummaryProduct> implements View.OnClickListener {
    @BindView(R.id.rb_custom)
    RadioButton rb_custom;
    @BindView(R.id.tv_today)
    RoundTextView tv_today;
    @BindView(R.id.tv_yesterday)
    RoundTextView tv_yesterday;
    @BindView(R.id.ll_no_profit)
    LinearLayout ll_no_profit;
    @BindView(R.id.ll_normal)
    LinearLayout ll_normal;
    @BindView(R.id.tv_sell_summary_value_no_profit)
    TextView tv_sell_summary_value_no_profit;
    @BindView(R.id.tv_sell_summary_value_normal)
    TextView tv_sell_summary_value_normal;
    @BindView(R.id.tv_sell_summary_profit)
    TextView tv_sell_summary_profit;
    @BindView(R.id.tv_sell_summary_profit_rate)
    TextView tv_sell_summary_profit_rate;

    @BindView(R.id.tv_sell_summary_package_no_profit)
    TextView tv_sell_summary_package_no_profit;
    @BindView(R.id.tv_sell_summary_package_normal)
    TextView tv_sell_summary_package_normal;
    @BindView(R.id.tv_sell_summary_weight_no_profit)
    TextView tv_sell_summary_weight_no_profit;
    @BindView(R.id.tv_sell_summary_weight_normal)
    TextView tv_sell_summary_weight_normal;
    @BindView(R.id.tv_sell_summary_weight_unit_no_profit)
    TextView tv_sell_summary_weight_unit_no_profit;
    @BindView(R.id.tv_sell_summary_weight_unit_normal)
    TextView tv_sell_summary_weight_unit_normal;
    @BindView(R.id.tv_sell_order_count_no_profit)
    TextView tv_sell_order_count_no_profit;
    @BindView(R.id.tv_sell_order_count_normal)
    TextView tv_sell_order_count_normal;
    @BindView(R.id.tv_sell_product_type_count_no_profit)
    TextView tv_sell_product_type_count_no_profit;
    @BindView(R.id.tv_sell_product_type_count_normal)
    TextView tv_sell_product_type_count_normal;

    @BindView(R.id.tv_month)
    RoundTextView tv_month;
    @BindView(R.id.tv_week)
    RoundTextView tv_week;
    @BindView(R.id.tv_date_show)
    TextView tv_date_show;
    @BindView(R.id.tv_custom)
    RoundTextView tv_custom;
    /**
     * Not bound by ButterKnife because it lives in the toolbar view inflated in setToolBarView,
     * which assigns it there.
     */
    TextView tv_title;
    @BindView(R.id.rg)
    RadioGroupWithLayout rg;

    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.rl_sort)
    RelativeLayout rlSort;
    /**
     * Built in the constructor and holds a reference back to this activity; every load goes
     * through it.
     */
    private GoodReportActivityPresenter presenter;
    /**
     * The filter sent with every load; the presets, the date dialog and onActivityResult change it
     * in place or replace it.
     */
    private SaleSummaryProductSearchEntity searchEntity;
    private Unbinder unbinder;
    /**
     * True while the report-switch dialog is open, so a second title tap cannot stack another
     * dialog.
     */
    private boolean mIsShow;
    /**
     * Index of the chosen row in the sort popup's list, used to pre-check that row the next time
     * the popup opens.
     */
    private int sortPosition;
    /**
     * Sort key sent to the server; null until a sort row is picked, and the empty string after
     * picking the default row.
     */
    private String orderBy;
    @Override
    protected SaleSummaryProductAdapter onCreateAdapter() {
        // The adapter wraps the base class's list, so rows handed to onLoadSuccess appear in it.
        SaleSummaryProductAdapter adapter = new SaleSummaryProductAdapter(list);
        adapter.setAnchorView(findViewById(R.id.headview));
        return adapter;
    }

    /**
     * The entity travels as a Serializable extra under "intent_search_entity", the same key onInit
     * reads back.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity){
        Intent intent = new Intent(activity, GoodReportActivity.class);
        intent.putExtra("intent_search_entity", entity);
        activity.startActivity(intent);
    }

    public GoodReportActivity(){
        presenter = new GoodReportActivityPresenter(this);
        searchEntity = new SaleSummaryProductSearchEntity();
        mIsShow = false;
        sortPosition = 0;
    }
    @Override
    protected int getContentResId() {
        return R.layout.activity_good_report;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding must run first, because every @BindView field used below is null until then.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        recyclerView.addItemDecoration(new SpaceItemDecoration(12));
        // With no entity passed in, the range falls back to one day, taken from "sp_tdate" for
        // both ends.
        if (getIntent().hasExtra("intent_search_entity")) {
            searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        }else{
            searchEntity.begin_date = SpUtils.getString("sp_tdate");
            searchEntity.end_date = SpUtils.getString("sp_tdate");
        }
        // Custom is checked before the listener is attached, so the incoming range is kept rather
        // than overwritten by a preset. The refreshDate call at the end of onInit then highlights
        // the custom tag.
        rg.check(R.id.rb_custom);
        mIsShow = false;
        // Only one header layout is visible, chosen by the "is_show_profit" flag; initHeaderView
        // fills both.
        ll_normal.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.VISIBLE : View.GONE);
        ll_no_profit.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.GONE : View.VISIBLE);
        // The listener fires only when the checked button changes. Each preset rewrites both
        // dates, redraws the label and highlight, then reloads.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_today: //今日
                    searchEntity.begin_date = TimeUtil.getDate();
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_week: //本周
                    searchEntity.begin_date = TimeUtil.getPastDate(6);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_month: //本月
                    searchEntity.begin_date = TimeUtil.getPastDate(29);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_yesterday: //昨日
                    searchEntity.begin_date = TimeUtil.getPastDate(1);
                    searchEntity.end_date = TimeUtil.getPastDate(1);
                    refreshDate();
                    refresh();
                    break;
                // Custom keeps the current dates and only redraws, because new custom dates come
                // from the dialog opened by the click listener below.
                case R.id.rb_custom: //自定义
                    refreshDate();
                    break;
            }
        });
        // A click listener is used as well as the checked-change listener, because a click still
        // fires when custom is already checked. Re-tapping it therefore reopens the date dialog.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectUtils dateSelectUtils = new DateSelectUtils(GoodReportActivity.this);
                // The dialog opens on the current range; on confirm, the new range is stored,
                // shown and reloaded before the dialog closes.
                dateSelectUtils.showDateDialog(searchEntity.begin_date, searchEntity.end_date, new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String startTime, String lastTime) {
                        searchEntity.begin_date = startTime;
                        searchEntity.end_date = lastTime;
                        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
                        refresh();
                        dateSelectUtils.dismiss();
                    }
                },0,false,0,false);
            }
        });
        // Draws the starting range and highlights the custom tag, since the checked-change
        // listener did not see the earlier check.
        refreshDate();
    }

    @Override
    protected void showListEmpty() {
        adapter.setEmptyView(getEmptyView());
    }

    /**
    * 刷新时间状态栏
    */
    private void refreshDate(){
        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
        tv_today.setRvBackgroundColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.color_F40C0C :R.color.color_F3F4F6));
        tv_today.setTextColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.white :R.color.color_374151));

        tv_yesterday.setRvBackgroundColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.color_F40C0C :R.color.color_F3F4F6));
        tv_yesterday.setTextColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.white :R.color.color_374151));

        tv_week.setRvBackgroundColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.color_F40C0C :R.color.color_F3F4F6));
        tv_week.setTextColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.white :R.color.color_374151));

        tv_month.setRvBackgroundColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.color_F40C0C :R.color.color_F3F4F6));
        tv_month.setTextColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.white :R.color.color_374151));

        tv_custom.setRvBackgroundColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.color_F40C0C :R.color.color_F3F4F6));
        tv_custom.setTextColor(ContextCompat.getColor(GoodReportActivity.this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.white :R.color.color_374151));
    }

    /**
     * Back, title and search all route to this activity's onClick. tv_title is looked up through
     * the activity rather than the inflated view, so the lookup relies on setToolbarContainer
     * having attached that view first.
     */
    private void setToolBarView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report_new, null);
        setToolbarContainer(view);
        int color = ContextCompat.getColor(this, R.color.color_40);
        appBarLayout.setBackgroundColor(color);
        tv_title = findViewById(R.id.tv_title);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title.setText("商品销售汇总");
        tv_title.setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
    }

    @Override
    public void onLoad(boolean isRefresh) {
        int start;
        int count;
        //如果是从上一级跳转，更新数据到指定位置
        if(isResume){
            if(isOnResult){
                isOnResult = false;
                start = 0;
                count = 15;
            }else{
                start = 0;
                count = listData.getPageStart(isResume);
            }
            // Cleared here so only the first load after a resume uses the resume sizing; later
            // loads page normally.
            isResume = false;
        } else {
            start = listData.getPageStart(isRefresh);
            count = 15;
        }
        presenter.getSaleSummaryProductList(start, count, orderBy, searchEntity);
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The entity is copied so the detail screen's filter can be narrowed without changing this
        // screen's searchEntity.
        SaleSummaryProduct item = (SaleSummaryProduct) adapter.getItem(position);
        SaleSummaryProductSearchEntity searchEntity_ = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        searchEntity_.product_id = item.getProduct_id();
        searchEntity_.product_name = item.getDefine_name();
        // 合并行不带板号、批次、代卖筛选
        if (!"1".equals(item.getIs_merge()) && !"1".equals(item.getIs_agent_merge())) {
            searchEntity_.board_id = item.getBoard_id();
            searchEntity_.board_number = item.getBoard_number();
        }
        if (!"1".equals(item.getIs_merge())) {
            searchEntity_.batch_number = item.getBatch_number();
        }
        if (!"1".equals(item.getIs_agent_merge())) {
            searchEntity_.agent_sell_id = item.getAgent_sell_id();
        }
        searchEntity_.product_level_id = item.getProduct_level_id();
        searchEntity_.product_level_name = item.getProduct_level_name();
        searchEntity_.product_type_id = item.getProdyct_type_id();
        searchEntity_.product_type_name = item.getProdyct_type_name();
        searchEntity_.owner_id = item.getOwner_id();
        searchEntity_.owner_name = item.getOwner_name();
        SaleSummaryProductDetailActivity.startActivity(GoodReportActivity.this, searchEntity_);
    }

    /**
     * Both the profit and no-profit layouts are filled on each call, so the visible one is always
     * current. The server's "-" margin is shown as is, because it is not a number to format; the
     * profit rate is shown as received.
     */
    private void initHeaderView(SaleSummaryProductList.Total total){
        tv_sell_summary_value_normal.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getAmount())));
        tv_sell_summary_value_no_profit.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getAmount())));
        if (TextUtils.equals(total.getMargin_profit(),"-")) {
            tv_sell_summary_profit.setText("-");
        } else {
            tv_sell_summary_profit.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getMargin_profit())));
        }

        tv_sell_summary_profit_rate.setText(total.getMargin_profit_rate());

        tv_sell_summary_package_normal.setText(NumberUtils.toStringDecimal(total.getPackage_()));
        tv_sell_summary_package_no_profit.setText(NumberUtils.toStringDecimal(total.getPackage_()));
        tv_sell_summary_weight_normal.setText(NumberUtils.toStringDecimal(total.getWeight()));
        tv_sell_summary_weight_no_profit.setText(NumberUtils.toStringDecimal(total.getWeight()));
        tv_sell_summary_weight_unit_normal.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_summary_weight_unit_no_profit.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_order_count_normal.setText(total.getSell_count());
        tv_sell_order_count_no_profit.setText(total.getSell_count());
        tv_sell_product_type_count_normal.setText(total.getCat_count());
        tv_sell_product_type_count_no_profit.setText(total.getCat_count());
    }

    /**
     * Called by the presenter for every page. The header totals are redrawn from each response
     * before the rows are passed on.
     */
    public void showSaleSummaryProductList(SaleSummaryProductList list) {
        initHeaderView(list.getTotal());
        onLoadSuccess(list);
    }

    /**
     * The arrow points up while the popup is open and is flipped back down by the dismiss
     * listener. The profit row is added last and only with profit permission, so positions 0 to 3
     * mean the same either way. Picking a row stores its index and type id, closes the popup and
     * reloads.
     */
    private void showSwitchSortPop() {
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        List<CustomerCategory> list = new ArrayList<>();
        list.add(new CustomerCategory("", "默认排序"));
        list.add(new CustomerCategory("package", "销售数量最多"));
        list.add(new CustomerCategory("weight", "销售重量最多"));
        list.add(new CustomerCategory("amount", "销售金额最多"));
        //查看利润权限
        if ("1".equals(SpUtils.getString("is_show_profit"))) {
            list.add(new CustomerCategory("margin_profit", "销售利润最多"));
        }
        SellSummarySortAdapter adapter = new SellSummarySortAdapter(list);
        adapter.setCheckPosition(sortPosition);
        SpinnerPop_Common pop = new SpinnerPop_Common(this);
        pop.setAdapter(adapter);
        pop.show(rlSort);
        adapter.setOnItemClickListener((adapter_, view, position) -> {
            CustomerCategory item = (CustomerCategory) adapter_.getItem(position);
            tvSort.setText(item.getName());
            sortPosition = position;
            orderBy = item.getType_id();
            pop.dismiss();
            refresh();
        });
        pop.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0));
    }

    @Override
    @OnClick({R.id.rl_sort})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_search:
                //弹出搜索页
                GoodReportSearchActivity.startActivity(GoodReportActivity.this, searchEntity);
                break;
            case R.id.tv_title:
                if (!mIsShow) {
                    showSwitchDialog();
                }
                break;
            case R.id.rl_sort:
                showSwitchSortPop();
                break;
        }
    }

    /**
     * mIsShow stays true until the dialog's dismiss listener clears it and resets the title arrow.
     * The dialog hangs from the top, 80dp down. The goods row only closes it, since that report is
     * already shown. The other rows close it and then, 300 ms later, start their screen with no
     * transition and finish this one.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_good_report_switch, null);
        View rl_good = view.findViewById(R.id.rl_good);
        View rl_staff = view.findViewById(R.id.rl_staff);
        View rl_custom = view.findViewById(R.id.rl_custom);
        // Named rl_batch but bound to R.id.rl_client; it opens BatchReportActivity.
        View rl_batch = view.findViewById(R.id.rl_client);
        View rl_detail = view.findViewById(R.id.rl_detail);
        final ViewHolder holder = new ViewHolder(view);
        final DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80f), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0);
                    }
                })
                .create();
        dislog.show();

        rl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
            }
        });

        rl_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                // The switch is posted 300 ms after dismiss, so the dialog closes before this
                // activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), StaffReportActivity.class);
                        startActivity(intent);
                        //没有切换动画
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });

        rl_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), CustomReportActivity.class);
                        startActivity(intent);
                        //没有切换动画
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });

        rl_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), BatchReportActivity.class);
                        startActivity(intent);
                        //没有切换动画
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });

        rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //直接跳转到明细列表页
                        SaleSummaryProductSearchEntity searchEntity_new = new SaleSummaryProductSearchEntity();
                        searchEntity_new.begin_date = SpUtils.getString("sp_tdate");
                        searchEntity_new.end_date = SpUtils.getString("sp_tdate");
                        SaleSummaryProductDetailActivity.startActivity(getActivity(), searchEntity_new);
                        //没有切换动画
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null){
            if(requestCode == 4168){
                SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                if(result == null)
                    return;
                searchEntity = result;
                adapter.setGroupByLevel("level".equals(searchEntity.group_type));
                isOnResult = true;
            }
        }
    }

    /**
     * isResume is set by isOpenResumeLoad and cleared by onLoad. isOnResult is set by
     * onActivityResult and cleared by onLoad.
     */
    private boolean isResume = false;
    private boolean isOnResult = false;
    @Override
    protected boolean isOpenResumeLoad() {
        this.isResume = true;
        return super.isOpenResumeLoad();
    }

    @Override
    public void onDestroy() {
        // Unbinding after super.onDestroy releases the bound views once the base class has done
        // its teardown.
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * A new view is inflated on each call, so each setEmptyView gets its own instance.
     */
    private View getEmptyView() {
        View view = View.inflate(this, R.layout.layout_common_empty_view, null);
        ((TextView)view.findViewById(R.id.tv_hint)).setText("暂无数据");
        return view;
    }
}
