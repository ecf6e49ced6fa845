/*
 * Stand-in for the EventBus library (org.greenrobot:eventbus), which the app calls under
 * obfuscated member names that no published jar offers. Written from the app's calls:
 * register/ᢛ, unregister/ᄝ, isRegistered, post/အ, getDefault/ၓ.
 */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Delivers posted events to the @Subscribe methods of registered objects. */
public class EventBus {

    private static volatile EventBus defaultInstance;

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public static EventBus ၓ() {
        return getDefault();
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void ᢛ(Object subscriber) {
        register(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void ᄝ(Object subscriber) {
        unregister(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Object event) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (m.getParameterTypes()[0].isInstance(event)) {
                        targets.add(new Object[]{e.getKey(), m});
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Object[] t : targets) {
            Object subscriber = t[0];
            Method method = (Method) t[1];
            Runnable call = () -> {
                if (isRegistered(subscriber)) {
                    invoke(subscriber, method, event);
                }
            };
            switch (method.getAnnotation(Subscribe.class).threadMode()) {
                case MAIN:
                    if (onMain) call.run(); else mainHandler.post(call);
                    break;
                case MAIN_ORDERED:
                    mainHandler.post(call);
                    break;
                case BACKGROUND:
                    if (onMain) background.execute(call); else call.run();
                    break;
                case ASYNC:
                    background.execute(call);
                    break;
                default:
                    call.run();
            }
        }
    }

    public void အ(Object event) {
        post(event);
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
