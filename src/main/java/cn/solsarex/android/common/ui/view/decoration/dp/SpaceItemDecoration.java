/*
 * Adds a fixed dp-based gap above every list item except the first, spacing the rows of a vertical
 * list evenly.
 */
package cn.solsarex.android.common.ui.view.decoration.dp;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.common.util.UiUtils;

/**
 * 列表项之间的间距 (dp), 第一项上方没有间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(float spaceDp) {
        space = UiUtils.dp2px(spaceDp);
    }

    public SpaceItemDecoration(int spaceDp) {
        this((float) spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A removed or not-yet-bound view reports -1 and, like position 0, gets no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space;
    }
}
