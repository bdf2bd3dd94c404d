/*
 * Shows patient measurement data in a WebView built from a locally stored web bundle, passing the
 * server URL and the user's token as query parameters. If the bundle's index file is absent, a
 * download is started with this fragment as its callback and a placeholder page is shown; when the
 * download finishes, the page is loaded again. A refresh reloads the page through its JavaScript
 * and stamps the local refresh date in AppConfig. That date is later compared with the
 * latest-measurement date, so the page reloads only when newer data exists. The page calls back
 * into the fragment through the "Android" JavaScript interface.
 */
package com.telberio.doctor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telberio.common.NavigationBar;
import com.telberio.common.AppConfig;
import com.telberio.common.webzip.WebZipCallback;
import com.telberio.common.webzip.WebZipManager;
import com.telberio.common.webzip.WebZipType;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.MemberInfoActivity;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.mode.BaseFragment;
import com.galdarel.zkyutils.utils.DateTimeType;
import com.galdarel.zkyutils.utils.DateUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.utils.WebViewUtils;

import java.io.File;
import java.util.Date;

import org.joda.time.DateTime;

public class DataFragment extends BaseFragment implements WebZipCallback {
    WebView webView;
    private boolean needRefresh;

    public DataFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NavigationBar navigationBar = getView().findViewById(R.id.navigationBar);
        navigationBar.setTitle(getContext().getString(R.string.tab_data));

        webView = getView().findViewById(R.id.webview);
        WebViewUtils.init(getContext(), webView, true);
        // Exposes the @JavascriptInterface methods below to the page under the name "Android", so
        // page scripts can open member details and report pull-to-refresh results.
        webView.addJavascriptInterface(DataFragment.this, "Android");

        loadFile();

        refreshMeasureData();
    }

    private void loadFile() {
        String file = WebZipType.PATIENT_NEW_MEASURE_DATA.getIndexFilePath(getContext());
        webView.loadUrl(getUrl(file) + "?get_url=" + MyApplication.serverUrl + "&token=" + MyApplication.app.getCurrentUser().getToken());
    }

    private String getUrl(String file) {
        String url;
        File index = new File(file);
        // A missing file starts a download and returns the placeholder page. onDownloadFinish then
        // calls loadFile again, which re-checks the file.
        if (index.exists()) {
            url = "file://" + file;
        } else {
            WebZipManager.getInstance(getContext()).downloadNewMeasureData(this);
            url = "file:///android_asset/no_file.html";
        }
        return url;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
         if (!hidden) {
            update();
        }
    }

    // 有比上次本地刷新更新的测量数据时才刷新
    private void update() {
        Date localLatestDate = AppConfig.getInstance(getContext()).getDate("KEY_LOCAL_REFRESH_MEASURE_DATE");
        Date latestDate = AppConfig.getInstance(getContext()).getDate("KEY_LATEST_MEASURE_DATE");
        // The check is strict: with a local refresh at 10:00 and a latest measurement at 10:05 the
        // page reloads, but with both at 10:05 it does not.
        if (latestDate.after(localLatestDate)) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (webView != null) {
            // Queues the reload on the calling thread's looper instead of running it inline. The
            // refresh date is stamped only when the queued task runs.
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's own reload() function instead of loading the URL again, so
                    // the query parameters are kept.
                    webView.loadUrl("javascript:reload()");
                    refreshMeasureData();
                }
            });
        }
    }

    /**
     * Stamping the current time here makes later update() calls skip the reload until a newer
     * latest-measurement date is stored.
     */
    final void refreshMeasureData() {
        AppConfig.getInstance(getContext()).putDate("KEY_LOCAL_REFRESH_MEASURE_DATE", new Date());
        EaseMobHelper.getInstance(MyApplication.app).notifyStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before update(), so each setNeedRefresh() gives at most one
            // check on the next resume.
            needRefresh = false;
            update();
        }
    }

    @JavascriptInterface
    public void gotoMemberInfoActivity(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        openActivity(MemberInfoActivity.class, b);
    }

    @JavascriptInterface
    public void onPullRefreshSuccess(String date) {
        // TODO: 这样写不好
        String today = DateUtils.format(DateTime.now(), DateTimeType.YYYY_MM_DD);
        // The page's date string must match the YYYY_MM_DD format exactly. Only a pull-refresh of
        // today's data stamps the local refresh date.
        if (today.equals(date)) {
            refreshMeasureData();
        }
    }

    public void onDownloadStart() {

    }

    @Override
    public void onDownloadFinish(String file) {
        loadFile();
    }

    @Override
    public void onError(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    /**
     * Defers the refresh check to the next onResume instead of running it now.
     */
    public void setNeedRefresh() {
        this.needRefresh = true;
    }
}
