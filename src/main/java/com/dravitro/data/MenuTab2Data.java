/*
 * Holds one list entry with an id, name, priority, a flag and a count, plus a selection state set
 * from outside.
 */
package com.dravitro.data;

/**
 * 赛事玩法列表
 */
public class MenuTab2Data {

    /**
     * False until setSel(true); nothing here keeps only one entry selected.
     */
    private boolean isSel;

    private int id;
    private String name;
    /**
     * Stored as given; this class does no sorting by it.
     */
    private int prty;
    private int isOnlyWinner;  // 1 : 独赢盘   0 : 非独赢盘
    /**
     * Kept as a string, so no numeric check or conversion happens.
     */
    private String cnt;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrty() {
        return prty;
    }

    public void setPrty(int prty) {
        this.prty = prty;
    }

    public int getIsOnlyWinner() {
        return isOnlyWinner;
    }

    public void setIsOnlyWinner(int isOnlyWinner) {
        this.isOnlyWinner = isOnlyWinner;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
