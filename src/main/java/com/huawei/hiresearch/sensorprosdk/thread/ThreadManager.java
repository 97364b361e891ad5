/*
 * A lazily created singleton that holds four named HandlerThreads for general work, sending, raw
 * data and received data. Each getter holds lock, rebuilds its thread when it is null or no longer
 * alive, and returns it started. A rebuild quits any old thread, starts a new one and installs an
 * uncaught-exception handler. That handler rebuilds the thread again and then calls the crash
 * handlers registered through regesterException under the thread's name. handlerMap is guarded by
 * its own monitor, separate from lock.
 */
package com.huawei.hiresearch.sensorprosdk.thread;

import android.os.HandlerThread;

import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将底层所有线程汇总
 */

public class ThreadManager {

    private static final String TAG = "ThreadManager";
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private static volatile ThreadManager ourInstance;
    private HandlerThread mCommonHandlerThread = null;
    private HandlerThread mSendHandlerThread = null;
    private HandlerThread mRawDataHandlerThread = null;
    private HandlerThread mRecHandlerThread = null;
    /**
     * Serializes rebuilding and destroying the four threads; the getters test liveness under it.
     */
    private Object lock = new Object();
    /**
     * Keys are the thread names that exceptionHandler receives: "SensorProCommon",
     * "SensorProSend", "SensorProRawData" and "SensorProRecData". Reads and writes synchronize on
     * the map itself, not on lock.
     */
    private Map<String, List<SensorProCrashHandler>> handlerMap = new HashMap<>();

    private ThreadManager() {

    }

    /**
     * @return instance ThreadManager
     */
    public static ThreadManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // class lock, stops two threads from both creating one.
        if (ourInstance == null) {
            synchronized (ThreadManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ThreadManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 监听要更新的线程，防止意外销毁
     *
     * @param name thread name
     * @param crashHandler crashHandler
     */
    public void regesterException(String name, SensorProCrashHandler crashHandler) {
        synchronized (handlerMap) {
            // There is no duplicate check, so a handler registered twice under one name is called
            // twice per crash.
            if (handlerMap.containsKey(name)) {
                handlerMap.get(name).add(crashHandler);
            } else {
                // A copy-on-write list lets exceptionHandler iterate outside the map lock while
                // new registrations are added.
                List<SensorProCrashHandler> list = new CopyOnWriteArrayList<>();
                list.add(crashHandler);
                handlerMap.put(name, list);
            }
        }
    }

    /**
     * @return HandlerThread 通用线程
     */
    public HandlerThread getSensorProCommonThread() {
        synchronized (lock) {
            // A thread that has died or whose looper has quit is no longer alive and gets
            // replaced, so callers always receive a started thread.
            if (mCommonHandlerThread == null || !mCommonHandlerThread.isAlive()) {
                rebuildCommonThread();
            }
            return mCommonHandlerThread;
        }

    }

    /**
     * @return getSendHandlerThread
     */
    public HandlerThread getSendHandlerThread() {
        synchronized (lock) {
            if (mSendHandlerThread == null || !mSendHandlerThread.isAlive()) {
                rebuildSendHandlerThread();
            }
            return mSendHandlerThread;
        }
    }

    public void destorySendThread() {
        synchronized (lock) {
            if (mSendHandlerThread != null) {
                // Looper.quit discards pending messages, unlike the quitSafely used in rebuilds.
                // Clearing the field makes the next getSendHandlerThread call start a new thread.
                mSendHandlerThread.getLooper().quit();
                mSendHandlerThread = null;
            }
        }
    }

    public HandlerThread getRecDataHandlerThread() {
        synchronized (lock) {
            if (mRecHandlerThread == null || !mRecHandlerThread.isAlive()) {
                rebuildRecThread();
            }
            return mRecHandlerThread;
        }
    }


    /**
     * 获取底层回调线程
     * @return HandlerThread 底层回调线程
     */
    public HandlerThread getRawDataHandlerThread() {
        synchronized (lock) {
            if (mRawDataHandlerThread == null || !mRawDataHandlerThread.isAlive()) {
                rebuildRawDataHandler();
            }
            return mRawDataHandlerThread;
        }
    }


    private void rebuildRawDataHandler() {
        // lock is reentrant, so this is safe both from a getter that already holds it and from the
        // uncaught-exception handler running on the dying thread.
        synchronized (lock) {
            if (mRawDataHandlerThread != null) {
                // quitSafely lets messages already due run before the looper stops, but their
                // outcome is not awaited before the replacement is started.
                mRawDataHandlerThread.quitSafely();
                mRawDataHandlerThread = null;
                LogUtils.info(TAG, "Destory RawData Thread Handler");
            }
            if (mRawDataHandlerThread == null || !mRawDataHandlerThread.isAlive()) {
                LogUtils.info(TAG, "rebuildRawDataHandler():rebuild Thread Handler");
                // The thread name must match the key passed to exceptionHandler below, or
                // registered crash handlers for this thread are never found.
                mRawDataHandlerThread = new HandlerThread("SensorProRawData");
                mRawDataHandlerThread.start();
                // The handler is set after start and runs on the crashed thread. It first replaces
                // the field with a fresh thread, so callbacks that fetch the thread get a live
                // one, and then notifies listeners.
                mRawDataHandlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        LogUtils.info(TAG, "uncaughtException RawData Thread Handler" + ex.getMessage());
                        ex.printStackTrace();
                        rebuildRawDataHandler();
                        exceptionHandler("SensorProRawData");
                    }
                });
            }
        }
    }

    private void rebuildCommonThread() {
        synchronized (lock) {
            if (mCommonHandlerThread != null) {
                mCommonHandlerThread.quitSafely();
                mCommonHandlerThread = null;
                LogUtils.info(TAG, "Destory Common Thread Handler");
            }
            if (mCommonHandlerThread == null || !mCommonHandlerThread.isAlive()) {
                LogUtils.info(TAG, "rebuildCommonThread() rebuild Common Thread Handler");
                mCommonHandlerThread = new HandlerThread("SensorProCommon");
                mCommonHandlerThread.start();
                mCommonHandlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        LogUtils.info(TAG, "uncaughtException Common Thread Handler" + ex.getMessage());
                        ex.printStackTrace();
                        rebuildCommonThread();
                        exceptionHandler("SensorProCommon");
                    }
                });
            }
        }
    }

    private void rebuildSendHandlerThread() {
        synchronized (lock) {
            if (mSendHandlerThread != null) {
                mSendHandlerThread.quitSafely();
                mSendHandlerThread = null;
                LogUtils.info(TAG, "Destory SendHandlerThread  ");
            }
            if (mSendHandlerThread == null || !mSendHandlerThread.isAlive()) {
                LogUtils.info(TAG, "rebuildSendHandlerThread() rebuild SendHandlerThread Handler");
                mSendHandlerThread = new HandlerThread("SensorProSend");
                mSendHandlerThread.start();
                mSendHandlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        LogUtils.info(TAG, "uncaughtException SendHandlerThread Handler" + ex.getMessage());
                        ex.printStackTrace();
                        rebuildSendHandlerThread();
                        exceptionHandler("SensorProSend");
                    }
                });
            }
        }
    }

    private void rebuildRecThread() {
        synchronized (lock) {
            if (mRecHandlerThread != null) {
                mRecHandlerThread.quitSafely();
                mRecHandlerThread = null;
                LogUtils.info(TAG, "Destory RecThread Handler");
            }
            if (mRecHandlerThread == null || !mRecHandlerThread.isAlive()) {
                LogUtils.info(TAG, "rebuildRecThread() rebuild RecThread Handler");
                mRecHandlerThread = new HandlerThread("SensorProRecData");
                mRecHandlerThread.start();
                mRecHandlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        // In this handler the rebuild happens before logging, but listeners are
                        // still notified after the new thread is in place, as in the other three.
                        rebuildRecThread();
                        LogUtils.info(TAG, "uncaughtException rebuild RecThread Handler" + ex.getMessage());
                        ex.printStackTrace();
                        exceptionHandler("SensorProRecData");
                    }
                });
            }
        }

    }

    private void exceptionHandler(String name) {
        List<SensorProCrashHandler> list;
        // Only the list lookup is done under the map monitor; callbacks then run without holding
        // it, so a callback can call regesterException without blocking.
        synchronized (handlerMap) {
            list = handlerMap.get(name);
        }
        // A name with no registrations, or an empty list, leaves the crash handled only by the
        // rebuild and the log output.
        if (list != null && !list.isEmpty()) {
            for (SensorProCrashHandler sensorProCrashHandler : list) {
                sensorProCrashHandler.handlerExcetion();
            }
        }
    }
}
