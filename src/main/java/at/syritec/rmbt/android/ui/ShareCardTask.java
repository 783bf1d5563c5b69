/*
 * Renders a results image in the background and hands its file to a callback. A progress dialog is
 * shown first; the background step draws title, provider and date, three labels and the download,
 * upload and ping values onto a decoded image, writes it as a PNG on external storage and returns
 * its URI, or null on any error. Completion dismisses the dialog and passes the URI on;
 * cancellation dismisses it and reports that instead.
 */
package at.syritec.rmbt.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.nextradiotv.speedtest01net.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareCardTask extends AsyncTask<Void, Void, Uri> 
{
	String title;
	String platform;
	String provider;
	String dateTime;
	String downloadValue;
	String uploadValue;
	String pingValue;
	
	/**
	 * Created by ShowProgressRunnable before the background work starts, and dismissed on
	 * completion or cancellation.
	 */
	ProgressDialog progressDialog;
	
	private ShareCardCallback callback;
	
	Activity activity;

	@Override
	protected void onPreExecute()
	{
		// onPreExecute already runs on the UI thread, so runOnUiThread runs the runnable at once
		// and the dialog exists before doInBackground starts and before onCancelled can read it.
		activity.runOnUiThread(new ShowProgressRunnable(this));	
	}
	

	@Override
	protected Uri doInBackground(Void... params)
	{
		return createShareCard(params);
	}
	
	@Override
	protected void onPostExecute(Uri result)
	{
		deliverResult(result);
	}
	
	@Override
	protected void onCancelled()
	{
		if (progressDialog.isShowing()) 
			progressDialog.dismiss();
		
		if (callback != null)
			callback.onShareCardCancelled();
		
		super.onCancelled();
	}

	protected Uri createShareCard(Void... params)
	{
		Log.e("DEBUG", "START CREATING SHARE CARD");
		
		
		FileOutputStream outStream = null;
		try
		{
			String shareFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "ResultCardFolder";

			final File sdDir = new File(shareFolder);
			// If the folder cannot be made, opening the stream below throws and the method returns
			// null.
			sdDir.mkdirs();
			// The name is fixed, so every card overwrites the one before.
			final String sdPath = shareFolder + File.separator + "share.png";
			final File sdFile = new File(sdPath);
			outStream = new FileOutputStream(sdFile);
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // decode without density scaling
			
			final Resources res = activity.getResources();
			final Bitmap shareCardImg = BitmapFactory.decodeResource(res, R.raw.vignette, options);
			
			// Decoded resources may be immutable and a Canvas needs a mutable bitmap, so the image
			// is copied as a mutable ARGB_8888 one.
			Bitmap shareCard = shareCardImg.copy(Bitmap.Config.ARGB_8888, true);
			
			Canvas canvas = new Canvas(shareCard);
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			Paint textPaintSubtitle = new Paint();
			textPaintSubtitle.setColor(activity.getResources().getColor(R.color.styleColor14));
			textPaintSubtitle.setAntiAlias(true);
			Rect bound = new Rect();
			int x = 0;
			int y = 0;
			
			// Scales every text size: 6 becomes 12 px for title and subtitle, 7 becomes 14 px for
			// labels, 10 becomes 20 px for values.
			int factor = 2;
			
			//Draw Headline
			textPaint.setTextSize(factor * 6.0f);
			String header = this.title;
			textPaint.getTextBounds(header, 0, header.length(), bound);
			// Positions are fractions of the image size; for a 720 px wide image the title starts
			// at 130*720/360 = 260 px.
			x = 130 * shareCard.getWidth() / 360;
			y = (13 * shareCard.getHeight() / 150 + bound.height()/2);
			canvas.drawText(header, x, y, textPaint);
			
			//Draw Subtitle
			textPaint.setTextSize(factor * 6.0f);
			header = this.provider + " " + this.dateTime;
			textPaint.getTextBounds(header, 0, header.length(), bound);
			// Subtracting the measured width right-aligns the subtitle so it ends at 348/360 of
			// the width, 696 px on a 720 px image.
			x = 348 * shareCard.getWidth() / 360 - bound.width();			
			y = (34 * shareCard.getHeight() / 150 + bound.height()/2);
			canvas.drawText(header, x, y, textPaint);
			
			
			//Draw Download Label
			textPaintSubtitle.setTextSize(factor * 7.0f);
			header = this.activity.getResources().getString(R.string.down1);
			textPaintSubtitle.getTextBounds(header, 0, header.length(), bound);
			// Labels and values are centred on three columns at 1/6, 1/2 and 5/6 of the width,
			// 120, 360 and 600 px on a 720 px image.
			x = 1 * shareCard.getWidth() / 6 - bound.width()/2;			
			// The upload and ping labels reuse this y, putting all three labels on one line at
			// 57/130 of the height.
			y = (57 * shareCard.getHeight() / 130 + bound.height()/2);
			canvas.drawText(header, x, y, textPaintSubtitle);	
			
			//Draw Upload Label
			header = this.activity.getResources().getString(R.string.up1);
			textPaintSubtitle.getTextBounds(header, 0, header.length(), bound);
			x = 1 * shareCard.getWidth() / 2 - bound.width()/2;			
			canvas.drawText(header, x, y, textPaintSubtitle);
			
			//Draw Ping Label
			header = this.activity.getResources().getString(R.string.ping1);
			textPaintSubtitle.getTextBounds(header, 0, header.length(), bound);
			x = 5 * shareCard.getWidth() / 6 - bound.width()/2;			
			canvas.drawText(header, x, y, textPaintSubtitle);
			
			//Draw Download Value
			textPaint.setTextSize(factor * 10.0f);
			header = this.downloadValue;
			textPaint.getTextBounds(header, 0, header.length(), bound);
			x = 1 * shareCard.getWidth() / 6 - bound.width()/2;			
			// Values sit on a lower line at 80/130 of the height, shared by all three.
			y = (80 * shareCard.getHeight() / 130 + bound.height()/2);
			canvas.drawText(header, x, y, textPaint);	
			
			//Draw Upload Value
			header = this.uploadValue;
			textPaint.getTextBounds(header, 0, header.length(), bound);
			x = 1 * shareCard.getWidth() / 2 - bound.width()/2;			
			canvas.drawText(header, x, y, textPaint);
			
			//Draw Ping Value
			header = this.pingValue;
			textPaint.getTextBounds(header, 0, header.length(), bound);
			x = 5 * shareCard.getWidth() / 6 - bound.width()/2;			
			canvas.drawText(header, x, y, textPaint);

			shareCard.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		    outStream.flush();
		    outStream.close();
		    
		    // Readable by all, not just the owner, so an app receiving the URI can open the file.
		    sdFile.setReadable(true, false);
		    
			return Uri.fromFile(sdFile);
		}			
		catch (Exception e)
		{
			// Any exception ends in a null result, including a null field reaching
			// header.length(); the file, if opened, is closed.
			e.printStackTrace();
			Log.e("DEBUG", "" + e.getMessage());
			if (outStream != null)
				try { outStream.close(); } catch (IOException closeError) { }
			return null;
		}
	}
	
	protected void deliverResult(Uri shareUri)
	{
		// Called from onPostExecute on the UI thread, so the dismiss runs at once, before the
		// callback gets the URI, which is null if creation failed.
		activity.runOnUiThread(new DismissProgressRunnable(this));	
		
		if (callback != null)
			callback.onShareCardCreated(shareUri);
	}
	
	public ShareCardTask(Activity activity, String title, String platform, String provider, String dateTime, String downloadValue, String uploadValue, String pingValue)
	{
		this.activity = activity;
		
		this.title = title;
		this.platform = platform;
		this.provider = provider;
		this.dateTime = dateTime;
		this.downloadValue = downloadValue;
		this.uploadValue = uploadValue;
		this.pingValue	= pingValue;
	}
	
	/**
	 * May stay null; both result paths check it before calling.
	 */
	public void setCallback(ShareCardCallback callback)
	{
		this.callback = callback;
	}
}
