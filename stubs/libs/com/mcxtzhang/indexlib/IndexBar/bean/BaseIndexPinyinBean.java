package com.mcxtzhang.indexlib.IndexBar.bean;

/** An item whose index comes from the pinyin of getTarget(). */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /** The text to index, e.g. a name. */
    public abstract String getTarget();
}
