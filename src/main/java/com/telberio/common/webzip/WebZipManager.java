/*
 * Process-wide entry point that starts bundle updates and supplies the two storage directories
 * from which the loaders and bundle types build their paths. Each download call creates a fresh
 * WebZipLoader for one bundle type and starts its server check.
 */
package com.telberio.common.webzip;

import android.content.Context;

import com.galdarel.zkyutils.utils.FileUtils;

import java.lang.ref.WeakReference;

/**
 * 网页zip包下载工具类
 * 从服务器端检测文件是否更新
 * 文件存放的本地路径
 */
public class WebZipManager {

    private final Context context;
    private static WebZipManager instance;

    private WebZipManager(Context cxt) {
        this.context = cxt;
    }

    public static WebZipManager getInstance(Context cxt) {
        // The first caller's Context is kept for the life of the instance; contexts passed on
        // later calls are ignored.
        if (instance == null) {
            instance = new WebZipManager(cxt);
        }
        return instance;
    }

    /**
     * 启动下载个人健康数据
     */
    public void downloadHealthData(WebZipCallback callback) {
        // Only a weak reference reaches the loader, so the caller must hold the callback strongly
        // until it is notified.
        WeakReference<WebZipCallback> callbackWeakReference = new WeakReference<>(callback);
        WebZipLoader loader = new WebZipLoader(context, WebZipType.PATIENT_HEALTH_DATA, callbackWeakReference);
        loader.checkResource();
    }

    /**
     * 下载个人实时监测数据
     */
    public void downloadNewMeasureData(WebZipCallback callback) {
        WeakReference<WebZipCallback> callbackWeakReference = new WeakReference<>(callback);
        WebZipLoader loader = new WebZipLoader(context, WebZipType.PATIENT_NEW_MEASURE_DATA, callbackWeakReference);
        loader.checkResource();
    }

    /**
     * 存放下载的zip包的缓存路径
     */
    public String getCacheZipDir() {
        return FileUtils.getStorageDir(context, "cachezip");
    }

    /**
     * 存放zip包解压后的路径
     */
    public String getUnzipDir() {
        return FileUtils.getStorageDir(context, "unzip");
    }

}
