/*
 * DeleteFolder wraps deleteChildren in a task that runs on the disk pool, or on a new thread if
 * the pool rejects it, and posts the outcome to the listener on the main thread. deleteChildren
 * walks the tree depth-first, deleting each child after its contents and folding every outcome
 * into one flag.
 */
package com.garleza.app.goute.Untils;

import java.io.File;

/**
 * 描述：删除文件夹内的文件（如图片缓存）。删除在后台线程执行，结果回到主线程：
 * 先 onResult(是否全部删除)，再 onComplete()。文件夹本身保留；文件夹不存在视为已清理。
 */
public class DeleteFileUntil {

    public static void DeleteFolder(final String path, final OnDeleteFileListener listener) {
        final AppThreadPoolUntil pool = AppThreadPoolUntil.getINSTANCE();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean result;
                try {
                    // An empty path counts as a failure, and deleteChildren is not called.
                    result = !TextUntil.isEmpty(path) && deleteChildren(new File(path));
                } catch (Exception e) {
                    logUntil.e("删除文件失败：" + e.getMessage());
                    result = false;
                }
                // Copied into a final local so the inner Runnable can capture it.
                final boolean finalResult = result;
                pool.getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the deletion still runs; only the callbacks are
                        // skipped.
                        if (listener != null) {
                            listener.onResult(finalResult);
                            listener.onComplete();
                        }
                    }
                });
            }
        };
        try {
            pool.getDiskIO().execute(task);
        } catch (Exception e) {
            // 线程池拒绝时用新线程
            new Thread(task).start();
        }
    }

    /**
     * 删除 dir 下的全部文件与子文件夹，全部成功返回 true
     */
    private static boolean deleteChildren(File dir) {
        if (!dir.exists()) return true;
        // If the path names a file, that file itself is deleted.
        if (dir.isFile()) return dir.delete();
        File[] files = dir.listFiles();
        // listFiles returns null when a folder cannot be read, and that is reported as a failure.
        if (files == null) return false;
        boolean ok = true;
        for (File f : files) {
            if (f.isDirectory()) {
                // A folder's contents are removed first, because a folder that still holds files
                // cannot be deleted.
                ok &= deleteChildren(f);
            }
            // A file that disappeared between listing and deleting still counts as deleted. Using
            // &= keeps the loop going after a failure, so one failed file makes the result false
            // but the remaining files are still tried.
            ok &= f.delete() || !f.exists();
        }
        return ok;
    }

    public interface OnDeleteFileListener {
        /**
         * @param result 是否全部删除成功
         */
        void onResult(boolean result);

        void onComplete();
    }
}
