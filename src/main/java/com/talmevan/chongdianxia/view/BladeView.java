/*
 * Draws a column of single-character labels spread evenly over the view's height and maps a
 * touch's y position to one label. choose remembers the last reported index, so a drag reports
 * each label once as it is entered, and lifting or cancelling clears it so the same label can fire
 * again on the next touch.
 */
package com.talmevan.chongdianxia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母条：定、热、A-Z，按下或滑过某个字母时通知监听者
 */
public class BladeView extends View {
	public interface OnItemClickListener {
		void onItemClick(String letter);
	}

	private OnItemClickListener listener;
	private final String[] letters;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public BladeView(Context context, AttributeSet attrs) {
		this(context, attrs, "定热ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	BladeView(Context context, AttributeSet attrs, String letters) {
		super(context, attrs);
		// The lookahead split yields one string per character, so "ABC" becomes A, B and C with no
		// leading empty element.
		this.letters = letters.split("(?!^)");
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / letters.length;
		// Text is 80% of a row's height or of the view's width, whichever is smaller, so it fits
		// both ways.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			return true;
		}
		// Scales y to a row: with 28 labels on a 560-pixel view, y = 100 gives index 5; indexes
		// outside 0 to length-1 are ignored.
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (index != choose && index >= 0 && index < letters.length) {
			choose = index;
			if (listener != null) {
				listener.onItemClick(letters[index]);
			}
		}
		return true;
	}
}
