/*
 * Shows multi-line text cut down to getMaxLines lines with an ellipsis at the end, while keeping
 * the untrimmed text. setText stores that text in fullText, except while onMeasure sets the
 * trimmed version, which isTrimming marks. onMeasure lays out fullText at the content width with
 * makeLayout. When it needs too many lines, it drops one character at a time until the text plus
 * ellipsis fits, then sets that text and measures again.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文字超过最大行数时，在最后一行末尾截断并加上省略号。
 */
public class EllipsizeTextView extends TextView {
	private static final String ELLIPSIS = "...";
	/** 未截断的文字；TextView的构造方法会先调用setText，所以这里不给初值 */
	private CharSequence fullText;
	/**
	 * True only while onMeasure sets the trimmed text, so that setText keeps fullText unchanged.
	 */
	private boolean isTrimming;

	public EllipsizeTextView(Context context) {
		super(context);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!isTrimming) {
			fullText = text == null ? "" : text;
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxLines = getMaxLines();
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// With no line limit (Integer.MAX_VALUE) or no width yet, the text is left as it is.
		if (maxLines <= 0 || maxLines == Integer.MAX_VALUE || width <= 0) {
			return;
		}
		if (fullText == null) {
			fullText = getText();
		}
		CharSequence shown = fullText;
		Layout layout = makeLayout(shown, width);
		if (layout.getLineCount() > maxLines) {
			// 保留前maxLines行，逐字去掉末尾直到加上省略号也放得下
			int end = layout.getLineEnd(maxLines - 1);
			String text = fullText.toString();
			do {
				end--;
				// trim drops whitespace left at the cut, so the ellipsis follows the last visible
				// character.
				shown = text.substring(0, Math.max(end, 0)).trim() + ELLIPSIS;
			} while (end > 0 && makeLayout(shown, width).getLineCount() > maxLines);
		}
		// When the text to show already matches the text on screen, it is not set again and the
		// second measure is skipped.
		if (!shown.toString().equals(getText().toString())) {
			isTrimming = true;
			setText(shown);
			isTrimming = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private Layout makeLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}
}
