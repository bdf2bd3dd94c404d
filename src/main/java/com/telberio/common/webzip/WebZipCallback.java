package com.telberio.common.webzip;

/**
 * Each loader fires at most one of these, and neither when no update is needed.
 */
public interface WebZipCallback {

    /**
     * zip包下载完毕回调
     * @param md5 更新后的新MD5值
     */
    void onDownloadFinish(String md5);

    /**
     * 下载出错时回调
     * @param errMsg 下载时的错误信息
     */
    void onError(String errMsg);
}
