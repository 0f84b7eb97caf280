/*
 * One entry of the left menu's first level. Type, name, icon and next have no setters and stay
 * fixed, while the count text and the selection can change as the list updates.
 */
package com.dravitro.data;

/**
 * 左侧菜单一级列表
 */
public class MenuTab1Data {

    private int type;
    private String name;
    /**
     * Kept as text rather than a number, so it is shown exactly as given; "" when the short
     * constructor is used.
     */
    private String number;
    private int icon;
    /** 是否有二级列表 */
    private boolean next;
    /** 是否选中 */
    private boolean selStatus;

    /**
     * Short form for static entries: number starts as "" and the entry starts unselected.
     */
    public MenuTab1Data(int type, String name, int icon, boolean next) {
        this(type, name, "", icon, next, false);
    }

    public MenuTab1Data(int type, String name, String number, int icon, boolean next, boolean selStatus) {
        this.type = type;
        this.name = name;
        this.number = number;
        this.icon = icon;
        this.next = next;
        this.selStatus = selStatus;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isNext() {
        return next;
    }

    public boolean isSelStatus() {
        return selStatus;
    }

    public void setSelStatus(boolean selStatus) {
        this.selStatus = selStatus;
    }
}
