/*
 * Writes log strings to rotating files on one background thread. handleMessage puts strings into a
 * bounded queue of 100. The thread launched by start takes them one at a time, and dataTicker
 * appends each to log.0 in a per-process directory under the app's external files folder. Before
 * each write, changeOutSteam checks whether log.0 has passed 6 MiB; if so, it shifts the numbered
 * files up, drops log.4 and reopens a fresh log.0. Only that thread touches filePath and out, and
 * nothing is written until start has been called.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.SensorProCommonManager;
import com.huawei.hiresearch.sensorprosdk.stream.StreamWriter;
import com.huawei.hiresearch.sensorprosdk.stream.StreamWriterImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class LogFileHandler{
    static final int MSG_SAVE_LOG_FILE = 1000;

    private static final int MAX_LOGFILE_NUMBER = 5;

    /**
     * Size limit in bytes for log.0 before rotation.
     */
    private int MAX_LOGFILE_LENGTH = 6 * 1024 * 1024;

    private StreamWriter writer;

    private String filePath;

    private FileOutputStream out;

    private BlockingQueue<String> blockingQueue;


    public LogFileHandler() {
        this.writer = new StreamWriterImpl();
        this.filePath = null;
        this.out = null;
        this.blockingQueue = new ArrayBlockingQueue<>(100);
        this.MAX_LOGFILE_LENGTH = 6 * 1024 * 1024;
    }

    public void  start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // take blocks while the queue is empty, and an exception from one write is
                // swallowed so the loop keeps running.
                while (true) {
                    try {
                        dataTicker(blockingQueue.take());
                    } catch (Exception e) {

                    }
                }
            }
        }, "log_thread").start();
    }

    public void  handleMessage(String str) {
        try {
            // add throws IllegalStateException once 100 entries are waiting, so under load or
            // before start the message is dropped with an error log instead of blocking the
            // caller.
            blockingQueue.add(str);
        } catch (Exception e) {
            Log.e("LogUtils", "writer.write() in Handler failed");
        }
    }

    private void dataTicker(String str) {
        File fileTemp = getTempLogFile();
        // Opened lazily in append mode, so log.0 content from earlier runs is kept.
        if (out == null && fileTemp != null) {
            try {
                out = new FileOutputStream(fileTemp, true);
            } catch (FileNotFoundException e) {
                Log.w("LogUtils", "dataTicker failed");
            }
        }
        if (out != null && fileTemp != null) {
            // Rotation is checked before writing, so log.0 can exceed the limit by one message.
            // The write uses the field out, which changeOutSteam may have replaced with a stream
            // to the new log.0.
            changeOutSteam(fileTemp, out);
            if (!writer.write(out, str, true)) {
                Log.w("LogUtils", "writer.write() in Handler failed");
            }
        } else {
            Log.w("LogUtils", "get log file failed.");
        }
    }

    /**
     * 日志文件超过大小时轮转日志文件并重新打开输出流
     *
     * @param fileTemp 当前日志文件
     * @param out 当前日志输出流
     */
    private void changeOutSteam(File fileTemp, FileOutputStream out) {
        // The out parameter shadows the field: the old stream is closed and the field cleared. If
        // reopening fails, out stays null and the next dataTicker call opens it again.
        if (fileTemp.exists() && fileTemp.length() > MAX_LOGFILE_LENGTH) {
            Log.i("LogUtils", "change file:" + fileTemp.getName());
            try {
                out.flush();
                out.close();
                this.out = null;
            } catch (IOException ignored) {
                // 不处理IOException
            }
            if (fileTemp.exists() && fileTemp.length() > MAX_LOGFILE_LENGTH) {
                // log.4 is deleted first, then log.3 down to log.0 are each renamed one number up,
                // highest first so no rename lands on an existing file.
                File fileDelete = new File(filePath + "log" + "." + (MAX_LOGFILE_NUMBER - 1));
                if (fileDelete.exists()) {
                    Log.i("LogUtils", "delete file" + fileDelete.getName());
                    fileDelete.delete();
                }
                for (int i = MAX_LOGFILE_NUMBER - 2; i >= 0; i--) {
                    File file = new File(filePath + "log" + "." + i);
                    if (file.exists() && !file.renameTo(new File(filePath + "log" + "." + (i + 1)))) {
                        Log.w("LogUtils", "rename log file failed");
                    }
                }
            }
            File fileTemp2 = getTempLogFile();
            if (fileTemp2 != null) {
                Log.i("LogUtils", "change file2:" + fileTemp2.getName());
                try {
                    // log.0 was renamed away, so this creates an empty file for the next writes.
                    this.out = new FileOutputStream(fileTemp2, true);
                } catch (FileNotFoundException ignored) {
                    // 不处理FileNotFoundException
                }
            }
        }
    }

    private File getTempLogFile() {
        // Computed once and cached. A process name "pkg:svc" becomes "pkg_svc", giving
        // <external>/huaweisystem/pkg_temp/pkg_svc/; without a name both parts become
        // "sensorprosdk".
        if (filePath == null) {
            String mProcessName = getProcessName();
            if (mProcessName == null) {
                mProcessName = "sensorprosdk";
            }
            else{
                mProcessName = mProcessName.replaceAll(":", "_");
            }
            filePath = logParentsPath() + getPackageName(mProcessName) + "_temp/" + mProcessName + "/";
        }
        File file = new File(filePath);
        // Null tells callers that logging is impossible right now; the next message tries again.
        if (!file.exists() && !file.mkdirs()) {
            Log.w("LogUtils", "create log directory failed");
            return null;
        }
        return new File(filePath + "log" + ".0");
    }

    /**
     * 获取日志路径
     *
     * @return String
     */
    public static String logParentsPath() {
        SensorProCommonManager.getInstance();
        return SensorProCommonManager.getContext().getExternalFilesDir("").getAbsolutePath() + "/huaweisystem/";
    }

    /**
     * get package name
     *
     * @param name name
     * @return name
     */
    private static String getPackageName(String name) {
        // Text before the first underscore, or the whole name when there is none.
        int index = name.indexOf("_");
        if (-1 == index) {
            return name;
        }
        return name.substring(0, index);
    }

    /**
     * 获取进程名字
     *
     * @return 返回进程名
     */
    public static String getProcessName() {
        return getProcessNameProc();
    }

    private static String getProcessNameProc() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String processName = null;
        int byt;
        try {
            // cmdline holds NUL-separated arguments, and reading stops at the first NUL (read
            // returns 0) or at end of stream, so only the process name is kept. ISO-8859-1 maps
            // each byte to one char, and an IOException leaves the result null.
            String cmdLinePath = "/proc/" + android.os.Process.myPid() + "/cmdline";
            fis = new FileInputStream(cmdLinePath);
            isr = new InputStreamReader(fis, "iso-8859-1");
            reader = new BufferedReader(isr);
            StringBuilder stringbuffer = new StringBuilder();
            while ((byt = reader.read()) > 0) {
                stringbuffer.append((char) (byt));
            }
            processName = stringbuffer.toString();
        } catch (IOException e) {
            Log.d("LogUtils", "get process name (proc) failed");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    Log.w("LogUtils","byteReader close failed");
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                    Log.w("LogUtils","byteReader close failed");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                    Log.w("LogUtils","byteReader close failed");
                }
            }
        }
        return processName;
    }
}
