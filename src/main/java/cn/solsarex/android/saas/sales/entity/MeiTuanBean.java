/*
 * Wraps an AddressItem so the index-bar library can sort and index it by that item's pinyin.
 */
package cn.solsarex.android.saas.sales.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 用来展示自己的数据，继承BaseIndexPinyinBean
 */

public class MeiTuanBean extends BaseIndexPinyinBean {
    private AddressItem city;

    public MeiTuanBean() {
    }
    public MeiTuanBean(AddressItem city) {
        this.city = city;
    }
    public AddressItem getCity() {
        return city;
    }

    public MeiTuanBean setCity(AddressItem city) {
        this.city = city;
        return this;
    }

    /**
     * Requires city to be set first; after the no-argument constructor alone, this call
     * dereferences null.
     */
    @Override
    public String getTarget() {
        //索引拼音取自城市的拼音
        return city.getPinyin();
    }
}
