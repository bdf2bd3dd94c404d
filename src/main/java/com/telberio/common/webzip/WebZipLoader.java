/*
 * Keeps one type of downloadable web page bundle up to date on the device. checkResource asks the
 * server for the current bundle URL and MD5, downloadZip fetches the archive into the cache
 * directory, and matchesMD5 verifies it. unzipResource then extracts it and only afterwards stores
 * the new MD5. The md5 field carries the server value between these asynchronous steps, and the
 * caller's callback is notified at most once, because it is cleared after the first success or
 * error.
 */
package com.telberio.common.webzip;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.telberio.common.http.DetectResourceRequest;
import com.telberio.common.model.ZipResource;
import com.galdarel.zkyutils.download.DownloadTask;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 1. 从服务器检测是否更新
 * 2. 下载zip包
 * 3. 解压zip包
 * 4. 保存更新后的md5值
 */
public class WebZipLoader {

    /**
     * Held weakly so that a pending network or file task does not keep the caller alive. If the
     * referent has been collected, results are simply not reported.
     */
    WeakReference<WebZipCallback> callback;
    Context context;
    WebZipType zipType;
    /**
     * Server MD5 of the bundle being fetched; it is set when a download starts and read by the
     * verification and unzip steps.
     */
    String md5;

    public WebZipLoader(Context cxt, WebZipType type,
                        WeakReference<WebZipCallback> callback) {
        this.context = cxt;
        this.callback = callback;
        this.zipType = type;
    }

    /**
     * 1. 访问服务器，查询文件是否有更新，以及文件最新的MD5值
     * 2. 根据文件最新MD5值与本地保存的MD5值对比，决定是否执行从服务器下载zip包操作
     */
    public void checkResource() {
        final String oldMD5 = zipType.getMD5(context);
        final File file = new File(zipType.getIndexFilePath(context));

        Response.Listener<ZipResource> listener = new Response.Listener<ZipResource>() {
            @Override
            public void onResponse(ZipResource resource) {
                handleResource(resource);
            }

            public void handleResource(ZipResource resource) {
                // A download starts only when the server returns a URL and either the unzipped
                // index page is missing, no MD5 was stored, or the stored MD5 differs. Otherwise
                // nothing is downloaded and the callback receives neither result.
                if (!TextUtils.isEmpty(resource.resource)
                        && (!file.exists() || ResourceUtils.isEmpty(oldMD5)
                        || !oldMD5.equals(resource.md5sum))) {
                    md5 = resource.md5sum;

                    downloadZip(resource.resource);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && callback.get() != null) {
                    callback.get().onError(error.getMessage());
                    callback = null;
                }
            }
        };
        DetectResourceRequest request = new DetectResourceRequest(
                listener, errorListener);
        request.resource_type = zipType.getResourceType();
        request.urlSuffix = zipType.getInterfaceUrlSuffix();
        VolleyRequestSender.getInstance(context).send(request);
    }

    /**
     * 2. 下载最新的zip包，并在下载成功后将MD5值保存在本地
     */
    final void downloadZip(String downloadUrl) {
        String cachezipDir = WebZipManager.getInstance(context)
                .getCacheZipDir();

        File file = new File(cachezipDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        DownloadTask task = new DownloadTask(
                downloadUrl, cachezipDir, zipType.getZipName()) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A cancelled task reports nothing. Otherwise the downloaded file itself decides
                // the outcome, since a missing or partial file fails the MD5 check and is deleted.
                if (!isCancelled()) {
                    File zipFile = new File(zipType.getZipPath(context));
                    if (matchesMD5(zipFile)) {
                        unzipResource();
                    } else {
                        zipFile.delete();
                        if (callback != null && callback.get() != null) {
                            callback.get().onError("zip md5 mismatch");
                            callback = null;
                        }
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 校验下载的zip包的MD5值与服务器返回的MD5值是否一致
     */
    private boolean matchesMD5(File zipFile) {
        if (TextUtils.isEmpty(md5) || !zipFile.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(zipFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // The %032x format pads with leading zero digits to a full 32 hex characters, so a
            // digest starting with a zero byte is not shortened. The result is compared, ignoring
            // case, with the trimmed server value.
            String actual = String.format("%032x", new BigInteger(1, digest.digest()));
            return actual.equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read or algorithm failures count as a mismatch, so the archive is deleted and the
            // error path runs.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 3. 解压下载压缩包到本地目录
     */
    public void unzipResource() {
        String unzipDir = WebZipManager.getInstance(context)
                .getUnzipDir();
        UnzipTask task = new UnzipTask(
                zipType.getZipPath(context), unzipDir, true) {
            @Override
            protected void onPostExecute(Long result) {
                onUnzipComplete(result);
            }

            @Override
            protected void onUnzipComplete(Long result) {
                super.onUnzipComplete(result);
                // The MD5 is saved only after extraction, so an update interrupted earlier leaves
                // the old value in place. The next check then sees a difference and downloads
                // again.
                zipType.setMD5(context, md5);
                if (callback != null && callback.get() != null) {
                    callback.get().onDownloadFinish(md5);
                    callback = null;
                }
            }
        };
        task.execute();
    }
}
