/*
 * Draws the drawable through the image matrix, built as a base matrix that fits the drawable into
 * the padded view followed by a user matrix that gestures change. onTouchEvent feeds every event
 * to a tap detector and to the inner ScaleDragDetector. That detector calls back onScale and
 * onDrag, which post onto the user matrix; applyMatrix then clamps the result and pushes the
 * product to the view. A new drawable, resource or size rebuilds the base matrix and clears the
 * user matrix, so zoom and pan are lost.
 */
package com.dordaren.photo.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dordaren.photo.gestures.GestureDetector;
import com.dordaren.photo.gestures.OnGestureListener;

/**
 * 可缩放的图片
 * 
 * The image is fitted into the view, then zoomed with two fingers (1x to 3x) and dragged with
 * one, through the image matrix. A tap still counts as a click, so setOnClickListener works.
 * While the image is not zoomed, or is dragged past its edge, the parent (e.g. a ViewPager) may
 * take the gesture over.
 */
public class DordarenPhoto extends ImageView implements OnGestureListener {

	/**
	 * These bound the user matrix scale, so 1 is the fitted size and 3 is three times it, whatever
	 * the image's own size.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/** 把图片放进视图的矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * getDisplayRect returns this same object, so a rect a caller holds is overwritten by the next
	 * call.
	 */
	private final RectF displayRect = new RectF();

	private GestureDetector scaleDragDetector;
	private android.view.GestureDetector tapDetector;

	public DordarenPhoto(Context context) {
		this(context, null);
	}

	public DordarenPhoto(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DordarenPhoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView applies setImageMatrix only in MATRIX mode; the other scale types would ignore
		// the gesture matrix.
		super.setScaleType(ScaleType.MATRIX);
		scaleDragDetector = new ScaleDragDetector(context);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// onTouchEvent returns true without calling super, so this tap path is
						// what makes click listeners fire.
						return performClick();
					}
				});
		updateBaseMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 先由自己处理，拖到边上时再交还给父视图
			requestParentIntercept(false);
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		// Returning true on ACTION_DOWN keeps the following move and up events coming to this
		// view.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
		if (!scaleDragDetector.isScaling()) {
			RectF rect = getDisplayRect();
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// Half a pixel of tolerance. The check runs after applyMatrix has clamped the drag, so
			// if the left edge sits at 0 and dx is 5 (finger moving right), nothing is left to
			// reveal and the parent may take over. It may also take over when the scale is at most
			// 1.
			boolean atLeftEdge = rect.left >= -0.5f && dx > 0;
			boolean atRightEdge = rect.right <= viewWidth + 0.5f && dx < 0;
			if (getScale() <= MIN_SCALE || atLeftEdge || atRightEdge) {
				requestParentIntercept(true);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 不做惯性滑动
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamped to 1..3. At scale 2.8, a factor of 1.2 would give 3.36, so target becomes 3 and
		// the posted factor is 3 / 2.8, about 1.07.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		if (scale > 0 && target != scale) {
			float factor = target / scale;
			suppMatrix.postScale(factor, factor, focusX, focusY);
			applyMatrix();
		}
	}

	/**
	 * 当前缩放倍数，1 表示刚好放进视图
	 */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Only uniform postScale calls and translations touch this matrix, so the X scale is the
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	private void requestParentIntercept(boolean allow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}

	private void updateBaseMatrix() {
		if (baseMatrix == null) {
			// called from the ImageView constructor, before the fields exist
			return;
		}
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// An unknown or zero intrinsic size (getIntrinsicWidth gives -1 for none), or a view not
		// yet measured, leaves the base matrix at identity.
		if (drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Fits uniformly and centers: a 400x200 image in a 200x200 view is scaled by 0.5 to
			// 200x100 and moved down 50.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * 限制拖动范围后把矩阵设给图片：比视图小的方向居中，比视图大的方向不露出空白。
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = getDisplayRect();
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			// The correction is posted onto the user matrix, so it persists and later gestures
			// start from the clamped position.
			suppMatrix.postTranslate(fix(rect.left, rect.right, viewWidth),
					fix(rect.top, rect.bottom, viewHeight));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float fix(float start, float end, int viewSize) {
		float size = end - start;
		// Returns the shift to apply. Smaller than the view, the image is centered: size 100, view
		// 200 and start 30 give 20, which moves start to 50. Larger than the view, any gap is
		// closed: start 10 gives -10, and end 180 gives 20.
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		displayRect.set(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(),
				drawable == null ? 0 : drawable.getIntrinsicHeight());
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		matrix.mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 双指缩放和单指拖动的识别
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector scaleDetector;
		private final float touchSlop;
		private OnGestureListener listener;
		private float lastX;
		private float lastY;
		private boolean dragging;

		ScaleDragDetector(Context context) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							// Returning false leaves the scale detector's previous span unchanged,
							// so the next factor is measured from the last accepted one.
							if (Float.isNaN(factor) || Float.isInfinite(factor)) {
								return false;
							}
							if (listener != null) {
								listener.onScale(factor, detector.getFocusX(),
										detector.getFocusY());
							}
							return true;
						}
					});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			scaleDetector.onTouchEvent(ev);
			// 多指时取各手指的平均位置，手指数变化时重新开始计算
			float x = 0;
			float y = 0;
			int count = ev.getPointerCount();
			// On POINTER_UP the lifting finger is still in the event; skipping it keeps the
			// centroid on the fingers that remain.
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP
					? ev.getActionIndex() : -1;
			int used = 0;
			for (int i = 0; i < count; i++) {
				if (i == skip) {
					continue;
				}
				x += ev.getX(i);
				y += ev.getY(i);
				used++;
			}
			if (used > 0) {
				x /= used;
				y /= used;
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Rebasing here keeps the centroid jump caused by a change in finger count from
				// being read as a drag.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX;
				float dy = y - lastY;
				if (!dragging) {
					// Once the slop is passed, dragging stays on until UP or CANCEL. With a slop
					// of 8, a move of (6, 6) is about 8.49, so the first onDrag gets the whole (6,
					// 6).
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (dragging) {
					// During a pinch no drag is reported, but the last position still advances, so
					// the pan does not jump when the pinch ends.
					if (listener != null && !scaleDetector.isInProgress()) {
						listener.onDrag(dx, dy);
					}
					lastX = x;
					lastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			}
			return true;
		}
	}
}
