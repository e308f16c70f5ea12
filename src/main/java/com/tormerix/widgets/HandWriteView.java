/*
 * Custom View that records touch strokes into one Path and redraws the whole path, in a black
 * round-capped 5-pixel stroke, each time it grows.
 */
package com.tormerix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Signature pad: draws the strokes of the finger. */
public class HandWriteView extends View {

	/**
	 * A single Path holds every stroke, and nothing in this class clears it, so strokes keep
	 * accumulating.
	 */
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HandWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5f);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch-down starts a new subpath, so separate strokes are not joined by a line.
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			break;
		// Up, cancel and any other action go to View's default handling and trigger no redraw.
		default:
			return super.onTouchEvent(event);
		}
		invalidate();
		// Returning true for the down event is what makes the view receive the move events that
		// follow.
		return true;
	}
}
