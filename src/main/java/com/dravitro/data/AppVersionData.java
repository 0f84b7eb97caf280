/*
 * Holds version and host settings as plain fields, each read and written through its own getter
 * and setter with no checks or conversion. Strings stay null and booleans stay false until set, so
 * readers must handle both.
 */
package com.dravitro.data;

@SuppressWarnings("all")
public class AppVersionData {


    private String id;
    /**
     * Kept as a string, so nothing here parses it or orders versions numerically.
     */
    private String version;
    private String platform;
    private String app_type;
    /**
     * current_host, user_base_url, bet_base_url and socketBaseUrl are separate strings; nothing
     * here keeps them consistent with one another.
     */
    private String current_host;
    private String user_base_url;
    private String bet_base_url;
    /**
     * Read through isForce_update; an unset object reports false here and from isIs_update.
     */
    private boolean force_update;
    private String socketBaseUrl;
    /**
     * search_str and search_str_2 are independent fields with no link between them in this class.
     */
    private String search_str;
    private String search_str_2;
    private String check_versions;
    /**
     * Times are kept as plain strings; nothing here parses or compares them.
     */
    private String create_time;
    private String update_time;
    private boolean is_update;
    /**
     * Stored as given; the URL is not checked.
     */
    private String zip_url;

    /**
     * These two hosts are handled like every other field: stored and returned unchanged.
     */
    private String agent_host;
    private String jms_host;

    public String getId() {
        return id;
    }

    /**
     * Setters store any value, null included, with no validation.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getCurrent_host() {
        return current_host;
    }

    public void setCurrent_host(String current_host) {
        this.current_host = current_host;
    }

    public String getUser_base_url() {
        return user_base_url;
    }

    public void setUser_base_url(String user_base_url) {
        this.user_base_url = user_base_url;
    }

    public String getBet_base_url() {
        return bet_base_url;
    }

    public void setBet_base_url(String bet_base_url) {
        this.bet_base_url = bet_base_url;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public String getSocketBaseUrl() {
        return socketBaseUrl;
    }

    public void setSocketBaseUrl(String socketBaseUrl) {
        this.socketBaseUrl = socketBaseUrl;
    }

    public String getSearch_str() {
        return search_str;
    }

    public void setSearch_str(String search_str) {
        this.search_str = search_str;
    }

    public String getSearch_str_2() {
        return search_str_2;
    }

    public void setSearch_str_2(String search_str_2) {
        this.search_str_2 = search_str_2;
    }

    public String getCheck_versions() {
        return check_versions;
    }

    public void setCheck_versions(String check_versions) {
        this.check_versions = check_versions;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public boolean isIs_update() {
        return is_update;
    }

    public void setIs_update(boolean is_update) {
        this.is_update = is_update;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getAgent_host() {
        return agent_host;
    }

    public void setAgent_host(String agent_host) {
        this.agent_host = agent_host;
    }

    public String getJms_host() {
        return jms_host;
    }

    public void setJms_host(String jms_host) {
        this.jms_host = jms_host;
    }
}
