/*
 * Shows a feedback form and submits its text in the background. onCreate binds the views and
 * scales the submit button. It also adds a text watcher that swaps the button's background between
 * the disabled and active drawables, and a click handler that starts GetContentTempTask only when
 * the text is not blank. Each time the screen resumes, onResume makes the button clickable or not
 * by network availability. The task shows the loading overlay and sends the text through the
 * feedback manager off the main thread. It then hides the overlay and either closes the screen
 * with a slide animation or shows the returned failure text.
 */
package cn.prirator.yohogirl.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.base.BaseActionBarActivity;
import cn.prirator.yohogirl.controller.FeedBackMananger;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * 反馈页面
 *
 */
public class FeedBackActivity extends BaseActionBarActivity {

	private EditText etContent;
	private LinearLayout lly_logOut;
	private TextView tv_logOut;
	private RelativeLayout rlyLoading;
	private ImageViewEx loadView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);

		// Any saved language other than "zh-Hans", including the "0" that getLanguage returns when
		// nothing is saved, switches the left title to the bundled Futura font.
		if(!getLanguage().equals("zh-Hans")){
			Typeface din_regular = Typeface.createFromAsset(getAssets(),"fonts/Futura-Md-BT.ttf");
			setLeftTitleFont(din_regular);
		}
		setLeftTitleText(getResources().getString(R.string.title_feedback));

		// init activity
		rlyLoading = (RelativeLayout) findViewById(R.id.rlyLoading);
		etContent = (EditText) findViewById(R.id.etContent);
		lly_logOut = (LinearLayout) findViewById(R.id.lly_logOut);
		tv_logOut = (TextView) findViewById(R.id.tv_logOut);
		loadView = (ImageViewEx)findViewById(R.id.load_Loading);
		setLayoutParams(loadView,300, 140);
		// The loading animation is read as bytes from a bundled GIF and stays hidden until the
		// submit task makes it visible.
		loadView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));


		etContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field only swaps the background and leaves clickability as it was,
				// so the blank check in onClick is what stops an empty submit.
				if(etContent.getText().toString().length()<=0){
					lly_logOut.setBackgroundResource(R.drawable.feedback_button_disable);
				}else{
					lly_logOut.setClickable(true);
					lly_logOut.setBackgroundResource(R.drawable.submit_select);
				}
			}

		});

		MetricsSizeAndFontStyle();
		lly_logOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text made only of whitespace counts as empty and shows the toast; when text is
				// present, the untrimmed string is what gets sent.
				if (etContent.getText().toString().trim().length() > 0) {
					new GetContentTempTask().execute(etContent.getText().toString());
				} else {
					FileUtil.t(FeedBackActivity.this,R.string.feedback_null_toast);
				}
			}

		});

		// Starts with the disabled look because the watcher only runs after the first edit.
		lly_logOut.setBackgroundResource(R.drawable.feedback_button_disable);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so coming back with the network down blocks the button, and
		// coming back online makes it clickable even when the field is empty.
		if(!NetworkUtils.isNetworkAvalible(this)){
			FileUtil.t(this,R.string.network_error);
			lly_logOut.setClickable(false);
		}else{
			lly_logOut.setClickable(true);
		}
		// Page start and resume reporting here are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("FeedBack");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("FeedBack");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 获取保存的语言设置
	 */
	private String getLanguage(){
		SharedPreferences settings = getSharedPreferences("shared_file_sub",
				MODE_PRIVATE);
		// getString returns the "0" default when the key is absent, so the equals call in onCreate
		// never sees null from a missing entry.
		String language = settings.getString("yohoboyLanguage", "0");
		return language;
	}


	/**
	 * 设置控件适应分辨率和设置字体样式
	 */
	private void MetricsSizeAndFontStyle(){
		ViewGroup.LayoutParams logout_layoutParams = lly_logOut.getLayoutParams();
		// The design size is scaled and then multiplied by density over 160; for example, a scaled
		// width of 390 at a density of 320 gives (int)(390*320/160.0) = 780 pixels.
		logout_layoutParams.width = (int)(MetricsUtil.getCurrentWidthSize(390)*MetricsUtil.CURRENT_DENSITY/160.0);
		logout_layoutParams.height = (int)(MetricsUtil.getCurrentHeightSize(150)*MetricsUtil.CURRENT_DENSITY/160.0);
		lly_logOut.setLayoutParams(logout_layoutParams);

		// Only the top and bottom margins are set, both taken from dimension resources; the left
		// and right margins are zero.
		MetricsUtil.setMargins(lly_logOut, 0,  this.getResources().getDimensionPixelSize(R.dimen.activity_magazine_text_margin_top),
				0, this.getResources().getDimensionPixelSize(R.dimen.zine_progressbar_width));

		tv_logOut.setTextSize(MetricsUtil.getCurrentTextSize(52));
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * @description  异步加载 提交意见反馈
	 */
	private class GetContentTempTask extends AsyncTask<String, Void, ResultInfo<String>>{
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the overlay is visible before the
			// request starts.
			rlyLoading.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected ResultInfo<String> doInBackground(String... params) {
			// Looks up the manager registered under "feedbackManager" and casts it; params[0] is
			// the single string passed to execute in onClick.
			FeedBackMananger contentManager = (FeedBackMananger) Manager.get("feedbackManager");
			return contentManager.getMessage(params[0]);
		}
		@Override
		protected void onPostExecute(ResultInfo<String> result) {
			// Both branches hide the overlay; on failure the activity stays open with the text
			// still in the field, so it can be sent again.
			if(result.isSuccess()){
				rlyLoading.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				FileUtil.t(FeedBackActivity.this,R.string.feedback_toast);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			}else{
				rlyLoading.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				FileUtil.t(FeedBackActivity.this,result.getFailInfo());		
			}
		}
	}


}
