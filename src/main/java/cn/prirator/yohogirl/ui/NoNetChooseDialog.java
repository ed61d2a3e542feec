/*
 * Shows a two-button choice dialog and reports the answer as a boolean. The cancel button passes
 * false and the ok button passes true, each after it dismisses the dialog. onCreate inflates
 * dialog_no_wifi_choose, reads the window metrics, looks up the views and rescales them to the
 * screen, and only then attaches the button handlers. The message text comes from the layout
 * itself.
 */
package cn.prirator.yohogirl.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.util.MetricsUtil;

import java.util.List;

public class NoNetChooseDialog extends AlertDialog {
	
	private TextView tvContent;
	private View viewVer;
	private View viewHor;
    private Button btnCancel;
    private Button btnOk;
    private LinearLayout rlBottom;
    private RelativeLayout rlTop;
    private RelativeLayout rlDialog;
    /**
     * Set only through the constructor, and called by both button handlers.
     */
    private NoWifiDialogListener listener;
	
    private List<Magazine> infoList;

    
    private Context mContext;
    
    public NoNetChooseDialog(Context context,NoWifiDialogListener listener) {
        super(context);
        mContext=context;
        this.listener=listener;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_wifi_choose);
        // Runs before the sizing step, which multiplies by MetricsUtil.CURRENT_DENSITY.
        MetricsUtil.getCurrentWindowMetrics(mContext);
        initView();
        MetricsSizeAndFontStyle();
        initListener();
	}

	private void initListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				listener.noWifiChooseChange(false);
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				listener.noWifiChooseChange(true);
			}
		});
	}

	private void initView() {
		tvContent=(TextView) findViewById(R.id.tv_content_no_wifi_dialog);
		btnCancel=(Button) findViewById(R.id.btn_cancel_no_wifi_dialog);
		btnOk=(Button) findViewById(R.id.btn_ok_no_wifi_dialog);
		rlDialog=(RelativeLayout) findViewById(R.id.rl_magazine_wifi_dialog);
		viewVer=findViewById(R.id.line_btnVer_magazine_wifi_dialog);
		viewHor=findViewById(R.id.line_btnHor_magazine_wifi_dialog);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top_wifi_dialog);
		rlBottom = (LinearLayout) findViewById(R.id.rl_bottom_no_wifi_dialog);
	}
	
	/**
	 * Rescales the inflated layout. The message gets a computed text size and a left margin taken
	 * from a top-margin dimension. The dialog gets a scaled width, and the bottom bar and top area
	 * get scaled heights. Both divider lines take the line-thickness dimension, viewVer as its
	 * height and viewHor as its width.
	 */
	private void MetricsSizeAndFontStyle() {
    	tvContent.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));
    	
    	MetricsUtil.setMargins(tvContent, 
    			(int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_name_margin_top), 0, 0, 0);
    	setweightLayoutParams(rlDialog, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_width));
    	setHeightLayoutParams(rlBottom, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_btn_height));
    	setHeightLayoutParams(rlTop, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_delete_dialog_top_height));
    	setHeightLayoutParams(viewVer, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
    	setweightLayoutParams(viewHor, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
    }
	/**
	 * Replaces only the height in the existing LayoutParams. The value goes through
	 * MetricsUtil.getCurrentHeightSize, is multiplied by CURRENT_DENSITY/160 and is truncated, so
	 * a helper result of 100 at density 320 becomes 200.
	 */
	private void setHeightLayoutParams(View view,int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}
    
    /**
     * Sets the width, not a weight, using getCurrentWidthSize and the same density scaling as the
     * height helper.
     */
    private void setweightLayoutParams(View view,int weight){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(weight) * MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}
    
	/**
	 * flag is true for the ok button and false for cancel.
	 */
	public interface NoWifiDialogListener{
		void noWifiChooseChange(boolean flag);
	}
	
}
