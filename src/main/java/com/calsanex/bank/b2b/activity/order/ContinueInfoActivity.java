/*
 * Collects a new sub-bank user's registration details (avatar, name, gender, sub-bank, duty, email
 * and brief) and posts them to addSubBankUser together with the accountName, pwd and phone extras
 * from the launching intent. The avatar goes through a chain of activity results: the camera or
 * gallery is chosen in a dialog, the image is cropped by the system to 250x250, then decoded,
 * re-saved as JPEG and uploaded. The filename returned by the upload becomes picUri and is shown
 * in the round image view. The sub-bank and brief come back from other activities through
 * onActivityResult. Duty names are fetched from the server and picked in a popup. monitorData
 * submits only when every field passes its check; on success it opens SubSuccAccountActivity with
 * the returned user id.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.EmailUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.NameUtils;
import com.calsanex.bank.b2b.utils.SDCardUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.AddressDialog;
import com.calsanex.bank.b2b.view.RoundImageView;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：填写详细信息
 */
public class ContinueInfoActivity extends BaseLoadActivity implements View.OnClickListener {

	private ImageView iv_my_msg_pro;
	private Button btn_next;
	private EditText et_name;
	private EditText et_email;
	private RoundImageView iv_upload_photo;
	private RelativeLayout rl_senior_sub_bank;
	private TextView txt_senior_sub_bank;
	private TextView txt_senior_sub_position;
	private RadioGroup rg_gender;
	private RelativeLayout rl_senior_position;
	private String bankId;
	/**
	 * Request codes that onActivityResult uses to tell results apart, so they must stay distinct
	 * from one another and from REQUESTCODE (4) and REQUESTCODE_BRIEF (7).
	 */
	private int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private int PHOTO_REQUEST_CAREMA = 2;// 从相机中选择
	private int PHOTO_REQUEST_CUT = 3;// 结果
	private int REQUESTCODE_BRIEF = 7;
	private AddressDialog dialog;

	/**
	 * Location where the crop activity writes its output. It is set in crop() and read back when
	 * the PHOTO_REQUEST_CUT result arrives.
	 */
	private Uri uritempFile;
	/**
	 * Camera output file. It is assigned in startCameraView only when storage is present, and the
	 * camera result branch crops it.
	 */
	private File tempFile;
	private String PHOTO_FILE_NAME = "templePhoto";
	/**
	 * Dialog entries: position 0 opens the camera, 1 opens the gallery, and 2 only closes the
	 * dialog.
	 */
	private String[] res = { "拍照", "相册", "取消" };
	private String bankName;
	private int REQUESTCODE = 4;
	private String name;
	private String gender;
	private String duty;
	private String email;
	private SelectStrSPopWindow selectStrsPopw;
	private List<String> positionTypes;
	/**
	 * Index of the last duty picked. It is passed to the popup as the preselected position and
	 * starts at 0.
	 */
	private int functionCode;
	/**
	 * An empty picUri means no avatar has been uploaded and blocks submission. It is replaced by
	 * the server filename after a successful upload.
	 */
	private String picUri = "", accountName, pwd, phone;
	private TextView txt_supplie_desc;
	private RelativeLayout rl_supplier_desc;
	/**
	 * Set only from the brief activity's result; while it is empty, monitorData refuses to submit.
	 */
	private String mBrief;

	/**
	 * Stores the tapped position and looks it up in the latest duty list; for example, tapping row
	 * 2 sets duty to positionTypes.get(2), shows it in the position row and closes the popup.
	 */
	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {
		@Override
		public void onItemClick(ViewGroup parent, View view, int position, Object o) {
			functionCode = position;
			duty = positionTypes.get(functionCode);
			txt_senior_sub_position.setText(duty);
			selectStrsPopw.dismiss();
		}
	};

	/**
	 * A missing extra yields null, and that value is forwarded unchanged into the submit
	 * parameters.
	 */
	private void initData() {
		Intent intent = getIntent();
		accountName = intent.getStringExtra("accountName");
		pwd = intent.getStringExtra("pwd");
		phone = intent.getStringExtra("phone");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_continue_info);

		// initView must run before initListener, because the listeners are attached to the views
		// it looks up.
		initView();
		initData();
		initListener();

	}

	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		iv_upload_photo.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		rl_senior_sub_bank.setOnClickListener(this);
		rl_senior_position.setOnClickListener(this);
		rl_supplier_desc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;
		case R.id.btn_next:
			monitorData();
			break;
		case R.id.iv_upload_photo:
			alertToSelectPhoto();
			break;
		case R.id.rl_senior_sub_bank:
			startSearchAllSubBanksActivity();
			break;
		case R.id.rl_senior_position:
			// The duty list is fetched again on every tap, and the popup opens only after the
			// response parses.
			loadDataFromServer();
			break;
		case R.id.rl_supplier_desc:
			// The result returns under REQUESTCODE_BRIEF with a "brief" extra, which
			// onActivityResult stores in mBrief.
			Intent intent = new Intent(this, SupplierSloganActivity.class);
			intent.putExtra("activityName", getClass().getSimpleName());
			startActivityForResult(intent, REQUESTCODE_BRIEF);
			break;
		default:
			break;
		}
	}

	private void loadDataFromServer() {

		AjaxParams params = new AjaxParams();
		String dataUri = "v1/bankorder/getAllDutyTypes";
		String url = UriUtils.buildAPIUrl(dataUri);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				// The response counts as success when its error field is empty or the literal text
				// "null"; otherwise the error's message is shown.
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					LogUtils.i("zq", data);
					parseJson(data);
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	protected void parseJson(String data) {
		// A new list is built on every load, so the popup shows only the latest response. A JSON
		// error prints the trace and opens no popup.
		positionTypes = new ArrayList<String>();
		try {
			JSONObject jb = new JSONObject(data);
			JSONArray ja = jb.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				String duty = ja.getString(i);
				positionTypes.add(duty);
			}
			showPopuWindow();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 岗位弹出列表
	private void showPopuWindow() {
		// Passing functionCode keeps the previously chosen duty selected when the list is
		// reopened.
		selectStrsPopw = new SelectStrSPopWindow(this, positionTypes, onStrsClickListener, functionCode);
		selectStrsPopw.showAsDropDown(findViewById(R.id.rl_senior_position), 0, 0);

	}

	private void startSearchAllSubBanksActivity() {

		Intent intent = new Intent(this, searchAllSubBanksActivity.class);
		startActivityForResult(intent, REQUESTCODE);

	}

	private void alertToSelectPhoto() {
		// A new dialog is built on each tap. It is kept in the field so that the item listener can
		// dismiss it.
		dialog = new AddressDialog(this);
		dialog.show();
		dialog.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_photo, res));
		dialog.setOnItemClickListener(new MyOnItemClickListener());

	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 2 (cancel) starts nothing; the dialog is dismissed for every position.
			if (position == 0) {
				startCameraView();
			} else if (position == 1) {
				startGalleryView();
			}
			dialog.dismiss();
		}
	}

	private void monitorData() {
		name = et_name.getText().toString().trim();
		email = et_email.getText().toString().trim();
		int radioButtonId = rg_gender.getCheckedRadioButtonId();
		// Gender is reset on every attempt. The mapping is crossed: rb_gender1 gives "0" and
		// rb_gender0 gives "1". With no button checked, the empty string is sent, because no check
		// below covers gender.
		gender = "";
		switch (radioButtonId) {
		case R.id.rb_gender1:
			gender = String.valueOf(0);
			break;
		case R.id.rb_gender0:
			gender = String.valueOf(1);
			break;
		default:
			break;
		}

		// Checks run in this order and only the first failure is reported; for example, with no
		// avatar and no name, only the avatar message appears.
		if (TextUtils.isEmpty(picUri)) {
			Toast.makeText(getApplicationContext(), "请上传头像，提高审核通过率", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name) || !NameUtils.isRight(name)) {
			Toast.makeText(getApplicationContext(), "请填写正确的姓名,6个字符以内", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(bankName)) {
			Toast.makeText(getApplicationContext(), "请填写支行名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(duty)) {
			Toast.makeText(getApplicationContext(), "请选择职位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(email) || !EmailUtils.isright(email)) {
			Toast.makeText(getApplicationContext(), "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mBrief)) {
			Toast.makeText(getApplicationContext(), "请填写介绍", Toast.LENGTH_SHORT).show();
		} else {
			upLoadModifyDataToServer();
		}
	}

	private void upLoadModifyDataToServer() {
		// The sid is taken from the currently logged-in user held by the app.
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		params.put("sid", sid);
		params.put("accountName", accountName);
		params.put("pwd", pwd);
		params.put("phone", phone);
		params.put("face", picUri);
		params.put("name", name);
		params.put("subBankId", bankId);
		params.put("duty", duty);
		params.put("mail", email);
		params.put("gender", gender);
		params.put("brief", mBrief);
		String url = UriUtils.buildAPIUrl("v1/banks_user/addSubBankUser");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				LogUtils.i("zq", data);
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					String resultData = JsonUtils.getJsonData(data, "data");

					// A success reply also needs a non-empty data field, which is used as the new
					// user's id.
					if (TextUtils.isEmpty(resultData)) {
						Toast.makeText(getApplicationContext(), "添加失败,请确认各项信息的合法性!", Toast.LENGTH_SHORT).show();
					} else {
						String userId = resultData;
						Intent intent = new Intent(ContinueInfoActivity.this, SubSuccAccountActivity.class);
						intent.putExtra("userId", userId);
						startActivity(intent);
						// Finishing here keeps the back key on the success screen from returning
						// to this form.
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "添加失败.请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		iv_upload_photo = (RoundImageView) findViewById(R.id.iv_upload_photo);
		rl_senior_sub_bank = (RelativeLayout) findViewById(R.id.rl_senior_sub_bank);
		txt_senior_sub_bank = (TextView) findViewById(R.id.txt_senior_sub_bank);
		rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
		rl_senior_position = (RelativeLayout) findViewById(R.id.rl_senior_position);
		txt_senior_sub_position = (TextView) findViewById(R.id.txt_senior_sub_position);
		btn_next = (Button) findViewById(R.id.btn_next);
		EdittextUtils.getFocus(this, et_name);
		rl_supplier_desc = (RelativeLayout) findViewById(R.id.rl_supplier_desc);
		txt_supplie_desc = (TextView) findViewById(R.id.txt_supplie_desc);
	}

	// 启动相机拍照
	public void startCameraView() {
		// 跳转系统相机，并获取拍照的照片;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without storage, no EXTRA_OUTPUT is set and tempFile keeps its earlier value; the result
		// branch then shows the no-storage toast instead of cropping.
		if (SDCardUtils.hasSdcard()) {
			// 封装照片
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);

			// 从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	public void startGalleryView() {
		// 跳转选择要打开的相册;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	/**
	 * Results are dispatched by requestCode; resultCode is checked only for the camera. The
	 * gallery, crop, sub-bank and brief branches act only when data is non-null. The camera branch
	 * crops tempFile when a photo was taken and storage is present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从图库中选值；
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// resultCode is not checked here; only a non-null intent triggers the crop.
			if (data != null) {
				// 得到uri，后面就是将uri转化为实际的路径使用
				Uri uri = data.getData();
				// uri2Path only logs the resolved path; the crop is started from the original uri.
				uri2Path(uri);

				crop(uri);

			}
		}
		// 从相机拍照
		else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// 判断sd卡是否可用;
			if (SDCardUtils.hasSdcard()) {
				crop(Uri.fromFile(tempFile));
				LogUtils.i("zq", tempFile + "--");
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {

			if (data != null) {
				Bitmap bitmap;
				try {
					// 输入流————>bitmap(压缩)——->转换file---》存储到本地。
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
					cacheBitmap2File(bitmap);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
		} // 选择支行
		else if (requestCode == REQUESTCODE) {

			if (data != null) {
				bankId = data.getStringExtra("bankId");
				bankName = data.getStringExtra("bankName");
				txt_senior_sub_bank.setText(bankName);
			}
		}// 填写介绍
		else if (requestCode == REQUESTCODE_BRIEF) {
			if (data != null) {
				String brief = data.getStringExtra("brief");
				txt_supplie_desc.setText(brief);
				mBrief = brief;
			}
		}

		// The superclass sees every result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cacheBitmap2File(Bitmap bitmap) {
		if (bitmap != null) {
			FileOutputStream fileOutputStream;
			try {
				// The same file name is used each time, so every new avatar overwrites the
				// previous one. Quality 100 is the highest JPEG setting.
				File file = new File(Environment.getExternalStorageDirectory(), "quna.jpg");
				fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				LogUtils.i("zq", "图片保存在" + file.getAbsolutePath());
				upLoadFaceToServer(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void upLoadFaceToServer(File file) {
		AjaxParams params = new AjaxParams();
		params.put("type", "face");
		try {
			// If the file is missing, the trace is printed and the request is still posted without
			// facefile.
			params.put("facefile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		String url = UriUtils.buildAPIUrl("/fileUpload");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					try {
						LogUtils.i("zq", data);
						JSONObject jo = new JSONObject(data);
						// The uploaded name is read from the top-level "filename" key, not from
						// "data". It becomes picUri and is also used as the address the avatar
						// image is loaded from.
						picUri = jo.getString("filename");
						LogUtils.i("zq", picUri);
						setimageFromServer(picUri);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure picUri keeps its previous value, so an earlier empty value still
				// blocks submission.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	protected void setimageFromServer(String picUri) {
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		bitmapUtils.display(iv_upload_photo, picUri);
	}

	/*
	 * type：图片类型 crop = "true"设置可裁剪 aspectX 1 , aspectY 1 : 设置宽高比例
	 * 1：1 outputX 250，outputY 250设置裁剪后的宽高250 * 250 output:返回结果存储路径
	 * outputFormat:返回文件的格式 noFaceDetection = true 去除脸部检测
	 */
	private void crop(Uri uri) {
		// Asks the system crop activity for a 1:1 selection scaled to 250x250, written as JPEG to
		// uritempFile rather than returned inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);

		// A fixed file name under external storage, so each crop overwrites small.jpg.
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra("output", uritempFile);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	// 查询图片uri对应的真实路径并打印
	public void uri2Path(Uri uri) {
		String[] img = new String[] { MediaColumns.DATA };
		// Returns early when the provider gives no cursor or has no DATA column, so nothing is
		// logged for such uris.
		Cursor cursor = managedQuery(uri, img, null, null, null);
		if (cursor == null || cursor.getColumnIndex(MediaColumns.DATA) < 0) {
			return;
		}
		int index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		String img_url = cursor.getString(index);
		LogUtils.d("zq", "img_url:" + img_url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
