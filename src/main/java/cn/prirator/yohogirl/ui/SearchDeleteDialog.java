/*
 * A dialog that shows a single delete button for one entry in a search list and reports the tap,
 * with that entry's position, through SearchDialogListener.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * @类功能说明：搜索界面删除对话框
 */
public class SearchDeleteDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private int resId;
	private RelativeLayout layout;
	private LinearLayout line;
	private Button btnCopy, btnDelete;
	public SearchDialogListener listener;
	private int mPosition;

	/**
	 * Callback to the dialog's owner; it receives the fixed message "delete_search" and the
	 * position given at construction, so one listener can serve many list rows.
	 */
	public interface SearchDialogListener {
		void RefreshSearchDialog(String msg, int position);
	}

	public SearchDeleteDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Sets resId, the string resource used as the button label, and the listener and position that
	 * onClick passes on; the one-argument constructor leaves all three unset.
	 */
	public SearchDeleteDialog(Context context, int resId, int theme,
			SearchDialogListener listener, int position) {
		super(context, theme);
		this.context = context;
		this.mPosition = position;
		this.listener = listener;
		this.resId = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared layout holds both a copy and a delete button; hiding the copy button and the
		// divider leaves only delete.
		setContentView(R.layout.comment_dialog);
		layout = (RelativeLayout) findViewById(R.id.rl_layout);
		line = (LinearLayout) findViewById(R.id.ll_line);
		btnCopy = (Button) findViewById(R.id.copy_btn);
		btnDelete = (Button) findViewById(R.id.delete_btn);

		btnDelete.setOnClickListener(this);
		btnDelete.setText(context.getResources().getString(resId));
		btnCopy.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		setLayoutParams(layout, 150);
	}

	private void setLayoutParams (View view, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// For example, if getCurrentHeightSize(150) returns 150 and CURRENT_DENSITY is 480, the
		// height is 150*480/160.0 = 450 pixels.
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			// The listener runs before dismiss(), so the dialog closes only after the owner has
			// handled the position.
			listener.RefreshSearchDialog("delete_search",mPosition);
			dismiss();
			break;
		default:
			break;
		}
	}
}
