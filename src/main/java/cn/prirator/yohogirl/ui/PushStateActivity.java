/*
 * Lets the user switch magazine push and CMS push notifications on or off. Each state is stored as
 * "1" or "0" in a private SharedPreferences file, where a missing key counts as "1", and every
 * toggle is committed at once. When the screen pauses, the stored states are sent to the server
 * through SettingMananger on a background thread. A combined notice flag and the stored
 * auto-download state go with them.
 */
package cn.prirator.yohogirl.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.SettingMananger;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SettingInfo;
import cn.prirator.yohogirl.util.MetricsUtil;

public class PushStateActivity extends BaseActionBarActivity {

	private TextView pushMagText;
	private TextView pushCmsText;
	private CheckBox magCheck;
	private CheckBox cmsCheck;

	/**
	 * Both are created in initData, and the checkbox listeners write through the editor, so the
	 * listeners must not fire before initData has created it.
	 */
	private SharedPreferences pushStatePreferences;
	private SharedPreferences.Editor pushStateEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_state);
		initView();
		// The listeners are attached before initData sets the initial states, so setChecked may
		// fire them. initData creates the editor first, and the value written matches what was
		// read, except that any stored value other than "1" is rewritten as "0".
		initListener();
		initData();
	}

	private void initView() {
		pushMagText = (TextView) findViewById(R.id.tv_push_mag);
		pushCmsText = (TextView) findViewById(R.id.tv_push_cms);
		magCheck = (CheckBox) findViewById(R.id.cb_mag);
		cmsCheck = (CheckBox) findViewById(R.id.cb_cms);
	}

	private void initListener() {
		magCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is already stored when onPause
				// reads it.
				pushStateEditor.putString(ConfigManager.pushStateMag, (isChecked ? "1" : "0"));
				pushStateEditor.commit();
			}
		});
		cmsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pushStateEditor.putString(ConfigManager.pushStateCms, (isChecked ? "1" : "0"));
				pushStateEditor.commit();
			}
		});
	}

	private void initData() {
		pushStatePreferences = getSharedPreferences(ConfigManager.pushStatePrefrenceString, MODE_PRIVATE);
		pushStateEditor = pushStatePreferences.edit();
		// Only an exact "1" counts as on, and an absent key defaults to "1", so both pushes start
		// enabled.
		boolean isMagCheckInt = (pushStatePreferences.getString(ConfigManager.pushStateMag, "1").equals("1") ? true
				: false);
		boolean isCsmCheckInt = (pushStatePreferences.getString(ConfigManager.pushStateCms, "1").equals("1") ? true
				: false);

		magCheck.setChecked(isMagCheckInt);
		cmsCheck.setChecked(isCsmCheckInt);
		pushMagText.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources()
				.getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));
		pushCmsText.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources()
				.getDimensionPixelSize(R.dimen.activity_comment_commentUser_textsize)));

		// Any language value other than "zh-Hans", including the default "0" when none is stored,
		// switches the left title to the Futura font.
		if (!getLanguage().equals("zh-Hans")) {
			Typeface din_regular = Typeface.createFromAsset(this.getAssets(), "fonts/Futura-Md-BT.ttf");
			setLeftTitleFont(din_regular);
		}

		setLeftTitleText(getResources().getString(R.string.title_push_sound));
	}

	private String getLanguage() {
		SharedPreferences sp = getSharedPreferences("shared_file_sub", MODE_PRIVATE);
		String languageStr = sp.getString("yohoboyLanguage", "0");
		return languageStr;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, not only after a change. It uses THREAD_POOL_EXECUTOR so it does
		// not wait behind other AsyncTasks on the default serial executor. The result is always
		// null, and there is no onPostExecute.
		new AsyncTask<Void, Void, ResultInfo<SettingInfo>>() {
			protected ResultInfo<SettingInfo> doInBackground(Void... params) {
				// 远程保存 Setting Push State
				String isNoticeStr = "0";
				String isMagStr = pushStatePreferences.getString(ConfigManager.pushStateMag, "1");
				String isCmsStr = pushStatePreferences.getString(ConfigManager.pushStateCms, "1");
				String isAutoDownloadStr = pushStatePreferences.getString(ConfigManager.pushAutoDownload, "0");

				// The overall notice flag is "1" when either push is on, so magazine "0" with CMS
				// "1" gives "1"; only two "0" values give "0".
				if ("1".equals(isMagStr) || "1".equals(isCmsStr)) {
					isNoticeStr = "1";
				}

				// The arguments go in the order notice, CMS, magazine, then auto-download, and
				// auto-download defaults to "0" if it was never stored.
				SettingMananger.getInstance().setPushState(isNoticeStr, isCmsStr, isMagStr, isAutoDownloadStr);
				return null;
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
