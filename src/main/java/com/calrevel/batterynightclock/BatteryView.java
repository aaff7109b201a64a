/*
 * Draws a battery gauge: a slice of the power drawable, starting at its left edge, centred in the
 * view, with a width proportional to the level stored under "power" in the "bbmf_jdoe"
 * preferences. The constructor decodes the bitmap once and caches its size, onSizeChanged records
 * the view size, and each onDraw reads the level again and crops a new slice. After recycleBitmap,
 * onDraw draws nothing because its guard fails.
 */
package com.calrevel.batterynightclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
	private Bitmap bitmap;	
	private int offsetX, offsetY, viewWidth, viewHeight, bitmapWidth, bitmapHeight;
	private SharedPreferences prefs;
	
	public BatteryView(   
			Context context,   
			AttributeSet attrs) {   
		super(context, attrs);  	
		this.prefs = context.getSharedPreferences("bbmf_jdoe",Context.MODE_PRIVATE);
		recycleBitmap();
		this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.power);
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
	}   

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
	
	public void recycleBitmap(){
        if (bitmap != null) {  
            bitmap.recycle();  
            bitmap = null;  
        }  
        System.gc();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {		
		if(bitmap!=null && !bitmap.isRecycled())
		try{
			// Offsets come from the full bitmap size, so the slice stays left-aligned where the
			// whole image would start.
			offsetX = (viewWidth - bitmapWidth) / 2;
			offsetY = (viewHeight - bitmapHeight) / 2;
			// The default of 100 draws the full image when no level is stored; for example 45
			// gives 0.45, so a 200 px wide image yields a 90 px slice.
			float percent = prefs.getInt("power", 100) / 100.0f;
			// draw only the part of the bitmap that matches the battery level
		    Bitmap levelBitmap = Bitmap.createBitmap(bitmap,0, 0, (int)(bitmap.getWidth()*percent), bitmap.getHeight());
			canvas.drawBitmap(levelBitmap,offsetX,offsetY, null);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
