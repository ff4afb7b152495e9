/*
 * Collects the second step of a bank-user registration and submits it: avatar and business-card
 * images, a phone number with an SMS code, city, bank, sub-branch, duty, email and a brief, plus
 * the name, gender, account and password carried in from the launching Intent. City, bank and duty
 * picks share one path: onClick sets mark, loadDataFromServer fetches the list for that mark,
 * parseJson fills the matching list and showPopuWindow shows it, and the item listener writes the
 * chosen name and id back. Images go camera or gallery, then crop, then a local JPEG, then upload,
 * with currentType deciding which field and ImageView receive the returned filename. After a
 * successful registration the same credentials are used to log in, the user is stored and the main
 * screen opens.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.utils.APIUtils;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.EmailUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.PhoneUtils;
import com.calsanex.bank.b2b.utils.SDCardUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.TimeCountUtil;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.AddressDialog;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;
import com.calsanex.bank.b2b.vo.LoginUser;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册完善信息界面
 */
public class PerfectInfoActivity extends BaseLoadActivity implements View.OnClickListener{
	private ImageView iv_perfect_header;
	private ImageView iv_my_appeal_pro;
	private Button btn_get_code;
	private EditText txt_bank_user_phone;
	private RelativeLayout rl_supplier_city;
	private TextView txt_supplier_city;
	private RelativeLayout rl_supplier_bank;
	private TextView txt_supplier_bank;
	private RelativeLayout rl_supplier_subbank;
	private TextView txt_supplier_subbank;
	private RelativeLayout rl_position;
	private TextView txt_supplier_position;
	private ImageView iv_namecard;
	private Button btn_login;
	private EditText et_vertcode;
	private EditText et_email;

	private RelativeLayout rl_supplier_desc;
	private TextView tv_des;
	
	/**
	 * Order matters: MyOnItemClickListener maps position 0 to the camera and 1 to the gallery,
	 * while position 2 only dismisses the dialog.
	 */
	private String[] res = { "拍照", "相册", "取消" };
	private AddressDialog dialog;
	private File tempFile;
	/**
	 * These request codes must stay distinct, since onActivityResult picks its branch by comparing
	 * the returned requestCode against each of them in turn.
	 */
	private int PHOTO_REQUEST_GALLERY = 1;
	private int PHOTO_REQUEST_CAREMA = 2;
	private int PHOTO_REQUEST_CUT = 3;
	private int REQUESTCODE_CITY = 4;
	private int REQUESTCODE_BANK = 5;
	private int REQUESTCODE_SUBBANK = 6;
	private int REQUESTCODE_BRIEF = 7;
	private int REQUESTCODE_SUBBANK_NEW = 8;
	/**
	 * Set by crop as the crop output target and read back when the PHOTO_REQUEST_CUT result
	 * arrives, so it must hold the same URI across that round trip.
	 */
	private Uri uritempFile;
	// 文件路径
	private String PHOTO_FILE_NAME = "templePhoto";
	/**
	 * Holds the filename the upload server returns; it stays empty until a face upload succeeds,
	 * and monitorData refuses to submit while it is empty. nameCardUri follows the same rule for
	 * the business card.
	 */
	private String picUri = "";//头像
	private String nameCardUri = "";//名片
	private static final int TYPE_FACE = 10;
	private static final int TYPE_NAMECARD = 11;
	/**
	 * Search text typed in the popup; loadDataFromServer sends it as the bankName filter only in
	 * the subbank branch, and it is cleared on item click and on popup dismiss.
	 */
	private String bankKey = "";
	
	private String phone;
	private String email;
	private String vertcode;
	private String gender;
	private String account;
	private String pwd;
	private String name;
	
	/**
	 * Set by the click handler before the photo dialog opens and read later by crop, upload and
	 * display; whatever value it holds when the upload response arrives decides which field and
	 * ImageView get the filename.
	 */
	private int currentType = -1;//上传的类型  头像-名片
	/**
	 * All four lists are recreated on every parseJson call, so only the list matching the current
	 * mark holds data and the others are empty.
	 */
	private List<SubBankInfo> cityData;
	private List<SubBankInfo> bankData;
	private List<SubBankInfo> subbankData;
	private List<String> dutyData;
	
	private String cityName;
	private String cityId;
	private String bankName;
	private String bankId;
	private String subBankName;
	private String subBankId;
	/**
	 * Selects the endpoint in loadDataFromServer, the parse branch, the popup anchor and which
	 * fields the item click writes; onClick sets it to "city", "bank" or "duty".
	 */
	private String mark;
	private String mBrief;//简介
	private String mDuty;//职位
	
	//弹出窗
	private int FUNCTIONCODE = 0;
	private SelectStrSPopWindow selectStrsPopw;
	private List<String> positionTypes;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_perfect_header = (ImageView) findViewById(R.id.iv_perfect_header);
		iv_my_appeal_pro = (ImageView) findViewById(R.id.iv_my_appeal_pro);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		txt_bank_user_phone = (EditText) findViewById(R.id.txt_bank_user_phone);
		rl_supplier_city = (RelativeLayout) findViewById(R.id.rl_supplier_city);
		txt_supplier_city = (TextView) findViewById(R.id.txt_supplier_city);
		rl_supplier_bank = (RelativeLayout) findViewById(R.id.rl_supplier_bank);
		txt_supplier_bank = (TextView) findViewById(R.id.txt_supplier_bank);
		rl_supplier_subbank = (RelativeLayout) findViewById(R.id.rl_supplier_subbank);
		txt_supplier_subbank = (TextView) findViewById(R.id.txt_supplier_subbank);
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		txt_supplier_position = (TextView) findViewById(R.id.txt_supplier_position);
		iv_namecard = (ImageView) findViewById(R.id.iv_namecard);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_vertcode = (EditText) findViewById(R.id.et_vertcode);
		et_email = (EditText) findViewById(R.id.et_email);
		EdittextUtils.getFocus(this, txt_bank_user_phone);
		rl_supplier_desc = (RelativeLayout) findViewById(R.id.rl_supplier_desc);
		tv_des = (TextView) findViewById(R.id.tv_des);
	}

	private void initData() {
		// These four extras are not shown on this screen; they are sent unchanged in the
		// registration request, and account and pwd are reused for the automatic login.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		gender = intent.getStringExtra("gender");
		account = intent.getStringExtra("account");
		pwd = intent.getStringExtra("pwd");
	}

	private void initListener() {
		iv_my_appeal_pro.setOnClickListener(this);
		iv_perfect_header.setOnClickListener(this);
		iv_namecard.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		rl_supplier_city.setOnClickListener(this);
		rl_supplier_bank.setOnClickListener(this);
		rl_supplier_subbank.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		rl_supplier_desc.setOnClickListener(this);
		rl_position.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_supplier_desc://简介
			Intent intent = new Intent(PerfectInfoActivity.this, SupplierSloganActivity.class);
			// The brief screen gets this activity's simple class name as "activityName"; its
			// result comes back under REQUESTCODE_BRIEF with a "brief" extra.
			intent.putExtra("activityName",this.getClass().getSimpleName());
			startActivityForResult(intent, REQUESTCODE_BRIEF);
			break;
		case R.id.iv_my_appeal_pro:
			finish();
			break;
		case R.id.btn_get_code:
			selectVertCode();
			break;
		case R.id.btn_login:
			monitorData();
			break;
		case R.id.iv_perfect_header://头像
			// currentType is set before the dialog so the later crop, upload and display steps
			// know the image is the avatar.
			currentType = TYPE_FACE;
			alertToSelectPhoto();
			break;
		case R.id.rl_supplier_city://城市
			mark = "city";
			selectCity();
			break;
		case R.id.rl_supplier_bank://银行
			mark = "bank";
			selectBank();
			break;
		case R.id.rl_supplier_subbank://支行
			// Unlike city, bank and duty, the sub-branch pick does not change mark; it is handled
			// by a separate activity whose result arrives under REQUESTCODE_SUBBANK_NEW.
			searchSubbankByBankId();
			break;
		case R.id.rl_position://职位
			mark = "duty";
			selectDuty();
			break;
		case R.id.iv_namecard://名片
			currentType = TYPE_NAMECARD;
			alertToSelectPhoto();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据银行的id查找所有的支行
	 */
	private void searchSubbankByBankId(){
		// bankId is only set by a bank pick, so the bank must be chosen first; its id is forwarded
		// so the next screen can list that bank's branches.
		if(TextUtils.isEmpty(bankId)){
			Toast.makeText(getApplicationContext(), "在选择支行前必须先选择银行", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(PerfectInfoActivity.this, SearchAllSubBankByBankIdActivity.class);
			intent.putExtra("bankId", String.valueOf(bankId));
			startActivityForResult(intent, REQUESTCODE_SUBBANK_NEW);
		}
	}

	/**
	 * 校验信息完整度
	 */
	private void monitorData() {
		// Values are read fresh on each press, then checked in a fixed order; the first failed
		// check shows its toast and stops. For example, a 10-digit phone fails the length check
		// even if everything after it is filled in.
		phone = txt_bank_user_phone.getText().toString().trim();
		vertcode = et_vertcode.getText().toString().trim();
		email = et_email.getText().toString().trim();
		if(TextUtils.isEmpty(picUri)){
			Toast.makeText(getApplicationContext(), "请上传头像，提高审核通过率", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(phone) || phone.length() != 11){
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(vertcode)){
			Toast.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(cityId)){
			Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(bankId)){
			Toast.makeText(getApplicationContext(), "请选择银行", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(subBankId)){
			Toast.makeText(getApplicationContext(), "请选择支行", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(mDuty)){
			Toast.makeText(getApplicationContext(), "请填写职位", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(email) || !EmailUtils.isright(email)){
			Toast.makeText(getApplicationContext(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(mBrief)){
			Toast.makeText(getApplicationContext(), "请将介绍填写完整", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(nameCardUri)){
			Toast.makeText(getApplicationContext(), "请上传名片，提高审核通过率", Toast.LENGTH_SHORT).show();
		}else{
			// Reached only when every check above passes.
			upLoadDataToServer();
		}
	}

	/**
	 * 上传信息到服务器进行注册
	 */
	private void upLoadDataToServer() {
		// The keys sent combine the Intent extras, the typed fields, the ids chosen from lists and
		// the uploaded image filenames.
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("gender", gender);
		params.put("account", account);
		params.put("pwd", pwd);
		params.put("face", picUri);
		params.put("phone", phone);
		params.put("vertCode", vertcode);
		params.put("cityId", cityId);
		params.put("bankId", bankId);
		params.put("subBankId", subBankId);
		params.put("mail", email);
		params.put("nameCard", nameCardUri);
		params.put("brief", mBrief);
		params.put("duty", mDuty);

		String url = UriUtils
				.buildAPIUrl("v1/banks_user/addOrdinaryBankUser");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// An error value counts as absent when it is empty or is the literal text "null".
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					String resultData = JsonUtils.getJsonData(data, "data");
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// data value means nothing happens, with no message shown.
					if (Boolean.valueOf(resultData)) {
						Toast.makeText(getApplicationContext(), "注册成功!", Toast.LENGTH_SHORT).show();
						// Logs in straight away with the same account and password that were just
						// registered.
						loginForm(account, pwd);
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 登录-进入到主界面
	 */
	private void loginForm(String username, String password) {
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		String loginUrl = UriUtils.buildAPIUrl("v1/banks_user/login");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(loginUrl, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					String jsonData = JsonUtils.getJsonData(data, "data");
					LoginUser loginUser = new LoginUser();
					// userId, gender and level are parsed with Integer.valueOf, which throws
					// NumberFormatException if the server returns a non-numeric string for any of
					// them.
					loginUser.setUserId(Integer
							.valueOf(JsonUtils.getJsonData(jsonData, "userId")));
					loginUser.setName(JsonUtils.getJsonData(jsonData, "name"));
					loginUser.setFace(JsonUtils.getJsonData(jsonData, "face"));
					loginUser.setBankName(JsonUtils.getJsonData(jsonData,
							"bankName"));
					loginUser.setSubBankName(JsonUtils.getJsonData(jsonData,
							"subBankName"));
					loginUser.setSid(JsonUtils.getJsonData(jsonData, "sid"));
					loginUser.setGender(Integer.valueOf(JsonUtils.getJsonData(
							jsonData, "gender")));
					loginUser.setLevel(Integer.valueOf(JsonUtils.getJsonData(
							jsonData, "level")));
					loginUser.setAccountName(JsonUtils.getJsonData(jsonData,
							"accountName"));
					loginUser.setMobilePhone(JsonUtils.getJsonData(jsonData,
							"mobilePhone"));
					loginUser.setBrief(JsonUtils.getJsonData(jsonData, "brief"));
					loginUser.setNameCard(JsonUtils
							.getJsonData(jsonData, "nameCard"));
					loginUser.setCityName(JsonUtils
							.getJsonData(jsonData, "cityName"));

					String userId = JsonUtils.getJsonData(jsonData, "userId");
					// The userId string serves as both the push alias and the single tag in the
					// set.
					Set<String> tags = new HashSet<String>();
					tags.add(userId);
					// 设置极光推送的别名和标签
					JPushInterface.setAliasAndTags(PerfectInfoActivity.this,
							userId, tags);
					// The user is stored on the application before the main activity starts, and
					// finish removes this screen from the back stack.
					app.setLoginUser(loginUser);
					Intent intent = new Intent(PerfectInfoActivity.this,BottomBaseManagerActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(PerfectInfoActivity.this, JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	/**
	 * 根据不同的bankId---查找不同的支行
	 */
	private void selectSubBank(){
		if(TextUtils.isEmpty(bankId)){
			Toast.makeText(getApplicationContext(), "请先选择银行", Toast.LENGTH_SHORT).show();
		}else{
			loadDataFromServer();
		}
	}
	
	/**
	 * 选择银行
	 */
	private void selectBank() {
		// Relies on onClick having set mark to "bank" first; selectDuty and selectCity work the
		// same way for their marks.
		loadDataFromServer();
	}

	/**
	 * 选择职位
	 */
	private void selectDuty() {
		loadDataFromServer();
	}
	
	/**
	 * 选择城市
	 */
	private void selectCity() {
		loadDataFromServer();
	}

	/**
	 * 从服务器拉取当前选择项的数据
	 */
	private void loadDataFromServer() {
		AjaxParams params = new AjaxParams();
		String dataUri;
		// Any mark other than the four listed falls through to findSubBanks and sends the
		// logged-in user's sid.
		if("city".equals(mark)){
			dataUri = "v1/bank_user/findCitys";
		}else if("bank".equals(mark)){
			dataUri = "v1/Bank_User/findAllBanks";
		}else if("subbank".equals(mark)){
			dataUri = "v1/banks_user/findSubBanksByBankId";
			params.put("bankId", bankId);
			// The search text is sent only when non-empty, so the first load lists all branches of
			// the bank.
			if(!TextUtils.isEmpty(bankKey) ){
				params.put("bankName", bankKey);
			}
		}else if("duty".equals(mark)){
			dataUri = "v1/bankorder/getAllDutyTypes";
		}else{
			String sid = app.getLoginUser().getSid();
			dataUri = "v1/banks_user/findSubBanks";
			params.put("sid", sid);
		}

		String url = UriUtils.buildAPIUrl(dataUri);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					LogUtils.i("zq", data);
					// parseJson reads mark when the response arrives, so the list is parsed for
					// whatever pick is current at that moment.
					parseJson(data);
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(PerfectInfoActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 将拉取到的数据进行解析
	 * @param data
	 */
	public void parseJson(String data) {
		cityData = new ArrayList<SubBankInfo>();
		bankData = new ArrayList<SubBankInfo>();
		subbankData = new ArrayList<SubBankInfo>();
		dutyData = new ArrayList<String>();
		// Duty data is an array of plain strings, while the other kinds are arrays of objects with
		// a name and an id.
		if("duty".equals(mark)){
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray ja = jsonObject.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					String duty = ja.getString(i);
					dutyData.add(duty);
				}
				showPopuWindow();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray ja = jsonObject.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					SubBankInfo subBankInfo = new SubBankInfo();
					JSONObject jsonItem = ja.getJSONObject(i);
					if("city".equals(mark)){
						subBankInfo.bankName = jsonItem.getString("name");
						// Cities use "code" as their id, while banks and branches use "id"; all
						// kinds reuse the SubBankInfo bankName and bankId fields.
						subBankInfo.bankId = jsonItem.getString("code");
						cityData.add(subBankInfo);
					}else if("bank".equals(mark)){
						subBankInfo.bankName = jsonItem.getString("name");
						subBankInfo.bankId = jsonItem.getString("id");
						bankData.add(subBankInfo);
					}else if("subbank".equals(mark)){
						subBankInfo.bankName = jsonItem.getString("name");
						subBankInfo.bankId = jsonItem.getString("id");
						subbankData.add(subBankInfo);
					}
				}
				// The popup is shown even when the array is empty; a JSONException skips it, so
				// nothing appears.
				showPopuWindow();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 弹出窗选项点击
	 */
	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {

		@Override
		public void onItemClick(ViewGroup parent, View view, int position,Object o) {
			if("city".equals(mark)){
				// The position is checked against the list size before indexing, and an
				// out-of-range position changes no field.
				if (position < cityData.size()) {
					txt_supplier_city.setText(cityData.get(position).bankName);
					cityName = cityData.get(position).bankName;
					cityId = cityData.get(position).bankId;
				}
			}else if("bank".equals(mark)){
				if (position < bankData.size()) {
					txt_supplier_bank.setText(bankData.get(position).bankName);
					bankName = bankData.get(position).bankName;
					bankId = bankData.get(position).bankId;
				}
			}else if("subbank".equals(mark)){
				if (position < subbankData.size()) {
					txt_supplier_subbank.setText(subbankData.get(position).bankName);
					subBankName = subbankData.get(position).bankName;
					subBankId = subbankData.get(position).bankId;
				}
			} else if ("duty".equals(mark)) {
				if (position < dutyData.size()) {
					txt_supplier_position.setText(dutyData.get(position));
					mDuty = dutyData.get(position);
				}
			}
			// After any pick the popup closes and the search text is cleared, so the next load
			// starts unfiltered.
			selectStrsPopw.dismiss();
			bankKey = "";
		}
	};
	
	
	/**
	 * 将信息填写到页面上（弹出式选择窗口）
	 */
	private void showPopuWindow() {
		FUNCTIONCODE = 0;
		positionTypes = new ArrayList<String>();
		// Defaults to the city row, so a mark not handled below anchors the popup there.
		int popuId = R.id.rl_supplier_city;

		if("city".equals(mark)){
			for (SubBankInfo info : cityData) {
				positionTypes.add(info.bankName);
			}
			popuId = R.id.rl_supplier_city;
		}else if("bank".equals(mark)){
			for (SubBankInfo info : bankData) {
				positionTypes.add(info.bankName);
			}
			popuId = R.id.rl_supplier_bank;
		}else if("subbank".equals(mark)){
			for (SubBankInfo info : subbankData) {
				positionTypes.add(info.bankName);
			}
			popuId = R.id.rl_supplier_subbank;
		}else if ("duty".equals(mark)) {
			for (int i = 0; i < dutyData.size(); i++) {
				positionTypes.add(dutyData.get(i));
			}
			popuId = R.id.rl_position;
		}
		
		// A new popup is built on every call, with the names list taken from the list that matches
		// mark.
		selectStrsPopw = new SelectStrSPopWindow(this, positionTypes,onStrsClickListener, FUNCTIONCODE);
		// 搜索框
		selectStrsPopw.setOnSearchButtonClickListener(new SelectStrSPopWindow.OnSearchButtonClickListener() {

			@Override
			public void searchButtonClick(String text) {
				// The popup closes first and the typed text is stored after, so that text is the
				// value loadDataFromServer sends; since mark is unchanged, the reload builds a
				// fresh filtered popup.
				selectStrsPopw.dismiss();
				bankKey = text;
				loadDataFromServer();
			}
		});

		selectStrsPopw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Clearing on dismiss keeps an old search from filtering a later load.
				bankKey = "";
			}
		});
		
		if("subbank".equals(mark)){
			// The search bar is shown only for the sub-branch list.
			selectStrsPopw.setSearchbarVosable(true);//显示搜索框
		}
	    //控制PopupWindow位置
	    if(!selectStrsPopw.isShowing()){
	    	selectStrsPopw.showAsDropDown(findViewById(popuId),0,0);
	    }
	}


	/**
	 * 通过网络获取验证码
	 */
	private void selectVertCode() {
		// A local copy shadows the phone field, so asking for a code does not change the value
		// monitorData later submits.
		String phone = txt_bank_user_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone) || !PhoneUtils.isRight(phone)){
			Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}else{
			getVertCodeFromServer(phone);
		}
	}

	/**
	 * 服务器获取验证码
	 *@param phone
	 */
	private void getVertCodeFromServer(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);

		String url = UriUtils.buildAPIUrl("v1/banks_user/addVerifyCode");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					LogUtils.i("zq", data);
					String jsonData = JsonUtils.getJsonData(data, "data");
					boolean codeSent = Boolean.valueOf(jsonData);
					if(codeSent){
						Toast.makeText(getApplicationContext(), "验证码获取成功,请耐心等待", Toast.LENGTH_SHORT).show();
						// 开始倒计时
						TimeCountUtil timeCountUtil = new TimeCountUtil(PerfectInfoActivity.this, 60000, 1000, btn_get_code);// 参数依次为总时长,和计时的时间间隔
						timeCountUtil.start();
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "验证码获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 选择头像照片
	 */
	private void alertToSelectPhoto() {
		// A new dialog is built on each call and kept in the field so the item listener can
		// dismiss it.
		dialog = new AddressDialog(this);
		dialog.show();
		dialog.setAdapter(new ArrayAdapter<String>(this,R.layout.item_list_photo, res));
		dialog.setOnItemClickListener(new MyOnItemClickListener());
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (position == 0) {
				startCameraView();
			} else if (position == 1) {
				startGalleryView();
			}
			dialog.dismiss();
		}
	}

	/**
	 * 去往摄像view
	 */
	public void startCameraView() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an SD card no EXTRA_OUTPUT is set and tempFile is not assigned; the camera
		// result branch then shows a toast instead of cropping.
		if (SDCardUtils.hasSdcard()) {
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			// 从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// 开启摄像机
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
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
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Only a non-null data intent is handled; resultCode is not checked in this branch.
			if (data != null) {
				// 得到图片的uri
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			if (SDCardUtils.hasSdcard()) {
				crop(Uri.fromFile(tempFile));
				LogUtils.i("zq", tempFile + "--");
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if(data!=null){
				try {
					// The cropped image is read from uritempFile rather than from data, since crop
					// asked for file output; decodeStream returns null for an undecodable file,
					// and cacheBitmap2File then skips the upload.
					Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
					cacheBitmap2File(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == REQUESTCODE_CITY) {//城市
			if (data != null) {
				cityId = data.getStringExtra("bankId");
				cityName = data.getStringExtra("bankName");
				txt_supplier_city.setText(cityName);//城市的名字
			}
		}else if (requestCode == REQUESTCODE_BANK) {
			if (data != null) {
				bankId = data.getStringExtra("bankId");
				bankName = data.getStringExtra("bankName");
				txt_supplier_bank.setText(bankName);//银行的名字
				LogUtils.i("zq", bankName);
			}
		}else if (requestCode == REQUESTCODE_SUBBANK) {
			if (data != null) {
				subBankId = data.getStringExtra("bankId");
				subBankName = data.getStringExtra("bankName");
				txt_supplier_subbank.setText(subBankName);//支行的名字
			}
		}else if (requestCode == REQUESTCODE_BRIEF) {
			if (data != null) {
				String brief = data.getStringExtra("brief");
				tv_des.setText(brief);
				mBrief = brief;
			}
		}else if(requestCode == REQUESTCODE_SUBBANK_NEW){
			if (data != null) {
				//由新的更新页面返回的值
				subBankName = data.getStringExtra("subBankName");
				subBankId = data.getStringExtra("subBankId");
				txt_supplier_subbank.setText(subBankName);//支行的名字
			}
		}
		// The superclass handler runs after every branch, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 进行裁剪
	 * @param uri
	 */
	private void crop(Uri uri) {
		// The API level only affects business-card cropping: level 23 and above gets a 1:1 100×100
		// crop, lower levels get 195:118 at 195×118. Avatars are always 1:1 at 100×100.
		int apiVersion = APIUtils.getAPIVersion();
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if(currentType == TYPE_NAMECARD){
			if(apiVersion >= 23){
				// 裁剪框的比例，1：1   
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// 裁剪后输出图片的尺寸大小  
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
			}else{
				// 裁剪框的比例，195：118
				intent.putExtra("aspectX", 195);
				intent.putExtra("aspectY", 118);
				// 裁剪后输出图片的尺寸大小  
				intent.putExtra("outputX", 195);
				intent.putExtra("outputY", 118);
			}
		}else{
			// 裁剪框的比例，1：1   
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 裁剪后输出图片的尺寸大小  
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
		}
		intent.putExtra("scale", true);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", true);  
  
		// Each crop writes to the same small.jpg on external storage, so a later crop overwrites
		// an earlier one.
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);  
		// This replaces the earlier "outputFormat" extra with
		// Bitmap.CompressFormat.JPEG.toString(), which is the enum name "JPEG".
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		
	    startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 进行图片缓存-->上传至服务器
	 * @param photo
	 */
	private void cacheBitmap2File(Bitmap photo) {
		File f;
		try {
			// Each image goes to the same quna.jpg at JPEG quality 100, and that file is what is
			// uploaded.
			f = new File(Environment.getExternalStorageDirectory(), "quna.jpg");
			if(photo != null){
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
		AjaxParams params = new AjaxParams();
		
		// If currentType is still -1, no "type" parameter is sent.
		if(currentType == TYPE_FACE){
			params.put("type", "face");
		}else if(currentType == TYPE_NAMECARD){
			params.put("type", "nameCard");
		}
		
		try {
			// Both image kinds are sent under the same "facefile" field; only the "type" parameter
			// tells them apart.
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
						// The filename is read from the top level of the response, not from a
						// "data" object as in the other requests.
						JSONObject jo = new JSONObject(data);
						if(currentType == TYPE_FACE){
							picUri = jo.getString("filename");
							//将服务器返回的uri存现到用户的头像
							setimageFromServer(picUri);
						}else if(currentType == TYPE_NAMECARD){
							nameCardUri = jo.getString("filename");
							//将服务器返回的uri存现到用户的名片
							setimageFromServer(nameCardUri);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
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
	 * 将服务器返回的头像uri存现到用户的头像--显示
	 */
	protected void setimageFromServer(String picUri) {
		// Displays the server filename in the ImageView chosen by currentType; if currentType
		// matches neither type, nothing is shown.
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		if(currentType == TYPE_FACE){
			bitmapUtils.display(iv_perfect_header, picUri);
		}else if(currentType == TYPE_NAMECARD){
			bitmapUtils.display(iv_namecard, picUri);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly, and the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
