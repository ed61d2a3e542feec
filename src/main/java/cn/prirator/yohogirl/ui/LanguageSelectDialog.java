/*
 * Lets the user pick a language. onCreate inflates the layout, wires the three language rows and
 * the cancel button to this click handler, and applies one scaled text size and a fixed width.
 * Each tap dismisses the dialog first; language rows then report their key and the tapped view to
 * the listener.
 */
package cn.prirator.yohogirl.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * Language choice of the settings screen. A tapped row dismisses the dialog and reports
 * "simplifiedChinese", "traditionalChinese" or "english"; cancel only dismisses it.
 */
public class LanguageSelectDialog extends AlertDialog implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvSimplified;
	private TextView tvTraditional;
	private TextView tvEnglish;
	private RelativeLayout rlDialog;
	private RelativeLayout rlSimplified;
	private RelativeLayout rlTraditional;
	/**
	 * The rows, not the text views inside them, receive clicks, so the whole row is tappable.
	 */
	private RelativeLayout rlEnglish;
	private Button btnCancel;
	private LanguageSelectDialogListener listener;

	private Context mContext;

	public LanguageSelectDialog(Context context, LanguageSelectDialogListener listener) {
		super(context);
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_language_select);
		MetricsUtil.getCurrentWindowMetrics(mContext);
		initView();
		MetricsSizeAndFontStyle();
	}

	private void initView() {
		rlDialog = (RelativeLayout) findViewById(R.id.rl_language_select_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_title_language_select_dialog);
		rlSimplified = (RelativeLayout) findViewById(R.id.rl_simplified_language_select_dialog);
		rlTraditional = (RelativeLayout) findViewById(R.id.rl_traditional_language_select_dialog);
		rlEnglish = (RelativeLayout) findViewById(R.id.rl_english_language_select_dialog);
		tvSimplified = (TextView) findViewById(R.id.tv_simplified_chinese_language_select_dialog);
		tvTraditional = (TextView) findViewById(R.id.tv_traditional_chinese_language_select_dialog);
		tvEnglish = (TextView) findViewById(R.id.tv_english_language_select_dialog);
		btnCancel = (Button) findViewById(R.id.btn_cancel_language_select_dialog);
		// All four views share onClick, which tells them apart by id.
		rlSimplified.setOnClickListener(this);
		rlTraditional.setOnClickListener(this);
		rlEnglish.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void MetricsSizeAndFontStyle() {
		// Computed once and shared by the title and all three labels, so they always match. The
		// dimension's pixel value is truncated to int before MetricsUtil scales it.
		float textSize = MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize));
		tvTitle.setTextSize(textSize);
		tvSimplified.setTextSize(textSize);
		tvTraditional.setTextSize(textSize);
		tvEnglish.setTextSize(textSize);
		// Only the width is set; the height comes from the layout.
		MetricsUtil.setWidthLayoutParams(rlDialog, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_width));
	}

	@Override
	public void onClick(View v) {
		// Dismissal runs before the switch, so every tap, including cancel, closes the dialog
		// before any callback.
		dismiss();
		switch (v.getId()) {
		case R.id.rl_simplified_language_select_dialog:
			listener.refreshLanguageUI(v, "simplifiedChinese");
			break;
		case R.id.rl_traditional_language_select_dialog:
			listener.refreshLanguageUI(v, "traditionalChinese");
			break;
		case R.id.rl_english_language_select_dialog:
			listener.refreshLanguageUI(v, "english");
			break;
		// Cancel lands here and reports nothing to the listener.
		default:
			break;
		}
	}

	public interface LanguageSelectDialogListener {
		/**
		 * view is the tapped row layout, and clickBtn is one of the three language keys above.
		 */
		void refreshLanguageUI(View view, String clickBtn);
	}
}
