package com.alibaba.android.arouter.core;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;

/**
 * Tests only: a route to a screen not built yet, answered by a plain Activity so that a test sees
 * the navigation to it; removed again afterwards (ARouter's table outlives one test).
 */
public final class StandInRoutes {
    private StandInRoutes() {
    }

    public static void add(String path, Class<? extends Activity> screen) {
        String group = path.substring(1, path.indexOf('/', 1));
        Warehouse.routes.put(path, RouteMeta.build(RouteType.ACTIVITY, screen, path, group, null, -1, Integer.MIN_VALUE));
    }

    public static void remove(String path) {
        Warehouse.routes.remove(path);
    }

    /**
     * ARouter starts screens from the Application it was first initialised with, once per JVM;
     * each Robolectric test has its own Application, so point ARouter at the current one.
     */
    public static void useApplication(Application application) {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
