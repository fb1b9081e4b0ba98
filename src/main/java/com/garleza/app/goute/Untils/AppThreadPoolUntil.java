/*
 * Holds one shared set of four executors: a scheduled pool, a disk I/O pool, a network I/O pool
 * and a main-thread executor. getINSTANCE builds them lazily with double-checked locking on a
 * volatile field. Pool sizes come from cpuCount, which is refreshed on every getINSTANCE call but
 * is only read by the pool factories when the instance is first built.
 */
package com.garleza.app.goute.Untils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Desp 线程池
 */
public class AppThreadPoolUntil {

    private static volatile AppThreadPoolUntil INSTANCE;
    /**
     * Static so that the static pool factories can read it. It must be set before the constructor
     * runs.
     */
    private static int cpuCount;


    //4个线程池
    private final ScheduledExecutorService scheduledExecutor;
    private final ExecutorService diskIO;

    private final ExecutorService networkIO;

    private final Executor mainThread;

    public static AppThreadPoolUntil getINSTANCE() {
        // Assigned before the null check, so the first construction sees the real processor count.
        cpuCount = Runtime.getRuntime().availableProcessors();
        if (INSTANCE == null) {
            /**
             * 通常用在 多线程 框架中，获取一个共享资源的 操作上，防止获得的实例是未初始化的。
             */
            synchronized (AppThreadPoolUntil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppThreadPoolUntil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * private的构造函数用于避免外界直接使用new来创建实例
     *
     * @param diskIO          线程池 操作本地文件的
     * @param networkIO       联网访问用的 操作池的核心线程数为CPU个数 扩展线程为四个 扩展线程的存活时间为1秒
     * @param mainThread      主线程池
     * @param scheduledExecutor 用做特定时间 执行的 延迟任务
     */
    private AppThreadPoolUntil(ExecutorService diskIO, ExecutorService networkIO, Executor mainThread, ScheduledExecutorService scheduledExecutor) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.scheduledExecutor = scheduledExecutor;
    }

    private AppThreadPoolUntil() {
        this(diskIoExecutor(), networkIoExecutor(), new mainThreadExecutor(), scheduledThreadPoolExecutor());
    }

    //定时任务 或者 延迟任务的线程池
    private static ScheduledExecutorService scheduledThreadPoolExecutor() {
        // The core size is cpuCount, and every thread gets the same name. Rejected tasks are only
        // logged and never run.
        return new ScheduledThreadPoolExecutor(cpuCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "scheduled_executor");
            }
        }, (r, executor) -> logUntil.e("rejectedExecution: scheduled executor queue overflow"));
    }

    /**
     * 联网访问用的 操作池的核心线程数为CPU个数 扩展线程为四个 扩展线程的存活时间为1000毫秒
     *
     * @return
     */
    private static ExecutorService networkIoExecutor() {
        // With 8 CPUs there are 8 core threads and the queue holds 12 tasks. Only once the queue
        // is full do extra threads start, up to 12 in all. With 24 tasks in flight, the 25th is
        // rejected by the default handler with RejectedExecutionException.
        return new ThreadPoolExecutor(cpuCount, cpuCount + 4, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(cpuCount + 4));
    }

    /**
     * 核心线程和扩展线程为CPU核心数量
     * 存活时间单位为 MILLISECONDS 毫秒
     * 未执行的任务队列的大小为1024个
     *
     * @return
     */
    private static ExecutorService diskIoExecutor() {

        // A fixed pool of cpuCount threads. Once 1024 tasks are waiting, the next one is rejected
        // by the default handler.
        return new ThreadPoolExecutor(cpuCount, cpuCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(1024));
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public ExecutorService getDiskIO() {
        return diskIO;
    }

    public ExecutorService getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    /**
     * 获取 主线程的 handler
     */
    private static class mainThreadExecutor implements Executor {
        /**
         * Bound to the main Looper. execute always posts, so the command runs later on the main
         * thread, even when called from the main thread.
         */
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
