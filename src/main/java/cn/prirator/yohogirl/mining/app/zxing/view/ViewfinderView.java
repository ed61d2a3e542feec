/*
 * Draws the barcode-scanning overlay over the camera preview, using CameraManager's framing
 * rectangle shifted upward by an offset from MetricsUtil. In scanning mode each onDraw paints
 * white corner brackets, a line bitmap that steps down the frame and wraps, a hint text below the
 * frame and the decoder's candidate points. It then schedules a redraw of the frame area after
 * ANIMATION_DELAY, which keeps the animation going. Points arrive through addPossibleResultPoint.
 * drawResultBitmap switches to a still image and ends the repost loop, and drawViewfinder returns
 * to scanning.
 */
package cn.prirator.yohogirl.mining.app.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.mining.app.zxing.camera.CameraManager;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码界面
 */
public final class ViewfinderView extends View {

	private static final String TAG = "log";

	/**
	 * 四个边角对应的长度
	 */
	private int ScreenRate;

	/**
	 * 四个边角对应的宽度
	 */
	private static final int CORNER_WIDTH = 7;

	/**
	 * // 中间滑动线的最顶端位置
	 */
	private int slideTop = 0;

	/**
	 * // 中间滑动线的最底端位置
	 */
	private int slideBottom = 0;
	/**
	 * 获取的分辨率
	 */
	private static float density;

	/**
	 * 画笔
	 */
	private Paint paint;

	/**
	 * Starts false so that the first onDraw seeds slideTop and slideBottom from the shifted frame;
	 * after that the line position carries over between frames.
	 */
	boolean isFirst;

	/**
	 * 四个边角对应的长度（dp）
	 */
	private static final int MIDDLE_LINE_WIDTH = 15;

	private static final int MIDDLE_LINE_PADDING = 5;

	/**
	 * 中间那条线每次刷新移动的距离
	 */
	private static final int SPEEN_DISTANCE = 5;

	/**
	 * 字体大小
	 */
	private static final int TEXT_SIZE = 16;
	/**
	 * 字体距离扫描框下面的距离
	 */
	private static final int TEXT_PADDING_TOP = 30;

	/**
	 * 遮罩颜色
	 */
	private final int maskColor;

	/**
	 * 二维码，被扫描到二维码后区域变成全亮状态
	 */
	private final int resultColor;

	/**
	 * 结果点颜色
	 */
	private final int resultPointColor;

	/**
	 * Points collected since the last scanning frame; onDraw swaps in a fresh set each time it
	 * draws a non-empty one.
	 */
	private Collection<ResultPoint> possibleResultPoints;

	/**
	 * Points drawn in the previous frame, redrawn once more smaller and fainter; null when that
	 * frame had none.
	 */
	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * This constructor is used when the class is built from an XML resource.
	 * 此构造函数在类从XML文件中创建时用到
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MetricsUtil.getCurrentWindowMetrics(context);
		// density is static, so each new instance overwrites the value shared by all instances.
		density = context.getResources().getDisplayMetrics().density;// 获取分辨率
		// Corner arm length in pixels, e.g. density 2.0 gives 15 * 2 = 30 px.
		ScreenRate = (int) (MIDDLE_LINE_WIDTH * density);
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		// 初始化这些一次为性能而不是每次都在onDraw调用。
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		// Its capacity matches the replacement sets created in onDraw.
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no framing rect yet nothing is drawn and no redraw is posted, so something else
		// must invalidate the view later.
		Rect frame = CameraManager.get().getFramingRect();// 扫描的区域
		if (frame == null) {
			return;
		}

		// Every vertical coordinate below uses these shifted edges rather than frame.top and
		// frame.bottom, so corners, line, text and points all move up together.
		int slopTop = frame.top - ((int) MetricsUtil.getCurrentHeightSize(250));
		int slopBottom = frame.bottom - ((int) MetricsUtil.getCurrentHeightSize(250));

		// The one-time seed relies on the frame not moving; if it moves later, the next wrap still
		// resets slideTop from the current slopTop.
		if (!isFirst) {
			isFirst = true;
			slideTop = slopTop;
			slideBottom = slopBottom;
		}

		int width = canvas.getWidth();// 全屏宽度
		int height = canvas.getHeight();// 全屏高度
		// This colour is replaced in both branches before anything is drawn with it.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);// 扫描背景的颜色
		// 扫描成功后呈现的效果图
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			// The result branch posts no delayed invalidate, so the line animation stops until
			// drawViewfinder is called.
			canvas.drawBitmap(resultBitmap, frame.left, slopTop, paint);

		} else {

			// 画扫描框的四个边角
			paint.setColor(getResources().getColor(R.color.white));
			// 四个边角
			// 左上角
			canvas.drawRect(frame.left, slopTop, frame.left + ScreenRate, slopTop + CORNER_WIDTH, paint);
			// Each corner is two rectangles, a horizontal one ScreenRate long and CORNER_WIDTH
			// thick plus a vertical one, so they form an L that meets at the frame's edge.
			canvas.drawRect(frame.left, slopTop, frame.left + CORNER_WIDTH, slopTop + ScreenRate, paint);
			// // 右上角
			canvas.drawRect(frame.right - ScreenRate, slopTop, frame.right, slopTop + CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, slopTop, frame.right, slopTop + ScreenRate, paint);
			// // 左下角
			canvas.drawRect(frame.left, slopBottom - CORNER_WIDTH, frame.left + ScreenRate, slopBottom, paint);
			canvas.drawRect(frame.left, slopBottom - ScreenRate, frame.left + CORNER_WIDTH, slopBottom, paint);
			// // 右下角
			canvas.drawRect(frame.right - ScreenRate, slopBottom - CORNER_WIDTH, frame.right, slopBottom, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, slopBottom - ScreenRate, frame.right, slopBottom, paint);
			// // 中间的线每次刷新移动的距离
			slideTop += SPEEN_DISTANCE;
			if (slideTop >= slopBottom) {
				slideTop = slopTop;
			}

			// 画横线

			Rect lineRect = new Rect();
			lineRect.left = frame.left;
			lineRect.right = frame.right;
			lineRect.top = slideTop;
			// The line is a fixed 10 px tall, not scaled by density.
			lineRect.bottom = slideTop + 10;
			// The bitmap is fetched from resources on every frame and stretched to fill lineRect.
			canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.qr_codes_line)).getBitmap(), null, lineRect, paint);

			paint.setColor(getResources().getColor(R.color.viewfinder_warning_text));
			paint.setTextSize(TEXT_SIZE * density);
			// Alpha is set after setColor because setColor replaces the alpha as well.
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			String text = getResources().getString(R.string.qr_codes_scan_text);
			// Text over 30 characters is cut into three rows of at most 35 characters. For length
			// 50 the rows are 0–35, 35–50 and an empty third row. Text of 31 to 35 characters
			// leaves rows two and three empty. Anything past 70 all goes on the third row.
			if (text.length() > 30) {
				canvas.drawText(text.substring(0, Math.min(35, text.length())), frame.left - 15 * density, slopBottom + TEXT_PADDING_TOP * density, paint);
				canvas.drawText(text.substring(Math.min(35, text.length()), Math.min(70, text.length())), frame.left - 13 * density, slopBottom + TEXT_PADDING_TOP * density + 15 * density, paint);
				canvas.drawText(text.substring(Math.min(70, text.length()), text.length()), frame.left - 13 * density, slopBottom + TEXT_PADDING_TOP * density + 30 * density, paint);
			} else {
				canvas.drawText(text, frame.left - 15 * density, slopBottom + TEXT_PADDING_TOP * density, paint);
			}

			// The current points are drawn at radius 6 and kept as the "last" set, which the next
			// frame redraws at radius 3 and half alpha before dropping them. Point coordinates are
			// offsets from frame.left and slopTop.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					// 画扫描中的小圆点
					canvas.drawCircle(frame.left + point.getX(), slopTop + point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), slopTop + point.getY(), 3.0f, paint);
				}
			}
			// Request another update at the animation interval, but only
			// repaint
			// the laser line,
			// not the entire viewfinder mask.
			// /在动画间隔请求update，但只重画 laser line,而不是所有的外框
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, slopTop, frame.right, slopBottom);

		}
	}

	/**
	 * Clearing the result bitmap puts onDraw back into scanning mode, which restarts the repost
	 * loop.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live
	 * scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// Any non-null bitmap makes onDraw show it in place of the scanning overlay.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * The set is a HashSet, so points equal to one already added are not stored twice.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * 扫描到二维码后半透明黑色背景变成高亮的一些参数
	 */
	private static final int OPAQUE = 0xFF;
	/**
	 * Delay in milliseconds before each scanning-mode redraw.
	 */
	private static final long ANIMATION_DELAY = 10L;

	private Bitmap resultBitmap;
}
