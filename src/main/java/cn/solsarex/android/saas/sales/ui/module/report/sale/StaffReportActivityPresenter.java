/*
 * Loads one page of per-staff sales totals for the activity. It takes the paging values, sort key
 * and filter fields, and calls the sales summary service. The response is unwrapped, tied to the
 * activity's lifetime so it stops at destroy, and passed to showSaleSummaryStaffList.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

public class StaffReportActivityPresenter {
    private StaffReportActivity activity;

    public StaffReportActivityPresenter(StaffReportActivity activity) {
        this.activity = activity;
    }

    public void getSaleSummaryStaffList(int start, int max, String orderBy, SaleSummaryProductSearchEntity searchEntity) {
        // Only seller, warehouse and the two dates are read from the filter entity; other fields
        // on it are not sent.
        SellSummaryService.INSTANCE.getSaleSummaryStaffList(start, max, orderBy,
                searchEntity.sell_user_id, searchEntity.warehouse_id, searchEntity.begin_date, searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryStaffList>() {
                    @Override
                    protected void onSucceed(SaleSummaryStaffList data) throws Exception {
                        // Stamps the requested offset on the response, so the list handling can
                        // tell a first page from a later one.
                        data.setStart(start);
                        activity.showSaleSummaryStaffList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
