/*
 * Shows customer categories in a pull-to-refresh list and returns the one tapped to the caller.
 * onLoad fetches the categories from CustomerService in one request and passes them to the
 * inherited onLoadSuccess. The adapter built in onCreateAdapter wraps the inherited list, which
 * onItemClick reads by position.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.CustomerCategory;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.widget.CustomTypeAdapter;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CustomTypeListActivity extends PullToRefreshActivity<CustomTypeAdapter, CustomerCategory> {


    @Override
    protected void onInit(Bundle savedInstanceState) {
        setToolbarTitle("客户类型");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_custom_type_list;
    }


    private CustomTypeAdapter customerAdapter;

    @Override
    protected CustomTypeAdapter onCreateAdapter() {
        // The adapter wraps the inherited list directly, so the position given to onItemClick
        // indexes the same items.
        customerAdapter = new CustomTypeAdapter(list);
        return customerAdapter;
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // Every call sends the same arguments, 0 and Integer.MAX_VALUE, whatever isRefresh is, so
        // a refresh repeats the first load.
        CustomerService.INSTANCE
                .getCategoryList(0, Integer.MAX_VALUE, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CustomerCategory>>() {
                    @Override
                    protected void onSucceed(ListData<CustomerCategory> response) throws Exception {
                        CustomTypeListActivity.this.onLoadSuccess(response);
                    }

                    @Override
                    protected IPageView showPageView() {
                        // Hands this activity to the observer as its IPageView.
                        return CustomTypeListActivity.this;
                    }
                });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        Intent intent = new Intent();
        // The caller reads the picked CustomerCategory under the key category_result along with
        // RESULT_OK; the super call runs first so inherited click handling still happens before
        // the screen closes.
        intent.putExtra("category_result", list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
