/*
 * Shows a patient record page bundled as a local HTML file. The file path, title and patient id
 * come from intent extras. The server URL, the user's token and the patient id are passed to the
 * page as query parameters. The activity also registers itself as a JavaScript object named
 * "Android" and replaces the title with the page's own title once loading finishes.
 */
package com.telberio.doctor.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telberio.common.BaseWebActivity;
import com.telberio.doctor.MyApplication;

import java.io.File;

public class PatientHealthActivity extends BaseWebActivity {

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String patientId = getIntent().getStringExtra("extra_patient_id");
        // Must be non-null, since getUrl builds a File from it.
        filePath = getIntent().getStringExtra("extra_web_view_url");
        setNavigationTitle(getIntent().getStringExtra("extra_navigation_title"));

        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(getUrl() + "?get_url=" + MyApplication.serverUrl + "&token=" + MyApplication.app.getCurrentUser().getToken() + "&pk=" + patientId);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The extra's title is shown only until the page finishes loading; after that the
            // document's title replaces it.
            setNavigationTitle(view.getTitle());
        }
    };

    private String getUrl() {
        if (new File(filePath).exists()) {
            return "file://" + filePath;
        } else {
            return "file:///android_asset/no_file.html";
        }
    }
}
