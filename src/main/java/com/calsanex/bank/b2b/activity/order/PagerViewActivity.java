/*
 * Full-screen swipeable viewer for the image URLs passed in the "images" extra, opening at the
 * "position" extra. The URL list and its size live in static fields so the static
 * ImagePagerAdapter can read them, which means onCreate must fill them before the adapter is set.
 * Tapping a photo, the pager or the root layout closes the screen. A choice-list handler offers
 * save or cancel; save downloads the current image to shared storage and asks the media scanner to
 * index it.
 */
package com.calsanex.bank.b2b.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordaren.photo.library.DordarenPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;
import com.calsanex.bank.b2b.view.TallViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class PagerViewActivity extends BaseLoadActivity{
    @ViewInject(id = R.id.ll_record_main)
    private RelativeLayout ll_record_main;

	/**
	 * Static so the static adapter can report it as the page count; set from the list size in
	 * onCreate.
	 */
	private  static   int  imageCount = 0 ;
	private int  pagerPostion =0;
	/**
	 * Replaced in onCreate by the intent's list and cleared by the back key.
	 */
	private static List<String> imageList = new ArrayList<String>();
	private SelectStrSPopWindow selectStrsPopw;
	private ViewPager viewPager;
	/**
	 * Points at the most recently created viewer.
	 */
	public static PagerViewActivity instance = null;
	/**
	 * Options for the choice list; onStrsClickListener treats the last entry as cancel.
	 */
	private  List<String> pLists ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		viewPager = (TallViewPager)findViewById(R.id.tv_image_pager);
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					 PagerViewActivity.this.finish();
			}
		});
		// getStringArrayListExtra returns null when the extra is absent, and the size call below
		// would then throw, so callers must pass "images".
		imageList = getIntent().getStringArrayListExtra("images");
		pagerPostion = getIntent().getIntExtra("position", 0);
		imageCount = imageList.size();
		instance = this;
		pLists = new ArrayList<String>();
		pLists.add("保存图片");
		pLists.add("取消");
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 PagerViewActivity.this.finish();
			}
		});
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerPostion);
        ll_record_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagerViewActivity.this.finish();
            }
        });

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Empties the shared static list before the screen closes.
			imageList.clear();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);	
	}


  static class  ImagePagerAdapter extends	PagerAdapter{
	  private View.OnClickListener onClick = null;
	  
	  public ImagePagerAdapter(View.OnClickListener onClick) {
		  this.onClick = onClick;
	}
			@Override
			public int getCount() {
				// Read from the static field, so it reflects the list loaded by the latest
				// onCreate.
				return imageCount;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				String imageUrl = getImageUri(position);
					 DordarenPhoto photoView = new  DordarenPhoto(container.getContext());
						// Pages are not cached in memory or on disk, are decoded as RGB_565 at two
						// bytes per pixel, and show a fallback drawable when loading fails.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(false)
							.cacheOnDisk(false)
							.showImageOnFail(R.drawable.icon_zwimg)// 加载失败显示的图片
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					 ImageLoader.getInstance().displayImage(imageUrl,
							 photoView, options);
						// Every page closes the viewer on tap through the listener passed in by
						// the activity.
						photoView.setOnClickListener(onClick);
					 container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);		
				 return  photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The object is the page view itself, as returned by instantiateItem and matched
				// by isViewFromObject.
				container.removeView((View) object);
			}
	
	    private String getImageUri(int position){
			// Out-of-range positions give null instead of throwing.
			return (position >= 0 && position < imageCount) ? imageList.get(position) : null;
		}
		
	}

	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {
				
				@SuppressLint("SdCardPath") @Override
				public void onItemClick(ViewGroup parent, View view, int position, Object object) {
					// The last option only dismisses the popup.
					if(position == pLists.size()-1){
						selectStrsPopw.dismiss();
					}else{
						String url = imageList.get(viewPager.getCurrentItem());
						String fileSuffix = ".jpg";
						if(StringUtils.isNotEmpty(url)){
							// The suffix is the URL's last four characters, so ".../a.png" gives
							// ".png"; an empty URL keeps ".jpg".
							fileSuffix = url.substring(url.length()-4,url.length());
						}
						// The file name is the current time in milliseconds since the epoch
						// followed by the suffix.
						String savePath = "/mnt/sdcard/dcim/camera/" + new Date().getTime() + fileSuffix; 
						FinalHttp fh = new FinalHttp();
						fh.download(url, savePath,true, new AjaxCallBack<File>(){

							@Override
							public void onLoading(long count, long current) {
							}
							@Override
							public void onSuccess(File t) {
								Toast.makeText(PagerViewActivity.this,"图片保存至" + t.getAbsoluteFile().toString(), Toast.LENGTH_SHORT).show();
								Uri uri = Uri.fromFile(t);
								// Broadcasting the saved file lets the gallery list it without a
								// rescan.
								Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									uri);
								PagerViewActivity.this.sendBroadcast(scanIntent);
								selectStrsPopw.dismiss();
							}
						});
					}
				}
			};

}
