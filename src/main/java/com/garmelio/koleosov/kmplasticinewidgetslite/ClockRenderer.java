/*
 * Draws analog clock hands into square ARGB_8888 bitmaps sized from density. draw retargets one
 * shared canvas to a fresh bitmap using the default hand drawables and keeps it for GetBitmap.
 * getHands builds a separate bitmap whose hour and minute hands depend on the clock face, and
 * offsets the pivot for some faces. Both refresh one KMAETime object first, draw the second hand
 * only for clock type 2, then minute, then hour, so the hour hand ends on top. OnDestroy must be
 * the last call.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

public class ClockRenderer  {
	
	/**
	 * Default hands loaded once; mArrowSec is also the second hand for every face in getHands.
	 */
	Drawable mArrowHour;
	Drawable mArrowMin;
	Drawable mArrowSec;

	private Bitmap myBitmap;
	private Canvas mCanv;
	private KMAETime mCurrentTime;
	private int mSizeClockX;
	private int mSizeClockY;

	private float mdensity; 
	private int Clock = 1;
	private int ClockType = 1;
	private final Resources mRes;

	public ClockRenderer(Resources res) {

		mdensity = res.getDisplayMetrics().density;
		mRes = res;

		// 170.66666 dp converted to pixels and truncated: density 1.5 gives 255.99999, so 255;
		// density 2 gives 341.
		mSizeClockX = (int) (170.66666f * mdensity);
		mSizeClockY = (int) (170.66666f * mdensity);

		mArrowHour = res.getDrawable(R.drawable.arrow_hour);
		mArrowMin = res.getDrawable(R.drawable.arrow_min);
		mArrowSec = res.getDrawable(R.drawable.arrow_sec);

		mCurrentTime = new KMAETime();

		myBitmap = Bitmap.createBitmap(mSizeClockX, mSizeClockY,
				Bitmap.Config.ARGB_8888);
		// The canvas is kept so draw can point it at each new bitmap with setBitmap instead of
		// building a canvas.
		mCanv = new Canvas(myBitmap);

	}

	/**
	 * Draws the hands into a fresh bitmap, which GetBitmap then returns.
	 */
	public void draw(int Clock, int ClockType) {

		// A new bitmap per call means a bitmap returned earlier by GetBitmap is not drawn over.
		myBitmap = Bitmap.createBitmap(mSizeClockX, mSizeClockY,
				Bitmap.Config.ARGB_8888);
		mCanv.setBitmap(myBitmap);

		//Update 
		mCurrentTime.Update();
		float hourDegrees = mCurrentTime.GetCurrentHoursInDegrees();
		float minDegrees = mCurrentTime.GetCurrentMinsInDegrees();
		float secDegrees = mCurrentTime.GetCurrentSecondsInDegrees();

		//Sec arrow draw 
		if (ClockType==2) {
			// save/restore undoes each hand's rotation before the next hand is drawn.
			mCanv.save();
			mCanv.rotate(secDegrees, mSizeClockX/2.f, mSizeClockY/2);
			mArrowSec.setBounds(0, 0, mSizeClockX, mSizeClockY);
			mArrowSec.draw(mCanv);
			mCanv.restore();
		}
		//Min arrow draw
		mCanv.save();
		mCanv.rotate(minDegrees, mSizeClockX/2.f, mSizeClockY/2);
		mArrowMin.setBounds(0, 0, mSizeClockX, mSizeClockY);
		mArrowMin.draw(mCanv);
		mCanv.restore();

		//Hour arrow draw
		mCanv.save();
		mCanv.rotate(hourDegrees, mSizeClockX/2.f, mSizeClockY/2);
		mArrowHour.setBounds(0, 0, mSizeClockX, mSizeClockY);
		mArrowHour.draw(mCanv);
		mCanv.restore();
	}

	/**
	 * Missing keys fall back to 1.
	 */
	public void setClockWidgetOptions(Bundle ClockWidgetOptions) {
		Clock = ClockWidgetOptions.getInt("Clock", 1);
		ClockType = ClockWidgetOptions.getInt("ClockType", 1); 
	}
	
	public void setClockResizeOptions(Bundle Options) {
	}

	public Bitmap GetBitmap() {
		return myBitmap;
	}
	
	/**
	 * Must be the last call: the current bitmap is recycled and draw can no longer use the canvas.
	 */
	public void OnDestroy() {
		mCanv = null;
		myBitmap.recycle();
	}
	
	/**
	 * Uses its own bitmap and canvas and never touches myBitmap; each call allocates a bitmap the
	 * caller receives.
	 */
	public Bitmap getHands(int clock, int clockType) {
		Bitmap bitmapHands = Bitmap.createBitmap(mSizeClockX, mSizeClockY,
					Bitmap.Config.ARGB_8888);
		Canvas canvasHands = new Canvas(bitmapHands);
		
		//Update 
		mCurrentTime.Update();
		// Hour and minute artwork is looked up per call from the face number through
		// ClockWidgetProvider1.
		Drawable arrowHour = mRes.getDrawable(ClockWidgetProvider1.getHourHand(clock));
		Drawable arrowMin = mRes.getDrawable(ClockWidgetProvider1.getMinHand(clock));
		
		float hourDegrees = mCurrentTime.GetCurrentHoursInDegrees();
		float minDegrees = mCurrentTime.GetCurrentMinsInDegrees();
		float secDegrees = mCurrentTime.GetCurrentSecondsInDegrees();
		Log.i("KM", "HourDeg: " + hourDegrees + " minDeg: " + minDegrees + " secDeg: " + secDegrees);
		float pivotPointX = mSizeClockX / 2;
		float pivotPointY = mSizeClockY / 2;
		float translatePointX = 0;
		float translatePointY = 0;
		// Some clock faces have their hand pivot off the bitmap centre
		switch(clock) {
			case 2:
				pivotPointX = mSizeClockX / 2;
				pivotPointY = mSizeClockY * 0.587f;
				translatePointX = 0;
				translatePointY = mSizeClockY * 0.087f;
				break;
			case 4:
				pivotPointX = mSizeClockX / 2;
				pivotPointY = mSizeClockY * 0.62f;
				translatePointX = 0;
				translatePointY = mSizeClockY * 0.12f;
				break;
			case 7:
				pivotPointX = mSizeClockX * 0.468f;
				pivotPointY = mSizeClockY * 0.556f;
				translatePointX = mSizeClockX * -0.032f;
				translatePointY = mSizeClockY * 0.056f;
				break;
			case 8:
				pivotPointX = mSizeClockX / 2;
				pivotPointY = mSizeClockY * 0.634f;
				translatePointX = 0;
				translatePointY = mSizeClockY * 0.134f;
				break;
			case 11:
				pivotPointX = mSizeClockX * 0.541f;
				pivotPointY = mSizeClockY * 0.504f;
				translatePointX = mSizeClockX * 0.041f;
				translatePointY = mSizeClockY * 0.004f;
				break;
		}
		

		
		if (clockType==2) {
			canvasHands.save();
			// Rotating then translating means the artwork is first moved so its centre lands on
			// the pivot and is then turned about that pivot.
			canvasHands.rotate(secDegrees, pivotPointX, pivotPointY);
			canvasHands.translate(translatePointX, translatePointY);
			mArrowSec.setBounds(0, 0, mSizeClockX, mSizeClockY);
			mArrowSec.draw(canvasHands);
			canvasHands.restore();
			Log.i("KM", "draw sec hand");
		}
		//Min arrow draw
		canvasHands.save();
		canvasHands.rotate(minDegrees, pivotPointX, pivotPointY);
		canvasHands.translate(translatePointX, translatePointY);
		arrowMin.setBounds(0, 0, mSizeClockX, mSizeClockY);
		arrowMin.draw(canvasHands);
		canvasHands.restore();

		//Hour arrow draw
		canvasHands.save();
		canvasHands.rotate(hourDegrees, pivotPointX, pivotPointY);
		canvasHands.translate(translatePointX, translatePointY);
		arrowHour.setBounds(0, 0, mSizeClockX, mSizeClockY);
		arrowHour.draw(canvasHands);
		canvasHands.restore();
		return bitmapHands;
	}
}
