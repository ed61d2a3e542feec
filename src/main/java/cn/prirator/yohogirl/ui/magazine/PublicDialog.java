/*
 * A full-width dialog that places a caller-supplied view in its customView container, under an
 * optional title and icon, with up to three buttons. The setters only store values. onCreate,
 * which runs when the dialog is first shown, applies them, so the setters must be called before
 * that. Any button without a caller listener dismisses the dialog.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.yohoutils.Logger;

public class PublicDialog extends Dialog {
	private View mView = null;

	private Button mPositiveButton = null;
	private Button mNegativeButton = null;
	private Button mNeutralButton = null;

	/**
	 * Only a true flag makes onCreate set a button VISIBLE; false leaves whatever visibility the
	 * layout gives it.
	 */
	boolean bPositiveButton = false;
	boolean bNegativeButton = false;
	boolean bNeutralButton = false;

	private View.OnClickListener mPositiveButtonClick = null;
	private View.OnClickListener mNegativeButtonClick = null;
	private View.OnClickListener mNeutralButtonClick = null;

	private int mTitleResID = 0;
	private CharSequence mTitle = null;
	private int mTitleIconResID = 0;

	private String mPositiveButtonText = null;
	private String mNegativeButtonText = null;
	private String mNeutralButtonText = null;

	private int mPositiveButtonTextResID = 0;
	private int mNegativeButtonTextResID = 0;
	private int mNeutralButtonTextResID = 0;

	/**
	 * Used for any button whose listener was never set.
	 */
	private View.OnClickListener buttonDefaultClick = new View.OnClickListener() {

		public void onClick(View v) {
			dismiss();
		}
	};
	private Context mContext;

	/**
	 * Attaches the listener to the custom view itself; all three button flags stay false.
	 */
	public PublicDialog(Context context, View view,
			View.OnClickListener customViewOnClickListener) {
		super(context, R.style.publicdialog);
		mContext = context;
		mView = view;
		mView.setOnClickListener(customViewOnClickListener);
	}
	
	
	/**
	 * Takes the button flags; no listener is attached to the custom view.
	 */
	public PublicDialog(Context context, View view,
						boolean bPositiveButton ,boolean bNegativeButton,boolean bNeutralButton) {
		super(context, R.style.publicdialog);
		mContext = context;
		mView = view;
		
	
		this.bPositiveButton = bPositiveButton;
		this.bNegativeButton = bNegativeButton;
		this.bNeutralButton = bNeutralButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_publicdialog);
		TextView textTitle = (TextView) findViewById(R.id.title);

		// The resource id is applied first and the CharSequence after it, so when both are set the
		// text wins.
		if (mTitleResID != 0) {
			textTitle.setText(mTitleResID);
		}
		if (mTitle != null) {
			textTitle.setText(mTitle);
		}

		ImageView imageView = (ImageView) findViewById(R.id.icon);

		if (mTitleIconResID != 0) {
			imageView.setImageResource(mTitleIconResID);
		}

		mNegativeButton = (Button) findViewById(R.id.btncancel);
		mPositiveButton = (Button) findViewById(R.id.btnOK);
		mNeutralButton = (Button) findViewById(R.id.btn);
		if(bPositiveButton)
			mPositiveButton.setVisibility(View.VISIBLE);
		if(bNegativeButton)
			mNegativeButton.setVisibility(View.VISIBLE);
		if(bNeutralButton)
			mNeutralButton.setVisibility(View.VISIBLE);
		
		// Same order as the title: a String set through setPositiveButtonText replaces a resource
		// id, and the other two buttons follow the same rule.
		if (mPositiveButtonTextResID != 0) {
			mPositiveButton.setText(mPositiveButtonTextResID);
		}
		if (mPositiveButtonText != null) {
			mPositiveButton.setText(mPositiveButtonText);
		}

		if (mNegativeButtonTextResID != 0) {
			mNegativeButton.setText(mNegativeButtonTextResID);
		}
		if (mNegativeButtonText != null) {
			mNegativeButton.setText(mNegativeButtonText);
		}

		if (mNeutralButtonTextResID != 0) {
			mNeutralButton.setText(mNeutralButtonTextResID);
		}
		if (mNeutralButtonText != null) {
			mNeutralButton.setText(mNeutralButtonText);
		}

		// Each button gets either the caller's listener or buttonDefaultClick, so a click on it
		// always has a handler.
		if (mPositiveButtonClick != null) {
			mPositiveButton.setOnClickListener(mPositiveButtonClick);
		} else {
			mPositiveButton.setOnClickListener(buttonDefaultClick);
		}

		if (mNegativeButtonClick != null) {
			mNegativeButton.setOnClickListener(mNegativeButtonClick);
		} else {
			mNegativeButton.setOnClickListener(buttonDefaultClick);
		}

		if (mNeutralButtonClick != null) {
			mNeutralButton.setOnClickListener(mNeutralButtonClick);
		} else {
			mNeutralButton.setOnClickListener(buttonDefaultClick);
		}

		
		DisplayMetrics disMetrice = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (disMetrice.widthPixels * 1.0); // 宽度为屏幕宽度

		getWindow().setAttributes(p);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.customView);
		// addView throws IllegalStateException if mView already has a parent, so a view that is
		// already in another hierarchy cannot be passed in.
		layout.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The title and icon setters store values only; they take effect when onCreate runs.
	 */
	public void setDailogTitle(int resID) {
		mTitleResID = resID;
	}

	public void setDailogTitle(CharSequence text) {
		mTitle = text;
	}

	public void setIconIamge(int resID) {
		mTitleIconResID = resID;
	}

	/**
	 * A listener set here replaces the default dismiss behaviour, so it must call dismiss itself
	 * if the dialog should close.
	 */
	public void setPositiveButtonClickClicklistener(
			View.OnClickListener PositiveButtononClicklistener) {
		mPositiveButtonClick = PositiveButtononClicklistener;
	}

	public void setNegativeButtonClickClicklistener(
			View.OnClickListener NegativeButtonClicklistener) {
		mNegativeButtonClick = NegativeButtonClicklistener;
	}

	public void setNeutralButtonClickClicklistener(
			View.OnClickListener NeutralButtonClicklistener) {
		mNeutralButtonClick = NeutralButtonClicklistener;
	}

	public void setPositiveButtonText(String text) {
		mPositiveButtonText = text;
	}

	/**
	 * Resource-id text is used only when no String text is set for the same button.
	 */
	public void setPositiveButtonText(int resid) {
		mPositiveButtonTextResID = resid;
	}

	public void setNegativeButtonText(String text) {
		mNegativeButtonText = text;
	}

	public void setNegativeButtonText(int resid) {
		mNegativeButtonTextResID = resid;
	}

	public void setNeutralButtonText(String text) {
		mNeutralButtonText = text;
	}

	public void setNeutralButtonText(int resid) {
		mNeutralButtonTextResID = resid;
	}

	@Override
	protected void onStop() {
		// Only logs a debug line.
		Logger.d("TAG","+++++++++++++++++++++++++++");
	}

}
