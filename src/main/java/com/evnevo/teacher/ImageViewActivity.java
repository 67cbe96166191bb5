/*
 * Shows one image full screen with zoom, and lets the user save it as a JPEG or tell the caller
 * that it should be changed. onCreate reads a main path or URL, an optional local preview path and
 * a source type from the intent. For type "http" it shows the preview at once and then asks the
 * loader for the remote image; otherwise it decodes the local path, falling back to the preview
 * and then to a placeholder drawable. Every displayed bitmap passes through setBitmap, which keeps
 * it for saveBitmap and refreshes the zoom attacher.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evnevo.teacher.common.MyBaseActivity;

import dcn.libs.HttpConnection.DcnImageLoader;
import dcn.libs.Utils.DcnBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends MyBaseActivity {
	
	/**
	 * Intent extra keys: IMAGE carries the main path or URL, TYPE selects remote loading only when
	 * it equals "http", and TEMP_IMAGE names a local file shown before or instead of the main
	 * image.
	 */
	public static final String IMAGE = "image";
	public static final String TYPE = "type";
	public static final String TEMP_IMAGE = "showImage";

	/**
	 * Empty defaults let the later length and equals checks run when an extra is absent.
	 */
	private String imagePath = "";
	private String tempImagePath = "";
	private String type = "";
	private ImageView iView;
	private ProgressBar progressBar1;
	private Button mBtnDownload, mBtnFix;
	private PhotoViewAttacher mAttacher;
	/**
	 * Created only in setHttpBitmap, so it stays null for local images; onDestroy checks for that.
	 */
	private DcnImageLoader dil;
	/**
	 * Last bitmap passed to setBitmap and the source for saveBitmap; null until something is
	 * shown.
	 */
	private Bitmap mBitmap;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		mBtnDownload = (Button) findViewById(R.id.btnDownload);
		mBtnFix = (Button) findViewById(R.id.btnFix);
		iView = (ImageView) findViewById(R.id.img_view);
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		
        // The attacher wraps the view before any bitmap is set; setBitmap calls update after each
        // change so the zoom bounds follow the new image.
        mAttacher = new PhotoViewAttacher(iView);
        
        if (getIntent().getStringExtra(IMAGE) != null) {
			imagePath = getIntent().getStringExtra(IMAGE);
		}
		if (getIntent().getStringExtra(TEMP_IMAGE) != null) {
			tempImagePath = getIntent().getStringExtra(TEMP_IMAGE);
		}
		if (getIntent().getStringExtra(TYPE) != null ) {
        	type = getIntent().getStringExtra(TYPE);
        }
        
        // The fix button is shown only when the caller passes canfix true; its click returns
        // RESULT_OK with isChange and leaves the change itself to the caller.
        if(getIntent().getBooleanExtra("canfix", false)){
        	findViewById(R.id.btnFix).setVisibility(View.VISIBLE);
        }		
		
        if ("http".equals(type)) {
			if (tempImagePath.length() > 0) {
				Bitmap bitmap = DcnBitmapUtils.getCompressImage(tempImagePath, getSize(), getSize(), 90);
				if (bitmap != null) {
					setBitmap(bitmap);
				} else {
					Toast.makeText(this, "noimage", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs even when a preview was shown; when the remote bitmap arrives, setBitmap
			// replaces the preview.
			setHttpBitmap(imagePath);
		} else {
			// Local order: main path, then preview path, then the image_missing drawable. Some
			// bitmap is always set, so the download button always becomes visible.
			Bitmap bitmap = DcnBitmapUtils.getCompressImage(imagePath, getSize(), getSize(), 90);
			if (bitmap == null) {
				if (tempImagePath.length() > 0) {
					Bitmap mTempBitmap = DcnBitmapUtils.getCompressImage(tempImagePath, getSize(), getSize(), 90);
					if (mTempBitmap != null) {
						setBitmap(mTempBitmap);
					} else {
						setBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.image_missing));
					}
				} else {
					setBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.image_missing));
				}
			} else {
				setBitmap(bitmap);
			}
        }
        
        
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBitmap();
			}
		});
        
        mBtnFix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isChange", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Makes sure the cache directory exists, then builds a loader with getSize() as both bounds. A
	 * non-null return from loadImage is shown at once; a null return shows the progress bar until
	 * the callback delivers the bitmap.
	 */
	public void setHttpBitmap(String url) {
		try {
			File file = new File(Global.getDataPath());
			if (!file.exists()) {
				file.mkdirs();
			}
			dil = new DcnImageLoader(this, Global.getDataPath(), //
					getSize(), getSize(), 85, 1);
			Bitmap bt = dil.loadImage(url, new DcnImageLoader.OnImageCallback() {
				@Override
				public void refresh(Bitmap bm, String url) {
					// A null bitmap from the loader shows the placeholder instead of leaving the
					// view empty.
					if (bm != null) {
						setBitmap(bm);
					} else {
						setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_missing));
					}
					progressBar1.setVisibility(View.GONE);
				}
			});
			if (bt != null) {
				setBitmap(bt);
			} else {
				progressBar1.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the longer screen side, so the bound is the same in either orientation; a 1080 by 1920
	 * screen gives 1920.
	 */
	private int getSize() {
		int w = Global.getScreenWidth(this);
		int h = Global.getScreenHeight(this);
		return w > h ? w : h ;
	}
	
	/**
	 * The download button appears here, so it appears only after a bitmap, even the placeholder,
	 * has been shown.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		iView.setImageBitmap(bitmap);
		mAttacher.update();
		mBtnDownload.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		// shutdownNow cancels queued loads and interrupts running ones, so loader work stops with
		// the activity.
		mAttacher.cleanup();
		if (dil != null)	
			dil.getThreadPool().shutdownNow();
		super.onDestroy();
	}
		
	/**
	 * Writes mBitmap as a JPEG at quality 90 to a file named from the current millisecond time
	 * under Global.getADDataPath(). It returns true only after the stream is closed; a null bitmap
	 * or any exception falls through to the failure message.
	 */
	private boolean saveBitmap() {
		if (mBitmap != null) {
			try {
				String strDir = Global.getADDataPath();
				String strFileName = strDir + "/" + System.currentTimeMillis() + ".jpg";
				File file = new File(strFileName);
				if (file.exists()) file.delete();
				FileOutputStream fout = new FileOutputStream(file);
				if (fout != null) {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
					fout.flush();
					fout.close();
					showMsg("图片已保存至" + strFileName);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showMsg("保存图片失败！");
		return false;
	}
}
