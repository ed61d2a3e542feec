/*
 * Asks the user to confirm a cache clear or a language switch. The message and button labels come
 * from the constructor and are applied in onCreate. onCreate then sizes the views from dimension
 * resources through MetricsUtil and wires the two buttons. Each button dismisses the dialog, then
 * reports "ok" or "cancel" to the listener.
 */
package cn.prirator.yohogirl.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * Confirm dialog with a message and two buttons, reporting "ok" or "cancel" after dismissing
 * itself. isClearCache true labels the buttons for clearing the cache (Settings), false for
 * switching the language (article pager).
 */
public class ContentChangeLanguageDialog extends AlertDialog {

	private TextView tvContent;
	private View viewVer;
	private View viewHor;
	private Button btnCancel;
	private Button btnOk;
	private LinearLayout rlBottom;
	private RelativeLayout rlTop;
	private RelativeLayout rlDialog;
	private ChangeLanguageListener listener;
	private String message;
	/**
	 * Chosen at construction and read only in initView to pick the button labels.
	 */
	private boolean isClearCache;

	/**
	 * Kept to reach the resources for the sizing step.
	 */
	private Context mContext;

	public ContentChangeLanguageDialog(Context context, String message, boolean isClearCache, ChangeLanguageListener listener) {
		super(context);
		mContext = context;
		this.message = message;
		this.isClearCache = isClearCache;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the views must exist before initView can find them, and initView must
		// run before sizing and listener wiring, which use the fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_language);
		MetricsUtil.getCurrentWindowMetrics(mContext);
		initView();
		MetricsSizeAndFontStyle();
		initListener();
	}

	private void initView() {
		tvContent = (TextView) findViewById(R.id.tv_content_change_language);
		btnCancel = (Button) findViewById(R.id.btn_cancel_change_language_dialog);
		btnOk = (Button) findViewById(R.id.btn_ok_change_language_dialog);
		rlDialog = (RelativeLayout) findViewById(R.id.rl_change_language_dialog);
		viewVer = findViewById(R.id.line_btnVer_change_language_dialog);
		viewHor = findViewById(R.id.line_btnHor_change_language_dialog);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top_change_language_dialog);
		rlBottom = (LinearLayout) findViewById(R.id.rl_bottom_change_language_dialog);
		// The message is applied only here, so later changes to the field do not show.
		tvContent.setText(message);
		if (isClearCache) {
			btnOk.setText(R.string.setting_submit_clear);
			btnCancel.setText(R.string.setting_submit_clear_no);
		} else {
			btnOk.setText(R.string.changelanguage_submit);
			btnCancel.setText(R.string.setting_cancel);
		}
	}

	private void initListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing first lets the listener open another dialog without this one still on
				// screen. The listener is not null-checked.
				dismiss();
				listener.refreshPriorityUI("cancel");
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				listener.refreshPriorityUI("ok");
			}
		});
	}

	private void MetricsSizeAndFontStyle() {
		// getDimension returns pixels as a float. The int cast drops the fraction before
		// MetricsUtil scales the value.
		tvContent.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));
		// Only the dialog body's width is set here. The bars and lines below get one dimension
		// each from resources.
		MetricsUtil.setWidthLayoutParams(rlDialog, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_width));
		MetricsUtil.setHeightLayoutParams(rlBottom, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_btn_height));
		MetricsUtil.setHeightLayoutParams(rlTop, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_top_height));
		MetricsUtil.setHeightLayoutParams(viewVer, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
		MetricsUtil.setWidthLayoutParams(viewHor, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
	}

	/**
	 * clickBtn is "ok" or "cancel".
	 */
	public interface ChangeLanguageListener {
		/**
		 * Called after the dialog has been dismissed.
		 */
		void refreshPriorityUI(String clickBtn);
	}
}
