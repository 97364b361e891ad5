/*
 * Writes SDK text and byte data to files in a SensorPro folder under the app's external files
 * directory, and reads files back as hex. recordFlag gates the three save methods that check it,
 * while saveByteInputToSdFile writes regardless. getLogFileAppend gives one fixed file per prefix,
 * and getLogFile gives a new timestamped file per call. Write exceptions are caught and not
 * rethrown, so callers get no failure signal except the empty name from saveByteInputToSdFile.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.SensorProManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileRecordUtils {
    private static final String TAG = "FileRecordUtils";
    /**
     * Off by default, so the gated save methods do nothing until setRecordFlag(true).
     */
    public static boolean recordFlag = false;
    public static void setRecordFlag(boolean isRecord) {
        recordFlag = isRecord;
    }

    public static void saveRealTimeString(String data, String sdPrefix) {
        if (!recordFlag) {
            return;
        }

        LogUtils.debug(TAG, "enter saveRealTimeString().");
        File logFile = getLogFileAppend(sdPrefix);
        FileOutputStream fos = null;
        try {
            // Opens in append mode, so each call adds one line to the same <prefix>.txt; the text
            // is encoded with the platform default charset.
            fos = new FileOutputStream(logFile, true);
            fos.write(data.getBytes());
            fos.write(System.lineSeparator().getBytes());
            fos.flush();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return;
    }

    public static void saveRealTimeString(byte[] byteArray, String sdPrefix) {
        if (!recordFlag) {
            return;
        }

        LogUtils.debug(TAG, "enter saveRealTimeString().");
        File logFile = getLogFileAppend(sdPrefix);
        FileOutputStream fos = null;
        try {
            // Opened without append, so each call replaces the whole <prefix>.txt with this array
            // plus a line separator.
            fos = new FileOutputStream(logFile);
            fos.write(byteArray);
            fos.write(System.lineSeparator().getBytes());
            fos.flush();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return;
    }


    public static void saveToSdFile(String data, String sdPrefix) {
        if (!recordFlag) {
            return;
        }

        LogUtils.debug(TAG, "enter saveToSdFile().");
        // A new timestamped file for each call, written as UTF-8.
        File logFile = getLogFile(sdPrefix);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            fos.write(data.getBytes("utf-8"));
            fos.write(System.lineSeparator().getBytes());
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return;
    }

    /**
     * Reads the whole named file under the SensorPro folder and returns its hex text; a missing
     * file yields an empty buffer.
     */
    public static StringBuffer readRawHex(String filePathName){
        SensorProManager.getInstance();
        String rootPath = SensorProManager.getContext().getExternalFilesDir("").getAbsolutePath() + "/SensorPro";
        File raw =  new File(rootPath,filePathName);
        StringBuffer hexBuffer = new StringBuffer();
        try (FileInputStream is = new FileInputStream(raw) ){
            byte[] dataByte = new byte[(int) raw.length()];
            is.read(dataByte);
            String hexs = HEXUtils.byteToHex(dataByte);
            hexBuffer.append(hexs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hexBuffer;
    }

    public static File getLogFile(String sdPrefix) {
        SensorProManager.getInstance();
        String rootPath = SensorProManager.getContext().getExternalFilesDir("").getAbsolutePath() + "/SensorPro";
        // The millisecond timestamp gives names like <prefix>_yyyyMMdd_HHmmssSSS.txt, so two calls
        // with one prefix in the same millisecond get the same file.
        String recordTime = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH).format(new Date());

        String fileName = sdPrefix + "_" + recordTime + ".txt";

        File rootDir = new File(rootPath);
        // Creates the SensorPro folder, if absent, before the file is opened.
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        return new File(rootPath, fileName);
    }

    public static File getLogFileAppend(String sdPrefix) {
        SensorProManager.getInstance();
        String rootPath = SensorProManager.getContext().getExternalFilesDir("").getAbsolutePath() + "/SensorPro";

        String fileName = sdPrefix + ".txt";

        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        return new File(rootPath, fileName);
    }

    /**
     * Writes without checking recordFlag and without a line separator. Returns the file name, or
     * an empty string if the write fails.
     */
    public static String saveByteInputToSdFile(byte[] inputByte, String sdPrefix) {
        Log.d(TAG, "enter saveResultToSdFile().");
        String name = "";

        File logFile = getLogFile(sdPrefix);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(logFile);
            outputStream.write(inputByte);
            outputStream.flush();
            name = logFile.getName();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return name;
    }

}
