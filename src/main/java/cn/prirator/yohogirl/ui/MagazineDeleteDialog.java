/*
 * Builds a confirmation dialog for deleting shelf magazines from the dialog_magazine_delete
 * layout. onCreate runs a fixed sequence: it updates the window metrics, looks up the views,
 * writes the question with the count from setDeleteMagazine, scales sizes from dimension
 * resources, then wires the buttons. Both buttons dismiss first and only then report "ok" or
 * "cancel" through DeleteDialogListener.refreshPriorityUI, so the listener runs with the dialog
 * already closed. The dialog itself deletes nothing.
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
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.util.MetricsUtil;

import java.util.List;

/**
 * Confirms deleting the magazines selected on the shelf. The buttons dismiss the dialog and report
 * "ok" or "cancel" to the listener.
 */
public class MagazineDeleteDialog extends AlertDialog {

	private TextView tvContent;
	private View viewVer;
	private View viewHor;
	private Button btnCancel;
	private Button btnOk;
	private LinearLayout rlBottom;
	private RelativeLayout rlTop;
	private RelativeLayout rlDialog;
	private DeleteDialogListener listener;

	/**
	 * Only its size is read, in initData. A null list counts as zero.
	 */
	private List<Magazine> infoList;

	private Context mContext;

	public MagazineDeleteDialog(Context context, DeleteDialogListener listener) {
		super(context);
		mContext = context;
		this.listener = listener;
	}

	/**
	 * The magazines to delete; their number is shown in the question. Must be set before show().
	 */
	public void setDeleteMagazine(List<Magazine> magazines) {
		infoList = magazines;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_magazine_delete);
		// Runs before MetricsSizeAndFontStyle, the step that sizes the views through MetricsUtil.
		MetricsUtil.getCurrentWindowMetrics(mContext);
		// initView must come first, because initData, MetricsSizeAndFontStyle and initListener all
		// use the fields it fills.
		initView();
		initData();
		MetricsSizeAndFontStyle();
		initListener();
	}

	private void initListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the listener hears "cancel", so anything the
				// listener opens appears after this dialog is gone.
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

	private void initView() {
		tvContent = (TextView) findViewById(R.id.tv_content_magazine_delete_dialog);
		btnCancel = (Button) findViewById(R.id.btn_cancel_magazine_delete_dialog);
		btnOk = (Button) findViewById(R.id.btn_ok_magazine_delete_dialog);
		rlDialog = (RelativeLayout) findViewById(R.id.rl_magazine_delete_dialog);
		viewVer = findViewById(R.id.line_btnVer_magazine_delete_dialog);
		viewHor = findViewById(R.id.line_btnHor_magazine_delete_dialog);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top_delete_dialog);
		rlBottom = (LinearLayout) findViewById(R.id.rl_bottom_delete_dialog);
	}

	/**
	 * For example three magazines give "Delete the 3 selected magazine(s) and their files?".
	 */
	private void initData() {
		// A null list (setDeleteMagazine never called) gives a count of 0 instead of failing.
		int count = infoList == null ? 0 : infoList.size();
		// The count is concatenated between the forword and backword resources, so any spacing
		// around the number has to be part of those resources.
		tvContent.setText(mContext.getResources().getString(R.string.magazine_delete_dialog_content_forword) + count
				+ mContext.getResources().getString(R.string.magazine_delete_dialog_content_backword));
	}

	private void MetricsSizeAndFontStyle() {
		// The dimension is converted to pixels and truncated to int, then passed through
		// MetricsUtil.getCurrentTextSize for the current screen.
		tvContent.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));
		MetricsUtil.setMargins(tvContent, 0,
				(int) mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_content_margin_top), 0, 0);
		// The dialog width reuses the download dialog's dimension, and the divider sizes below
		// reuse its verline_width.
		MetricsUtil.setWidthLayoutParams(rlDialog, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_width));
		MetricsUtil.setHeightLayoutParams(rlBottom, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_btn_height));
		MetricsUtil.setHeightLayoutParams(rlTop, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_top_height));
		// The same dimension sets viewVer's height and viewHor's width.
		MetricsUtil.setHeightLayoutParams(viewVer, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
		MetricsUtil.setWidthLayoutParams(viewHor, (int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
	}

	/**
	 * Called after the dialog is dismissed, with "ok" or "cancel".
	 */
	public interface DeleteDialogListener {
		void refreshPriorityUI(String clickBtn);
	}
}
