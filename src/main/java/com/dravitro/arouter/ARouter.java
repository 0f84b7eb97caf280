/*
 * Routes calls on an interface to a registered implementation class through a JDK dynamic proxy.
 * loadBusinessArouter stores the interface-to-class pair in routerMap. create returns a proxy
 * that, on every call, looks up that pair, builds the implementation on first use and forwards the
 * call by reflection. Since the lookup happens at call time, a proxy may be created before
 * registration, but calling it before then throws.
 */
package com.dravitro.arouter;

import com.dravitro.utils.L;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态代理实现路由
 */
public class ARouter {
    private static ARouter instance;
    /**
     * Keyed by interface class; each Entry keeps the implementation class and its cached instance.
     */
    private Map<Class, Entry> routerMap = new HashMap<>();

    private ARouter() {
    }

    public static ARouter getInstance() {
        if (instance == null) {
            synchronized (ARouter.class) {
                if (instance == null) {
                    instance = new ARouter();
                }
            }

        }
        return instance;
    }

    public <T> T create(Class<T> businessRouter) {
        if (!businessRouter.isInterface()) {
            throw new IllegalArgumentException("必须是接口");
        }
        // Every call on the proxy comes through invoke, including toString, hashCode and equals.
        return (T) Proxy.newProxyInstance(businessRouter.getClassLoader(), new Class[]{businessRouter}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                L.i("ARouter create businessRouter:" + businessRouter + ",method:" + method + ",args:" + args);

                Entry entry = routerMap.get(businessRouter);
                if (entry == null) {
                    throw new IllegalStateException("no implementation registered for " + businessRouter.getName());
                }
                Object object = entry.object;
                if (object == null) {
                    // The implementation needs an accessible no-argument constructor; the instance
                    // is then cached, so later calls reuse it.
                    object = entry.clazz.newInstance();
                    entry.object = object;
                }
                return method.invoke(object, args);
            }
        });
    }

    /**
     * 保存对应对关系
     *
     * @param key   接口 IBusiness.class
     * @param value 接口具体实现 BusinessImpl.class
     */
    public void loadBusinessArouter(Class key, Class value) {
        if (!key.isInterface()) {
            throw new IllegalArgumentException("key 必须是接口");
        }

        if (value.isInterface()) {
            throw new IllegalArgumentException("value 不能是接口");
        }

        // getInterfaces lists only directly declared interfaces, so BusinessImpl implements
        // IBusiness passes. A class that also implements Serializable is rejected, and so is a
        // subclass that declares no interfaces of its own.
        Class[] interfaces = value.getInterfaces();
        if (interfaces == null || interfaces.length != 1 || interfaces[0] != key) {
            throw new IllegalArgumentException("value 不是 key 的实现类");
        }

        Entry entry = routerMap.get(key);
        if (entry == null) {
            entry = new Entry(value, null);
        } else {
            // Re-registering swaps the class and drops the cached instance, so the next call
            // builds a new one.
            entry.clazz = value;
            entry.object = null;
        }

        routerMap.put(key, entry);
    }

    public static class Entry {
        public Class clazz;
        public Object object;

        public Entry(Class clazz, Object object) {
            this.clazz = clazz;
            this.object = object;
        }
    }
}
