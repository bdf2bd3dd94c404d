/*
 * Subclasses supply only the app type and the title; the rest runs as a fixed chain. check sends
 * the request, onVersionReceived decides from the reply, the dialog or an automatic download leads
 * to download, and a successful download leads to install. The quiet flag travels down the chain
 * and decides what is shown. Set the callback and silent before load or execute, because they are
 * read when the check runs or the reply arrives.
 */
package com.telberio.common.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.StringResources;
import com.galdarel.zkyutils.download.DownloadTask;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.AppUtils;
import com.galdarel.zkyutils.utils.FileUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;
import com.telberio.common.StringRes;
import com.telberio.common.callback.ShowListener;
import com.telberio.common.http.GetVersionRequest;
import com.telberio.common.model.VersionInfo;

import java.io.File;

/**
 * The app's check for a newer version of itself (GET /api/version/ with the app type and the
 * installed versionName).
 * load() checks silently: the ShowListener is told when a newer version is out, and only an update
 * the server or the application requires is offered at once (when mustVisibleReport). execute()
 * checks visibly unless setSilent(true): a loading dialog, a toast when the app is up to date, and
 * a dialog offering the newer version. Agreeing downloads the package and opens the installer.
 */
public abstract class BaseReporter {

    private static final String APK_DIR = "apk";

    private final Activity activity;
    private final boolean mustVisibleReport;
    /**
     * Stays false until setSilent(true), so execute checks visibly by default.
     */
    private boolean silent;
    /**
     * Told through onShow whenever a newer version is found, quiet or not; it may stay null.
     */
    private ShowListener callback;

    /**
     * @param mustVisibleReport true to offer a required update even on a silent check
     */
    public BaseReporter(Activity activity, boolean mustVisibleReport) {
        this.activity = activity;
        this.mustVisibleReport = mustVisibleReport;
    }

    /**
     * The app type the server knows this app by, e.g. "2".
     */
    protected abstract String getType();

    /**
     * The app's name as the update dialog shows it.
     */
    protected abstract String getTitle();

    public Activity getActivity() {
        return activity;
    }

    public void setCallback(ShowListener callback) {
        this.callback = callback;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Checks without showing anything but a required update.
     */
    public void load() {
        check(true);
    }

    /**
     * Checks as setSilent says (visibly by default).
     */
    public void execute() {
        check(silent);
    }

    private void check(final boolean quiet) {
        // The dialog is shown only on a visible check, and both listeners dismiss it under the
        // same flag, so every show gets a dismiss once the request ends.
        if (!quiet) {
            LoadingDialog.show(activity, activity.getString(StringResources.is_processing));
        }
        GetVersionRequest request = new GetVersionRequest(new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo info) {
                if (!quiet) {
                    LoadingDialog.dismiss();
                }
                onVersionReceived(info, quiet);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!quiet) {
                    LoadingDialog.dismiss();
                    ToastUtils.show(activity, error.getMessage());
                }
            }
        });
        // Both fields are set before send hands the request over.
        request.type = getType();
        request.version = AppUtils.getVersion(activity);
        VolleyRequestSender.getInstance(activity.getApplicationContext()).send(request);
    }

    private void onVersionReceived(VersionInfo info, boolean quiet) {
        // A null reply, or a version not above the installed one, counts as not newer. "1.10"
        // against "1.9" compares 10 with 9 at the second part, so it is newer; "2.0" against "2"
        // is equal, so it is not.
        boolean newer = info != null && compareVersions(info.version, AppUtils.getVersion(activity)) > 0;
        if (!newer) {
            if (!quiet) {
                ToastUtils.show(activity, activity.getString(StringRes.version_is_latest));
            }
            return;
        }
        if (callback != null) {
            callback.onShow();
        }
        BaseApplication application = (BaseApplication) activity.getApplication();
        boolean required = info.force || application.isUpdateRequired();
        // A visible check always offers the dialog. A quiet one offers it only when
        // mustVisibleReport and required both hold, and otherwise downloads at once if the
        // application allows automatic updates. A finishing activity gets neither the dialog nor
        // the download.
        if (!quiet || (mustVisibleReport && required)) {
            if (!activity.isFinishing()) {
                showInstallDialog(info, required);
            }
        } else if (application.isAutoUpdate()) {
            download(info.url);
        }
    }

    private void showInstallDialog(final VersionInfo info, boolean required) {
        StringBuilder message = new StringBuilder();
        // The message is the new-version line with title and version, then the description on its
        // own line if there is one, then a blank line and the install question.
        message.append(activity.getString(StringRes.version_new_format, getTitle(), info.version));
        if (!TextUtils.isEmpty(info.description)) {
            message.append('\n').append(info.description);
        }
        message.append("\n\n").append(activity.getString(StringResources.whether_to_install_immediately));
        // For a required update the dialog also cannot be closed with back or by touching outside,
        // so install is its only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(StringResources.install_prompt)
                .setMessage(message)
                .setCancelable(!required)
                .setPositiveButton(StringResources.install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(info.url);
                    }
                });
        // A required update cannot be put off.
        if (!required) {
            builder.setNegativeButton(StringResources.install_later, null);
        }
        builder.show();
    }

    /**
     * Downloads the package into the app's apk folder and opens the installer when it arrived.
     */
    private void download(String url) {
        // A null or empty url stops here with a toast, before any folder is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, activity.getString(StringResources.down_url_null));
            return;
        }
        String dir = FileUtils.getStorageDir(activity, APK_DIR);
        new File(dir).mkdirs();
        // The url's last path segment is kept when it ends with ".apk": a path ending
        // "/files/app-2.1.apk" keeps "app-2.1.apk", while one ending "/download" gets
        // "update.apk".
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "update.apk";
        }
        // Built from the same dir and fileName handed to DownloadTask, so install points at the
        // task's target file.
        final File apk = new File(dir, fileName);
        ToastUtils.show(activity, activity.getString(StringResources.is_downloading_new_version_to_the_client));
        new DownloadTask(url, dir, fileName) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Only an explicit TRUE installs; false or null shows the failure toast.
                if (Boolean.TRUE.equals(result)) {
                    install(apk);
                } else {
                    ToastUtils.show(activity, activity.getString(StringRes.version_download_failed));
                }
            }
        }.execute();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(apk), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task, and the read grant lets it open the
        // content URI that getUri returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * A content URI through the app's FileProvider ("<package>.fileprovider", declared in the
     * manifest) on Android 7 and later, else the file URI.
     */
    private Uri getUri(File apk) {
        // From Android 7 on, a file URI handed to another app throws FileUriExposedException, so a
        // content URI is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        }
        return Uri.fromFile(apk);
    }

    /**
     * Compares dotted versions number by number ("1.10" after "1.9"); a missing or non-numeric
     * part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        // A null version becomes an empty array, so every position counts as 0 and it equals "0".
        String[] partsA = a == null ? new String[0] : a.trim().split("\\.");
        String[] partsB = b == null ? new String[0] : b.trim().split("\\.");
        // The loop runs over the longer array, and the first unequal part decides: "1.2.1" against
        // "1.2" differs at the third part, 1 against 0.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Integer.compare(number(partsA, i), number(partsB, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            // A part such as "3-beta" fails to parse and counts as 0, so "1.3-beta" equals "1.0".
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
