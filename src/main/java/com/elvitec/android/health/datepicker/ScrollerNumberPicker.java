/*
 * View that draws a vertical column of strings with the selected one centered and changes the
 * selection as the user drags vertically. A drag adds to a pixel offset; each time the offset
 * passes half a row, the selection moves and the offset shifts back by the rows moved, and
 * selecting is called. On release the offset resets to zero and endSelect reports the final
 * choice.
 */
package com.elvitec.android.health.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动选择一项，松手后停在最近的一项上并回调 endSelect
 */
public class ScrollerNumberPicker extends View {

	private List<String> data = new ArrayList<String>();
	private int selected = 0;
	/**
	 * Pixel shift applied to all rows during a drag; it is zero at rest.
	 */
	private float offset = 0;
	private float lastY;
	private float itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Row height is 40 dp, which is 80 px at density 2.
		itemHeight = 40 * density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		invalidate();
	}

	/** 设置默认选中项 */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected < data.size() ? data.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Row i sits (i - selected) rows from the center, plus the drag offset. Rows more than
			// one row outside the view are skipped.
			float y = centerY + (i - selected) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			// drawText positions by the baseline, so adding a third of the text size roughly
			// centers the glyphs on the row's line.
			canvas.drawText(data.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example with 80 px rows: dragging up 50 px gives an offset of -50, and round(0.625)
			// = 1. The next item is selected and the offset becomes 30.
			int moved = Math.round(-offset / itemHeight);
			if (moved != 0) {
				// The index is clamped to the data range. At either end no shift is applied, so
				// the offset keeps following the finger until release.
				int index = Math.max(0, Math.min(data.size() - 1, selected + moved));
				offset += (index - selected) * itemHeight;
				selected = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(selected, getSelectedText());
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
