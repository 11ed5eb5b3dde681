/*
 * Builds a settings screen whose rows open a more-apps screen, compose a support email, open the
 * system notification settings, or view a privacy policy page in a browser. onCreate inflates the
 * layout, pads the root view by the system-bar insets, and wires every row and the back button to
 * the single onClick dispatcher. It then fills the version label. The notification row and its
 * divider are hidden below API 33 (TIRAMISU). Leaving goes through onBackPressed, which finishes
 * the activity and plays a slide-out animation.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SettingActivity extends Activity implements View.OnClickListener{

    SharedPreferences preference;

    JSON_POST json_post;
    CustomButton back_btn;
    LinearLayout setting_btn_01, setting_btn_02,setting_btn_03,setting_btn_04;

    TextView ver_text;
    View setting_divider_03;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

        View rootView = findViewById(R.id.setting_root);
        if (rootView != null) {
            // Padding by the system-bar insets keeps content out from under the status and
            // navigation bars, and returning the insets unconsumed lets child views still see
            // them.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        json_post = new JSON_POST(SettingActivity.this);
		preference = getSharedPreferences("PUSH", this.MODE_PRIVATE);
        back_btn =(CustomButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        setting_btn_01 = (LinearLayout) findViewById(R.id.setting_btn_01);
		setting_btn_02 = (LinearLayout)   findViewById(R.id.setting_btn_02);
		setting_btn_03 = (LinearLayout)   findViewById(R.id.setting_btn_03);
		setting_btn_04 = (LinearLayout)   findViewById(R.id.setting_btn_04);
		setting_divider_03 = findViewById(R.id.setting_divider_03);
        setting_btn_01.setOnClickListener(this);
        setting_btn_02.setOnClickListener(this);
		setting_btn_03.setOnClickListener(this);
		setting_btn_04.setOnClickListener(this);
        
        ver_text = (TextView) findViewById(R.id.ver_text);
        // InitView must run after ver_text is bound above, or its setText call would hit a null
        // field.
        InitView();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			setting_btn_03.setVisibility(View.GONE);
			setting_divider_03.setVisibility(View.GONE);
		}
	}
    
    /**
     * Reads this app's installed versionName from the package manager and shows it after a prefix;
     * if the lookup fails, the label keeps whatever text the layout gave it.
     */
    public void InitView() {
        PackageInfo package_info;
       	String ver_name = null;
    	
		try {
			package_info = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver_name = package_info.versionName;	
			ver_text.setText("현재 : " +ver_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    

	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id, so each listener registered in onCreate lands here
		// and picks its action.
		switch (v.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;

			case R.id.setting_btn_01: //추천앱
				Intent intent1  = new Intent(this, MoreAppsActivity.class);
				startActivity(intent1);
				break;
	
			case R.id.setting_btn_02: //이메일
				EmailSend();
				break;

			case R.id.setting_btn_03: //다른 알림 설정
				showNotificationSettings();
				break;
			case R.id.setting_btn_04 : //개인정보 처리 방침
				Intent intent2 = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://app-host.example/privacy.php"));
				startActivity(intent2);
				break;
		}
	}

    /**
     * With an app label of X and versionName 1.2, the subject line built below reads "[X 앱 (v1.2)
     * 문의]".
     */
    public void EmailSend() {

        String ver_name = null;
        String appname;
		try {
			ver_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// labelRes is the manifest label's resource id, and getString resolves it to the app
			// name shown in the subject.
			appname = getString(getApplicationInfo().labelRes);
	        
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        String[] addressees = new String[] { "contact@mail.example" }; // 수신주소 다중설정이 가능
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addressees);
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[" +appname +" 앱 ("+"v" + ver_name+") 문의]");
	        
	        startActivity(emailIntent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Dialog("Email 사용이 불가능한 기기입니다.");
		}
    }

	private void showNotificationSettings() {
		Intent intent = new Intent();
		// API 26 and up has a per-app notification settings screen keyed by the package-name
		// extra; older versions fall back to the app details page addressed by a package: URI.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//if on Android O and above
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
		}
		startActivity(intent);
	}

    @Override
    public void onBackPressed() {
        // The transition override follows finish so the closing animation replaces the default
        // one.
        finish();
    	overridePendingTransition(R.anim.activity_no_change, R.anim.activity_out_r);
    }

    /**
     * Shows the message in a light Holo dialog whose single confirm button only dismisses it.
     */
    public void Dialog(String message) {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        .setMessage(message)
        .setPositiveButton("확인", null)
        .show();
    }
}
