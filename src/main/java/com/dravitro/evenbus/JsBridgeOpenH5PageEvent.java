package com.dravitro.evenbus;

/**
 * 让h5打开页面，以 {"type":..,"id":..} 发给 openH5Page：
 * type 为 page(id 为页码)、sport/rollBall(id 为赛事类型id)、login(id 为选项)
 */
public class JsBridgeOpenH5PageEvent {

    private String type;
    private int id;

    public JsBridgeOpenH5PageEvent(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
