/*
 * Records each TextWatcher added after construction so clearTextChangedListeners can drop them all
 * at once, leaving any added by the superclass constructor in place; setOnTextChangedListener
 * builds on that to keep a single watcher.
 */
package cn.solsarex.android.saas.sales.ui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 记得自己的 TextWatcher 的输入框, 可以一次全部移除 (列表行复用时用)
 */
public class ExtendedEditText extends AppCompatEditText {

    private List<TextWatcher> watchers;
    /** 父类构造时加的监听 (系统自带) 不记 */
    private boolean ready = true;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // While the superclass constructor runs, ready has not yet been initialised and reads
        // false, so those watchers skip the list and are only handed to the EditText.
        if (ready) {
            if (watchers == null) watchers = new ArrayList<>();
            watchers.add(watcher);
        }
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) watchers.remove(watcher);
        super.removeTextChangedListener(watcher);
    }

    /** 移除经 addTextChangedListener 加上的全部监听 */
    public void clearTextChangedListeners() {
        if (watchers == null) return;
        // Goes to super rather than this class's remove so the list is not changed mid-loop; it is
        // cleared once afterwards.
        for (TextWatcher watcher : watchers) super.removeTextChangedListener(watcher);
        watchers.clear();
    }

    /** 只留这一个监听: 先移除之前加上的全部监听 */
    public void setOnTextChangedListener(TextWatcher watcher) {
        clearTextChangedListeners();
        addTextChangedListener(watcher);
    }
}
