/*
 * Stand-in for the ad SDK's WeakHandler (com.bytedance.msdk.adapter.util), which can't be had
 * here: a main-thread Handler that hands each message to its IHandler, held weakly so that the
 * handler keeps no service or screen alive.
 */
package com.bytedance.msdk.adapter.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message message);
    }

    private final WeakReference<IHandler> target;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message message) {
        IHandler handler = target.get();
        if (handler != null) handler.handleMsg(message);
    }
}
