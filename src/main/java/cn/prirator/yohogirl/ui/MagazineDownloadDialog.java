/*
 * Shows a confirmation dialog for downloading one magazine, with its name, its size and a message,
 * and reports which button closed it. Callers set the magazine and, optionally, the update flag
 * and a warning before the dialog is first shown, because onCreate reads them only once. onCreate
 * inflates the layout and looks up the views, fills in the text, then rescales text sizes, margins
 * and view sizes to the screen before it attaches the button handlers. Each button dismisses the
 * dialog and then passes "cancel" or "ok" to the DownloadDialogListener.
 */
package cn.prirator.yohogirl.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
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

import java.text.DecimalFormat;

public class MagazineDownloadDialog extends AlertDialog {
	
	private TextView tvMagazineName;
	private TextView tvSizeTitle;
	private TextView tvMagazineSize;
	private TextView tvContent;
	private View viewVer;
	private View viewHor;
    private View viewLine;
    private Button btnCancel;
    private Button btnOk;
    private LinearLayout llSize;
    private RelativeLayout rlDialog;
    private RelativeLayout rlMiddle;
    private LinearLayout rlButton;
    private DownloadDialogListener listener;
    /**
     * These three inputs are read only by initData during onCreate, so changes made after the
     * dialog is created never reach the views.
     */
    private Magazine mInfo;
    private boolean isNeedUpdate;
    private String warning;
	
    /**
     * Supplies the resources, assets and window metrics that every sizing and text step reads.
     */
    private Context mContext;
    
    public MagazineDownloadDialog(Context context) {
        super(context);
        mContext=context;
    }
    public MagazineDownloadDialog(Context context,DownloadDialogListener listener) {
        super(context);
        mContext=context;
        this.listener=listener;
    }
    
    /**
     * Call this before the dialog is first shown, because initData dereferences mInfo in onCreate
     * and a null magazine throws a NullPointerException there.
     */
    public void setMagazine(Magazine info){
    	mInfo=info;
    }
    /**
     * A non-empty value replaces the content text and takes precedence over the update message;
     * null or "" leaves the content text unchanged.
     */
    public void setDownLoadInfo(String info){
    	warning=info;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or its findViewById calls find nothing.
        setContentView(R.layout.magazine_download_dialog);
        // Runs before the sizing step, which multiplies by MetricsUtil.CURRENT_DENSITY and uses
        // the MetricsUtil size helpers.
        MetricsUtil.getCurrentWindowMetrics(mContext);
        initView();
        // initData writes text into the views, so the views must be looked up before it runs.
        initData();
        MetricsSizeAndFontStyle();
        initListener();
	}

	private void initListener() {
		// Each button closes the dialog first and then reports its choice as a fixed string, so
		// the listener tells the two apart by comparing with "cancel" and "ok".
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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

	private void initData() {
		// Fashion magazines show the title, the journal and a localized word, and the word's
		// position depends on whether it holds multi-byte characters. With title "Spring", journal
		// "12" and the word "Issue", the single-byte branch gives "Spring Issue 12". A multi-byte
		// word is appended directly after the journal with no space.
		if(mInfo.getMagazineType()==Magazine.MagazineType.GIRL_FASHION){
			if(checkZHCN(mContext.getResources().getString(R.string.magazine_download_dialog_journal))){
				tvMagazineName.setText(mInfo.getTitle()+" "+mInfo.getJournal()+mContext.getResources().getString(R.string.magazine_download_dialog_journal));
			}else{
				tvMagazineName.setText(mInfo.getTitle()+" "+mContext.getResources().getString(R.string.magazine_download_dialog_journal)+" "+mInfo.getJournal());
			}
		}else{
			// Other types show one field only: the journal when getIsH5() is 1, otherwise the
			// title. Appending "" turns the value into text, so a null object shows as "null".
			if(mInfo.getIsH5()==1){
				tvMagazineName.setText(mInfo.getJournal()+"");
			}else{
				tvMagazineName.setText(mInfo.getTitle()+"");
			}
		}
		// The stored size is shown as is with an "MB" suffix, so 35 becomes "35MB"; FormetFileSize
		// is not applied here.
		tvMagazineSize.setText(mInfo.getSize()+"MB");
		// The update text is set first, so a non-empty warning set just after it wins. With
		// neither input, the content text from the layout stays.
		if(isNeedUpdate){
			tvContent.setText(mContext.getResources().getString(R.string.magazine_download_dialog_content_update));
		}
		if(warning!=null&&!"".equals(warning)){
			tvContent.setText(warning);
		}
	}
	
	// True when the string contains multi-byte (e.g. Chinese) characters
	public boolean checkZHCN(String str){
		// The string is encoded with the platform default charset (UTF-8 on Android), so any
		// character that needs more than one byte makes the byte count exceed the character count.
		// For example, "Issue" gives 5 bytes and 5 characters, so the result is false. Two CJK
		// characters give 6 bytes against 2 characters, so the result is true.
		int bytesLength = str.getBytes().length;
		int sLength = str.length();
		int hasNum = bytesLength - sLength;
		return hasNum!=0;
	}
	
	/**
	 * Parses a size and formats it with two decimals and a unit chosen by threshold. Below 1024
	 * the number is kept with "MB"; below 1048576 it is divided by 1024 and gets "K"; below
	 * 1073741824 it is divided by 1048576 and gets "M"; otherwise it is divided by 1073741824 and
	 * gets "G". For example, "512" gives "512.00MB" and "2048" gives "2.00K".
	 */
	public String FormetFileSize(String fileS) {
        String showSize = "";
        DecimalFormat df = new DecimalFormat("#.00");
        float fileLenght=0;
        // A null or non-numeric string is caught here and leaves the length at 0, which takes the
        // first branch. The "#.00" pattern prints 0 as ".00MB".
        try {
        	fileLenght = Float.parseFloat(fileS);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        if (fileLenght < 1024) {
          showSize = df.format(fileLenght) + "MB";
        } else if (fileLenght < 1048576) {
          showSize = df.format(fileLenght / 1024.0) + "K";
        } else if (fileLenght < 1073741824) {
          showSize = df.format(fileLenght / 1048576.0) + "M";
        } else {
          showSize = df.format(fileLenght / 1073741824.0) + "G";
        }
       
        return showSize;
      }

	private void initView() {
		tvMagazineName=(TextView) findViewById(R.id.tv_name_magazine_download_dialog);
		tvSizeTitle=(TextView) findViewById(R.id.tv_szie_name_magazine_download_dialog);
		tvMagazineSize=(TextView) findViewById(R.id.tv_szie_magazine_download_dialog);
		tvContent=(TextView) findViewById(R.id.tv_content_magazine_download_dialog);
		viewLine=findViewById(R.id.line_magazine_download_dialog);
		btnCancel=(Button) findViewById(R.id.btn_cancel_magazine_download_dialog);
		btnOk=(Button) findViewById(R.id.btn_ok_magazine_download_dialog);
		llSize=(LinearLayout) findViewById(R.id.ll_szie_magazine_download_dialog);
		rlDialog=(RelativeLayout) findViewById(R.id.rl_magazine_download_dialog);
		viewVer=findViewById(R.id.line_btnVer_magazine_download_dialog);
		viewHor=findViewById(R.id.line_btnHor_magazine_download_dialog);
		rlMiddle = (RelativeLayout) findViewById(R.id.rl_middle_magazine_download_dialog);
		rlButton = (LinearLayout) findViewById(R.id.rl_btn_magazine_download_dialog);
		
	}
	
	/**
	 * Rescales the inflated layout to the current screen. Text sizes go through
	 * MetricsUtil.getCurrentTextSize. Left margins are multiplied by CURRENT_DENSITY/160, while
	 * top margins are passed as raw dimension pixels, so a 20-pixel left margin at density 320
	 * becomes 40.
	 */
	private void MetricsSizeAndFontStyle() {
    	// Only the magazine name gets the Roboto face, and the font is loaded from assets each
    	// time the dialog is created.
    	Typeface Roboto_Regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
    	tvMagazineName.setTypeface(Roboto_Regular);
    	tvMagazineName.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_tabhost_textsize)));
    	tvMagazineSize.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_size_textsize)));
    	tvSizeTitle.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_size_textsize)));
    	tvContent.setTextSize(MetricsUtil.getCurrentTextSize((int) mContext.getResources().getDimension(R.dimen.activity_magazine_library_more_textsize)));
    	
    	MetricsUtil.setMargins(tvMagazineName, 
    			(int) (mContext.getResources().getDimension(R.dimen.activity_magazine_download_name_margin_left)*MetricsUtil.CURRENT_DENSITY/160d), 
    			(int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_name_margin_top), 0, 0);
		MetricsUtil.setMargins(llSize, 
				(int) (mContext.getResources().getDimension(R.dimen.activity_magazine_download_name_margin_left)*MetricsUtil.CURRENT_DENSITY/160d), 
    			(int) mContext.getResources().getDimension(R.dimen.activity_magazine_download_size_margin_top), 0, 0); 
		MetricsUtil.setMargins(tvMagazineSize, 
				(int) (mContext.getResources().getDimension(R.dimen.activity_magazine_library_textview_margin_top)*MetricsUtil.CURRENT_DENSITY/160d),
				0, 0, 0);
		MetricsUtil.setMargins(rlMiddle, 0, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_library_textview_margin_top), 0, 0);
		// The top margin of the content text takes its value from a text-size dimension, not from
		// a margin dimension.
		MetricsUtil.setMargins(tvContent, 
    			(int) (mContext.getResources().getDimension(R.dimen.activity_magazine_download_name_margin_left)*MetricsUtil.CURRENT_DENSITY/160d),
    			(int) mContext.getResources().getDimension(R.dimen.activity_magazine_library_more_textsize), 0, 0); 
    	MetricsUtil.setMargins(btnCancel, 0, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_btn_margin_top), 0, 0); 
    	// The line is inset by 50 units on each side, scaled the same way, which gives 75 pixels
    	// at density 240.
    	MetricsUtil.setMargins(viewLine, (int) (50d*MetricsUtil.CURRENT_DENSITY/160d), 0, (int) (50d*MetricsUtil.CURRENT_DENSITY/160d), 0); 
    	MetricsUtil.setMargins(btnOk, 0, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_btn_margin_top), 0, 0);
    	
    	setHeightLayoutParams(rlButton, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_heigth));
    	// 770 is a literal width that goes through the same width conversion as the sizes taken
    	// from resources.
    	setLayoutWidthParams(tvMagazineName, 770);
    	setHeightLayoutParams(viewLine, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_line));
    	setLayoutParams(rlMiddle, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_library_gridview_width), 
    			(int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_middle_height));
    	setLayoutWidthParams(rlDialog, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_width));
    	setLayoutParams(btnCancel, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_width), (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_heigth));
    	setLayoutParams(btnOk, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_width), (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_heigth));
    	// viewVer becomes a full-width strip one line-thickness high, and viewHor becomes one
    	// line-thickness wide and one button high.
    	setLayoutParams(viewVer, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_library_gridview_width), 
    			(int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width));
    	setLayoutParams(viewHor, (int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_verline_width),
    			(int)mContext.getResources().getDimension(R.dimen.activity_magazine_download_dialog_btn_heigth));
    }
    /**
     * Changes the view's existing LayoutParams, so the view must already have them from inflation
     * into a parent. Each side is first passed through MetricsUtil's width or height helper, then
     * multiplied by CURRENT_DENSITY/160 and truncated. If the helper returns 100 at density 480,
     * the result is 300 pixels.
     */
    private void setLayoutParams(View view,int width,int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160d);
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * Uses the same conversion as setLayoutParams but changes only the width;
	 * setHeightLayoutParams below likewise changes only the height.
	 */
	private void setLayoutWidthParams(View view,int width){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}
	private void setHeightLayoutParams(View view,int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160d);
		view.setLayoutParams(layoutParams);
	}
	/**
	 * The flag passed to the callback is "cancel" or "ok", depending on which button closed the
	 * dialog.
	 */
	public interface DownloadDialogListener{
		void refreshPriorityUI(String flag);
	}
	
	/**
	 * Only turns the flag on, and it has effect only if called before the dialog is created,
	 * because initData reads it once.
	 */
	public void setIsNeedUpdate() {
		isNeedUpdate=true;
	}
}
