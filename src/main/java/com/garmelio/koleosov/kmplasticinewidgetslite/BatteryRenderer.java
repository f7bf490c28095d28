/*
 * Draws a battery picture whose filled width follows a stored level read as a percentage. A
 * colored drawable is picked by a code, its left part is cut in proportion to the level, and that
 * part is stretched over the left part of a fixed 512×334 ARGB bitmap. setBatteryLevel must come
 * before draw or GetBatteryColor, since both read mLevel. draw keeps its result in myBitmap for
 * GetBitmap, while GetBatteryColor returns a new bitmap on each call.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BatteryRenderer {

	private int mSizeBatteryX;
	private int mSizeBatteryY;
	private final Resources mRes;
    private Bitmap myBitmap;
    private Canvas mCanv;

    private int mLevel;

	public BatteryRenderer(Resources res) {
		
		mRes = res;
		mSizeBatteryX = 512;
	    mSizeBatteryY = 334;
        
		myBitmap = Bitmap.createBitmap(mSizeBatteryX, mSizeBatteryY, Bitmap.Config.ARGB_8888);
    	mCanv = new Canvas(myBitmap);
	}
	

	public void draw(int Battery, int BatteryColor) {
                
		// A new bitmap on each call, so a bitmap handed out earlier by GetBitmap is not drawn
		// over.
		myBitmap = Bitmap.createBitmap(mSizeBatteryX, mSizeBatteryY, Bitmap.Config.ARGB_8888); 
		mCanv = new Canvas(myBitmap);

		mCanv.save();
         
        final Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setARGB(255, 255, 255, 255); 

		// Blue is the fallback, so any code other than 2, 3 or 5 draws the blue drawable.
		Bitmap BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_blue); 

		if (BatteryColor == 1)
			BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_blue);
		if (BatteryColor == 2)
			BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_red2);
		if (BatteryColor == 3) 
			BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_red);
		if (BatteryColor == 5) 
			BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_green);
		
		// percent is the empty fraction: level 75 gives 0.25, so x1 = 512 - 128 = 384, and the
		// same fraction is cut from the source width; the source's left part is scaled onto the
		// target's left part at full height.
		float percent = (100 - (float) mLevel) / 100;
		int x = BatBitmap.getWidth() - (int) (BatBitmap.getWidth() * percent);
		int x1 = mSizeBatteryX - (int) (mSizeBatteryX * percent);
		
		/* Рисуем растр*/
		mCanv.drawBitmap(BatBitmap,
				new Rect(0, 0, x, BatBitmap.getHeight()),
				new Rect(0,0, x1 , mSizeBatteryY),
        		mLinePaint);
				
		mCanv.restore();
		// Only the decoded drawable is freed; the target bitmap stays alive for the caller.
		BatBitmap.recycle();
    }
 
    public Bitmap GetBatteryColor(int Battery, int BatteryColor){

        Bitmap bitBat = Bitmap.createBitmap(mSizeBatteryX, mSizeBatteryY, Bitmap.Config.ARGB_8888);
        // This also replaces the shared mCanv, so draw and this method each start from a new
        // canvas.
        mCanv = new Canvas(bitBat);
        mCanv.save();

        final Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setARGB(255, 255, 255, 255);

        Bitmap BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_blue);

        if (BatteryColor == 1)
            BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_blue);
        if (BatteryColor == 2)
            BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_red2);
        if (BatteryColor == 3)
            BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_red);
        if (BatteryColor == 5)
            BatBitmap = BitmapFactory.decodeResource(this.mRes, R.drawable.widget_battery_green);

        float percent = (100 - (float) mLevel) / 100;
        int x = BatBitmap.getWidth() - (int) (BatBitmap.getWidth() * percent);
        int x1 = mSizeBatteryX - (int) (mSizeBatteryX * percent);

		/* Рисуем растр*/
        mCanv.drawBitmap(BatBitmap,
                new Rect(0, 0, x, BatBitmap.getHeight()),
                new Rect(0,0, x1 , mSizeBatteryY),
                mLinePaint);

        mCanv.restore();
        BatBitmap.recycle();

        return bitBat;
    }

	public Bitmap GetBitmap() {

        return myBitmap;
    }
    
    /**
     * Recycles only myBitmap; bitmaps returned by GetBatteryColor are not touched here.
     */
    public void OnDestroy() {

    	myBitmap.recycle();
    }

	public void setBatteryLevel(final int level){
		
		mLevel = level;
	}
	
	public int getBatteryLevel(){
		
		return mLevel;
	}

}
