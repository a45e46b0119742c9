/*
 * Shows a staff sales summary: a paged list of per-staff totals for a date range, with header
 * totals above it. The date chips, the custom date dialog, the sort popup and the search result
 * all write into searchEntity or orderBy and then call refresh(). That leads to onLoad, which asks
 * the presenter for a page; the presenter calls back into showSaleSummaryStaffList. Flags set in
 * isOpenResumeLoad and onActivityResult decide how the reload after returning to this screen is
 * sized. A title dropdown swaps to sibling report screens, and tapping a row opens the goods
 * report filtered to that staff member.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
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
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaff;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.ui.widget.RadioGroupWithLayout;
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryStaffAdapter;
import cn.solsarex.android.saas.sales.util.TimeUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StaffReportActivity extends PullToRefreshActivity<SaleSummaryStaffAdapter, SaleSummaryStaff> implements View.OnClickListener {

    @BindView(R.id.rl_sort)
    RelativeLayout rlSort;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    /**
     * Not annotated for ButterKnife; setToolBarView looks it up from the inflated toolbar instead.
     */
    TextView tv_title;
    @BindView(R.id.rg)
    RadioGroupWithLayout rg;
    @BindView(R.id.tv_today)
    RoundTextView tv_today;
    @BindView(R.id.tv_yesterday)
    RoundTextView tv_yesterday;
    @BindView(R.id.tv_week)
    RoundTextView tv_week;
    @BindView(R.id.tv_month)
    RoundTextView tv_month;
    @BindView(R.id.tv_custom)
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
    @BindView(R.id.tv_sell_custom_count)
    TextView tv_sell_custom_count;
    @BindView(R.id.tv_floor_amount)
    TextView tv_floor_amount;

    private Unbinder unbinder;
    /**
     * Holds this activity and calls back into showSaleSummaryStaffList with each loaded page.
     */
    private StaffReportActivityPresenter presenter = new StaffReportActivityPresenter(this);
    /**
     * The shared filter for every query: date range, and fields such as seller and warehouse that
     * the presenter sends. It is replaced as a whole when the search screen returns a result.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * Sort key sent to the server; it stays null until a sort option is picked, and the default
     * option sets it to the empty string.
     */
    private String orderBy;
    /**
     * True while the title dropdown is open, so a second tap on the title cannot stack another
     * dialog.
     */
    private boolean mIsShow = false;
    /**
     * Index of the chosen sort option, so the popup reopens with that row checked.
     */
    private int sortPosition = 0;
    /**
     * Set whenever the base class queries isOpenResumeLoad, so the next onLoad takes the resume
     * branch once and then clears it.
     */
    private boolean isResume = false;
    /**
     * Set when the search screen returns a new filter, so the resume reload fetches a normal first
     * page instead of resizing the old list.
     */
    private boolean isOnResult = false;

    @Override
    protected int getContentResId() {
        return R.layout.activity_staff_report;
    }

    @Override
    protected SaleSummaryStaffAdapter onCreateAdapter() {
        return new SaleSummaryStaffAdapter(list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        recyclerView.addItemDecoration(new SpaceItemDecoration(12.0F));
        // The first range is one day, read from preferences under "sp_tdate" for both ends.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        // Checked before the listener is attached, so selecting the custom chip here starts no
        // load; refreshDate at the end of onInit paints it.
        rg.check(R.id.rb_custom);
        mIsShow = false;

        rg.setOnCheckedChangeListener((group, checkedId) -> {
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
                    // Six days back through today: a 7-day range, counting both ends.
                    searchEntity.begin_date = TimeUtil.getPastDate(6);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_month:
                    // Twenty-nine days back through today: a 30-day range.
                    searchEntity.begin_date = TimeUtil.getPastDate(29);
                    searchEntity.end_date = TimeUtil.getDate();
                    refreshDate();
                    refresh();
                    break;
                case R.id.rb_custom:
                    // Only repaints the chips; the custom range is queried from the rb_custom
                    // click handler once the dialog is confirmed.
                    refreshDate();
                    break;
            }
        });
        // A click listener rather than the checked-change case, so the dialog also opens when
        // custom is already checked and is tapped again.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectUtils dateSelectUtils = new DateSelectUtils(StaffReportActivity.this);
                // The dialog opens on the current range, so cancelling it leaves searchEntity
                // unchanged.
                dateSelectUtils.showDateDialog(searchEntity.begin_date, searchEntity.end_date, new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String beginDate, String endDate) {
                        searchEntity.begin_date = beginDate;
                        searchEntity.end_date = endDate;
                        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
                        refresh();
                        dateSelectUtils.dismiss();
                    }
                }, 0, false, 0, false);
            }
        });
        refreshDate();
    }

    @Override
    protected void showListEmpty() {
        adapter.setEmptyView(getEmptyView());
    }

    /**
     * Writes the range label and then colours the five chips from the radio group's checked id:
     * the checked chip gets a red background with white text, the others grey with dark text.
     */
    private void refreshDate() {
        tv_date_show.setText(String.format("(%s 至 %s)", searchEntity.begin_date, searchEntity.end_date));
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

    /**
     * The toolbar is inflated without a parent and handed to the base container; its back, title
     * and search views all route to this class's onClick.
     */
    private void setToolBarView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report_new, null);
        setToolbarContainer(view);
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40));
        tv_title = findViewById(R.id.tv_title);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title.setText("员工销售汇总");
        tv_title.setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
    }


    /**
     * A normal load or refresh takes its offset from listData with a page of 15. A reload after
     * returning to the screen starts at offset 0: after a search result it fetches a plain first
     * page of 15, otherwise its size comes from listData.getPageStart(true), so the list can be
     * rebuilt in one request. Example: search returns a new filter, giving start 0 and max 15.
     */
    @Override
    public void onLoad(boolean isRefresh) {
        int start = 0;
        int max = 15;
        if (isResume) {
            if (isOnResult) {
                isOnResult = false;
            } else {
                max = listData.getPageStart(isResume);
            }
            isResume = false;
        } else {
            start = listData.getPageStart(isRefresh);
        }
        presenter.getSaleSummaryStaffList(start, max, orderBy, searchEntity);
    }

    /**
     * The filter is copied before the row's seller is added, so this screen's searchEntity keeps
     * no seller filter. This screen closes after the goods report opens.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        entity.sell_user_id = list.get(position).sell_user_id;
        entity.seller_name = list.get(position).user_name;
        LogUtil.d("StaffReportActivity", "sell_id"+entity.sell_user_id);
        GoodReportActivity.startActivity(this, entity);
        finish();
    }

    /**
     * Money fields go through formatMoneyText, while counts and weight are shown as decimal
     * strings; the weight caption takes its unit from the response.
     */
    private void initHeaderView(SaleSummaryStaffList.Total total) {
        tv_sell_summary_value.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getTotal_amount())));
        tv_sell_summary_package.setText(NumberUtils.toStringDecimal(total.getTotal_package()));
        tv_sell_summary_weight.setText(NumberUtils.toStringDecimal(total.getTotal_weight()));
        tv_sell_summary_weight_unit.setText(String.format("重量(%s)", total.getWeight_unit_str()));
        tv_sell_custom_count.setText(NumberUtils.toStringDecimal(total.getCustom_count()));
        tv_floor_amount.setText(UnitUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total.getFloor_amount())));
    }

    /**
     * Presenter callback. The header is filled first, then the page goes to the base list
     * handling.
     */
    public void showSaleSummaryStaffList(SaleSummaryStaffList data) {
        initHeaderView(data.getTotal());
        onLoadSuccess(data);
    }

    /**
     * Rebuilds the four sort options each time it opens. A pick stores the position and its type
     * id as orderBy, closes the popup and refreshes. The arrow points up while the popup is open
     * and is set back down by the dismiss listener, which also covers closing without a pick.
     */
    private void showSwitchSortPop() {
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        List<CustomerCategory> dataList = new ArrayList<>();
        dataList.add(new CustomerCategory("", "默认排序"));
        dataList.add(new CustomerCategory("total_package", "销售数量最多"));
        dataList.add(new CustomerCategory("total_weight", "销售重量最多"));
        dataList.add(new CustomerCategory("total_amount",  "销售金额最多"));
        SellSummarySortAdapter adapter = new SellSummarySortAdapter(dataList);
        adapter.setCheckPosition(sortPosition);
        SpinnerPop_Common spinnerPop = new SpinnerPop_Common(this);
        spinnerPop.setAdapter(adapter);
        spinnerPop.show(rlSort);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CustomerCategory category = (CustomerCategory) adapter1.getItem(position);
            tvSort.setText(category.getName());
            sortPosition = position;
            orderBy = category.getType_id();
            spinnerPop.dismiss();
            refresh();
        });
        spinnerPop.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0));
    }

    @Override
    @OnClick(R.id.rl_sort)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                if (!mIsShow) {
                    showSwitchDialog();
                }
                break;
            case R.id.rl_sort:
                showSwitchSortPop();
                break;
            case R.id.iv_search:
                LogUtil.d("StaffReportActivity", "search");
                StaffReportSearchActivity.startActivity(this, searchEntity);
                break;
        }
    }

    /**
     * Dropdown for switching between report types. Each sibling entry dismisses the dialog, then
     * after 300 ms starts its screen with no transition and finishes this one, so only one report
     * screen stays on the back stack. The staff entry only dismisses, since this is the staff
     * report.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_staff_report_switch, null);
        View rlGood = contentView.findViewById(R.id.rl_good);
        View rlStaff = contentView.findViewById(R.id.rl_staff);
        View rlCustom = contentView.findViewById(R.id.rl_custom);
        View rlBatch = contentView.findViewById(R.id.rl_batch);
        View rlDetail = contentView.findViewById(R.id.rl_detail);
        ViewHolder viewHolder = new ViewHolder(contentView);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80.0F), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0);
                    }
                })
                .create();
        dialog.show();

        rlStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);

            }
        });
        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), CustomReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rlBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The detail screen gets a copy of the current filter, so it carries over
                        // the date range.
                        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                        SaleSummaryProductDetailActivity.startActivity(getActivity(), entity);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });

    }

    /**
     * Only request code 4168 with RESULT_OK and non-null data is read. A null entity leaves the
     * filter as it was. Android delivers this before onResume, so isOnResult is already set when
     * the resume reload runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4168:
                    SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    if (result == null) {
                        return;
                    }
                    searchEntity = result;
                    isOnResult = true;
                    break;
            }
        }
    }

    /**
     * Has a side effect beyond the base answer: every call arms the resume branch in onLoad.
     */
    @Override
    protected boolean isOpenResumeLoad() {
        isResume = true;
        return super.isOpenResumeLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onInit; the fields bound by ButterKnife are
        // null after this.
        unbinder.unbind();
    }

    private View getEmptyView() {
        View view = View.inflate(this, R.layout.layout_common_empty_view, null);
        ((TextView) view.findViewById(R.id.tv_empty)).setText("暂无数据");
        return view;
    }


}
