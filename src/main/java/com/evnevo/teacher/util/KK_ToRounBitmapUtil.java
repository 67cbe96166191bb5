/*
 * Draws a bitmap through a rounded-rectangle mask into a new ARGB bitmap. With isround, the output
 * is a square of the shorter side with a corner radius of half that side, which is a circle.
 * Otherwise it keeps the full size with 10 px corners.
 */
package com.evnevo.teacher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 将图片改成圆形
 * 
 *
 */
public class KK_ToRounBitmapUtil {
	public Bitmap toRoundBitmap(Bitmap bitmap){
		return toRoundBitmap(bitmap, true);
	}
	
	public Bitmap toRoundBitmap(Bitmap bitmap,boolean isround)  
	{  
		int width = bitmap.getWidth();  
		int height = bitmap.getHeight();  
		// For example, 300x200 becomes 200x200, with a radius of 100.
		if(isround){
			if(width>height){
				width=height;
			}else{
				height=width;
			}
		}
		
		Bitmap output = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);  
		
		Canvas canvas = new Canvas(output);  
		
		Paint paint = new Paint();  
		paint.setAntiAlias(true);  
		RectF rectF = new RectF(0,0,width,height);  
		
		float roundPx=10;
		if(isround){
			roundPx = width/2;  
		}
		
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
		
		// SRC_IN keeps bitmap pixels only where the rounded shape was drawn. The whole source is
		// scaled into rectF, so a non-square source is squeezed rather than cropped.
		paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, null, rectF, paint);  
		
		
		
		return output;  
	} 
}
