/*
 * Process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * register hands back a stream filtered to instances of a class. The consumer overload also
 * subscribes and keeps the subscription per class so unregister can dispose it. unregisterAll
 * disposes everything, completes the processor and drops the singleton so the next getInstance
 * builds a fresh bus.
 */
package com.rallatec.cartoon.mankan.common.util;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RxBus {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile RxBus sBus;
    private final HashMap<Class, Disposable> mDisposableHashMap;
    private final FlowableProcessor<Object> mBus;

    private RxBus() {
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        mBus = PublishProcessor.create().toSerialized();
        mDisposableHashMap = new HashMap<>();
    }

    /**
     * @return 单例RxBus
     */
    public static RxBus getInstance() {
        if (sBus == null) {
            synchronized (RxBus.class) {
                if (sBus == null) {
                    sBus = new RxBus();
                }
            }
        }
        return sBus;
    }

    /**
     * 注册
     */
    public <T> Flowable<T> register(final Class<T> clazz) {
        // Nothing is recorded here; the caller subscribes to and disposes the returned stream
        // itself.
        Flowable<T> flowable = mBus.ofType(clazz);
        return flowable;
    }

    /**
     * 注册
     */
    public <T> Flowable<T> register(final Class<T> clazz, Consumer<T> consumer) {
        Flowable<T> flowable = mBus.ofType(clazz);
        Disposable disposable = flowable.subscribe(consumer);
        Disposable previous = mDisposableHashMap.get(clazz);
        // A second consumer for the same class is merged with the live one, so unregistering that
        // class disposes both.
        if (previous != null && !previous.isDisposed()) {
            disposable = new CompositeDisposable(previous, disposable);
        }
        mDisposableHashMap.put(clazz, disposable);
        return flowable;
    }

    /**
     * 解绑
     */
    public <T> void unregister(Class<T> tClass) {
        Disposable disposable = mDisposableHashMap.get(tClass);
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                mDisposableHashMap.remove(tClass);
            }
        }
    }

    /**
     * 解绑
     */
    public void unregisterAll() {
        // 遍历副本，循环中会从 map 中移除
        Set<Class> unregisterList = new HashSet<>(mDisposableHashMap.keySet());
        if (unregisterList != null) {
            for (Class aClass : unregisterList) {
                unregister(aClass);
                mDisposableHashMap.remove(aClass);
            }
        }
        // Completing the processor also ends streams obtained from the consumer-less register,
        // which are not in the map.
        mBus.onComplete();
        if (sBus != null) {
            sBus = null;
        }
    }

    /**
     * 判断当前是否有订阅者
     *
     * @return
     */
    public boolean hasSubscribers() {
        return mBus.hasSubscribers();
    }

    /**
     * 发送一个事件
     *
     * @param o
     */
    public void post(Object o) {
        // Only current subscribers receive the event; posting with none drops it.
        mBus.onNext(o);
    }

}
