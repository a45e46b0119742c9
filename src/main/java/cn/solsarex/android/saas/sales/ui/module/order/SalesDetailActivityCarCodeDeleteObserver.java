/*
 * Handles a successful car-plate delete request. It removes the plate from the list, turns off
 * edit mode in the adapter and resets the add and edit controls, and it hides the edit control
 * once the list is empty.
 */
package cn.solsarex.android.saas.sales.ui.module.order;

import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import java.util.List;

class SalesDetailActivityCarCodeDeleteObserver extends HttpObserver<Object> {
    final SalesDetailActivity activity;
    final List listTemp;
    final int position;
    final CarCodeSelectAdapter adapter;
    final TextView tvAdd;
    final TextView tvEdit;

    SalesDetailActivityCarCodeDeleteObserver(
            SalesDetailActivity activity,
            List list,
            int position,
            CarCodeSelectAdapter adapter,
            TextView tvAdd,
            TextView tvEdit) {
        this.activity = activity;
        this.listTemp = list;
        this.position = position;
        this.adapter = adapter;
        this.tvAdd = tvAdd;
        this.tvEdit = tvEdit;
    }

    @Override
    protected void onSucceed(Object data) throws Exception {
        // The list is raw, so remove takes position as an index. That index must still point at
        // the deleted plate when the response arrives; otherwise the wrong entry is removed, or
        // the call throws if the index is out of range.
        this.listTemp.remove(this.position);
        this.adapter.set_is_edit_enable(false);
        this.adapter.notifyDataSetChanged();
        this.tvAdd.setVisibility(View.VISIBLE);
        this.tvEdit.setText("编辑");
        if (this.listTemp.size() <= 0) {
            this.tvEdit.setVisibility(View.GONE);
        }
    }
}
