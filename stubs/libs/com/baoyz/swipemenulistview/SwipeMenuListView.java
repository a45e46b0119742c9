package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

/** ListView whose rows slide left to show the buttons its SwipeMenuCreator makes; a button click is reported with row, menu and index. */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EasySwipeMenuLayout row = convertView instanceof EasySwipeMenuLayout
                        ? (EasySwipeMenuLayout) convertView : new EasySwipeMenuLayout(parent.getContext());
                View old = row.getChildAt(0);
                row.removeAllViews();
                row.resetStatus();
                row.addView(adapter.getView(position, old, parent));
                row.addView(menuView(parent.getContext(), position));
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return row;
            }
        });
    }

    private View menuView(Context context, final int position) {
        final SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) menuCreator.create(menu);
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            View button;
            if (item.getIcon() != null) {
                ImageView image = new ImageView(context);
                image.setImageDrawable(item.getIcon());
                image.setScaleType(ImageView.ScaleType.CENTER);
                button = image;
            } else {
                TextView text = new TextView(context);
                text.setText(item.getTitle());
                button = text;
            }
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's boolean result is ignored here, so the row stays open after a
                    // click; in SwipeMenuListView, a false result closes the menu.
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return buttons;
    }
}
