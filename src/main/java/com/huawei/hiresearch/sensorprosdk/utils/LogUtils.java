/*
 * Formats log calls for logcat and for a file-bound buffer, gated by a global open switch that
 * starts false. Each public level method funnels into logInner, which lazily starts the shared
 * LogFileHandler and filters verbose, debug and info calls through AccessManager. It then joins
 * the arguments behind a version prefix and splits the text into chunks of at most 1000
 * characters. Each chunk goes to android.util.Log at the matching level and, with a timestamp and
 * tag, into logFileBuffer, which is drained under the class lock and handed to the handler.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtils {
    static final String TAG = "LogUtils";
    private static boolean open; // 控制开关
    private static AccessManager accessManager = new AccessManager(); // 权限控制管理器
    private static String APP_VERSION = "UNSETTED";
    private static final String LOGPRE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS|";
    private static final String LOGPRE_SPLIT = "|";
    /**
     * Evaluated once at class load from APP_VERSION, giving the prefix "UNSETTED|" at the start of
     * each built message.
     */
    private static String LOGPRE_APPVER = APP_VERSION + LOGPRE_SPLIT;
    private static final int LOGCAT_MESSAGE_MAX_LENTH = 1000;//Logcat打印消息的最大长度
    private static StringBuffer logFileBuffer = new StringBuffer();//写入文件的日志内存拼接
    private static LogFileHandler logFileHandler;
    /**
     * While true, verbose, debug and info calls must pass AccessManager; warn and error pass false
     * and skip it.
     */
    private static boolean checkable = true;

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean open) {
        LogUtils.open = open;
    }
    /**
     * Init Log utils
     */
    public static void init() {
    }

    public static void verbase(String tag, Object... args) {
        logInner(checkable, LOGTYPE.V, tag, args);
    }

    public static void debug(String tag, Object... args) {
        logInner(checkable, LOGTYPE.D, tag, args);
    }

    public static void info(String tag, Object... args) {
        logInner(checkable, LOGTYPE.I, tag, args);
    }

    /**
     * Passing false for checkEnabled means only the open switch gates warnings.
     */
    public static void warn(String tag, Object... args) {
        logInner(false, LOGTYPE.W, tag, args);
    }

    public static void error(String tag, Object... args) {
        logInner(false, LOGTYPE.E, tag, args);
    }


    /**
     *  输出日志内容
     * @param checkEnabled
     * @param type
     * @param tag
     * @param args
     */
    private static void logInner(boolean checkEnabled, int type,String tag ,Object... args) {
        if (!isOpen()) {
            return;
        }
        // The lock lets concurrent first calls start only one handler; it is created before
        // saveToFile, which uses it without a null check.
        synchronized (LogUtils.class) {
            if (null == logFileHandler) {
                logFileHandler = new LogFileHandler();
                logFileHandler.start();
            }
        }
        if (!checkEnabled||accessManager.check(type, tag)) {
            String msg = buildMessage(args,LOGPRE_APPVER);
            if(msg != null) {
                String tail;
                int msgLength =  msg.length();
                // Example: a 2500-character message goes out as chunks of 1000, 1000 and 500; only
                // the first carries the version prefix, and each chunk is written to logcat and to
                // the file buffer separately.
                while(msgLength != 0) {
                    if(msgLength > LOGCAT_MESSAGE_MAX_LENTH) {
                        tail = msg.substring(LOGCAT_MESSAGE_MAX_LENTH);
                        msg = msg.substring(0, LOGCAT_MESSAGE_MAX_LENTH);//默认按1000字符进行截断，余下的字符串为尾部新串
                    } else {
                        tail = "";
                    }
                    log2Cat(type, tag, msg);
                    saveToFile(tag, msg);
                    msg = tail;
                    msgLength =  msg.length();
                }
            }
        }
    }


    private static void log2Cat(int type, String tag, String msg) {
        if (type == LOGTYPE.I) {
            android.util.Log.i(tag, msg);
        } else if (type == LOGTYPE.W) {
            android.util.Log.w(tag, msg);
        } else if (type == LOGTYPE.D) {
            android.util.Log.d(tag, msg);
        } else if (type == LOGTYPE.V) {
            android.util.Log.v(tag, msg);
        } else if (type == LOGTYPE.E) {
            android.util.Log.e(tag, msg);
        }
    }
    /**
     * Returns null for null or empty args, which logInner treats as nothing to log; otherwise
     * appends every prefix, then each arg in its string form (null becomes "null").
     */
    private static String buildMessage(Object[] args, String... prefix){
        if(args != null && args.length != 0) {
            StringBuilder buffer = new StringBuilder();
            if(prefix != null && prefix[0] != null){
                for(String pre:prefix){
                    buffer.append(pre);
                }
            }
            // 写入消息内容
            for (Object arg : args) {
                buffer.append(arg);
            }
            return  buffer.toString();
        }else{
            return null;
        }
    }

    private static String getTimePrefix() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the pattern ends in "|", so saved lines read time|tag|msg.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LOGPRE_TIME_FORMAT, Locale.ENGLISH);
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    private static void saveToFile(String tag, String msg) {
        try {
            String content = getTimePrefix()+ tag + LOGPRE_SPLIT + msg;
            if (logFileBuffer != null) {
                logFileBuffer.append(content + "\n");
            } else {
                android.util.Log.e(TAG, "logFileBuffer null");
                return;
            }
            String logInfo;
            synchronized (LogUtils.class) {
                logInfo=logFileBuffer.toString();
                // Deleting only the length just copied keeps any text another thread appends
                // between toString and delete for the next drain.
                logFileBuffer.delete(0, logInfo.length());
                logFileHandler.handleMessage(logInfo);
            }
        } catch (OutOfMemoryError e) {
            android.util.Log.e(TAG, "logFileBuffer outofmemoryerror");
        }
    }


    /**
     * 权限和控制逻辑管理类
     */
    static class AccessManager{
        boolean check(int type, String tag) {
            return checkLevel(type) && checkBlankList(tag) ;
        }
        private boolean checkLevel(int type){
            return type >= LOGTYPE.I;
        }
        private boolean checkBlankList(String tag){
            return tag != null;
        }
    }

    /**
     * Levels are ordered V < D < I < W < E, and checkLevel depends on that order.
     */
    static class LOGTYPE {
        static int UNDEF = 10;
        static int V=0;
        static int D = 1;
        static int I= 2;
        static int W = 3;
        static int E=4;
    }


}
