/*
 * A custom RelativeLayout that inflates a magazine cover item into itself, sizes the cover box
 * from screen metrics, and holds a cover image, an overlay image, a status label, a title, a
 * delete button, a red dot and a clipped progress bar. Public stage methods (startConneting,
 * startDownload, pauseDownload, updateBarValue, finishDownload, finishUnCompress, initStatus) each
 * set the overlay, progress images, paused icon, label and title together to show one download
 * stage. Clicks and long clicks on the cover box or the delete button go to a single optional
 * IClickCallback. Progress is drawn by raising the ClipDrawable level above the level read at
 * construction.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ZineView extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private RelativeLayout vLayout;
	private ImageView vImageZine;
	private ImageView vImageShade;
	private TextView vText;
	private TextView vTextTitle;

	private ImageButton vZineDel;

	private ImageView vImageRed;
	private ImageView mImgSmileProgress;
	private ImageView mImgSmileGrey;
	private ImageView vImagePaused;
	/**
	 * Background of the progress image; setProgress moves its level, relative to initLevel, which
	 * is read once in the constructor.
	 */
	private ClipDrawable drawable;
	private int initLevel;

	private ImageLoader imageLoader;
	/**
	 * Shared by every URL load: a color placeholder while loading, for an empty URI and on
	 * failure, with memory and disk caching and the image stretched to the view.
	 */
	DisplayImageOptions options;
	
	/**
	 * May stay null; both click handlers check it before forwarding.
	 */
	private IClickCallback callback;

	public ZineView(Context context) {
		this(context, null);
	}

	public ZineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Runs before inflation and the sizing and text-size calls below, which all use
		// MetricsUtil values.
		MetricsUtil.getCurrentWindowMetrics(context);
		
		// Inflating with this as root attaches the layout's children to this view, so the later
		// findViewById calls on this find the same views.
		View zineshelf_item = LayoutInflater.from(context).inflate(
				R.layout.view_zine, this);

		vLayout = (RelativeLayout) zineshelf_item
				.findViewById(R.id.layout_zine);
		vImageZine = (ImageView) zineshelf_item.findViewById(R.id.image_zine);
		vImageShade = (ImageView) zineshelf_item.findViewById(R.id.image_shade);
		vText = (TextView) zineshelf_item.findViewById(R.id.text);
		vTextTitle = (TextView) zineshelf_item.findViewById(R.id.text_title);
		vZineDel = (ImageButton) zineshelf_item.findViewById(R.id.ib_del);
		vImageRed = (ImageView) zineshelf_item.findViewById(R.id.red_point_Image);
		

		vLayout.setOnClickListener(this);
		vLayout.setOnLongClickListener(this);
		vZineDel.setOnLongClickListener(this);
		vZineDel.setOnClickListener(this);

		mImgSmileProgress = (ImageView) findViewById(R.id.bar_smile);
		mImgSmileGrey = (ImageView) findViewById(R.id.bar_smile_gray);
		// The cast needs the bar image's background to be a ClipDrawable, or a ClassCastException
		// is thrown here.
		drawable = (ClipDrawable) mImgSmileProgress.getBackground();
		initLevel = drawable.getLevel();

		vImagePaused = (ImageView) zineshelf_item
				.findViewById(R.id.image_paused);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.viewfinder_warning_text)
				.showImageForEmptyUri(R.color.viewfinder_warning_text).showImageOnFail(R.color.viewfinder_warning_text)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
				.build();

		// Starts with the normal cover height; callers switch to the H5 height through
		// setImageHeight.
		setImageHeight(false);
		vText.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources()
				.getDimension(R.dimen.activity_magazine_item_textsize)));
		vTextTitle.setTextSize(MetricsUtil.getCurrentTextSize((int) getResources()
				.getDimension(R.dimen.activity_magazine_item_textsize)));
		
		MetricsUtil.setMargins(vText, 0, (int) getResources().getDimension(R.dimen.activity_magazine_text_margin_top), 0, 0);
		MetricsUtil.setMargins(vTextTitle, 0, (int) getResources().getDimension(R.dimen.activity_magazine_text_margin_top), 0, 0);
	}

	/**
	 * Scales the given size through MetricsUtil, then multiplies by CURRENT_DENSITY/160 (the 160
	 * dpi baseline); with density 320, a scaled width of 100 becomes 200 px. It edits the view's
	 * existing LayoutParams, so the view must already have them, as inflated views do.
	 */
	private void setLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		param.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		view.setLayoutParams(param);
	}

	public void setImageZine(Bitmap bitmap) {
		vImageZine.setImageBitmap(bitmap);
	}
	
	/**
	 * Loads asynchronously through the shared ImageLoader with the options built in the
	 * constructor.
	 */
	public void setImageZine(String imageUrl) {
		imageLoader.displayImage(imageUrl, vImageZine, options);
	}

	/**
	 * Width always comes from the same cover dimension; only the height resource differs between
	 * true and false.
	 */
	public void setImageHeight(boolean H5) {
		if (H5) {
			setLayoutParams(
					vLayout,
					(int) getResources()
							.getDimension(
									R.dimen.activity_magazine_item_cover_weight),
					(int) getResources()
							.getDimension(
									R.dimen.activity_magazine_item_cover_h5_height));
		} else {
			setLayoutParams(
					vLayout,
					(int) getResources()
							.getDimension(
									R.dimen.activity_magazine_item_cover_weight),
					(int) getResources().getDimension(
							R.dimen.activity_magazine_item_cover_height));
		}
	}

	/**
	 * Only Type 1 selects the H5 height; 0, negatives and any other value use the normal height.
	 */
	public void setImageHeight(int Type) {
		if (Type == 1) {
			setImageHeight(true);
		} else {
			setImageHeight(false);
		}
	}

	/**
	 * Showing the button puts the transparent overlay up for items from mine and brings the button
	 * above the other children. Hiding it for items from mine keeps a shade over items still
	 * waiting or in progress, and otherwise hides the overlay.
	 */
	public void showDelete(boolean isVisibility, boolean fromMine) {
		if (isVisibility) {
			vZineDel.setVisibility(View.VISIBLE);
			if (fromMine) {
				setTransparent();
			}
			vZineDel.bringToFront();
		} else {
			vZineDel.setVisibility(View.INVISIBLE);
			if (fromMine) {
				// The grey bar is visible during download stages; the label is trimmed and
				// compared with two fixed waiting strings.
				if (mImgSmileGrey.getVisibility() == View.VISIBLE
						|| vText
								.getText()
								.toString()
								.trim()
								.equals("\u7b49\u5f85\u4e2d")
						|| vText
								.getText()
								.toString()
								.trim()
								.equals("waiting")) {
					setShade();
				}else {
					showTransparentAndShade(false);
				}
			}

		}
	}

	/**
	 * INVISIBLE keeps the overlay's space in the layout.
	 */
	private void showTransparentAndShade(boolean isVisibility) {
		if (isVisibility) {
			vImageShade.setVisibility(View.VISIBLE);
		} else {
			vImageShade.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * setShade and setTransparent share one overlay view, so the most recent call decides its
	 * image.
	 */
	public void setShade() {
		vImageShade.setImageResource(R.drawable.magazine_shade);
		showTransparentAndShade(true);
	}

	public void setTransparent() {
		vImageShade.setImageResource(R.drawable.zine_transparent);
		showTransparentAndShade(true);
	}

	public void showText(boolean isVisibility) {
		if (isVisibility) {
			vText.setVisibility(View.VISIBLE);
		} else {
			vText.setVisibility(View.INVISIBLE);
		}
	}

	public String getText() {
		return (String) vText.getText();
	}

	/**
	 * Setting text always makes the label visible again.
	 */
	public void setText(CharSequence text) {
		showText(true);
		vText.setText(text);
	}

	public void setText(int resid) {
		showText(true);
		vText.setText(resid);
	}

	/**
	 * Unlike the label, the title becomes GONE and gives up its layout space.
	 */
	public void showTitle(boolean isVisibility) {
		if (isVisibility) {
			vTextTitle.setVisibility(View.VISIBLE);
		} else {
			vTextTitle.setVisibility(View.GONE);
		}
	}
	
	public void setMagazineTitle(CharSequence text) {
		vTextTitle.setText(text);
	}
	
	public void setMagazineTitle(int resid) {
		vTextTitle.setText(resid);
	}
	
	private void showProgressBar(boolean isVisibility) {
		if (isVisibility) {
			mImgSmileProgress.setVisibility(View.VISIBLE);
			mImgSmileGrey.setVisibility(View.VISIBLE);
		} else {
			mImgSmileProgress.setVisibility(View.GONE);
			mImgSmileGrey.setVisibility(View.GONE);
		}
	}

	private void showProgressBarValue(boolean isVisibility) {
	}

	private void setProgressValue(int value) {
		showProgressBarValue(true);
	}

	private void showProgressPaused(boolean isVisibility) {
		if (isVisibility) {
			vImagePaused.setVisibility(View.VISIBLE);
		} else {
			vImagePaused.setVisibility(View.GONE);
		}
	}

	/**
	 * setProgress also writes the downloading text, which showText then keeps visible.
	 */
	public void updateBarValue(int value) {
		showProgressBar(true);
		setProgress(value);
		setProgressValue(value);
		showProgressPaused(false);
		showText(true);
		showTitle(false);
	}

	/**
	 * Values of 20 or below are raised to 20 so the bar always shows some fill; the level is
	 * initLevel + value*100 on ClipDrawable's 0–10000 scale, so with initLevel 0 a value of 50
	 * gives 5000 (half) and a value of 5 gives 2000.
	 */
	public void setProgress(int value) {
		if (value <= 20 ) {
			drawable.setLevel(initLevel + 20*100);
		} else {
			drawable.setLevel(initLevel + value * 100);
		}
		setText(R.string.magazine_downloading);
	}
	
	public void startConneting() {
		setShade();
		showProgressBar(false);
		showProgressBarValue(false);
		showProgressPaused(false);
		setText(R.string.connecting);
		showTitle(false);
	}

	public void startDownload() {
		setShade();
		showProgressBar(true);
		showProgressBarValue(true);
		showProgressPaused(false);
		showText(true);
		showTitle(false);
	}

	/**
	 * The bar stays visible at its last level while the label shows the stopped text.
	 */
	public void pauseDownload() {
		setShade();
		showProgressBar(true);
		showProgressBarValue(false);
		showProgressPaused(false);
		setText(R.string.magazine_downloading_stop);
		showTitle(false);
	}

	public void finishDownload() {
		setShade();
		// updateBarValue sets the downloading text, so the installing text must be set after it.
		updateBarValue(100);
		setText(R.string.installing);
		showTitle(false);
	}

	/**
	 * Removes the overlay and every progress element, leaving only the cover and the title.
	 */
	public void finishUnCompress() {

		showTransparentAndShade(false);
		showProgressBar(false);
		showProgressBarValue(false);
		showProgressPaused(false);
		showText(false);
		showTitle(true);
	}

	/**
	 * setProgress(0) sets the level to initLevel + 2000 and writes the downloading text, which
	 * showText(false) then hides. showDelete(false, false) hides the button without touching the
	 * overlay, so the transparent overlay stays.
	 */
	public void initStatus() {
		setTransparent();
		setProgressValue(0);
		setProgress(0);

		showProgressBar(false);
		showProgressBarValue(false);
		showProgressPaused(false);
		showDelete(false, false);
		showText(false);
		showTitle(true);
	}

	public void setRedPointVisiable() {
		vImageRed.setVisibility(View.VISIBLE);
	}

	public void setRedPointGone() {
		vImageRed.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_zine:
			if (callback != null) {
				callback.onZineClick();
			}
			break;
		case R.id.ib_del:
			if (callback != null) {
				callback.onZineClick();
			}
			break;
		default:
			break;
		}

	}

	public void setIclickCallback(IClickCallback listener) {
		this.callback = listener;
	}
	
	/**
	 * Every long click on either view asks the callback to show delete; returning true consumes
	 * the press so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (callback != null) {
			callback.showDeleteClick();
		}
		return true;
	}

	public interface IClickCallback {
		void onZineClick();
		
		void onDeleteClick();

		void showDeleteClick();
	}
}
