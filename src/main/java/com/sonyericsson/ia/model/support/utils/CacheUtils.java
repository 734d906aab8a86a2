package com.sonyericsson.ia.model.support.utils;

import android.content.Context;

import java.io.File;

/**
 * The Cache Utilities class which provides common methods used by clients
 */
public final class CacheUtils {

    /** The max thumbnail cache size that is equal to 150 KB. */
    private static final long MAX_THUMBNAIL_CACHE_SIZE = 150000;
    /** The max low fi cache size that is equal to 900 KB. */
    private static final long MAX_LOW_FI_CACHE_SIZE = 900000;
    /** The thumbnail folder name. */
    public static final String THUMBNAIL_FOLDER_NAME = "thumbnail";
    /** The low fi folder name. */
    public static final String LOWFI_FOLDER_NAME = "lowfi";

    /** HTML5 extension. */
    private static final String HTML5 = "html";
    /** Flash animations extensions. */
    private static final String FLASH_ANIMATION = "swf";

    /**
     * Private constructor.
     */
    private CacheUtils() {
    }

    /**
     * Clears the file-cache for both lowFi resources and thumbnails cache.
     */
    public static void deleteAllCache(Context context) {
        deleteAllTutorialThumbnails(context);
        deleteAllLowFiResources(context);
    }

    /**
     * Delete the LowFi resources which belong to an specific tutorial <b>GUID</b>.
     *
     * @param context The able context for handling internal storage
     * @param guid The guid of the tutorial whose LowFi resources should be removed
     */
    public static void deleteLowFiResourcesByGuid(Context context, String guid) {
        // Only names starting with guid + "-" are removed, so guid "42" matches "42-a.png" but not
        // "421-a.png". listFiles() returns null when the folder does not exist. Failed deletes are
        // ignored.
        final File[] fileList = new File(
                context.getCacheDir().getAbsolutePath() + "/" + CacheUtils.LOWFI_FOLDER_NAME + "/")
                .listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].getName().startsWith(guid + "-")) {
                    fileList[i].delete();
                }
            }
        }
    }

    /**
     * Clears the file-cache for Low FI resources.
     */
    public static void deleteAllLowFiResources(Context context) {
        final File[] fileList = new File(
                context.getCacheDir().getAbsolutePath() + "/" + CacheUtils.LOWFI_FOLDER_NAME + "/")
                .listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // Only direct entries are deleted. A subdirectory that still holds files is not
                // removed, because File.delete() fails on a non-empty directory.
                fileList[i].delete();
            }
        }
    }

    /**
     * Clears the file-cache for tutorials thumbnails.
     */
    public static void deleteAllTutorialThumbnails(Context context) {
        final File[] fileList = new File(
                context.getCacheDir().getAbsolutePath() + "/" + CacheUtils.THUMBNAIL_FOLDER_NAME + "/")
                .listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                fileList[i].delete();
            }
        }
    }

    /**
     * Checks if LowFi resources cache directory has reached the max cache size.
     *
     * @param context The loader context.
     * @return true if it is full, otherwise false.
     */
    public static boolean isLowFiResourcesCacheFull(Context context) {
        long size = 0;
        final File[] fileList = new File(
                context.getCacheDir().getAbsolutePath() + "/" + CacheUtils.LOWFI_FOLDER_NAME + "/")
                .listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // Only the direct entries are summed, without descending into subfolders.
                size += fileList[i].length();
            }
        }
        // The check is strictly greater, so exactly 900000 bytes still counts as not full.
        return size > MAX_LOW_FI_CACHE_SIZE;
    }

    /**
     * Checks if thumbnail cache directory has reached the max cache size.
     *
     * @param context The loader context.
     * @return true if it is full, otherwise false.
     */
    public static boolean isTutorialThumbnailCacheFull(Context context) {
        long size = 0;
        final File[] fileList = new File(
                context.getCacheDir().getAbsolutePath() + "/" + CacheUtils.THUMBNAIL_FOLDER_NAME + "/")
                .listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                size += fileList[i].length();
            }
        }
        return size > MAX_THUMBNAIL_CACHE_SIZE;
    }

    /**
     * Check if resources is image or not
     *
     * @param resourceStr Resource string name
     * @return True if it is image, False otherwise.
     */
    public static boolean isImageResource(String resourceStr) {
        if (resourceStr != null) {
            // With no '.', lastIndexOf returns -1 and the whole string is used as the extension.
            // The comparison is case-sensitive, so "HTML" counts as an image, and null also
            // returns true.
            final String fileExtension = resourceStr.substring(resourceStr.lastIndexOf('.') + 1,
                    resourceStr.length());
            if (fileExtension != null) {
                if (fileExtension.equals(HTML5)
                        || fileExtension.equals(FLASH_ANIMATION)) {
                    return false;
                }
            }
        }
        return true;
    }
}
