/*
 * Lets the user pick a batch from a searchable server list and return it to the calling activity.
 * Every edit in the search box calls onLoad, which requests the list filtered by the whole current
 * text. A reply whose query no longer matches the box is dropped, so only the latest search fills
 * the list. ListActivity supplies the list, the adapter and the load callbacks, and this activity
 * acts as the page view the HTTP observer reports to. Tapping a row returns that row's batch
 * number and sell id with RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class BatchSelectActivity extends ListActivity<BatchInfoAdapter, CommonBatchInfo> {
    /**
     * Set by ButterKnife.bind in onInit, so it is null before that call and again after onDestroy
     * unbinds.
     */
    @BindView(R.id.et_search)
    EditText et_search;
    private Unbinder unbinder;

    /**
     * Opens the picker for a result; the caller's onActivityResult must match request code 4129
     * and read the extras that onItemClick sets.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, BatchSelectActivity.class);
        context.startActivityForResult(intent, 4129);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_batch_select;
    }

    @Override
    protected BatchInfoAdapter onCreateAdapter() {
        // The adapter wraps the inherited list itself, so rows delivered through onLoadSuccess
        // appear without a copy.
        return new BatchInfoAdapter(list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding has to come first, because et_search is only assigned by this call.
        unbinder = ButterKnife.bind(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including each typed character and a cleared box,
                // which searches with an empty string.
                onLoad(false);
            }
        });
    }

    @Override
    protected CharSequence getToolbarTitle() {
        return "选择批次号";
    }

    @Override
    public void onLoad(boolean isClearData) {
        // isClearData is not used; each load sends the full search text as the query.
        getSaleSummaryProductDetailList(et_search.getText().toString());
    }

    public void getSaleSummaryProductDetailList(String number){
        // bindUntilDestroy ties the stream to this activity, so a reply that arrives after
        // destruction does not reach the views.
        SellSummaryService.INSTANCE.getBatchInfoList(number)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CommonBatchInfo>>(){
                    @Override
                    protected void onSucceed(ListData<CommonBatchInfo> data) throws Exception {
                        // A reply for an older search text is ignored.
                        if (!number.equals(et_search.getText().toString())) return;
                        onLoadSuccess(data.getList_());
                    }
                    @Override
                    protected IPageView showPageView() {
                        // HttpObserver reports loading and error states through this activity's
                        // page view.
                        return BatchSelectActivity.this;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // position indexes the same list the adapter shows, so the extras describe the tapped row.
        intent.putExtra("intent_batch_info", list.get(position).getBatch_number());
        intent.putExtra("agent_sell_id", list.get(position).getAgent_sell_id());
        setResult(RESULT_OK, intent);
        finish();
    }
}
