/*
 * Handles the server reply to deleting a car plate. On success it removes the entry at the stored
 * position from the list that backs the selection adapter, takes the adapter out of edit mode,
 * refreshes it, and resets the add and edit buttons.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter;

import java.util.List;

class SalesDetailActivityCarCodeDeleteObserver extends HttpObserver<Object> {
    final SalesDetailActivity activity;
    final List list;
    final int position;
    final CarCodeSelectAdapter adapter;
    final TextView tvAdd;
    final TextView tvEdit;

    SalesDetailActivityCarCodeDeleteObserver(SalesDetailActivity activity, List list, int position, CarCodeSelectAdapter adapter, TextView tvAdd, TextView tvEdit) {
        this.activity = activity;
        this.list = list;
        this.position = position;
        this.adapter = adapter;
        this.tvAdd = tvAdd;
        this.tvEdit = tvEdit;
    }

    @Override
    protected void onSucceed(@Nullable Object o) throws Exception {
        // The position is captured before the request, so it must still point at the same entry
        // when the reply arrives, or a different plate is removed.
        list.remove(position);
        adapter.set_is_edit_enable(false);
        adapter.notifyDataSetChanged();
        tvAdd.setVisibility(View.VISIBLE);
        tvEdit.setText("编辑");
        // When the last plate is gone the edit button is hidden, because no entries are left to
        // edit.
        if (list.size() <= 0) {
            tvEdit.setVisibility(View.GONE);
        }
    }
}
