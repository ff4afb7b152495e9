/*
 * Main screen with four bottom tabs, plus the photo pipeline for the profile tab. Switching tabs
 * replaces R.id.realtabcontent with a new Fragment taken from TAB_FRAGMENTS at the same index. The
 * "selectTab" extra picks the tab both at creation and in onNewIntent. For images, callers set
 * currentType and the target ImageView, then call startCameraView or startGalleryView. The result
 * is cropped, saved as a JPEG, uploaded with its type, shown, and saved to the profile.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.APIUtils;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.SDCardUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：底部四个标签，每个标签一个 Fragment；extra "selectTab" 选中标签。
 * 另为"我的"标签做头像、名片的拍照/相册、裁剪、上传并保存到资料。
 */
public class BottomBaseManagerActivity extends BaseLoadActivity {
	/**
	 * The order here defines the tab indices: selectTab 2 picks 我的 and UserCenterFragment.
	 * TAB_NAMES and TAB_FRAGMENTS must keep the same length and order.
	 */
	private static final String[] TAB_NAMES = { "工作台", "消息", "我的", "订单" };
	/** 各标签的 Fragment，与 TAB_NAMES 对应 */
	private static final Class<?>[] TAB_FRAGMENTS = {
			WorksFragment.class,
			MessagesFragment.class,
			UserCenterFragment.class,
			OrdersFragment2.class,
	};

	private TabHost tabHost;

	/**
	 * Values for currentType. They choose the upload's type field, the crop size and which
	 * ImageView shows the result. Any other value still crops to 100x100 and uploads without a
	 * type, but displays nothing.
	 */
	private static final int TYPE_FACE = 10;
	private static final int TYPE_NAMECARD = 11;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private int PHOTO_REQUEST_GALLERY = 1;
	private int PHOTO_REQUEST_CAMERA = 2;
	private int PHOTO_REQUEST_CUT = 3;
	private String PHOTO_FILE_NAME = "templePhoto";
	/**
	 * Set only by startCameraView when storage is present, and read again when the camera result
	 * arrives.
	 */
	private File tempFile;
	private Uri uritempFile;
	private int currentType = -1;// 当前上传的类型
	private ImageView faceImageview;
	private ImageView nameCardImageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_base_manager);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			View indicator = View.inflate(this, R.layout.tab_content, null);
			((TextView) indicator.findViewById(R.id.tab_textview)).setText(TAB_NAMES[i]);
			tabHost.addTab(tabHost.newTabSpec(TAB_NAMES[i]).setIndicator(indicator)
					.setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							// Each tab's own content is an empty placeholder. The visible page is
							// the Fragment that showTab places in realtabcontent.
							return new View(BottomBaseManagerActivity.this);
						}
					}));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// This fires only on a real tab change, which is why selectTab calls showTab
				// itself for the current tab.
				showTab(tabHost.getCurrentTab());
			}
		});
		selectTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int tab = intent.getIntExtra("selectTab", 0);
		// Setting the tab that is already current fires no change, so the fragment is shown
		// directly. For example, a launch without the extra gives 0, which equals the first tab
		// that addTab made current.
		if (tab == tabHost.getCurrentTab()) {
			showTab(tab);
		} else {
			tabHost.setCurrentTab(tab);
		}
	}

	private void showTab(int tab) {
		// An out-of-range extra, such as 4 or -1, is ignored and leaves the current fragment in
		// place.
		if (tab < 0 || tab >= TAB_FRAGMENTS.length || TAB_FRAGMENTS[tab] == null) {
			return;
		}
		// A new Fragment is created on every show, so tab state is not kept across switches.
		// commitAllowingStateLoss lets this run from onNewIntent even after the state has been
		// saved.
		Fragment fragment = Fragment.instantiate(this, TAB_FRAGMENTS[tab].getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment)
				.commitAllowingStateLoss();
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	public void setFaceImageview(ImageView faceImageview) {
		this.faceImageview = faceImageview;
	}

	public void setNameCardImageview(ImageView nameCardImageview) {
		this.nameCardImageview = nameCardImageview;
	}

	/**
	 * 去往摄像view
	 */
	public void startCameraView() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (SDCardUtils.hasSdcard()) {
			// The camera writes the photo to this file. Without storage, no EXTRA_OUTPUT is set,
			// and the result later shows a toast instead of cropping.
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			// 从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// 开启摄像机
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 去往图库view
	 */
	public void startGalleryView() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are cropped whenever data is present, whatever the resultCode. The
		// camera branch instead needs RESULT_OK, because its image is in tempFile rather than in
		// data.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的uri
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (SDCardUtils.hasSdcard()) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				try {
					// 裁剪结果写在 uritempFile 中
					Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
					cacheBitmap2File(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 进行裁剪
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 名片在 API 23 以下用 195：118 的框，其余都是 1：1 的 100x100
		if (currentType == TYPE_NAMECARD && APIUtils.getAPIVersion() < 23) {
			intent.putExtra("aspectX", 195);
			intent.putExtra("aspectY", 118);
			intent.putExtra("outputX", 195);
			intent.putExtra("outputY", 118);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
		}
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 进行图片缓存-->上传至服务器
	 * @param photo
	 */
	private void cacheBitmap2File(Bitmap photo) {
		try {
			// This fixed file is overwritten on each upload. When decoding produced a null bitmap,
			// nothing is written or uploaded.
			File f = new File(Environment.getExternalStorageDirectory(), "quna.jpg");
			if (photo != null) {
				OutputStream os = new FileOutputStream(f);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
				LogUtils.i("zq", "图片保存在" + f.getAbsolutePath());
				upLoadFaceToServer(f);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行图片上传
	 * @param file
	 */
	private void upLoadFaceToServer(File file) {
		// The type is copied into a final local, so the callback uses the type from upload time
		// even if setCurrentType changes before the response.
		final int type = currentType;
		AjaxParams params = new AjaxParams();
		if (type == TYPE_FACE) {
			params.put("type", "face");
		} else if (type == TYPE_NAMECARD) {
			params.put("type", "nameCard");
		}
		try {
			params.put("facefile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		String uploadUrl = UriUtils.buildAPIUrl("/fileUpload");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(uploadUrl, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// A missing error field and the literal text "null" both count as success.
				// StringUtils.isEmpty does not treat "null" as empty, hence the second check.
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					try {
						String picUri = new JSONObject(data).getString("filename");
						// 显示在对应的 ImageView 上，再存到用户资料
						if (type == TYPE_FACE) {
							BitmapManager.getInstance().getBitmapUtils().display(faceImageview, picUri);
							saveToProfile("face", picUri);
						} else if (type == TYPE_NAMECARD) {
							BitmapManager.getInstance().getBitmapUtils().display(nameCardImageview, picUri);
							saveToProfile("nameCard", picUri);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "图片上传失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 把上传后的图片地址存到用户资料(modifySelf)
	 * @param key "face" 或 "nameCard"
	 */
	private void saveToProfile(String key, String picUri) {
		AjaxParams params = new AjaxParams();
		// A logged-in user is required, since the sid comes from getLoginUser().
		params.put("sid", app.getLoginUser().getSid());
		params.put(key, picUri);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(UriUtils.buildAPIUrl("v1/banks_user/modifySelf"), params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// A successful save is silent, and only a server error message is toasted. Network
				// failures go to BaseAjaxCallBack and are only logged.
				if (!StringUtils.isEmpty(error) && !error.equals("null")) {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
