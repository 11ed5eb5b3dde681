/*
 * Hosts the app's main screen. On creation it sets up ads, analytics and push notifications,
 * builds three content views and attaches one of them to main_view; when the launching intent
 * carries board_type and board_index, it also opens a detail screen right away. A tab click goes
 * through onSetTab, which only recolours the tab buttons, and then onDataSet, which swaps the view
 * and loads data only when that view's json_array is still empty; onDataReSet always reloads. The
 * InApp preference decides whether the ad-removal button and the banner appear. Pressing back
 * fetches a recommended-app list on a worker thread and shows it in a dialog, while the push token
 * is fetched and posted to a server in the background.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the settings, more-apps, ad-block and three tab buttons, and
 * onClick dispatches by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Passed to OneSignal.initWithContext in onCreate.
   */
  private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
  /**
   * Static reference to the activity, reassigned in onCreate and onRestart so it holds the most
   * recently created or restarted instance.
   */
  public static Context mContext;
  //배너관련
  private AdView adView;
  private FrameLayout adContainerView;
  private FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Wait before each FCM token retry, indexed by retryCount: 500 ms for the first retry, 1000 ms
   * for the second and 2000 ms for the third. Its length equals MAX_RETRY_COUNT, so retryCount
   * stays a valid index when it is read.
   */
  private static final int[] RETRY_DELAYS_MS = {500, 1000, 2000};
  private static final int MAX_RETRY_COUNT = 3;
  /**
   * Number of retries made after an empty token. It is reset to 0 as soon as a non-empty token
   * arrives.
   */
  private int retryCount = 0;

  CustomButton setting_btn, more_apps_btn, tab_01, tab_02, tab_03;
  CustomButton ad_block_btn;

  SharedPreferences preference;
  JSON_POST json_post;

  LinearLayout banner1_layout;
  LinearLayout main_view;

  WordLayout word_view;
  PrayerLayout prayer_view;
  PremiumLayout premium_view;

  /**
   * Selected tab: 0 for word_view, 1 for prayer_view and 2 for premium_view, matching the cases in
   * onSetTab, onDataSet and onDataReSet.
   */
  int page = 0;

  /**
   * Created while the activity's fields are initialised on the main thread, so runnables that
   * worker threads post here run on the UI thread.
   */
  Handler mHandler = new Handler();

  @Override
  public void onRestart() {
    super.onRestart();
    mContext = this;
    // Resets the launcher badge count to 0 for this package, naming LoadingActivity as the
    // launcher class. Stopped receivers also get the broadcast.
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count", 0);
    intent.putExtra("badge_count_package_name", "com.fenrebex.start12");
    intent.putExtra("badge_count_class_name", "com.fenrebex.start12.LoadingActivity");
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    sendBroadcast(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // adView exists only if initBannerAd ran, which is skipped for InApp users, hence the null
    // check.
    if (adView != null) {
      adView.destroy();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Pads the root by the system bar insets so content is not drawn under the status or
    // navigation bars. If the layout has no main_root, no listener is set.
    View rootView = findViewById(R.id.main_root);
    if (rootView != null) {
      ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
      });
    }

    // The ads SDK is initialised before initBannerAd loads a banner further down.
    MobileAds.initialize(this);

    mContext = this;

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);


    OneSignal.initWithContext(this, ONESIGNAL_APP_ID);

    // Notification permission request (Android 13 and later)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // r.getData() tells whether the permission was granted, and each branch logs a fixed
      // message. If the request is not successful, nothing is logged.
      OneSignal.getNotifications().requestPermission(true, Continue.with(r -> {
        if (r.isSuccess()) {
          if (r.getData()) {
            Log.i("OneSignal", "\uc0ac\uc6a9\uc790\uac00 \uc54c\ub9bc \uad8c\ud55c\uc744 \ud5c8\uc6a9\ud568");
          } else {
            Log.i("OneSignal", "\uc0ac\uc6a9\uc790\uac00 \uc54c\ub9bc \uad8c\ud55c\uc744 \uac70\ubd80\ud568");
          }
        }
      }));
    }

    // Whether the activity was opened from a notification pointing at a board entry
    String board_type = getIntent().getStringExtra("board_type");
    String board_index = getIntent().getStringExtra("board_index");

    // Both extras must be non-empty. This flag is used later to hide the banner while the detail
    // screen opens.
    boolean from_notification = false;
    if (board_type != null && !board_type.isEmpty() && board_index != null && !board_index.isEmpty()) {
      from_notification = true;
    }

    // The boolean key "InApp" in this file records the ad-free purchase. A missing key reads as
    // false, so ads show.
    preference = getSharedPreferences("InApp", 0);

    mContext = this;
    // JSON_POST supplies the loading dialog, the recommended-app request and the domain_url that
    // the back-press dialog uses.
    json_post = new JSON_POST(this);

    setting_btn = (CustomButton) findViewById(R.id.setting_btn);
    more_apps_btn = (CustomButton) findViewById(R.id.more_apps_btn);
    tab_01 = (CustomButton) findViewById(R.id.tab_01);
    tab_02 = (CustomButton) findViewById(R.id.tab_02);
    tab_03 = (CustomButton) findViewById(R.id.tab_03);

    setting_btn.setOnClickListener(this);
    more_apps_btn.setOnClickListener(this);
    tab_01.setOnClickListener(this);
    tab_02.setOnClickListener(this);
    tab_03.setOnClickListener(this);

    ad_block_btn = (CustomButton) findViewById(R.id.ad_block_btn);
    ad_block_btn.setOnClickListener(this);

    main_view = (LinearLayout) findViewById(R.id.main_view);

    // All three views are built once and reused, and only one is attached to main_view at a time.
    word_view = new WordLayout(this);
    prayer_view = new PrayerLayout(this);
    premium_view = new PremiumLayout(this);

    //inapp
    if(!preference.getBoolean("InApp", false)) {
      ad_block_btn.setVisibility(View.VISIBLE);
    }else {
      ad_block_btn.setVisibility(View.GONE);
    }

    // Each branch selects its tab, attaches and loads that view, then opens the requested entry in
    // DetailView on top of it, so leaving the detail screen shows the matching tab.
    if(board_type != null && board_type.length() != 0) {
      if(board_type.equals("W")) {
        page = 0;
        onSetTab(page);
        RemoveRootLayout();
        main_view.addView(word_view);
        word_view.InitView();
        // Passes true as the start flag. The result comes back to onActivityResult under request
        // code 99999.
        DetailView(getIntent().getStringExtra("board_index"), "W", true);

      }else if(board_type.equals("P")) {
        page = 1;
        onSetTab(page);
        RemoveRootLayout();
        main_view.addView(prayer_view);
        prayer_view.InitView();
        DetailView(getIntent().getStringExtra("board_index"), "P", true);

      }else if(board_type.equals("M")) {
        page = 2;
        onSetTab(page);
        RemoveRootLayout();
        main_view.addView(premium_view);
        premium_view.InitView();
        DetailView(getIntent().getStringExtra("board_index"), "M", true);
      }

    }else {
      main_view.addView(word_view);
      word_view.InitView();
    }

    // Send the push token to the server
    SetPushTokenPost();

    checkSubscriptionStatus();

    // Banner ad; hidden while the detail view is opened from the intent
    if(!preference.getBoolean("InApp", false)) {
      initBannerAd();
      // INVISIBLE keeps the container's layout space. onActivityResult makes it visible again when
      // the detail screen returns restore_ad.
      if (from_notification && adContainerView != null) {
        adContainerView.setVisibility(View.INVISIBLE);
      }
    }

  }

  /**
   * Shows the ad-removal button only when there is no in-app purchase.
   */
  private void checkSubscriptionStatus() {
    boolean isSubscribed = preference.getBoolean("InApp", false);

    if (isSubscribed) {
      ad_block_btn.setVisibility(View.GONE);
    } else {
      ad_block_btn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Loads a collapsible adaptive banner ad.
   */
  private void initBannerAd() {
    Log.i("\uba54\uc778-\uad11\uace0\ud14c\uc2a4\ud2b81", "Collapsible \uad11\uace0 \ub85c\ub4dc");
    // The container must be fetched and assigned before getAdSize runs, because getAdSize reads
    // its width.
    adContainerView = findViewById(R.id.ad_view_container);
    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.list_banner_id));
    adContainerView.addView(adView);

    Bundle extras = new Bundle();
    // The "collapsible" extra with the value "bottom" asks AdMob for a collapsible banner anchored
    // at the bottom.
    extras.putString("collapsible", "bottom");

    AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .build();

    // The size is set before loadAd, as AdView requires a size before it can load.
    AdSize adSize = getAdSize();
    adView.setAdSize(adSize);
    adView.loadAd(adRequest);
  }

  private AdSize getAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;

    // While onCreate runs, the container has usually not been laid out yet, so getWidth returns 0
    // and the screen width is used instead.
    float adWidthPixels = adContainerView.getWidth();

    if(adWidthPixels == 0){
      adWidthPixels = outMetrics.widthPixels;
    }

    // Converts pixels to dp for the adaptive size. For example, 1080 px at density 3.0 gives a 360
    // dp wide banner.
    int adWidth = (int) (adWidthPixels / density);

    // Returns a banner of that width, with a height the SDK picks for the current orientation.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  @Override
  public void onClick(View v) {
    Intent view_intent;
    switch (v.getId()) {
      case R.id.setting_btn:
        view_intent = new Intent(this, SettingActivity.class);
        startActivity(view_intent);
        overridePendingTransition(R.anim.activity_in_l, R.anim.activity_no_change);
        break;

      case R.id.more_apps_btn:
        view_intent = new Intent(this, MoreAppsActivity.class);
        startActivity(view_intent);
        overridePendingTransition(R.anim.activity_in_r, R.anim.activity_no_change);
        break;

      // Opens the purchase guide. There is no overridePendingTransition call here, so the default
      // transition plays.
      case R.id.ad_block_btn:
        view_intent = new Intent(this, PremiumGuideActivity.class);
        startActivity(view_intent);
        break;

      case R.id.tab_01:
        // page is set before onSetTab and onDataSet run. Tapping the tab that is already shown
        // just reattaches the same view, and its list is reloaded only if it is still empty.
        page = 0;
        onSetTab(0);
        onDataSet(page);
        break;

      case R.id.tab_02:
        page = 1;
        onSetTab(1);
        onDataSet(page);
        break;

      case R.id.tab_03:
        page = 2;
        onSetTab(2);
        onDataSet(page);
        break;
    }

  }

  /**
   * Only changes backgrounds: the selected tab gets its plain drawable and the others get the _no
   * variant. Any value outside 0 to 2 changes nothing.
   */
  public void onSetTab(int page) {
    switch (page) {
      case 0:
        tab_01.setBackgroundResource(R.drawable.tab_01);
        tab_02.setBackgroundResource(R.drawable.tab_02_no);
        tab_03.setBackgroundResource(R.drawable.tab_03_no);
        break;

      case 1:
        tab_01.setBackgroundResource(R.drawable.tab_01_no);
        tab_02.setBackgroundResource(R.drawable.tab_02);
        tab_03.setBackgroundResource(R.drawable.tab_03_no);
        break;

      case 2:
        tab_01.setBackgroundResource(R.drawable.tab_01_no);
        tab_02.setBackgroundResource(R.drawable.tab_02_no);
        tab_03.setBackgroundResource(R.drawable.tab_03);
        break;
    }
  }

  /**
   * Swaps main_view to the tab's view and calls InitView only when that view's json_array is
   * empty, so data loaded earlier survives tab changes. Each view's json_array must be non-null
   * here.
   */
  public void onDataSet(int page) {
    switch (page) {
      case 0:
        RemoveRootLayout();
        main_view.addView(word_view);
        if(word_view.json_array.length() == 0) word_view.InitView();
        break;

      case 1:
        RemoveRootLayout();
        main_view.addView(prayer_view);
        if(prayer_view.json_array.length() == 0) prayer_view.InitView();
        break;

      case 2:
        RemoveRootLayout();
        main_view.addView(premium_view);
        if(premium_view.json_array.length() == 0) premium_view.InitView();
        break;
    }
  }

  /**
   * Does the same swap as onDataSet but always calls InitView, so it reloads even when data is
   * already present.
   */
  public void onDataReSet(int page) {
    switch (page) {
      case 0:
        RemoveRootLayout();
        main_view.addView(word_view);
        word_view.InitView();
        break;

      case 1:
        RemoveRootLayout();
        main_view.addView(prayer_view);
        prayer_view.InitView();
        break;

      case 2:
        RemoveRootLayout();
        main_view.addView(premium_view);
        premium_view.InitView();
        break;
    }
  }

  /**
   * Detaches the current content view before another addView call, because adding a view that
   * still has a parent throws IllegalStateException.
   */
  public void RemoveRootLayout() {
    if(main_view.getChildCount() != 0) {
      main_view.removeAllViews();
    }
  }

  /**
   * Opens DetailActivity with the entry index, the board type letter and the start flag as extras,
   * sliding in from the right. Request code 99999 lets onActivityResult recognise its result.
   */
  public void DetailView(String board_index, String board_type, boolean activity_type) {
    Intent intent = new Intent(this, DetailActivity.class);
    intent.putExtra("index", board_index);
    intent.putExtra("type", board_type);
    intent.putExtra("start", activity_type);
    startActivityForResult(intent, 99999);
    overridePendingTransition(R.anim.activity_in_r, R.anim.activity_no_change);
  }

  /**
   * The default back action is not invoked here. Instead, the exit button in a dialog row finishes
   * the activity.
   */
  @Override
  public void onBackPressed() {
    // The loading dialog is shown on the main thread and is stopped in the posted runnable whether
    // or not the list arrived.
    json_post.LoadDialog_start("Loading..");
    new Thread(new Runnable() {
      public void run() {

        // The network request runs on this worker thread, and all UI work is posted back through
        // mHandler.
        final JSONObject finish_object=json_post.RecommendAppList();
        mHandler.post(new Runnable() {
          public void run() {
            json_post.LoadDialog_stop();
            if(finish_object != null) {
              try {
                // Expects a "List" array of objects that have app_url and app_icon. If the key is
                // missing, the exception is caught and no dialog appears, though the loading
                // dialog has already closed.
                final JSONArray finish_array=finish_object.getJSONArray("List");
                ArrayAdapterFinish arrayAdapterFinish=new ArrayAdapterFinish(MainActivity.this, finish_array);
                AlertDialog.Builder finish_dialog=new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                finish_dialog.setAdapter(arrayAdapterFinish, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    try {
                      Intent intent = new Intent("android.intent.action.VIEW");
                      intent.addCategory("android.intent.category.DEFAULT");
                      // Tapping a row outside its buttons opens that entry's app_url with a VIEW
                      // intent.
                      intent.setData(Uri.parse(finish_array.getJSONObject(which).getString("app_url")));
                      startActivity(intent);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                });
                finish_dialog.show();
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              Log.w("MainActivity", "RecommendAppList returned null");
            }
          }
        });

      }
    }).start();
  }

  /**
   * Adapter for the back-press dialog, with one row per element of the List array. It is an inner
   * class so rows can reach json_post and mFirebaseAnalytics.
   */
  public class ArrayAdapterFinish extends BaseAdapter {
    private Context context;
    private JSONArray finish_array;

    public ArrayAdapterFinish(Context c, JSONArray arr) {
      context=c;
      finish_array=arr;
    }

    public int getCount() {
      return finish_array.length();
    }

    /**
     * Returns the position itself rather than the JSON element. The dialog's click handler reads
     * the array directly instead.
     */
    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses recycled rows. Listeners are reassigned on every call, so a reused row does not
      // keep an earlier position's URL.
      if(convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.recommend_app_item, parent, false);
      }

      ImageView ico_icon=(ImageView)convertView.findViewById(R.id.app_icon);
      final Button shortcut_btn=(Button)convertView.findViewById(R.id.btn_shortcut);
      Button btn_exit=(Button)convertView.findViewById(R.id.btn_exit);

      try {
        final String app_url = finish_array.getJSONObject(position).getString("app_url");
        // The icon URL is json_post.domain_url followed by the element's app_icon path.
        Picasso.with(context).load(json_post.domain_url+finish_array.getJSONObject(position).getString("app_icon")).into(ico_icon);
        View.OnClickListener app_listener=new View.OnClickListener() {
          public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(app_url));
            context.startActivity(intent);
            // Log the recommended-app click
            Bundle params=new Bundle();
            params.putString("app_url", app_url);
            // Every tap on the icon or the shortcut button logs a popup_click event carrying the
            // app_url.
            mFirebaseAnalytics.logEvent("popup_click", params);
          }
        };
        shortcut_btn.setOnClickListener(app_listener);
        ico_icon.setOnClickListener(app_listener);

        btn_exit.setOnClickListener(new View.OnClickListener() {
          // Finishes the hosting activity, which is the MainActivity passed in from onBackPressed.
          public void onClick(View arg0) { ((Activity)context).finish(); }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return convertView;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Show the banner again when the detail view asks for it
    if (requestCode == 99999 && resultCode == RESULT_OK && data != null) {
      boolean restoreAd = data.getBooleanExtra("restore_ad", false);
      if (restoreAd && adContainerView != null) {
        adContainerView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Fetches the FCM token, stores it under registrationId in the PUSH preferences, and then posts
   * the device id, token, package, app version and purchase flag to the server on another thread.
   * A successful but empty token schedules this method again through mHandler.
   */
  public void SetPushTokenPost() {
    new Thread(() -> {
      try {
        // getToken returns a Task immediately and the listener runs when it completes, so the
        // outer thread only starts the request.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
          // A failed task is logged and not retried. Retries happen only for a successful task
          // that yields an empty token.
          if (!task.isSuccessful()) {
            Log.w("TAG", "FCM \ud1a0\ud070 \uac00\uc838\uc624\uae30 \uc2e4\ud328", task.getException());
            return;
          }

          final String push_token = task.getResult();
          if (push_token != null && !push_token.isEmpty()) {
            // A usable token resets the retry budget for later calls.
            retryCount = 0;
            SharedPreferences prefs = getSharedPreferences("PUSH", MODE_PRIVATE);
            prefs.edit().putString("registrationId", push_token).apply();

            // Send the push token to the server
            new Thread(() -> {
              try {
                OkHttpClient client = new OkHttpClient();

                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String packageName = "com.fenrebex.start12";

                String version = "unknown";
                try {
                  PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                  // versionName replaces the "unknown" default only when the package info is
                  // found.
                  version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
                }

                boolean inapp_payment = getSharedPreferences("InApp", MODE_PRIVATE).getBoolean("InApp", false);

                FormBody body = new FormBody.Builder()
                        .add("device_id", android_id)
                        .add("push_id", push_token)
                        .add("package", packageName)
                        .add("version", version)
                        .add("inapp", inapp_payment ? "true" : "false")
                        .build();

                Request request = new Request.Builder()
                        .url("https://app-server.example/app/push_set.php")
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                // The body of a successful response is parsed as JSON. If parsing fails, the
                // exception is caught below and only printed.
                if (response.isSuccessful()) {
                  String responseData = response.body().string();
                  JSONObject jsonObject = new JSONObject(responseData);
                  Log.i("TAG", "\ud478\uc2dc \ud1a0\ud070 \uc804\uc1a1 \uc131\uacf5: " + jsonObject.toString());
                } else {
                  Log.e("TAG", "\ud478\uc2dc \ud1a0\ud070 \uc804\uc1a1 \uc2e4\ud328: " + response.code());
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }).start();

          } else {
            // Empty token: retry with growing delays until the limit is reached
            if (retryCount < MAX_RETRY_COUNT) {

              // The delay is read before retryCount is incremented: counts 0, 1 and 2 give 500,
              // 1000 and 2000 ms, and at 3 the retries stop with an error log.
              int nextDelay = RETRY_DELAYS_MS[retryCount];
              retryCount++;

              // Re-runs the whole method, which starts a new thread and a new token request.
              mHandler.postDelayed(this::SetPushTokenPost, nextDelay);
            } else {
              Log.e("TAG", "FCM \ud1a0\ud070 \uac00\uc838\uc624\uae30 \uc2e4\ud328 (\uc7ac\uc2dc\ub3c4 \ucd08\uacfc)");
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }


}
