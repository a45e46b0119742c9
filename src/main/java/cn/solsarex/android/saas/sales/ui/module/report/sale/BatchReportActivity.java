/*
 * Shows a paged list of per-batch sales totals under a summary header, and lets the user pick a
 * date range, a sort order and further filters before reloading. The range buttons, the custom
 * date dialog, the sort popup and search results all write into one shared searchEntity plus
 * orderBy, then call refresh. The base class then calls onLoad, which asks the presenter for a
 * page. The reply comes back through showSaleSummaryBatchList, which fills the header and the
 * list. The isResume and isOnResult flags decide how the next onLoad pages after the screen
 * returns. A title dropdown switches to sibling report screens, and tapping a row opens that
 * batch's product report.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatch;
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryBatchAdapter;
import cn.solsarex.android.saas.sales.util.TimeUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies list, listData, adapter, recyclerView, appBarLayout and the refresh
 * cycle used below; this class only builds the query and renders its results.
 */
public class BatchReportActivity extends PullToRefreshActivity<SaleSummaryBatchAdapter, SaleSummaryBatch>
            implements View.OnClickListener{

    @BindView(2131364398)
    RelativeLayout rlSort;
    @BindView(2131366918)
    TextView tvSort;
    @BindView(R.id.rg)
    RadioGroupWithLayout rg;
    @BindView(R.id.tv_today)
    RoundTextView tv_today;
    @BindView(R.id.tv_week)
    RoundTextView tv_week;
    @BindView(R.id.tv_month)
    RoundTextView tv_month;
    @BindView(2131365482)
    RoundTextView tv_custom;
    @BindView(R.id.rb_custom)
    RadioButton rb_custom;
    @BindView(R.id.tv_date_show)
    TextView tv_date_show;
    @BindView(R.id.tv_sell_summary_value)
    TextView tv_sell_summary_value;
    @BindView(R.id.tv_sell_summary_package)
    TextView tv_sell_summary_package;
    @BindView(R.id.tv_sell_summary_weight)
    TextView tv_sell_summary_weight;
    @BindView(R.id.tv_sell_summary_weight_unit)
    TextView tv_sell_summary_weight_unit;
    @BindView(2131366767)
    TextView tv_sell_count;
    @BindView(R.id.tv_batch_count)
    TextView tv_batch_count;
    @BindView(2131367468)
    RoundTextView tv_yesterday;
    /**
     * Not bound by annotation; assigned in setToolBarView once the toolbar has been attached.
     */
    TextView tv_title;
    private Unbinder unbinder;
    /**
     * Holds this activity and reports results back through showSaleSummaryBatchList.
     */
    private BatchReportActivityPresenter presenter = new BatchReportActivityPresenter(this);
    /**
     * Shared filter read by every request; a search result replaces it wholesale, and it is copied
     * before being handed to other screens.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * True while the report-switch dialog is open, so a second tap on the title cannot stack
     * another dialog.
     */
    private boolean mIsShow = false;
    private int sortPosition = 0;//当前排序规则位置
    /**
     * Set each time isOpenResumeLoad is queried and cleared by the next onLoad, so it affects only
     * one load.
     */
    private boolean isResume = false;//本次加载是否由页面恢复触发
    /**
     * Set when a search result replaces the filter; the next resume load then fetches a fresh
     * first page of 15.
     */
    private boolean isOnResult = false;//是否从搜索页返回
    @Override
    protected int getContentResId() {
        return R.layout.activity_batch_report;
    }

    @Override
    protected SaleSummaryBatchAdapter onCreateAdapter() {
        return new SaleSummaryBatchAdapter(list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Must run first, because the listeners and refreshDate below use the bound views.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        recyclerView.addItemDecoration(new SpaceItemDecoration(12));


        // Both ends take the same stored date, so the first load covers a single day; custom is
        // checked because that range matches no preset.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        // Checked before the listener is attached, so this initial choice neither fires the
        // listener nor triggers an extra request.
        rg.check(R.id.rb_custom);

        mIsShow = false;

        // Each preset rewrites both dates, repaints the buttons and reloads; custom only repaints,
        // because its dates come from the dialog.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_today:
                    searchEntity.begin_date = TimeUtil.getDate();
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_yesterday:
                    searchEntity.begin_date = TimeUtil.getPastDate(1);
                    searchEntity.end_date = TimeUtil.getPastDate(1);
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_custom:
                    refreshDate();
                    break;
                case R.id.rb_week:
                    // Offset 6 paired with today's date gives seven dates if both ends count; the
                    // month case uses offset 29, giving thirty.
                    searchEntity.begin_date = TimeUtil.getPastDate(6);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_month:
                    searchEntity.begin_date = TimeUtil.getPastDate(29);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
            }
        });

        // A click listener rather than a checked-change one, so the dialog opens even when custom
        // is already selected.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectUtils dateSelectUtils = new DateSelectUtils(BatchReportActivity.this);
                dateSelectUtils.showDateDialog(searchEntity.begin_date, searchEntity.end_date, new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String begin_date, String end_date) {
                        searchEntity.begin_date = begin_date;
                        searchEntity.end_date = end_date;
                        // Writes the same text as refreshDate; the button colours need no update
                        // because custom is already checked.
                        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
                        refresh();
                        dateSelectUtils.dismiss();
                    }
                }, 0, false, 0, false);
            }
        });


        // Paints the date text and button colours for the initial one-day range.
        refreshDate();
    }

    @Override
    protected void showListEmpty() {
        adapter.setEmptyView(getEmptyView());
    }

    /**
     * Highlights only the label whose radio button is checked, red with white text; the rest are
     * grey with dark text.
     */
    private void refreshDate() {
        tv_date_show.setText(String.format("(%s 至 %s)",searchEntity.begin_date,searchEntity.end_date));
        
        tv_today.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_today.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.white : R.color.color_374151));

        tv_yesterday.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_yesterday.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.white : R.color.color_374151));

        tv_week.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_week.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.white : R.color.color_374151));

        tv_month.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_month.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.white : R.color.color_374151));

        tv_custom.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_custom.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.white : R.color.color_374151));
    }

    private void setToolBarView() {
        // Inflated without a parent and handed to setToolbarContainer to be attached.
        View toolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report_new, null);
        setToolbarContainer(toolbar);
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40));
        // Found through the activity rather than the toolbar, so this depends on
        // setToolbarContainer having attached the toolbar first.
        tv_title = findViewById(R.id.tv_title);

        //返回
        toolbar.findViewById(R.id.ll_return).setOnClickListener(this);
        tv_title.setText("批次销售汇总");
        tv_title.setOnClickListener(this);
        //搜索
        toolbar.findViewById(R.id.iv_right_img_simple).setOnClickListener(this);
    }

    /**
     * 加载批次销售汇总列表
     * @param isRefresh 是否刷新
     */
    @Override
    public void onLoad(boolean isRefresh) {
        // In a normal load the offset comes from listData and the page size is 15. A resume after
        // a search starts at 0 with size 15 and clears isOnResult. Any other resume starts at 0
        // and uses the value of listData.getPageStart(true) as the page size.
        int pageStart = 0;
        int pageSize = 15;
        if(isResume){
            if(isOnResult){
                isOnResult = false;
            }else {
                pageSize = listData.getPageStart(isResume);
            }
            isResume = false;
        }else {
            pageStart = listData.getPageStart(isRefresh);
        }
        presenter.getSaleSummaryBatchList(pageStart, pageSize, orderBy, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Copied so that adding the batch fields leaves this screen's filter unchanged.
        SaleSummaryProductSearchEntity searchEntity = BeanUtils.copy(this.searchEntity, SaleSummaryProductSearchEntity.class);
        searchEntity.batch_number = list.get(position).batch_number;
        searchEntity.agent_sell_id = list.get(position).agent_sell_id;
        //跳转到某个批次的商品销售汇总
        GoodReportActivity.startActivity(this,searchEntity);
        // Finishes so the product report replaces this screen.
        finish();
    }

    //销售汇总头部赋值
    private void initHeaderView(SaleSummaryBatchList.Total total) {
        // Every total goes through toStringDecimal; the amount is also passed through the money
        // formatter.
        tv_sell_summary_value.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getTotal_amount())));
        tv_sell_summary_package.setText(NumberUtils.toStringDecimal(total.getTotal_package()));
        tv_sell_summary_weight.setText(NumberUtils.toStringDecimal(total.getTotal_weight()));
        tv_sell_summary_weight_unit.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_count.setText(NumberUtils.toStringDecimal(total.getSell_count()));
        tv_batch_count.setText(NumberUtils.toStringDecimal(total.getBatch_count()));
    }


    /**
     * 获取销售汇总列表结果
     * @param saleSummaryBatchList 结果实体
     */
    public void showSaleSummaryBatchList(SaleSummaryBatchList saleSummaryBatchList) {
        //处理头部
        initHeaderView(saleSummaryBatchList.getTotal());
        // The header is filled before the base class handles the list page.
        onLoadSuccess(saleSummaryBatchList);
    }

    //排序弹出框相关
    /**
     * 当前排序规则
     */
    private String orderBy;
    /**
     * The arrow points up while the popup is open and turns back down on any dismissal through the
     * listener at the end.
     */
    private void showSwitchSortPop() {
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_triangle_up,0);
        List<CustomerCategory> customerCategories = new ArrayList<>();
        // An empty type id means default order; orderBy stays null until the first choice, after
        // which choosing default sends an empty string.
        customerCategories.add(new CustomerCategory("", "默认排序"));
        customerCategories.add(new CustomerCategory("total_package", "销售数量最多"));
        customerCategories.add(new CustomerCategory("total_weight", "销售重量最多"));
        customerCategories.add(new CustomerCategory("total_amount", "销售金额最多"));
        SellSummarySortAdapter adapter = new SellSummarySortAdapter(customerCategories);
        adapter.setCheckPosition(sortPosition);

        SpinnerPop_Common common = new SpinnerPop_Common(this);
        common.setAdapter(adapter);
        common.show(rlSort);
        // A choice updates the label, the remembered position and orderBy, then closes the popup
        // and reloads from the first page.
        adapter.setOnItemClickListener((adpter, view, position) -> {
            CustomerCategory customerCategory = (CustomerCategory) adapter.getItem(position);
            tvSort.setText(customerCategory.getName());
            sortPosition = position;
            orderBy = customerCategory.getType_id();
            common.dismiss();
            refresh();
        });
        common.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_triangle_down,0));
    }

    /**
     * Only the sort row is wired by annotation; the toolbar items reach here through
     * setOnClickListener(this) in setToolBarView.
     */
    @OnClick({2131364398})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //排序
            case R.id.rl_sort:
                showSwitchSortPop();
                break;
            //搜索
            case R.id.iv_right_img_simple:
                BatchReportSearchActivity.startActivity(BatchReportActivity.this, searchEntity);
                break;
            //切换销售汇总类型
            case R.id.tv_title:
                if(!mIsShow){
                    showSwitchDialog();
                }
                break;
            case R.id.ll_return:
                finish();
                break;
        }
    }

    /**
     * Opens a dialog at the top, 80 dp down; its dismiss listener clears mIsShow and restores the
     * down arrow.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_triangle_up, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_batch_report_switch, null);
        View rlGood = view.findViewById(R.id.rl_good);
        View rlStaff = view.findViewById(R.id.rl_staff);
        View rlCustom = view.findViewById(R.id.rl_custom);
        View viewClose = view.findViewById(R.id.view_close);
        View rlDetail = view.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(view);
        DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0,UiUtils.dp2px(this,80),0,0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_triangle_down, 0);
                    }
                }).create();
        dislog.show();

        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
            }
        });

        rlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                // Each option dismisses first, then 300 ms later starts the target screen with no
                // transition animation and finishes this one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No extras are added, so the product report opens without this screen's
                        // filter.
                        Intent intent = new Intent(getActivity(), GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);

            }
        });

        rlStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), StaffReportActivity.class);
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
                        Intent intent = new Intent(getActivity(), CustomReportActivity.class);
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
                        // Only the detail screen receives the current filter, as a copy.
                        SaleSummaryProductSearchEntity searchEntity = BeanUtils.copy(BatchReportActivity.this.searchEntity, SaleSummaryProductSearchEntity.class);
                        //跳转到单商品销售汇总详情
                        SaleSummaryProductDetailActivity.startActivity(BatchReportActivity.this.getActivity(), searchEntity);
                        overridePendingTransition(0,0);
                        finish();
                    }
                },300);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if(resultCode != RESULT_OK || data == null) { return; }

        // Only this request code is handled; a missing extra leaves the filter as it was.
        if(requestCode == 4168){
            SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
            if (result == null) { return; }
            searchEntity = result;

            // Makes the next resume-triggered onLoad start from a fresh first page.
            isOnResult = true;
        }
    }

    @Override
    protected boolean isOpenResumeLoad() {
        // Each call marks the next onLoad as resume-triggered, whatever the base class answers.
        isResume = true;
        return super.isOpenResumeLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super and only once, since a second unbind throws.
        unbinder.unbind();
    }

    //空布局
    private View getEmptyView() {
        // Inflated without a parent and given to the adapter as its empty view.
        View view = View.inflate(this, R.layout.layout_common_empty_view,null);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_hint.setText("暂无数据");
        return view;
    }

}
