/*
 * Manages the system settings screen. It sets the push checkbox from the stored alias, and
 * toggling it stores the new alias and swaps the registration with the push client. Other rows
 * clear WebView databases and image caches, open the about screen, or start an update check. On
 * open, the installed version is shown and an UpdateManager is handed both version text views.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.comp.DownLoadImage;
import com.dalnerel.comp.MainPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SettingActivitySystem extends Activity {
	private MainPreferences preferences;
	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingsystem);
		preferences = new MainPreferences();
		preferences.initPreferences(this);
		CheckBox setMiPush = (CheckBox) findViewById(R.id.cbxSetMiPush);
		// Only the exact value "all" checks the box. The box is set before its listener is
		// attached, so this first setChecked does not re-register an alias.
		if (preferences.getMiPushAlias().equals("all")) {
			setMiPush.setChecked(true);
		} else {
			setMiPush.setChecked(false);
		}

		// 事件绑定
		Button btnBack = (Button) findViewById(R.id.contentclose);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// 切换推送别名：勾选为 all，否则为 low
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking stores "all", drops "low" and registers "all"; unchecking does the
				// reverse, so the device stays registered under only one of the two aliases. The
				// preference is saved before the push calls.
				String alias = "", unAlias = "";
				if (isChecked) {
					alias = "all";
					unAlias = "low";
				} else {
					alias = "low";
					unAlias = "all";
				}
				preferences.setMiPushAlias(alias);
				MiPushClient.unsetAlias(SettingActivitySystem.this, unAlias, "");
				MiPushClient.setAlias(SettingActivitySystem.this, alias, "");
			}
		};
		setMiPush.setOnCheckedChangeListener(changeListener);
		
		RelativeLayout trset1_5 = (RelativeLayout) this
				.findViewById(R.id.set_tableRow1_5);
		trset1_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each tap builds a fresh UpdateManager and replaces the one stored in the field.
				mUpdateManager = new UpdateManager(
						SettingActivitySystem.this);
				mUpdateManager.CheckVesion(true);

			}
		});
		RelativeLayout trset1_2 = (RelativeLayout) this
				.findViewById(R.id.set_tableRow1_2);
		trset1_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears both WebView database files, the loader's memory and disk caches, and the
				// images held by DownLoadImage, then confirms with a toast.
				deleteDatabase("WebView.db");
				deleteDatabase("WebViewCache.db");
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				DownLoadImage d = new DownLoadImage();
				d.ClearImages();
				Toast toast = Toast.makeText(SettingActivitySystem.this,
						"缓存清除完毕", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		RelativeLayout trset1_3 = (RelativeLayout) this
				.findViewById(R.id.set_tableRow1_3);
		trset1_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SettingActivitySystem.this, AboutActivity.class);
				startActivity(intent);

			}
		});
		TextView txtVersion = (TextView) findViewById(R.id.currentVersion);
		TextView txtNoteVersion = (TextView) findViewById(R.id.haveNewSoft);

		// The version shown comes from MApplication; the update manager then receives both text
		// views to write into.
		txtVersion.setText(MApplication.currentVesion);
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.CheckVesion(txtNoteVersion, txtVersion);

	}
}
