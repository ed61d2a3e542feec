/*
 * Builds a black text view from the given string, pixel size and line spacing, and passes clicks
 * and long presses to the listeners. A null textSize keeps TextView's default size.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text region. The size is in pixels (already scaled to the page), the two numbers are the line
 * spacing: extra pixels and multiplier.
 */
public class ZineTextView extends TextView {

	public ZineTextView(Context context, String text, Float textSize, int lineSpacingExtra,
			float lineSpacingMultiplier, OnClickListener clickListener,
			OnLongClickListener longClickListener) {
		super(context);
		setText(text);
		setTextColor(Color.BLACK);
		if (textSize != null) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// setLineSpacing takes the extra pixels first and then the multiplier, so each line's
		// height becomes its font height times the multiplier plus the extra.
		setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		setOnClickListener(clickListener);
		setOnLongClickListener(longClickListener);
	}
}
