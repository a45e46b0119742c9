package com.bigkoo.pickerview.listener;


public interface OnDismissListener {
    void onDismiss(Object o);
}
