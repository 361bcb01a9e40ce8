/*
 * Wraps Android logging behind a global DEBUG switch and can append lines to a text log file on
 * external storage.
 */
package com.jalmetec.rephael.solardroid.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Logger {
    public static String TAG = "Logger";
    /**
     * Public and mutable: setting it to false anywhere silences d, e and i for the whole app, but
     * not saveLog.
     */
    public static boolean DEBUG = true;


    public static void d(String tag, String log) {
        if (DEBUG) {
            Log.d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (DEBUG) {
            Log.e(tag, log);
        }
    }

    public static void i(String tag, String log) {
        if (DEBUG) {
            Log.i(tag, log);
        }
    }

    public static void saveLog(String tag, String log) {
        String logFile = "log.txt";
        String logFilePath = "";
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;
        // Without mounted external storage, logFilePath stays empty and the check below skips
        // writing entirely.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SolarDroid/Log/";
            File filePath = new File(savePath);
            if (!filePath.exists()) {
                // mkdirs creates every missing folder in the path, not just the last one.
                filePath.mkdirs();
            }
            logFilePath = savePath + logFile;
        }
        if (!"".equals(logFilePath)) {
            try {
                File file = new File(logFilePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opened in append mode, so each call adds one line of the form
                // "tag----------->log" to the end of the file instead of overwriting it.
                fileWriter = new FileWriter(file, true);
                printWriter = new PrintWriter(fileWriter);
                printWriter.println(tag + "----------->" + log);
                fileWriter.close();
                printWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                    if (printWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
