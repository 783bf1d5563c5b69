/*
 * Draws a segmented progress bar by tiling a filled or an empty bitmap across the view's width.
 * Segment width and view height come from the empty bitmap; the segment count is recomputed on
 * each size change, and setProgress takes the fraction of the bar to fill and triggers a redraw.
 */
package at.syritec.rmbt.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nextradiotv.speedtest01net.R;

public class ProgressView extends View
{

	private float progress;
	private int width;
	private int height;
	private float segmentWidth;
	private int segmentCount;
	
	private Bitmap filledBar;
	private Bitmap emptyBar;
	
	public ProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		filledBar = BitmapFactory.decodeResource(getResources(), R.drawable.progress_filled);
		emptyBar = BitmapFactory.decodeResource(getResources(), R.drawable.progress_empty);
		segmentWidth = emptyBar.getWidth();
		height = emptyBar.getHeight();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{	
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		// Example: width 300 and 20 px segments give 15 segments; any remainder narrower than one
		// segment stays undrawn.
		segmentCount = width / Math.round(segmentWidth);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Takes the width that the parent offers (the stored one when it offers none) and the
		// bars' height.
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec), height);
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Example: progress 0.5 with 15 segments rounds 7.5 to 8 filled; values above 1 fill all,
		// since the loop stops at segmentCount.
		int filledSegments = Math.round(progress * segmentCount);
		for (int i = 0; i < segmentCount; i++)
		{
			canvas.drawBitmap((i < filledSegments) ? filledBar : emptyBar, i * segmentWidth, 0, null);
		}
	}
}
