package cn.qqtheme.framework.entity;

/** A named area with an id (replacement for AndroidPicker's address entities, written from their callers). */
public abstract class Area {
    private String areaId = "";
    private String areaName = "";

    public Area() { }

    public Area(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
