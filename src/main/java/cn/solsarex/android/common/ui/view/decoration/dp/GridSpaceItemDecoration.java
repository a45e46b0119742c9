/*
 * Sets item offsets so grid cells are separated by a fixed pixel gap converted from dp, keeping
 * cell widths equal and leaving no gap on the outer edges.
 */
package cn.solsarex.android.common.ui.view.decoration.dp;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.common.util.UiUtils;

/**
 * 网格项之间的间距 (dp), 外边没有间距
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int verticalSpace;

    public GridSpaceItemDecoration(float spaceDp) {
        this(spaceDp, spaceDp);
    }

    /** Columns apart by horizontalDp, rows apart by verticalDp. */
    public GridSpaceItemDecoration(float horizontalDp, float verticalDp) {
        space = UiUtils.dp2px(horizontalDp);
        verticalSpace = UiUtils.dp2px(verticalDp);
    }

    public GridSpaceItemDecoration(int spaceDp) {
        this((float) spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // Each column takes a share of the gap. Example: space 30 with 3 columns gives column 0
        // left 0 and right 20, column 1 left 10 and right 10, column 2 left 20 and right 0. Every
        // inner gap then adds up to 30.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Items in the first row get no top offset; the column math assumes each item spans one
        // cell.
        if (position >= spanCount) outRect.top = verticalSpace;
    }
}
