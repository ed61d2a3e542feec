/*
 * Shows an update prompt whose title is the given version string and whose tips text comes from a
 * string resource. onCreate inflates the layout, then initView finds the views, sets the title and
 * routes both buttons to onClick, and then initParams scales margins and text sizes through
 * MetricsUtil. The OK button reports "UpdateVersion" to the UpdateDialogListener and closes the
 * dialog. The cancel button only closes it.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

public class UpdateDialog extends Dialog implements android.view.View.OnTouchListener, android.view.View.OnClickListener
{

	private Button btnUpdate;
	private Button btnCancel;
	private TextView txtLogo;
	private TextView txtTitle;
	private TextView txtTips;
	private UpdateDialogListener updateDialogListener;
	private String Version;
	private String info;
	private Context context;

	/**
	 * Sets no version and no listener. The title then shows no text, and the OK path needs the
	 * listener that only the five-argument constructor stores.
	 */
	public UpdateDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public UpdateDialog(Context context, int theme,String Version,String info, UpdateDialogListener updateDialogListener)
	{
		super(context, theme);
		this.context = context;
		this.Version = Version;
		this.updateDialogListener = updateDialogListener;
		this.info = info;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.update_version_dialog);
		initView();
		// Runs after initView because it sizes the fields that initView assigns.
		initParams();
		txtTips.setText(context.getString(R.string.soft_update_info));
		
	}



	private void initView()
	{
		txtLogo = (TextView)findViewById(R.id.update_logo);
		txtTitle = (TextView)findViewById(R.id.update_title);
		txtTips = (TextView)findViewById(R.id.update_dialog_tips);
		btnUpdate = (Button)findViewById(R.id.update_ok);
		btnCancel = (Button)findViewById(R.id.update_cancel);
		txtTitle.setText(Version);
		btnUpdate.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void initParams()
	{
		MetricsUtil.setMargins(txtLogo, 180, 80, 0, 0);
		txtLogo.setTextSize(MetricsUtil.getCurrentTextSize(60));
		MetricsUtil.setMargins(txtTitle, 64, 0, 0, 0);
		txtTitle.setTextSize(MetricsUtil.getCurrentTextSize(60));
		MetricsUtil.setMargins(txtTips, 180, 180, 0, 0);
		txtTips.setTextSize(MetricsUtil.getCurrentTextSize(60));
	}

	
	/**
	 * Returns false, so a touch is never consumed here.
	 */
	public boolean onTouch(View v, MotionEvent motionEvent)
	{
		boolean flag = false;
		return flag;
	}

	private void setLayoutParams(View view, int width, int height)
	{
		android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int)((double)MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160D);
		layoutParams.height = (int)((double)MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160D);
		view.setLayoutParams(layoutParams);
	}

	public void onClick(View view)
	{
		switch (view.getId()){
		case R.id.update_cancel:
			dismiss();
			break;
		case R.id.update_ok:
			// Relies on updateDialogListener, which only the five-argument constructor sets.
			updateDialogListener.RefreshUpdateDialog("UpdateVersion");
			dismiss();
			break;
		}
	}

	/**
	 * Callback to the dialog's owner. RefreshUpdateDialog receives the action string of the
	 * pressed button, which here is only "UpdateVersion".
	 */
	public interface UpdateDialogListener
	{

		public abstract void RefreshUpdateDialog(String action);
	}
}
