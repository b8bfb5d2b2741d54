/*
 * A sideways-scrolling row. It fills an inner LinearLayout with one view per adapter item and
 * passes clicks, long presses and raw touches on those items to listeners, each with the item's
 * position. initDatas rebuilds the row from scratch, and onDestroy empties it.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The gallery row: one item view from the adapter for each item, side by side, scrolled sideways.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		void onLongClick(View view, int position);
	}

	public interface OnItemTouchListener {
		void onTouch(View view, MotionEvent e);
	}

	/**
	 * The scroll view's only child, which holds every item view, so getChildAt(0) of this view is
	 * the row.
	 */
	private final LinearLayout mContainer;
	/**
	 * Any of these may be null or set after initDatas, because each handler reads its field only
	 * when the event arrives.
	 */
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnLongClickListener;
	private OnItemTouchListener mOnItemTouchListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setmOnLongClickListener(OnItemLongClickListener listener) {
		mOnLongClickListener = listener;
	}

	public void setmOnItemTouchListener(OnItemTouchListener listener) {
		mOnItemTouchListener = listener;
	}

	/** Shows the adapter's items in place of those shown before. */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		// Old items are dropped first, so calling this twice with a three-item adapter leaves
		// three views, not six.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy for each pass, so each handler reports its own item's index.
			final int position = i;
			// No view is passed for reuse, so the adapter builds a fresh one each time.
			View item = adapter.getView(i, null, mContainer);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(view, position);
					}
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (mOnLongClickListener != null) {
						mOnLongClickListener.onLongClick(view, position);
					}
					// Returning true marks the long press as handled, so Android doesn't also fire
					// a click when the finger lifts.
					return true;
				}
			});
			// Returns false so that the item still sees the touch as a tap or a long press.
			item.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent e) {
					if (mOnItemTouchListener != null) {
						mOnItemTouchListener.onTouch(view, e);
					}
					return false;
				}
			});
			mContainer.addView(item);
		}
	}

	public void onDestroy() {
		mContainer.removeAllViews();
	}
}
