/*
 * Lists customer categories in a pull-to-refresh screen and returns the tapped category to the
 * calling activity. onLoad fetches the categories through CustomerService and passes the result to
 * onLoadSuccess. A tap puts that item in the result intent under "category_result", sets RESULT_OK
 * and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomerCategory;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.widget.CustomTypeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CustomTypeListActivity extends PullToRefreshActivity<CustomTypeAdapter, CustomerCategory> {

    private CustomTypeAdapter customerAdapter;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setToolbarTitle("客户类型");
    }

    @Override
    protected CustomTypeAdapter onCreateAdapter() {
        customerAdapter = new CustomTypeAdapter(list);
        return customerAdapter;
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // isRefresh is ignored. Each load asks for offset 0 with Integer.MAX_VALUE as the size, so
        // the whole category list is fetched in one request.
        CustomerService.INSTANCE.getCategoryList(0, Integer.MAX_VALUE, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CustomerCategory>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<CustomerCategory> data) throws Exception {
                        onLoadSuccess(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        // The observer reports its page state to this activity as the IPageView.
                        return CustomTypeListActivity.this;
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent();
        // The item is read from list by position, the same list the adapter was built with in
        // onCreateAdapter.
        intent.putExtra("category_result", (CustomerCategory) list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_custom_type_list;
    }

}
