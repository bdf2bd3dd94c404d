/*
 * Hosts the doctor app's four-tab home screen and keeps two tab badges in step with chat and
 * measurement state. onCreate builds the tabs, reloads the saved user when no token is held, logs
 * into chat, then starts the start-up fetches and a device report. While resumed, the activity is
 * the chat helper's listener. Its EaseMobCallback methods post their badge work to the UI thread.
 * The currentTab field, kept by the tab listener, decides whether a chat refresh also reloads the
 * message list.
 */
package com.telberio.doctor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.telberio.common.RefreshableFragment;
import com.telberio.common.AppConfig;
import com.telberio.common.webzip.WebZipManager;
import com.telberio.doctor.fragments.DataFragment;
import com.telberio.doctor.fragments.MemberListFragment;
import com.telberio.doctor.fragments.MessageFragment;
import com.telberio.doctor.fragments.ProfileFragment;
import com.telberio.doctor.im.EaseMobCallback;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.info.TelbeRioInfoFetcher;
import com.telberio.doctor.memberlist.MemberManager;
import com.telberio.doctor.report.ReportActivity;
import com.telberio.doctor.retrofit.entities.BaseResponseBody;
import com.telberio.doctor.retrofit.interfaces.LoginService;
import com.telberio.doctor.ui.TabView;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.utils.AppUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;
import com.galdarel.zkyutils.widget.FragmentTabHost;

import java.util.Date;

import retrofit.Callback;
import retrofit.Retrofit;

public class MainActivity extends EaseBaseActivity implements EaseMobCallback {

    /**
     * Set up once in initTabs. Every badge method reads tab indicators through it, so none may run
     * before onCreate has called initTabs.
     */
    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        // A blank token means the in-memory user is empty, so the JSON copy written by
        // MyApplication.saveUser is read back before connectChat and registerDevice use the token.
        if(TextUtils.isEmpty(MyApplication.app.getCurrentUser().getToken())){
            MyApplication.app.loadUser();
        }
        // A successful login reaches refreshMessages, which reads currentTab; initTabs has already
        // run, so that field is set by then.
        connectChat();
        registerDevice();
    }

    /**
     * Starts several background loads: the info fetcher, the report load, both web zip downloads
     * and the member list. It then reports platform, OS release and app version with the user's
     * token; both callbacks of that request are empty, so its outcome is ignored.
     */
    private void registerDevice(){
        TelbeRioInfoFetcher infoFetcher = new TelbeRioInfoFetcher();
        infoFetcher.fetchInfo(getApplicationContext());
        new ReportActivity(this, true).load();
        initWebZip();
        MemberManager.getInstance(getApplicationContext()).fetchMembers();

        RetrofitClient.forUrl(BaseApplication.serverUrl).create(LoginService.class)
                .reportDeviceInfo(
                        MyApplication.app.getCurrentUser().getToken(),
                        "android",
                        Build.VERSION.RELEASE,
                        AppUtils.getVersion(getApplicationContext()))
                .enqueue(new Callback<BaseResponseBody<Object>>() {

                    @Override
                    public void onResponse(retrofit.Response<BaseResponseBody<Object>> response, Retrofit retrofit) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    private void initTabs() {
        // The layout must hold this tab host under the android tabhost id and a container with
        // R.id.tab_content, where setup places the tab fragments.
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setStripEnabled(true);
        tabWidget.setDividerDrawable(null);
        tabWidget.setBackgroundColor(getResources().getColor(R.color.white_bar));
        // The order of the addTab calls fixes the child indexes: message 0, member list 1, data 2,
        // me 3. updateUnreadBadge reads index 0 and updateMeasureBadge reads index 2, so
        // reordering the tabs moves their badges.
        TabView messageIndicator = createTabItem(getString(R.string.tab_message), R.drawable.ic_chat_white_24dp);
        TabView memberIndicator = createTabItem(getString(R.string.tab_member_list), R.drawable.ic_accessibility_white_24dp);
        TabView dataIndicator = createTabItem(getString(R.string.tab_data), R.drawable.ic_book_white_24dp);
        TabView meIndicator = createTabItem(getString(R.string.tab_me), R.drawable.ic_account_circle_white_24dp);
        // Each spec tag also becomes its fragment's tag, which is how refreshMessages and
        // onNewIntent find the fragment again.
        tabHost.addTab(tabHost.newTabSpec("TAB_MESSAGE")
                .setIndicator(messageIndicator), MessageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAB_MEMBER_LIST")
                .setIndicator(memberIndicator), MemberListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAB_DATA")
                .setIndicator(dataIndicator), DataFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAB_ME")
                .setIndicator(meIndicator), ProfileFragment.class, null);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabId;
            }
        });
        // The listener is attached after the tabs are added, so it never reports the first tab
        // shown. currentTab is seeded by hand to match that tab.
        currentTab = "TAB_MESSAGE";
    }

    private TabView createTabItem(String text, int iconResId){
        TabView tabView = new TabView(MyApplication.app);
        tabView.setTitleAndIcon(text, iconResId);
        return tabView;
    }

    private void initWebZip(){
        WebZipManager.getInstance(getApplicationContext())
                .downloadHealthData(null);
        WebZipManager.getInstance(getApplicationContext())
                .downloadNewMeasureData(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment found under this tag is cast to DataFragment, so only the data tab's tag is
        // expected here. It is marked for refresh before its tab is selected; a tab never opened has
        // none yet, and selecting it makes a fresh one.
        String tabTag = intent.getStringExtra("EXTRA_TAB_TAG");
        if (!ResourceUtils.isEmpty(tabTag)) {
            DataFragment dataFragment = (DataFragment) getSupportFragmentManager()
                    .findFragmentByTag(tabTag);
            if (dataFragment != null)
                dataFragment.setNeedRefresh();
            tabHost.setCurrentTabByTag(tabTag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadBadge();
        // The activity listens only while resumed, because onPause clears the listener.
        // Recomputing both badges here catches up on any events missed while paused.
        EaseMobHelper.getInstance(MyApplication.app).setListener(this);
        // Paired with popActivity in onPause, so the activity is registered with EaseUI only while
        // in the foreground.
        com.easemob.easeui.controller.EaseUI.getInstance().pushActivity(this);
        updateMeasureBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaseMobHelper.getInstance(MyApplication.app).clearListener();
        com.easemob.easeui.controller.EaseUI.getInstance().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so this activity and its
        // tabs come back as they were. The false argument lets the move happen only when this is
        // the task's root activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tag of the tab in view. Written by the tab listener and initTabs, and read only in
     * refreshMessages.
     */
    String currentTab;

    /**
     * May be called from chat callbacks off the main thread, so the work is posted to the UI
     * thread. The unread badge is always recomputed. The message list is reloaded only when its
     * tab is current and its fragment exists and is resumed.
     */
    final void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadBadge();
                if (currentTab.equals("TAB_MESSAGE")) {
                    RefreshableFragment messageFragment =
                            (RefreshableFragment) getSupportFragmentManager()
                                    .findFragmentByTag("TAB_MESSAGE");
                    // The cast expects the fragment under TAB_MESSAGE to implement
                    // RefreshableFragment and to be a support Fragment.
                    if (messageFragment != null && ((android.support.v4.app.Fragment) messageFragment).isResumed()) {
                        messageFragment.refresh();
                    }
                }
            }
        });
    }

    private void connectChat(){
        EaseMobHelper.getInstance(MyApplication.app)
                .login(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        refreshMessages();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // A failed chat login is only logged; the tabs and badges keep working
                        // without chat.
                        Log.e("my", "MainActivity code:"+i+";errorinfo:"+s);
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        Log.e("my", s);

                    }
                });
    }

    /**
     * The helper's connectionState is added to the unread count, so any positive state lights the
     * message badge even with no unread messages. For example, 0 + 1 shows the badge, 2 + 0 shows
     * it, and 0 + 0 hides it.
     */
    public void updateUnreadBadge(){
        int unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
        int connectionError = EaseMobHelper.getInstance(MyApplication.app).connectionState;
        boolean hasUnread = unreadCount + connectionError > 0;
        TabView messageTab = (TabView) tabHost.getTabWidget().getChildTabViewAt(0);
        messageTab.setIndicatorVisible(hasUnread);
    }

    final void updateMeasureBadge(){
        Date lastRefreshTime = AppConfig.getInstance(getApplicationContext()).getDate("KEY_LOCAL_REFRESH_MEASURE_DATE");
        Date latestMeasureTime = AppConfig.getInstance(getApplicationContext()).getDate("KEY_LATEST_MEASURE_DATE");
        // The data badge shows only when the latest measurement is strictly later than the last
        // local refresh; equal times hide it.
        boolean hasNewMeasure = latestMeasureTime.after(lastRefreshTime);
        TabView dataTab = (TabView) tabHost.getTabWidget().getChildTabViewAt(2);
        dataTab.setIndicatorVisible(hasNewMeasure);
    }

    @Override
    public void onUnreadChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadBadge();
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshMessages();
    }

    @Override
    public void onDataChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMeasureBadge();
            }
        });
    }

    @Override
    public void onMeasureRefreshed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMeasureBadge();
            }
        });
    }
}
