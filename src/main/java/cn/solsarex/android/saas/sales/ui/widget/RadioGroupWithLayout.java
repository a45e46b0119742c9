/*
 * A LinearLayout that keeps RadioGroup's single-choice behaviour and also tracks a RadioButton
 * wrapped inside a direct child ViewGroup. PassThroughHierarchyChangeListener attaches
 * CheckedStateTracker to each such button as it is added, and gives the button an id if it has
 * none. When the user checks a button, CheckedStateTracker unchecks the previous one and records
 * the new id. mCheckedId is the shared state behind getCheckedRadioButtonId, and every change to
 * it goes through setCheckedId, which notifies the OnCheckedChangeListener.
 * mProtectFromCheckedChange is set around the class's own unchecks so the tracker ignores the
 * change events they raise.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupWithLayout extends LinearLayout {

    /**
     * -1 means no button is checked; check(-1) and clearCheck use the same value.
     */
    private int mCheckedId = -1;
    private PassThroughHierarchyChangeListener mPassThroughListener;
    private RadioGroupWithLayout.OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mProtectFromCheckedChange = false;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    private List<Integer> integers = new ArrayList<>();

    public RadioGroupWithLayout(Context context) {
        super(context);
        // Only the code-created form forces HORIZONTAL. The XML form takes its orientation from
        // attrs, and LinearLayout defaults to horizontal when none is given.
        setOrientation(HORIZONTAL);
        this.init();
    }

    public RadioGroupWithLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.mChildOnCheckedChangeListener = new RadioGroupWithLayout.CheckedStateTracker();
        this.mPassThroughListener = new RadioGroupWithLayout.PassThroughHierarchyChangeListener();
        // Registered through super so LinearLayout holds the pass-through listener. The public
        // override below only stores the caller's listener inside it, so the button wiring still
        // runs before the caller is told.
        super.setOnHierarchyChangeListener(this.mPassThroughListener);
    }

    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // During inflation, addView may record a checked button's id before the buttons are
        // attached. Once inflation ends, that button is set checked with the guard on, so the
        // tracker stays silent, and setCheckedId then reports the id to the listener.
        if (this.mCheckedId != -1) {
            this.mProtectFromCheckedChange = true;
            this.setCheckedStateForView(this.mCheckedId, true);
            this.mProtectFromCheckedChange = false;
            this.setCheckedId(this.mCheckedId);
        }
    }

    /**
     * A child that arrives already checked becomes the checked one, whether it is a RadioButton or
     * the last RadioButton found inside a ViewGroup. The old button is unchecked with the guard
     * on, and the new id is stored before super.addView. Example: button 1 is checked and button 2
     * is added checked, so button 1 is unchecked and mCheckedId becomes 2.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = ((RadioButton) child);
            if (button.isChecked()) {
                this.mProtectFromCheckedChange = true;
                if (this.mCheckedId != -1) {
                    this.setCheckedStateForView(this.mCheckedId, false);
                }
                this.mProtectFromCheckedChange = false;
                this.setCheckedId(button.getId());
            }
        }else if(child instanceof ViewGroup){
            final RadioButton button = findRadioButton((ViewGroup) child);
            if (button != null && button.isChecked()) {
                this.mProtectFromCheckedChange = true;
                if (this.mCheckedId != -1) {
                    this.setCheckedStateForView(this.mCheckedId, false);
                }
                this.mProtectFromCheckedChange = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    public RadioButton findRadioButton(ViewGroup parent){

        return findRadioButton(parent, null);

    }
    /**
     * Walks the children depth-first, and each RadioButton found overwrites the carried value. The
     * result is therefore the last button in child order, or the passed-in value (null from the
     * one-argument form) when none is found. A wrapper holding buttons A then B yields B.
     */
    public RadioButton findRadioButton(ViewGroup parent, RadioButton radioButton){

        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RadioButton ){
                radioButton = (RadioButton) parent.getChildAt(i);
            }else if (parent.getChildAt(i) instanceof ViewGroup){
                radioButton = findRadioButton((ViewGroup) parent.getChildAt(i), radioButton);
            }
        }

        return radioButton;
    }


    /**
     * Does nothing when id is already the checked one, unless id is -1. For a real id, setting
     * that button checked runs the tracker, which unchecks the old button; for -1, the current
     * button is unchecked with the guard on. In both cases setCheckedId then stores the id and
     * notifies the listener.
     */
    public void check(int id) {
        if (id == -1 || id != this.mCheckedId) {
            if (id != -1) {
                this.setCheckedStateForView(id, true);
            } else if (this.mCheckedId != -1) {
                this.mProtectFromCheckedChange = true;
                this.setCheckedStateForView(this.mCheckedId, false);
                this.mProtectFromCheckedChange = false;
            }

            this.setCheckedId(id);
        }
    }

    private void setCheckedId(int id) {
        this.mCheckedId = id;
        if (this.mOnCheckedChangeListener != null) {
            this.mOnCheckedChangeListener.onCheckedChanged(this, this.mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches all descendants, so buttons nested in child layouts are found by
        // id. An id that is not found, or is not a RadioButton, is ignored.
        View checkedView = this.findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }

    }

    public int getCheckedRadioButtonId() {
        return this.mCheckedId;
    }

    public void clearCheck() {
        this.check(-1);
    }

    public void setOnCheckedChangeListener(RadioGroupWithLayout.OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public RadioGroupWithLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupWithLayout.LayoutParams(this.getContext(), attrs);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupWithLayout.LayoutParams;
    }

    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupWithLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupWithLayout radioGroup, int checkedId);
    }


    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * A missing layout_width or layout_height falls back to -2 (WRAP_CONTENT) instead of
         * throwing, so children declared in XML without a size still inflate.
         */
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = -2;
            }

            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = -2;
            }

        }
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        private PassThroughHierarchyChangeListener() {
        }

        public void onChildViewAdded(View parent, View child) {
            // Only direct children are handled. A RadioButton without an id gets its hashCode as
            // id, so check, setCheckedStateForView and the tracker can refer to it.
            if (parent == RadioGroupWithLayout.this && child instanceof RadioButton) {
                int id = child.getId();
                if (id == NO_ID){
                    id = child.hashCode();
                    child.setId(id);
                }

                integers.add(id);
                ((RadioButton) child).setOnCheckedChangeListener(RadioGroupWithLayout.this.mChildOnCheckedChangeListener);
            }else if (parent == RadioGroupWithLayout.this && child instanceof ViewGroup && findRadioButton((ViewGroup) child) != null){
                RadioButton radioButton = findRadioButton((ViewGroup) child);
                int id = radioButton.getId();
                if (id == NO_ID){
                    id = radioButton.hashCode();
                    radioButton.setId(id);
                }

                integers.add(id);
                radioButton.setOnCheckedChangeListener(RadioGroupWithLayout.this.mChildOnCheckedChangeListener);
            }

            // The caller's own hierarchy listener, if one is set, is told after the wiring.
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }

        }

        public void onChildViewRemoved(View parent, View child) {

            // Detaching the tracker stops a removed button from changing the group's selection.
            if (parent == RadioGroupWithLayout.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
                integers.remove(Integer.valueOf(child.getId()));

            }else if (parent == RadioGroupWithLayout.this && child instanceof ViewGroup && findRadioButton((ViewGroup) child) != null){
                RadioButton radioButton = findRadioButton((ViewGroup) child);
                radioButton.setOnCheckedChangeListener(null);

            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        private CheckedStateTracker() {

        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignored while the guard is set, which is when this class itself unchecks a button.
            // Otherwise the previous button is unchecked with the guard on, and the id of
            // buttonView becomes mCheckedId. Example: button 1 is checked and the user taps button
            // 2; the uncheck event from button 1 is ignored and the listener receives 2.
            if (!RadioGroupWithLayout.this.mProtectFromCheckedChange) {
                RadioGroupWithLayout.this.mProtectFromCheckedChange = true;
                if (RadioGroupWithLayout.this.mCheckedId != -1) {
                    RadioGroupWithLayout.this.setCheckedStateForView(RadioGroupWithLayout.this.mCheckedId, false);
                }

                RadioGroupWithLayout.this.mProtectFromCheckedChange = false;
                int id = buttonView.getId();
                RadioGroupWithLayout.this.setCheckedId(id);
            }
        }
    }
}
