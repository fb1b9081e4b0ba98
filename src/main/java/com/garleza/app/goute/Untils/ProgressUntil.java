/*
 * Looks up a process name by pid. For the calling process on Android P and later it asks
 * Application; otherwise it reads the process's command line from /proc.
 */
package com.garleza.app.goute.Untils;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;

/**
 * 描述：进程工具
 */
public class ProgressUntil {

    /** 进程名，读不到时返回 null */
    public static String getProcessName(int pid) {
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // Only the first 256 bytes are read, so a longer name is cut off at that length.
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) end++;
            return new String(buf, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
