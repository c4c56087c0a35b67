/*
 * Public entry point for push ads: it checks the host app's setup, stores push settings and shows
 * a settings page. Each enablePush overload passes through to enableInternal, which runs checkAll
 * first, so any missing resource, permission, service or receiver throws before anything is saved.
 * checkAll throws IllegalArgumentException for resource or permission problems, and checkManifest
 * throws IllegalStateException for a missing service or receiver. disablePush clears the saved key
 * and stops the push controller. showSettingPage opens a dialog over a preferences page, and test
 * runs the checks before sending a test action to PushService.
 */
package com.cynomex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynomex.util.AdUtils;
import com.cynomex.push.PushController;
import com.cynomex.push.PushService;

/**
 * Ads push<br>
 * example activity must extends {@link Activity}<br>
 * the only classes or interfaces need to use in package com.cynomex
 * 
 * <pre>
 *     protected void onCreate(Bundle savedInstanceState)
 *     {
 *         super.onCreate(savedInstanceState);
 *         setContentView(R.layout.main);
 * 
 * 
 *         Intent startIntent = new Intent(this, SampleActivity.class);
 *         // set targeting info and call enablePush
 *         CynoMexTargeting targeting = new CynoMexTargeting();
 *         targeting.setLocation(&quot;台灣&quot;);
 *         targeting.setLatitude(25.0);
 *         targeting.setLongitude(121.0);
 *         targeting.setSex(false);
 *         targeting.setBirthYear(1988);
 *         targeting.setEducation(&quot;bachelor&quot;);
 *         PushAd.enablePush(this, &quot;Your appkey here&quot;, startIntent, targeting);
 *                 
 *         PushAd.test(this);   
 *     }
 *     
 * </pre>
 * 
 * @see PushAd#enablePush(Context, String, Intent, CynoMexTargeting)
 * 
 */
public class PushAd {
    /**
     * Throws unless the package declares a service whose fully qualified class name equals
     * serviceName, and a null or blank name skips the check. For example, if only some other
     * service is declared, the loop ends without a match and the exception names the missing
     * service.
     */
    private static void checkService(Context context, String serviceName) {

        if (serviceName == null || "".equals(serviceName.trim())) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        PackageInfo pi;
        try {
            // GET_SERVICES is needed for pi.services to be filled in.
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package "
                    + pkgName);
        }
        ServiceInfo[] services = pi.services;
        // An app that declares no services at all fails here, before the name search.
        if (services == null || services.length == 0) {
            throw new IllegalStateException(
                    "No service for package " + pkgName);
        }

        boolean gotIt = false;
        for (ServiceInfo serviceInfo : services) {
            if (serviceName.equals(serviceInfo.name)) {
                gotIt = true;
                break;
            }
        }
        if (!gotIt) {
            throw new IllegalStateException(String.format(
                    "No %s added in AndroidManifest", serviceName));
        } 
        
    }

    /**
     * The checks run first, so a misconfigured app gets an exception and nothing is stored. The
     * key is saved plainly and then saved again with a KeySavedCallback built from the same
     * context and key.
     */
    private static void enableInternal(final Context context, final String key, final CynoMexTargeting targeting, Intent intent) {
        checkAll(context);

        AdUtils.saveIntent(context, intent);
        AdUtils.saveTargeting(context, targeting);
        AdUtils.saveKey(context, key);
        AdUtils.saveKeyWithCallback(context, key, new KeySavedCallback(context, key));
        
    }

    /**
     * Searches the declared receivers the same way checkService searches services. When permission
     * is non-null, the matching receiver's android:permission must equal it exactly, so a receiver
     * declared without a permission fails. checkManifest passes null, so it checks no permission.
     */
    private static void checkReceiver(Context context, String receiverName, String permission) {
        // Check receivers
        if (receiverName == null || "".equals(receiverName.trim())) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        PackageInfo pi;
        try {
            // GET_RECEIVERS is needed for pi.receivers to be filled in.
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package "
                    + pkgName);
        }
        ActivityInfo[] receivers = pi.receivers;
        if (receivers == null || receivers.length == 0) {
            throw new IllegalStateException(
                    "No receiver for package " + pkgName);
        }

        boolean gotIt = false;
        for (ActivityInfo activityInfo : receivers) {
            if (receiverName.equals(activityInfo.name)) {
                gotIt = true;
                if (permission != null) {
                    if (!permission.equals(activityInfo.permission)) {
                        throw new IllegalStateException(String.format(
                                "No %s has not permission %s", receiverName, permission));
                    }
                }
                break;
            }
        }
        if (!gotIt) {
            throw new IllegalStateException(String.format(
                    "No %s added in AndroidManifest", receiverName));
        }

    }

    /**
     * checkPermission returns PERMISSION_DENIED when the manifest does not request the permission.
     * On newer Android it also does so when a runtime permission such as READ_PHONE_STATE has not
     * been granted.
     */
    private static void requirePermission(PackageManager pm, String pkgName,
            String permissionString) {
        if (pm.checkPermission(permissionString, pkgName) == PackageManager.PERMISSION_DENIED) {
            throw new IllegalArgumentException(
                    "no permission " + permissionString);
        }
    }

    /**
     * check to make sure required permissions, services and receivers 
     * @param context
     */
    public static void checkAll(Context context) {
        Log.d("CynoMex SDK", "version:3.3.7");
        // Each field must exist and be readable as a static int, and getInt(null) reads a static
        // field. Any reflection failure, including a missing class or field, becomes one
        // IllegalArgumentException that drops its cause.
        try {
            // The $ form is how Class.forName names a nested class, here the drawable class inside
            // the library's generated R.
            Class<?> drawableClass = Class.forName("com.cynomex.CynoMexLib.R$drawable");
            drawableClass.getField("al_icon").getInt(null);

            Class<?> layoutClass = Class.forName("com.cynomex.CynoMexLib.R$layout");
            layoutClass.getField("prome_layout").getInt(null);

            Class<?> idClass = Class.forName("com.cynomex.CynoMexLib.R$id");
            idClass.getField("ProMe_NotificationImage").getInt(null);
            idClass.getField("ProMe_NotificationClickIcon").getInt(null);
            idClass.getField("ProMe_NotificationLogo").getInt(null);
            idClass.getField("ProMe_NotificationIcon").getInt(null);
            idClass.getField("ProMe_NotificationText").getInt(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Lookup id for resource in CynoMexLib failed");
        }

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        // Permissions are checked in this order, and only the first missing one is named in the
        // exception.
        requirePermission(pm, pkgName, "android.permission.INTERNET");
        requirePermission(pm, pkgName, "android.permission.ACCESS_COARSE_LOCATION");
        requirePermission(pm, pkgName, "android.permission.ACCESS_NETWORK_STATE");
        requirePermission(pm, pkgName, "android.permission.ACCESS_WIFI_STATE");
        requirePermission(pm, pkgName, "android.permission.CHANGE_WIFI_STATE");
        requirePermission(pm, pkgName, "android.permission.READ_PHONE_STATE");
        requirePermission(pm, pkgName, "android.permission.RECEIVE_BOOT_COMPLETED");
        requirePermission(pm, pkgName, "android.permission.WAKE_LOCK");

        // The manifest entries are checked only after every resource and permission check has
        // passed.
        PushAd.checkManifest(context);
    }

    /**
     * check services and receivers of AndroidManifest.xml
     * @param context
     */
    public static void checkManifest(Context context) {
        // ServiceInfo and ActivityInfo names are fully qualified, so a manifest entry written in
        // relative form still matches these names.
        PushAd.checkService(context, "com.cynomex.push.PushService");
        PushAd.checkReceiver(context, "com.cynomex.push.PushReceive", null);
    }

    /**
     * disable push
     * 
     * @param context
     */
    public static void disablePush(Context context) {
        // The key is cleared before the push controller is stopped and cleared, and no manifest
        // checks run here.
        AdUtils.saveKey(context, null);
        PushController.stop(context, null);
        PushController.clear(context, null);
    }

    /**
     * enable push
     * 
     * @param context
     *            activity
     * @param key
     *            key
     */
    public static void enablePush(final Context context, final String key) {
        // The overloads differ only in which of intent and targeting they pass as null.
        enableInternal(context, key, null, null);
    }

    /**
     * enable push with notification click intent
     * 
     * @param context
     *            activity
     * @param intent
     * 
     */
    public static void enablePush(final Context context, final String key, Intent intent) {
        enableInternal(context, key, null, intent);
    }    

    /**
     * enable push with notification click intent and targeting
     * 
     * @param context
     *            activity
     * @param key
     *            key
     * @param intent
     *            the intent object used to express push user intent
     * @param targeting
     *            personal objects
     */
    public static void enablePush(final Context context, final String key, Intent intent, CynoMexTargeting targeting) {
        enableInternal(context, key, targeting, intent);
    }
    
    /**
     * enable push with targeting
     * 
     * @param context
     *            activity
     * @param key
     *            key
     * @param targeting
     *            personal objects
     */
    public static void enablePush(final Context context, final String key, CynoMexTargeting targeting) {
        enableInternal(context, key, targeting, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void showSettingPage(Activity activity, String appKey) {
        // Uses a light theme without a title bar, unlike the interstitial's black full-screen
        // dialog.
        Dialog internalDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        RelativeLayout rl = new RelativeLayout(activity);

        TextView loadingText = new TextView(activity);
        loadingText.setText("讀取中...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        RelativeLayout.LayoutParams textLay = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLay.addRule(RelativeLayout.CENTER_IN_PARENT);

        // From API 11, a software layer turns off hardware acceleration for this view.
        WebView browser = new SettingWebView(activity);
        browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(false);
        browser.setWebViewClient(new SettingPageClient(rl, loadingText));
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        rl.addView(browser, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        Button close = new Button(activity);
        close.setOnClickListener(new DialogCloseListener(internalDialog));
        // Uses the same drawables and state order as the interstitial close button, with the empty
        // catch-all state set last.
        StateListDrawable states = new StateListDrawable();
        Drawable click = AdUtils.loadDrawable("btn_closeevent_click.png");
        Drawable normal = AdUtils.loadDrawable("btn_closeevent.png");
        states.addState(new int[] { android.R.attr.state_checked }, click);
        states.addState(new int[] { android.R.attr.state_focused }, click);
        states.addState(new int[] { android.R.attr.state_pressed }, click);
        states.addState(new int[] {}, normal);

        close.setBackgroundDrawable(states);
        float density = activity.getResources().getDisplayMetrics().density;
        // A 40 dp square placed 5 dp from the top-left corner, scaled by the screen density.
        int closeButtonSize = AdUtils.dpToPx(40, density); // 關閉掣大小
        int closeButtonMargin = AdUtils.dpToPx(5, density); // 空白邊大小
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(
                closeButtonSize, closeButtonSize);
        closeLayout.topMargin = closeButtonMargin;
        closeLayout.leftMargin = closeButtonMargin;
        rl.addView(close, closeLayout);

        // A RelativeLayout draws children in the order they are added, so this centered text
        // appears above the WebView and the close button.
        rl.addView(loadingText, textLay);
        
        internalDialog.setContentView(rl);

        // Example: with device id d1 and key k1, the page address is the server base followed by
        // pref/set?device_id=d1&app_key=k1. String.format inserts both values as given.
        String url = AdUtils.server() + "pref/set?device_id=%s&app_key=%s";
        String uniqueId = AdUtils.getDeviceId(activity);

        browser.loadUrl(String.format(url, uniqueId, appKey));

        // Shown right away, so the loading text is visible while the page is fetched.
        internalDialog.show();

    }

    public static void test(Context context) {
        // Throws the same exceptions as enablePush when setup is incomplete, before any service is
        // started.
        checkAll(context);
        Intent intent = new Intent(context,PushService.class);
        // PushService receives this action in the intent passed to startService.
        intent.setAction("com.cynomex.push.action.TEST_PUSH");
        context.startService(intent);
    }

}
