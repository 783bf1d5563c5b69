/*
 * Draws a semicircular speed gauge: two filled arcs, the outer one for download and the inner one
 * for upload, under a dial bitmap with a rotating cursor bitmap on top. Callers push values
 * through the setters, which store them, switch the state and invalidate so onDraw repaints. The
 * state picks which value the cursor follows. onMeasure derives the scale from the measured width,
 * and drawGauge uses that scale to fit the dial and cursor. setIdleValues also posts a
 * GaugeUpdater runnable to the view's handler after 100 ms.
 */
package at.syritec.rmbt.android.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nextradiotv.speedtest01net.R;

public class ViewGauge extends View {
	Handler handler = new Handler();
	Runnable updateRunnable = new GaugeUpdater(this);
	
	/**
	 * Weight of the newest sample in the moving average kept by the download and upload setters.
	 * For example, a stored 0.5 and a new 1.0 give 0.4 * 1.0 + 0.6 * 0.5 = 0.7.
	 */
	static final double SMOOTHING_FACTOR = 0.4d;
	
	private double uploadValue = 0.0d;
	private double downloadValue = 0.0d;
	/**
	 * Last angle the cursor was drawn at, reused while idle. The start of -95 equals the angle a
	 * value of 0 gives: 0 * 190 - 95.
	 */
	float cursorAngle = -95f;
	GaugeState state = GaugeState.STATE_IDLE;
	private Paint textPaint;
	private Bitmap gaugeBitmap, cursorBitmap;
	private int bitmapWidth, bitmapHeight;
	private Paint bitmapPaint;
	private float scale;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void init() {
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(getResources().getColor(R.color.gaugeTextColor));
		textPaint.setTextSize(35);
		textPaint.setStrokeWidth(3);
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		Bitmap bitmapGauge = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.gauge)).getBitmap();
		bitmapWidth = bitmapGauge.getWidth();
		bitmapHeight = bitmapGauge.getHeight();
		scale = 1f;
		// Copies the gauge drawable into a new ARGB_8888 bitmap of the same size.
		gaugeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		new Canvas(gaugeBitmap).drawBitmap(bitmapGauge, 0, 0, bitmapPaint);
		cursorBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cursor)).getBitmap();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("Recycle")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingX = getPaddingLeft() + getPaddingRight();
		int paddingY = getPaddingTop() + getPaddingBottom();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		final int desiredWidth = paddingX + bitmapWidth;
		int widthResult = desiredWidth;
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
			case MeasureSpec.UNSPECIFIED:
				break;
			// When the desired width does not fit under the limit, this case falls through and
			// takes the limit itself.
			case MeasureSpec.AT_MOST:
				if (desiredWidth < width)
					break;
			case MeasureSpec.EXACTLY:
			default:
				widthResult = width;
				break;
		}
		
		// Content width divided by bitmap width. A 600 px result with no padding and a 400 px
		// bitmap gives 1.5, so the desired height becomes 1.5 times the bitmap height plus
		// padding.
		scale = (float) (widthResult - getPaddingLeft() - getPaddingRight()) / (float) bitmapWidth;
		
		final int desiredHeight = Math.round(bitmapHeight * scale) + paddingY;
		int heightResult = desiredHeight;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.AT_MOST:
				if (desiredHeight < height)
					break;
			case MeasureSpec.EXACTLY:
			default:
				heightResult = height;
				break;
		}
        
		setMeasuredDimension(widthResult,heightResult);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawGauge(canvas);
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void drawGauge(Canvas canvas) {
		{
			Paint paintStroke = new Paint();
			paintStroke.setStrokeWidth(5);
			paintStroke.setStyle(Paint.Style.FILL);
			
			// Arc radii are fractions of the view width, and both arcs are centred at three
			// quarters of the view height.
			float pad = getWidth() * 0.3125f;
			float cx = getWidth() / 2;
			float cy = getHeight() * 3 / 4;
			RectF boundingbox = new RectF(cx - pad, cy - pad, cx + pad, cy + pad);
			float sweep = (float) (downloadValue * 190d);
			paintStroke.setColor(getResources().getColor(R.color.gaugeBackgroundColor));
			// The background track is painted first and the coloured sweep over it. Both start at
			// 175 degrees, so a value of 1 fills the whole 190-degree track and 0.5 fills 95
			// degrees.
			canvas.drawArc(boundingbox, 175, 190, true, paintStroke);
			paintStroke.setColor(getResources().getColor(R.color.downloadColor));
			canvas.drawArc(boundingbox, 175, sweep, true, paintStroke);
			
			pad = getWidth() * 0.265f;
			cx = getWidth() / 2;
			cy = getHeight() * 3 / 4;
			boundingbox = new RectF(cx - pad, cy - pad, cx + pad, cy + pad);
			sweep = (float) (uploadValue * 190d);
			paintStroke.setColor(getResources().getColor(R.color.gaugeBackgroundColor));
			canvas.drawArc(boundingbox, 175, 190, true, paintStroke);
			paintStroke.setColor(getResources().getColor(R.color.uploadColor));
			canvas.drawArc(boundingbox, 175, sweep, true, paintStroke);
		}
		
		// draw bitmap
		int restoreCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.scale(scale, scale);
		canvas.drawBitmap(gaugeBitmap, 0, 0, bitmapPaint);
		{
			float rotationAngle = 5f;
			Matrix matrix = new Matrix();
			switch (state) {
				case STATE_UPLOAD:
					// Maps a value to value * 190 - 95 degrees, so 0 gives -95 and 1 gives 95.
					rotationAngle = (float) (uploadValue * 190d) - 5f - 90f;
					break;
				case STATE_DOWNLOAD:
					rotationAngle = (float) (downloadValue * 190d) - 5f - 90f;
					break;
				case STATE_IDLE:
					rotationAngle = cursorAngle;
					break;
			}
			// Stored so that a later idle draw keeps the cursor where it last was.
			cursorAngle = rotationAngle;
			// The pivot is the cursor's horizontal centre, 87.5% of the way down its height.
			matrix.setRotate(rotationAngle
					, cursorBitmap.getWidth() / 2, cursorBitmap.getHeight() * 0.875f);
			// Places the cursor pivot at half the dial width and three quarters of its height,
			// which is the centre of the arcs in scaled dial coordinates.
			canvas.translate(bitmapWidth * 0.5f - cursorBitmap.getWidth() * 0.5f
					, bitmapHeight * 0.75f - cursorBitmap.getHeight() * 0.875f);
			canvas.drawBitmap(cursorBitmap, matrix, null);
		}
		// Undoes the padding translation and the scale.
		canvas.restoreToCount(restoreCount);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycle();
	}
	
	/**
	 * Drops the view's references to both bitmaps. onDetachedFromWindow calls this.
	 */
	public void recycle() {
		if (gaugeBitmap != null) {
			gaugeBitmap = null;
		}
		if (cursorBitmap != null) {
			cursorBitmap = null;
		}
	}

	public ViewGauge(Context context) {
		this(context, null, 0);
	}
	
	public ViewGauge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ViewGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setDownloadValue(double downloadValue) {
		// Blends the new sample into the stored value using SMOOTHING_FACTOR, not replacing it.
		this.downloadValue = downloadValue * SMOOTHING_FACTOR + this.downloadValue * (1 - SMOOTHING_FACTOR);
		state = GaugeState.STATE_DOWNLOAD;
		invalidate();
	}

	public void setUploadValue(double uploadValue) {
		this.uploadValue = uploadValue * SMOOTHING_FACTOR + this.uploadValue * (1 - SMOOTHING_FACTOR);
		state = GaugeState.STATE_UPLOAD;
		invalidate();
	}
	
	public void setIdleValues(double downloadValue, double uploadValue) {
		// Idle values are stored raw, without smoothing.
		this.downloadValue = downloadValue;
		this.uploadValue = uploadValue;
		state = GaugeState.STATE_IDLE;
		invalidate();
		// Removing the pending runnable before posting keeps only one update queued, 100 ms after
		// the latest idle call.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 100);
	}
}
