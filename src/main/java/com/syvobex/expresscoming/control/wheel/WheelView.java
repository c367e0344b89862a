/*
 * A custom View that draws adapter items in rows of itemHeight around a highlighted centre band
 * and moves currentItem by whole rows. Drags feed pixel deltas into doScroll, which keeps the part
 * of a row not yet crossed in offset and steps currentItem each time a full row is crossed. A
 * fling runs a Scroller and replays its movement through the same doScroll every frame. On
 * release, or when a fling ends, justify snaps to the nearest row and clears offset. Every change
 * of currentItem goes through setCurrentItem, which is the only place listeners are told.
 */
package com.syvobex.expresscoming.control.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 显示当前项及其上下各两项, 拖动或快速滑动切换当前项.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_DP = 20;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/**
	 * Row height in pixels, set by setLevelDPI. It is also the unit for offset and for the
	 * measured size.
	 */
	private int itemHeight;
	// 拖动中未满一项的偏移(像素), 向下为正
	private int offset = 0;
	private List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();
	private GestureDetector gestures;
	private Scroller scroller;
	/**
	 * The scroller y already applied, so each fling frame passes only the distance travelled since
	 * the previous frame.
	 */
	private int lastFlingY;
	/**
	 * True while a fling is being replayed. It stops the release handler from snapping mid-fling
	 * and lets a new touch cancel a pending flingStep.
	 */
	private boolean flinging = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3300A0E0);
		setLevelDPI(context.getResources().getDisplayMetrics().densityDpi);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling. Clearing flinging also makes an already posted
				// flingStep return without moving.
				scroller.forceFinished(true);
				flinging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector's distance is positive when the finger moves up. It is negated so
				// that downward drags are positive, matching offset.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastFlingY = 0;
				// Flings from y 0 using only the vertical velocity, between very wide bounds. That
				// is why lastFlingY restarts at 0 just above.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				flinging = true;
				post(flingStep);
				return true;
			}
		});
	}

	/** dpi 为屏幕的 densityDpi, 160 时项高与字号按 1:1 取像素 */
	public void setLevelDPI(int dpi) {
		// For example, densityDpi 480 gives 40 * 480 / 160 = 120 px rows and 20 * 480 / 160 = 60
		// px text.
		itemHeight = ITEM_HEIGHT_DP * dpi / 160;
		textPaint.setTextSize(TEXT_SIZE_DP * dpi / 160f);
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 新适配器项数较少时, 当前项落到最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= count()) {
			// With an empty adapter this gives 0, not -1.
			currentItem = Math.max(0, count() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 循环时越界下标取模, 否则忽略越界下标 */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negative indexes in range. With 10 items, -1 gives ((-1 %
			// 10) + 10) % 10 = 9.
			index = ((index % n) + n) % n;
		} else if (index < 0 || index >= n) {
			return;
		}
		// Listeners fire only on a real change, but the view is redrawn either way.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// 偏移每满一项, 当前项移动一项(向下拖动显示前面的项)
	private void doScroll(int dy) {
		offset += dy;
		// Integer division truncates toward zero, so steps stays 0 until a full row is crossed in
		// either direction. For example, itemHeight 120 and offset 250 give 2 steps and leave 10.
		int steps = offset / itemHeight;
		if (steps != 0) {
			// A positive offset, from dragging down, moves to earlier items.
			int pos = currentItem - steps;
			offset -= steps * itemHeight;
			// Without cycling, the index is clamped to the first or last item and the leftover
			// offset is dropped.
			if (!cyclic && (pos < 0 || pos >= count())) {
				pos = pos < 0 ? 0 : count() - 1;
				offset = 0;
			}
			setCurrentItem(pos);
		}
		invalidate();
	}

	// 松手后停在最近的一项上
	private void justify() {
		// Snaps by the missing part of a row. For example, itemHeight 120 and offset 70 give
		// doScroll(50), which reaches 120 and takes one step. Offsets of 60 or less are simply
		// dropped.
		if (Math.abs(offset) > itemHeight / 2) {
			doScroll(offset > 0 ? itemHeight - offset : -itemHeight - offset);
		}
		offset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel does not take the touch at all.
		if (count() == 0) {
			return false;
		}
		// The detector runs first because it calls onFling while handling ACTION_UP. flinging must
		// already be set before the release check below.
		gestures.onTouchEvent(event);
		int action = event.getAction();
		// Snaps only when no fling started. Otherwise flingStep snaps once the scroller stops.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
			justify();
		}
		return true;
	}

	// 快速滑动: 每帧把滚动器走过的距离当作一次拖动, 停下后对齐
	private Runnable flingStep = new Runnable() {
		public void run() {
			if (!flinging) {
				return;
			}
			// computeScrollOffset stays true while the fling runs. Each frame's delta goes to
			// doScroll, and the step reposts itself after 16 ms.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastFlingY);
				lastFlingY = y;
				postDelayed(this, 16);
			} else {
				flinging = false;
				justify();
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a width of three rows and a height of five rows, within the limits the parent
		// sets.
		setMeasuredDimension(resolveSize(itemHeight * 3, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int cy = getHeight() / 2;
		canvas.drawRect(0, cy - itemHeight / 2, w, cy + itemHeight / 2, bandPaint);
		int n = count();
		if (n == 0) {
			return;
		}
		// This baseline centres the text on cy, since ascent is negative, and then shifts it by
		// the drag offset.
		float base = cy - (textPaint.descent() + textPaint.ascent()) / 2 + offset;
		// i runs from -3 to 3, one row beyond the visible five on each side, so rows sliding in
		// with offset are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int idx = currentItem + i;
			if (cyclic) {
				idx = ((idx % n) + n) % n;
			} else if (idx < 0 || idx >= n) {
				continue;
			}
			textPaint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			canvas.drawText(adapter.getItem(idx), w / 2, base + i * itemHeight, textPaint);
		}
		if (label != null) {
			textPaint.setColor(0xFF222222);
			// The text is drawn centred, so x is the label's centre. It sits past half the current
			// item's width, plus half the label's width, plus an eighth of a row.
			float x = w / 2 + textPaint.measureText(adapter.getItem(currentItem)) / 2
					+ textPaint.measureText(label) / 2 + itemHeight / 8;
			canvas.drawText(label, x, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
