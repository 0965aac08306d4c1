/*
 * Keeps one process-wide MessageBus that delivers Messages to a Handler bound to the main looper
 * and hands each one to every MessageListener in its list. Callers reach the handler through
 * getInstance().getHandler() and post to it from any thread. DispatchCallback then runs on the
 * main thread and holds the fair lock while it walks the list.
 */
package com.norvatro.ard.cactus.uiaf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvatro.ard.cactus.uiaf.joggle.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <消息总线>
 *
 */
public class MessageBus {
    // 节点锁
    private Lock lock = new ReentrantLock(true);

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile MessageBus instance;

    private List<MessageListener> listeners = new ArrayList<>();

    /**
     * 主线程 handler
     */
    private Handler handler;

    private MessageBus() {
        DispatchCallback messageCallback = new DispatchCallback();
        // The main looper makes handleMessage run on the UI thread, whichever thread sent the
        // message.
        handler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    public static MessageBus getInstance() {
        if (instance == null) {
            synchronized (MessageBus.class) {
                if (instance == null) {
                    instance = new MessageBus();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    private class DispatchCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            lock.lock();
            try {
                // Each listener receives what, the data Bundle, obj and the Message itself.
                for (MessageListener listener : listeners) {
                    try {
                        listener.onMessage(msg.what, msg.getData(), msg.obj, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                lock.unlock();
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }
    }

}
