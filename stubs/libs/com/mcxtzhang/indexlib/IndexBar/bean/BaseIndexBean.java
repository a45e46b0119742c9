package com.mcxtzhang.indexlib.IndexBar.bean;

/** An item with the index tag (a letter or "#") it is grouped under (replacement for SuspensionIndexBar). */
public abstract class BaseIndexBean {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
