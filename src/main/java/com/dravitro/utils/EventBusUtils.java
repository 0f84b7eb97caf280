/*
 * Thin wrappers over the default EventBus instance: a guarded register or unregister, a plain post
 * and a sticky post.
 */
package com.dravitro.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /** 注册或注销，重复调用无影响 */
    public static void register(boolean register, Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (register) {
            if (!eventBus.isRegistered(subscriber)) {
                eventBus.register(subscriber);
            }
        } else if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // The bus keeps a sticky event, so subscribers registered later still receive the last one
        // of its type.
        EventBus.getDefault().postSticky(event);
    }
}
