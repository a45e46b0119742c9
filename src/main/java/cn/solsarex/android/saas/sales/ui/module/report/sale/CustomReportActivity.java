/*
 * Shows a customer sales summary report: a header of sale totals above a paged list with one row
 * per customer, filtered by a date range and sortable by quantity, weight or amount. The date
 * radio group, the custom date dialog, the sort popup and a returned search result all write into
 * the shared searchEntity and orderBy, then call refresh(), so onLoad asks the presenter for a
 * page. The presenter sends results back through showSaleSummaryCustomList, which fills the header
 * and then hands the rows to the base class's paging. A top dialog switches to the goods, staff,
 * batch or detail report, and a list row opens the goods report for that customer; each of these
 * closes this screen.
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
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustom;
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryCustomAdapter;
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
 * 销售汇总
 * 客户
 */
public class CustomReportActivity extends PullToRefreshActivity<SaleSummaryCustomAdapter, SaleSummaryCustom> implements View.OnClickListener {

    /**
     * View fields below are filled by ButterKnife.bind in onInit and cleared by unbinder in
     * onDestroy, so they are only usable between the two.
     */
    @BindView(R.id.rg)
    RadioGroupWithLayout rg;
    @BindView(R.id.tv_today)
    RoundTextView tv_today;
    @BindView(R.id.tv_week)
    RoundTextView tv_week;
    @BindView(R.id.tv_month)
    RoundTextView tv_month;
    @BindView(R.id.rb_custom)
    RadioButton rb_custom;
    @BindView(R.id.tv_custom)
    RoundTextView tv_custom;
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
    @BindView(R.id.tv_sell_count)
    TextView tv_sell_count;
    @BindView(R.id.tv_floor_amount)
    TextView tv_floor_amount;

    @BindView(R.id.tv_yesterday)
    RoundTextView tv_yesterday;

    TextView tv_title;

    @BindView(R.id.rl_sort)
    RelativeLayout rlSort;
    @BindView(R.id.tv_sort)
    TextView tvSort;

    private Unbinder unbinder;

    /**
     * Built during field initialisation with this activity; its result callback only touches views
     * once bind has run in onInit.
     */
    private CustomReportActivityPresenter presenter = new CustomReportActivityPresenter(this);

    /**
     * Shared filter state read by every load, copied when opening another report, and swapped
     * whole when a search result comes back in onActivityResult.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * Stays null until a sort option is picked; after that it holds the picked option's type id.
     */
    private String orderBy;
    /**
     * True while the report-switch dialog is open; it stops a second title tap from stacking
     * another dialog, and the dialog's dismiss listener clears it.
     */
    private boolean mIsShow = false;
    /**
     * Index of the last picked sort option, used to mark that row checked when the popup opens
     * again.
     */
    private int sortPosition = 0;
    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, so only one load per resume is
     * treated as a resume reload.
     */
    private boolean isResume = false;
    /**
     * Set when a search result arrives and cleared in onLoad.
     */
    private boolean isOnResult = false;

    @Override
    protected SaleSummaryCustomAdapter onCreateAdapter() {
        return new SaleSummaryCustomAdapter(list);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_custom_report;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);

        setToolBarView();

        recyclerView.addItemDecoration(new SpaceItemDecoration(12.0F));
        // Begin and end both start at the same stored value from SpUtils, so the first range
        // covers one day.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");

        // Checked before the listener below is attached, so this call triggers no load and no date
        // change.
        rg.check(R.id.rb_custom);
        mIsShow = false;
        // Preset ranges count back from today and include both ends: week runs from 6 days back to
        // today (7 days) and month from 29 days back to today (30 days).
        rg.setOnCheckedChangeListener((layout, checkedId) -> {
            switch (checkedId) {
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
                case R.id.rb_week:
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
                case R.id.rb_custom:
                    // Only redraws the highlight; picking dates happens in the click listener on
                    // rb_custom below.
                    refreshDate();
                    break;
                default:
                    break;
            }
        });
        // A click listener rather than the checked-change one, so the date dialog opens on every
        // tap, even when custom is already checked.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectUtils dateSelectUtils = new DateSelectUtils(CustomReportActivity.this);
                dateSelectUtils.showDateDialog(searchEntity.begin_date, searchEntity.end_date, new DateSelectUtils.Listener()
                {
                    @Override
                    public void onConfirm(String beginTime, String endTime) {
                        searchEntity.begin_date = beginTime;
                        searchEntity.end_date  = endTime;
                        // Writes the label directly instead of calling refreshDate, because the
                        // highlight has not changed.
                        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
                        refresh();
                        dateSelectUtils.dismiss();
                    }
                },0,false,0,false);
            }
        });
        // Draws the starting range and marks custom as selected, matching the earlier rg.check
        // call.
        refreshDate();
    }

    @Override
    protected void showListEmpty() {
        adapter.setEmptyView(getEmptyView());
    }


    /**
     * Writes the range label, then paints the checked option's round label red with white text and
     * the others grey with dark text; it reads the checked id from rg, so it must run after the
     * check has changed.
     */
    private void refreshDate() {
        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
        // 今日
        tv_today.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_today.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_today ? R.color.white : R.color.color_374151));
        // 昨日
        tv_yesterday.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_yesterday.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_yesterday ? R.color.white : R.color.color_374151));
        // 本周
        tv_week.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_week.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_week ? R.color.white : R.color.color_374151));
        // 本月
        tv_month.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_month.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_month ? R.color.white : R.color.color_374151));
        // 自定义
        tv_custom.setRvBackgroundColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.color_F40C0C : R.color.color_F3F4F6));
        tv_custom.setTextColor(ContextCompat.getColor(this, rg.getCheckedRadioButtonId() == R.id.rb_custom ? R.color.white : R.color.color_374151));
    }

    private void setToolBarView() {

        // Inflates the custom toolbar with a null parent and gives it to the base class as the
        // toolbar content.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report_new, null);
        setToolbarContainer(headerView);
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40));

        tv_title = findViewById(R.id.tv_title);
        View iv_back = headerView.findViewById(R.id.iv_back);
        // Back, title and search send their clicks to this activity's onClick; rl_sort reaches the
        // same method through the binder.
        iv_back.setOnClickListener(this);
        tv_title.setText("客户销售汇总");
        tv_title.setOnClickListener(this);

        View ivSearch = headerView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
    }

    /**
     * Picks the row offset and count for the next page and always asks the presenter for them with
     * the current orderBy and searchEntity.
     */
    @Override
    public void onLoad(boolean isRefresh) {
        int start;
        int pageNum;
        // A reload after resume always starts at row 0, so the list is fetched again from the top.
        if(isResume) {
            start = 0;
            if(isOnResult) {
                // After a new search the list is replaced, so only one normal page of 15 rows is
                // asked for.
                pageNum = 15;
                isOnResult = false;
            }else {
                // Otherwise the row count comes from listData.getPageStart called with true.
                pageNum = listData.getPageStart(isResume);
            }
            isResume = false;
        }else {
            // A normal refresh or load-more takes its offset from listData and asks for 15 rows.
            start = listData.getPageStart(isRefresh);
            pageNum = 15;
        }
        presenter.getSaleSummaryCustomList(start, pageNum, orderBy, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The customer id and name are set on a BeanUtils copy rather than on searchEntity, so the
        // date and other filters go with it and this screen's filters are not changed.
        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        entity.custom_id = list.get(position).custom_id;
        entity.custom_name = list.get(position).custom_name;
        GoodReportActivity.startActivity(this, entity);
        finish();
    }

    /**
     * Fills the totals header; money values pass through toStringDecimal and then formatMoneyText,
     * and the weight label shows the unit string returned by the server.
     */
    private void initHeaderView(SaleSummaryCustomList.Total total) {
        tv_sell_summary_value.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getTotal_amount())));
        tv_sell_summary_package.setText(NumberUtils.toStringDecimal(total.getTotal_package()));
        tv_sell_summary_weight.setText(NumberUtils.toStringDecimal(total.getTotal_weight()));
        tv_sell_summary_weight_unit.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_count.setText(NumberUtils.toStringDecimal(total.getSell_count()));
        tv_floor_amount.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getFloor_amount())));
    }

    public void showSaleSummaryCustomList(SaleSummaryCustomList saleSummaryCustomList) {
        // The header is filled before onLoadSuccess, so it shows the totals from the latest
        // response even when the page brings no rows.
        initHeaderView(saleSummaryCustomList.getTotal());
        onLoadSuccess(saleSummaryCustomList);
    }

    /**
     * Builds the four sort options each time it opens; the first has an empty type id and the
     * others name the total field to sort by. The arrow points up while the popup is open and
     * turns back down on dismiss.
     */
    private void showSwitchSortPop() {
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        List<CustomerCategory> typeList = new ArrayList<>();
        typeList.add(new CustomerCategory("", "默认排序"));
        typeList.add(new CustomerCategory("total_package", "销售数量最多"));
        typeList.add(new CustomerCategory("total_weight", "销售重量最多"));
        typeList.add(new CustomerCategory("total_amount","销售金额最多"));

        SellSummarySortAdapter adapter = new SellSummarySortAdapter(typeList);
        adapter.setCheckPosition(sortPosition);
        SpinnerPop_Common spinnerPop_Common = new SpinnerPop_Common(this);
        spinnerPop_Common.setAdapter(adapter);
        spinnerPop_Common.show(rlSort);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CustomerCategory typeEntity = (CustomerCategory) adapter1.getItem(position);
            tvSort.setText(typeEntity.getName());
            // The position and orderBy are stored before refresh, so the new load and the next
            // popup both see the choice.
            sortPosition = position;
            orderBy = typeEntity.getType_id();
            spinnerPop_Common.dismiss();
            refresh();
        });
        spinnerPop_Common.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0));
    }

    /**
     * Reached from the bound rl_sort and from the toolbar views given this listener in
     * setToolBarView.
     */
    @OnClick(R.id.rl_sort)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                if(!mIsShow) {
                    // Ignored while the switch dialog is already showing.
                    showSwitchDialog();
                }
                break;
            case R.id.rl_sort:
                showSwitchSortPop();
                break;
            case R.id.iv_search:
                // Passes the current filters; a result comes back through onActivityResult.
                CustomReportSearchActivity.startActivity(this, searchEntity);
                break;
        }
    }

    /**
     * Opens a dialog 80 dp below the top of the window to switch to another report. Each option
     * first dismisses the dialog, then after 300 ms starts the target screen with no transition
     * and finishes this one. Only the detail report gets a copy of the current filters; the goods,
     * staff and batch reports start with none.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_custom_report_switch, null);
        View rl_good = inflate.findViewById(R.id.rl_good);
        View rl_staff = inflate.findViewById(R.id.rl_staff);
        View tv_cancel = inflate.findViewById(R.id.tv_cancel);
        View rl_batch = inflate.findViewById(R.id.rl_batch);
        View rl_detail = inflate.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(inflate);
        // The dismiss listener runs for cancel, for an option and for any outside dismissal, so
        // mIsShow and the title arrow are always reset.
        DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80.0F), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0);
                    }
                }).create();
        dislog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
            }
        });
        rl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                // The next screen starts 300 ms after dismiss is called, not right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CustomReportActivity.this.getActivity(), GoodReportActivity.class);
                        CustomReportActivity.this.startActivity(intent);
                        CustomReportActivity.this.overridePendingTransition(0, 0);
                        CustomReportActivity.this.finish();
                    }
                }, 300);
            }
        });
        rl_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CustomReportActivity.this.getActivity(), StaffReportActivity.class);
                        CustomReportActivity.this.startActivity(intent);
                        CustomReportActivity.this.overridePendingTransition(0, 0);
                        CustomReportActivity.this.finish();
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
                        Intent intent = new Intent(CustomReportActivity.this.getActivity(), BatchReportActivity.class);
                        CustomReportActivity.this.startActivity(intent);
                        CustomReportActivity.this.overridePendingTransition(0, 0);
                        CustomReportActivity.this.finish();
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
                        SaleSummaryProductSearchEntity saleSummaryProductSearchEntity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                        SaleSummaryProductDetailActivity.startActivity(CustomReportActivity.this.getActivity(), saleSummaryProductSearchEntity);
                        CustomReportActivity.this.overridePendingTransition(0, 0);
                        CustomReportActivity.this.finish();
                    }
                }, 300);
            }
        });
    }

    /**
     * Only an OK result with data and the handled request code is used; an empty data or entity
     * leaves the old filters in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 4168:
                    SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    if (result == null) {
                        return;
                    }
                    // Replaces the filters whole and loads nothing here; the flag tells onLoad to
                    // fetch 15 rows from the top. Android delivers results before onResume, so the
                    // flag is set before the resume load runs.
                    searchEntity = result;
                    isOnResult = true;
                    break;
            }
        }
    }

    /**
     * Every time the base class asks this on resume, the next onLoad is marked as a resume reload.
     */
    @Override
    protected boolean isOpenResumeLoad() {
        isResume = true;
        return super.isOpenResumeLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; after this the bound view fields are null.
        unbinder.unbind();
    }

    /**
     * Inflates a new empty view on each call with a fixed no-data hint.
     */
    private View getEmptyView() {
        View view = View.inflate(this, R.layout.layout_common_empty_view, null);
        TextView tvEmpty = view.findViewById(R.id.tv_empty_hint);
        tvEmpty.setText("暂无数据");
        return view;
    }
}
