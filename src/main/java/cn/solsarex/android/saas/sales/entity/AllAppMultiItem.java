/*
 * One entry in a multi-type app list. It implements MultiItemEntity so the list adapter picks a
 * layout from getItemType, and it gets its icon from an AppEntity keyed by app_id.
 */
package cn.solsarex.android.saas.sales.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class AllAppMultiItem implements MultiItemEntity, Serializable {
    public String app_id;
    public String cateName;
    public String is_add;
    public String name;
    public Integer spanSize;
    public Integer type;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * The app's icon, from app_id as AppEntity gives it (0 for an app this version has no icon for)
     */
    public Integer getImage() {
        // A fresh AppEntity is built on every call with only app_id copied in. Nothing is cached,
        // and the result depends on app_id at call time.
        AppEntity app = new AppEntity();
        app.setApp_id(app_id);
        return app.getImage();
    }

    public String is_add() {
        return is_add;
    }

    public void set_add(String is_add) {
        this.is_add = is_add;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(Integer spanSize) {
        this.spanSize = spanSize;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // A null type maps to item type 0; otherwise the Integer is unboxed, so type 2 gives 2.
        return type == null ? 0 : type;
    }
}
