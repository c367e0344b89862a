/*
 * Draws a fixed column of 27 labels, A to Z and then #, in equal-height cells, and maps each touch
 * to the cell under the finger. chosen holds the last reported cell, so the listener and the
 * optional overlay TextView are told only when the finger enters a different cell. Lifting or
 * cancelling resets chosen and hides the overlay, so touching the same letter again reports it
 * again.
 */
package com.syvobex.expresscoming.component.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The A-Z (and #) letter bar beside the contact list: touching a letter shows it and tells the listener. */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no cell is chosen. Because every real index is 0 or more, the first touch always
	 * counts as a change.
	 */
	private int chosen = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF555555);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every label gets an equal share of the height. For example, a 540 px view gives 20 px
		// cells and 14 px text.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(cell * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Placing the baseline at 0.8 of each cell keeps the glyph inside its own cell, since
			// the text is only 0.7 of a cell high.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Scales y to a cell index. For example, y 130 in a 540 px view gives 130 / 540 * 27 =
		// 6.5, which truncates to 6, the letter G.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		// Indexes past the bottom of the view are dropped by the range check. Repeated moves
		// inside the same cell are dropped by the chosen comparison.
		if (i != chosen && i >= 0 && i < LETTERS.length) {
			chosen = i;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[i]);
			}
			if (textView != null) {
				textView.setText(LETTERS[i]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
}
