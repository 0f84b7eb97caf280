/*
 * Plain holder of five configuration values, each read and written only through its own getter and
 * setter, with no checks.
 */
package com.dravitro.data;

@SuppressWarnings("all")
public class AppConfigData {

    /**
     * An int that stays 0 until set; no code here gives its values meaning.
     */
    private int is_check;
    private String search;
    private String brown_history;
    /**
     * ios_cover and android_cover are separate strings; nothing here picks one by platform.
     */
    private String ios_cover;
    private String android_cover;

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getBrown_history() {
        return brown_history;
    }

    public void setBrown_history(String brown_history) {
        this.brown_history = brown_history;
    }

    public String getIos_cover() {
        return ios_cover;
    }

    public void setIos_cover(String ios_cover) {
        this.ios_cover = ios_cover;
    }

    public String getAndroid_cover() {
        return android_cover;
    }

    public void setAndroid_cover(String android_cover) {
        this.android_cover = android_cover;
    }
}
