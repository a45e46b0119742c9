/*
 * Fetches one page of the customer sales summary for CustomReportActivity and hands the result
 * back to it. The request goes through ResponseTransformer and is tied to the activity's destroy,
 * and HttpObserver is given the activity as its page view.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

/**
 * 客户销售汇总
 */
public class CustomReportActivityPresenter {
    private CustomReportActivity activity;

    public CustomReportActivityPresenter(CustomReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The start is final because the success callback uses it; it is stamped onto the result so
     * the activity's paging knows which offset the rows belong to.
     */
    public void getSaleSummaryCustomList(final int start, int limit, String orderBy, SaleSummaryProductSearchEntity searchEntity) {
        SellSummaryService.INSTANCE.getSaleSummaryCustomList(start, limit, orderBy, searchEntity.custom_id, searchEntity.custom_type_id, searchEntity.warehouse_id, searchEntity.begin_date, searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryCustomList>() {
                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }

                    @Override
                    protected void onSucceed(SaleSummaryCustomList saleSummaryCustomList) throws Exception {
                        saleSummaryCustomList.setStart(start);
                        activity.showSaleSummaryCustomList(saleSummaryCustomList);
                    }
                });
    }

}
