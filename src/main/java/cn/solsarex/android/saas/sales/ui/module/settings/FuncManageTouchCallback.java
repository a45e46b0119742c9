/*
 * Restricts drag reordering of FuncMultiItem rows so that a row moves only onto a row whose type
 * is 0. This rule replaces the parent's last-row rule.
 */
package cn.solsarex.android.saas.sales.ui.module.settings;

import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.entity.FuncMultiItem;
import cn.solsarex.android.saas.sales.ui.widget.FuncManageAdapter;

import java.util.List;

public class FuncManageTouchCallback extends ItemTouchCallback<FuncMultiItem>  {

    public FuncManageTouchCallback(List<FuncMultiItem> list, FuncManageAdapter adapter) {
        super(list, adapter);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // only drop onto items of type 0
        if (list.get(toPosition).getType() == 0) {
            // Remove then insert keeps the list in step with notifyItemMoved: moving from 1 to 3
            // takes out index 1 and puts it back at 3. Returning false leaves the dragged row
            // where it is.
            FuncMultiItem item = list.remove(fromPosition);
            list.add(toPosition, item);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }
}
