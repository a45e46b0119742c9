package cn.qqtheme.framework.entity;

/** A county. */
public class County extends Area {
    public County() { }

    public County(String areaName) {
        super(areaName);
    }
}
