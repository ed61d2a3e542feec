/*
 * Shows a download progress dialog with a title, a progress bar, two divider lines and a cancel
 * button. onCreate inflates the layout and refreshes the window metrics in MetricsUtil. initView
 * then finds the views, and initParams sizes them from dimension resources and the screen density.
 * The owner pushes progress through setProgress. The cancel button reports "cancel" to the
 * UpdateDownListener and then dismisses the dialog.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

public class UpdateDownDialog extends Dialog implements android.view.View.OnTouchListener, android.view.View.OnClickListener
{
	 private static final String TAG = "UpdateDownDialog";
	 private UpdateDownListener updateDownListener;
	 private ProgressBar downProgress;
	 private Context context;
	 private TextView tvTitle;
	 private Button btnCancel;
	 private View lineFirst;
	 private View lineSecond;
	 
	
	public UpdateDownDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public UpdateDownDialog(Context context, int theme, UpdateDownListener updateDownListener)
	{
		super(context, theme);
		this.context = context;
		this.updateDownListener = updateDownListener;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dowprogress_dialog);
		// Called before initParams, whose sizes read MetricsUtil.CURRENT_DENSITY.
		MetricsUtil.getCurrentWindowMetrics(context);
		initView();
		initParams();
		
	}

	


	private void initView()
	{
		downProgress = (ProgressBar)findViewById(R.id.down_progress);
		lineFirst = findViewById(R.id.line_first);
		lineSecond = findViewById(R.id.line_second);
		btnCancel = (Button)findViewById(R.id.down_cancle);
		tvTitle = (TextView)findViewById(R.id.title_down);
		btnCancel.setOnClickListener(this);
	}

	
	/**
	 * Forwards straight to the ProgressBar. It therefore only works once onCreate has run
	 * initView, and the value is read against the bar's maximum.
	 */
	public void setProgress(int size){
		downProgress.setProgress(size);
	}

	private void initParams()
	{
		setHeightLayoutParams(lineFirst, (int) context.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
		setHeightLayoutParams(lineSecond, (int) context.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
		setHeightLayoutParams(btnCancel, (int) context.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_btn_height));
		// Each margin turns a density-independent amount into pixels as density * value / 160. For
		// example, 40 at a density of 480 gives 120.
		MetricsUtil.setMargins(tvTitle, 0, (int)((double)MetricsUtil.CURRENT_DENSITY * 40D / 160D),0, (int)((double)MetricsUtil.CURRENT_DENSITY * 40D / 160D));
		MetricsUtil.setMargins(downProgress, (int)((double)MetricsUtil.CURRENT_DENSITY * 60D / 160D),(int)((double)MetricsUtil.CURRENT_DENSITY * 100D / 160D), (int)((double)MetricsUtil.CURRENT_DENSITY * 60D / 160D), (int)((double)MetricsUtil.CURRENT_DENSITY * 100D / 160D));
		// The 30 goes through the same height scaling as the lines and button, so it is not used
		// as raw pixels.
		setHeightLayoutParams(downProgress, 30);
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		boolean flag = false;
		return flag;
	}

	/**
	 * Scales the height first with MetricsUtil.getCurrentHeightSize and then by CURRENT_DENSITY /
	 * 160, truncating to int. The width stays as the layout set it.
	 */
	private void setHeightLayoutParams(View view, int height)
	{
		android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int)((double)MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160D);
		view.setLayoutParams(layoutParams);
	}


	public void onClick(View view)
	{
		switch (view.getId()){
		case R.id.down_cancle:
			// The listener hears "cancel" before the dialog closes. The one-argument constructor
			// leaves no listener to call.
			updateDownListener.RefreshUpdateDialog("cancel");
			dismiss();
			break;
		}
	}

	public interface UpdateDownListener
	{

		public abstract void RefreshUpdateDialog(String action);
	}

}
