/*
 * Reads border_width and border_color from XML, then on each draw turns the drawable into a
 * bitmap. That bitmap fills a circle through a BitmapShader, scaled and centred to cover it like a
 * centre crop. When the border width is positive, a stroked ring is drawn over the edge.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.prirator.yohogirl.R;

/**
 * An ImageView that shows its picture cropped to a circle, with an optional ring around it
 * (attributes border_width and border_color). Any drawable is drawn into a bitmap first, so
 * colour placeholders and loaded avatars look the same.
 */
public class CircleImageView extends ImageView {

	/**
	 * The paints and the matrix are reused across draws; only the shader is new each time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/**
	 * Ring thickness in pixels; 0 draws no ring.
	 */
	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		// Goes through the three-argument constructor so the XML attributes are read; the
		// one-argument constructor keeps the defaults.
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drawable that is not a BitmapDrawable is drawn into a new bitmap on every draw.
		Bitmap bitmap = getBitmap(getDrawable());
		// Nothing is drawn before layout or without a picture.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits inside the padding, in the smaller of the two padded sides.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// centre crop: the shorter side of the bitmap fills the circle
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
		// Example: a 100 x 100 view with no padding and a 200 x 100 bitmap gives radius 50 and
		// scale max(0.5, 1) = 1. It is then moved by (-50, 0), so the bitmap is centred and its
		// sides are cut off.
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats the edge pixels if the circle reaches past the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The picture stops where the ring begins, so the two do not overlap.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so a radius of radius - borderWidth / 2 puts the
			// ring's outer edge exactly on radius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without their own size report -1 and take the view's size instead; the minimum
		// of 1 keeps createBitmap from getting a zero size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
