// Stand-in for the Sophix hot-patch SDK (com.taobao.sophix), which no registry serves.
// The manifest names a SophixApplication subclass; it hands the process to the real Application
// that its @SophixEntry nested class names: that Application is attached to the same base
// context, created, and given every activity's lifecycle events and the memory callbacks.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class SophixApplication extends Application {
    private Application mRealApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Sophix swaps the @SophixEntry Application into this one's place in the framework.
            // This stub never does that. It only attaches the entry Application to the same base
            // context, and in onCreate it forwards activity lifecycle and memory callbacks to it.
            // So getApplicationContext() still returns this SophixApplication, even when called
            // from the entry Application.
            mRealApplication = (Application) findEntry().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(mRealApplication, base);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the @SophixEntry application", e);
        }
    }

    private Class<?> findEntry() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value();
            }
        }
        throw new IllegalStateException(getClass().getName() + " has no @SophixEntry class");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                ActivityLifecycleCallbacks.class.getClassLoader(),
                new Class<?>[]{ActivityLifecycleCallbacks.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                        }
                        for (ActivityLifecycleCallbacks callback : realCallbacks()) {
                            try {
                                method.invoke(callback, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        return null;
                    }
                }));
        mRealApplication.onCreate();
    }

    /** The callbacks that the real application registered on itself, in their order. */
    private List<ActivityLifecycleCallbacks> realCallbacks() throws ReflectiveOperationException {
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> registered = (List<?>) field.get(mRealApplication);
        List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
        synchronized (registered) {
            for (Object callback : registered) {
                callbacks.add((ActivityLifecycleCallbacks) callback);
            }
        }
        return callbacks;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mRealApplication.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mRealApplication.onLowMemory();
    }
}
