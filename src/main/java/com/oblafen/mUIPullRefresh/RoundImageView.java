/*
 * Clips all of its drawing to a rounded rectangle that covers the whole view. setCurrRound changes
 * the radius and redraws.
 */
package com.oblafen.mUIPullRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image with rounded corners.
 */
public class RoundImageView extends ImageView {

	private final Path mPath = new Path();
	/**
	 * Stays 0 until set, which gives square corners.
	 */
	private int mRound;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The corners' radius in px. */
	public void setCurrRound(int round) {
		mRound = round;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw, so the clip follows the view's current size.
		mPath.reset();
		mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRound, mRound, Path.Direction.CW);
		// Clipping before super.onDraw limits the image itself, not just a background, to the
		// rounded shape.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
