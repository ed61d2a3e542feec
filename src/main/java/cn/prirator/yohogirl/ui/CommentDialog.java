/*
 * Shows a comment action dialog with a copy button and a second button that deletes the comment
 * when it is the user's own and reports it otherwise. onCreate sets the second button's label from
 * isSelfComment. onClick tells the listener which action was chosen by passing an action string
 * with the comment's position, then closes the dialog.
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
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

public class CommentDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Sets only the context; position, isSelfComment and listener keep their defaults of 0, false
	 * and null.
	 */
	public CommentDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog);

		layout = (RelativeLayout) findViewById(R.id.rl_layout);
		line = (LinearLayout) findViewById(R.id.ll_line);
		btnCopy = (Button) findViewById(R.id.copy_btn);
		btnCopy.setOnClickListener(this);
		btnOperate = (Button) findViewById(R.id.delete_btn);
		btnOperate.setOnClickListener(this);
		// The label set here is what onClick later compares against to choose between delete and
		// report.
		if(isSelfComment){
			btnOperate.setText(context.getResources().getString(R.string.comment_delete));
		}else{
			btnOperate.setText(context.getResources().getString(R.string.comment_report));
		}
	}

	private void setLayoutParams(View view ,int heigth){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Height is scaled by MetricsUtil and multiplied by CURRENT_DENSITY/160, e.g. a scaled 100
		// at density 240 gives 150 pixels.
		params.height = (int) (MetricsUtil.getCurrentHeightSize(heigth)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(params);
	}

	/** 上下文. */
	private Context context;

	/** 拷贝按钮. */
	private Button btnCopy;
	
	/** 删除或者举报按钮. */
	private Button btnOperate;

	private RelativeLayout layout;

	private LinearLayout line;

	/**
	 * 对话框按钮事件监听器.
	 */
	public CommentDialogListener listener;

	public CommentDialog(Context context, int theme, CommentDialogListener listener,
			int position,boolean isSelfComment) {
		super(context, theme);
		this.context = context;
		this.mPosition = position;
		this.isSelfComment = isSelfComment;
		this.listener = listener;
	}

	/** 评论的下标. */
	private int mPosition;
	
	/** 条目是不是自己的评论. */ 
	private boolean isSelfComment;

	public interface CommentDialogListener {
		void RefreshCommentDialog(String likeFlag, int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog does not touch the clipboard; the listener gets "copy_comment" and the
		// position.
		case R.id.copy_btn:
			FileUtil.t(context, R.string.comment_hascopy);
			listener.RefreshCommentDialog("copy_comment", mPosition);
			this.dismiss();
			break;

		case R.id.delete_btn:
			// Delete versus report is decided by the button's current text, so it depends on
			// onCreate having set the label.
			if(btnOperate.getText().equals(context.getResources().getString(R.string.comment_delete))){
				listener.RefreshCommentDialog("delete_comment", mPosition);
			}else{
				listener.RefreshCommentDialog("report_comment", mPosition);
				FileUtil.t(context, R.string.comment_has_report);
			}
			this.dismiss();
			break;
		default:
			break;
		}

	}
}
