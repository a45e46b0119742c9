/*
 * Reorders a RecyclerView's backing list by dragging. getMovementFlags allows drags in all four
 * directions and no swipes. onMove edits the shared list and notifies the adapter, and long-press
 * drag is off.
 */
package cn.solsarex.android.saas.sales.ui.module.settings;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemTouchCallback<T>  extends ItemTouchHelper.Callback {

    protected List<T> list;
    protected RecyclerView.Adapter adapter;
    private int mSelectCount = 0;

    public ItemTouchCallback(List<T> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    public void setCount(int selectCount){
        mSelectCount = selectCount;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // the last item stays in place
        if (toPosition != list.size() - 1) {
            // With 5 items the last index is 4, so a drop onto index 4 is refused. A move from 0
            // to 2 shifts the rows at 1 and 2 up by one.
            T item = list.remove(fromPosition);
            list.add(toPosition, item);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    /**
     * Accepts every target, so the position rules are applied only in onMove.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * With this false, ItemTouchHelper starts a drag only when startDrag is called on it.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
