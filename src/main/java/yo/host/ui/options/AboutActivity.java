/*
 * Shows the About page: it loads an HTML asset, fills its version and device placeholders, and
 * displays it in a WebView with JavaScript on and a bridge object under the name "javaApi". A
 * progress dialog is shown before loading starts, the action-bar home button acts as back, and the
 * WebView is destroyed when the activity is destroyed.
 */
package yo.host.ui.options;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsUtil;

import yo.app.R;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends ActionBarActivity {
    public static final String KEY_DEBUG_ENABLED = "key_debug_enabled";
    public static final String PREFS_NAME = "debug_prefs";
    ProgressDialog myProgressDialog;

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() while the activity's view is still
        // there to find it.
        WebView webView = (WebView)findViewById(R.id.web_content);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);
        RsUiUtil.enterFullScreen(this, findViewById(R.id.about_layout));

        ActionBar actionBar = getSupportActionBar();
        // Set the action bar back button to look like back button
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(RsLocale.get("About"));

        WebView webView = (WebView)findViewById(R.id.web_content);

        // If the asset cannot be opened the exception is only printed and in stays null before it
        // is passed to loadText.
        InputStream in = null;
        try {
            in = getAssets().open("about/about.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String text = RsUtil.loadText(in);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Both replace() calls change every occurrence of the placeholder, not only the first.
            text = text.replace("<?=buildNumber?>", version);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String deviceInfo = "\"" + Build.MODEL + "\", manufacturer: \"" + Build.MANUFACTURER + "\"";
        text = text.replace("<?=device?>", deviceInfo);

        // Both the chrome client and the JavaScript bridge are given this activity, and the bridge
        // also gets the application context.
        CustomWebClient webChromeClient = new CustomWebClient(this);
        webView.setWebChromeClient(webChromeClient);
        final Context context = getApplicationContext();
        JavaScriptApi bridgingObject = new JavaScriptApi(this, context);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridgingObject, "javaApi");

        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setMessage(RsLocale.get("Please wait..."));
        myProgressDialog.setProgress(0);
        myProgressDialog.show();

        // The asset's own path is the base URL, so relative links and resources in the page
        // resolve against the about asset folder even though the HTML comes from a string.
        webView.loadDataWithBaseURL("file:///android_asset/about/about.html", text, "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
