/*
 * Measures and clears the app's internal cache directory, plus the external one when storage is
 * mounted, and turns byte counts into short readable strings. getCacheSize sums getFolderSize over
 * both trees and hands the total to formatSize. clearCache deletes both trees depth-first.
 */
package com.zenmedor.shike.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CacheUtils {

    /**
     * Replaced with a new "0.00" formatter on every formatSize call.
     */
    private static DecimalFormat decimalFormat;// 格式化处理

    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or unreadable path. The resulting
            // NullPointerException is caught, and the sum so far is returned: 0 at the top level.
            // A failure in a subfolder drops only that subfolder's remaining files, since each
            // recursive call catches its own exception.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * format size
     */
    public static String formatSize(double size) {
        // Each step divides by 1024. Example: 1536 gives kiloByte 1.5, so "1.50K"; 1000 gives
        // "1000.00B".
        String fileSizeString = null;
        decimalFormat = new DecimalFormat("0.00");
        // Sizes under 1024 bytes use DecimalFormat with a "B" suffix; larger units round half-up
        // to two places through BigDecimal. Example: 1048576 gives kiloByte 1024 and megaByte 1.0,
        // so "1.00M".
        double kiloByte = size / 1024;
        fileSizeString = decimalFormat.format(size);

        if (kiloByte < 1) {
            fileSizeString = decimalFormat.format(size) + "B";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                BigDecimal value = new BigDecimal(Double.toString(kiloByte));
                fileSizeString = value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal value = new BigDecimal(Double.toString(megaByte));
                    fileSizeString = value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        BigDecimal value = new BigDecimal(Double.toString(gigaByte));
                        fileSizeString = value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
                    } else {
                        BigDecimal value = new BigDecimal(teraByte);
                        fileSizeString = value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * Clear all cache
     *
     * @param context : context
     */
    public static void clearCache(Context context) {
        // The cache directories themselves are removed, not just emptied, because
        // deleteFileRecursively ends with dir.delete(). The boolean result is ignored.
        deleteFileRecursively(context.getCacheDir());
        // support SDcard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFileRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * Delete cache
     *
     * @param dir : dir
     */
    private static boolean deleteFileRecursively(File dir) {
        // Children go first because File.delete fails on a non-empty directory. The first failed
        // child stops the walk and returns false, leaving the rest in place. A plain file skips
        // the loop and is deleted; null gives false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFileRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * 获取缓存大小
     * @param context
     * @return
     */
    public static String getCacheSize(Context context){
        // Example: 2048 bytes internal plus 1024 external gives 3072, shown as "3.00K".
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return CacheUtils.formatSize(size);
    }

}
