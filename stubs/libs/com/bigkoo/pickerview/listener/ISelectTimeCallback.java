package com.bigkoo.pickerview.listener;


public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
