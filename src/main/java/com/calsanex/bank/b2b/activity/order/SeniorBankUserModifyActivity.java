/*
 * Lets the user edit a bank sub-user's profile, starting from the BankUserInfoCompl.Data passed in
 * the intent, which fills the form. onClick sends each tap to one flow: fetching duties for a
 * popup, choosing a bank in SeniorBanksSearchActivity, changing the avatar, or submitting. The
 * avatar flow chains activities by request code: a camera or gallery result goes to crop, and the
 * cropped image is decoded, written to external storage and uploaded; the filename the server
 * returns is kept in picUri. Submitting checks the fields, turns ModifyBankUserInfo into JSON with
 * Gson, adds picUri and any chosen bankId, and posts it with the login sid. A reply whose data is
 * true closes the screen.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.SDCardUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.AddressDialog;
import com.calsanex.bank.b2b.view.RoundImageView;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;
import com.calsanex.bank.b2b.vo.bo.BankUserInfoCompl;
import com.calsanex.bank.b2b.vo.bo.ModifyBankUserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级子用户信息修改
 */
public class SeniorBankUserModifyActivity extends BaseLoadActivity implements View.OnClickListener {

    private ImageView iv_supplier_pro;
    private RoundImageView iv_supplier_header;
    private EditText txt_senior_sub_name;
    private TextView txt_senior_position;
    private EditText txt_senior_mobile;
    private EditText txt_senior_sub_email;
    private EditText txt_senior_sub_account;
    private Button btn_modify_child;
    private TextView txt_senior_sub_bank;
    private RelativeLayout rl_senior_sub_bank;
    /**
     * Starts empty, so a submit without a new avatar sends an empty face value; only a successful
     * upload reply replaces it.
     */
    private String picUri = "";

    /**
     * Set only when startCameraView finds a storage card, and read back when the camera result
     * arrives.
     */
    private File tempFile;
    /**
     * Where the crop activity writes its output, set in crop and opened when the PHOTO_REQUEST_CUT
     * result comes back.
     */
    private Uri uritempFile;
    /**
     * The four request codes 1 to 4 are distinct because onActivityResult picks its branch by
     * request code alone.
     */
    private int PHOTO_REQUEST_GALLERY = 1;//指定某个方法的请求码，方便识别
    private int PHOTO_REQUEST_CAREMA = 2;
    private int PHOTO_REQUEST_CUT = 3;
    private int REQUETCODE_SEARCHBANK = 4;

    /**
     * Fixed name in the external storage root, so each new photo overwrites the last one.
     */
    private String PHOTO_FILE_NAME = "templePhoto";//相机拍摄保存图片名称
    private AddressDialog dialog;
    /**
     * Labels of the photo dialog: position 0 opens the camera, 1 the gallery, and 2 only closes
     * the dialog.
     */
    private String[] res;
    private SelectStrSPopWindow selectStrsPopw;
    /**
     * Read from the intent in initData; submit, bank search and the upload params all dereference
     * it.
     */
    private BankUserInfoCompl.Data bankUserInfo;
    private RelativeLayout rl_duty;
    /**
     * Index of the last duty picked, starting at 0, handed to each new popup together with the
     * list.
     */
    private int functionCode;
    private List<String> positionTypes;
    private String bankName;
    /**
     * Seeded with the user's current position, so submitting without opening the popup keeps it;
     * this value is sent as position.
     */
    private String duty;
    /**
     * Stays null until the bank search returns a result, and only a non-empty value is sent.
     */
    private String bankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_user_modify);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_supplier_pro = (ImageView) findViewById(R.id.iv_supplier_pro);
        iv_supplier_header = (RoundImageView) findViewById(R.id.iv_supplier_header);
        txt_senior_sub_name = (EditText) findViewById(R.id.txt_senior_sub_name);
        txt_senior_position = (TextView) findViewById(R.id.txt_senior_position);
        txt_senior_mobile = (EditText) findViewById(R.id.txt_senior_mobile);
        txt_senior_sub_email = (EditText) findViewById(R.id.txt_senior_sub_email);
        txt_senior_sub_account = (EditText) findViewById(R.id.txt_senior_sub_account);
        btn_modify_child = (Button) findViewById(R.id.btn_modify_child);
        txt_senior_sub_bank = (TextView) findViewById(R.id.txt_senior_sub_bank);
        rl_senior_sub_bank = (RelativeLayout) findViewById(R.id.rl_senior_sub_bank);
        EdittextUtils.getFocus(this, txt_senior_sub_name);
        rl_duty = (RelativeLayout) findViewById(R.id.rl_duty);
    }


    private void initData() {
        // initData reads this object's fields with no null check, so the extra must be present
        // when the screen opens.
        bankUserInfo = (BankUserInfoCompl.Data) getIntent().getSerializableExtra("BankUserInfoCompl");
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        // Generic icon first, replaced when sex matches either gender constant; any other value
        // keeps the generic one.
        iv_supplier_header.setBackgroundResource(R.drawable.icon_my_x3);
        if (bankUserInfo.sex == Constants.GENDER_NAN) {
            iv_supplier_header.setBackgroundResource(R.drawable.tx_n_x3);
        } else if (bankUserInfo.sex == Constants.GENDER_NV) {
            iv_supplier_header.setBackgroundResource(R.drawable.tx_nv_x3);
        }
        // The face address is loaded into the view's image, while the gender picture stays as its
        // background.
        bitmapUtils.display(iv_supplier_header, bankUserInfo.face);
        txt_senior_sub_name.setText(bankUserInfo.name);
        txt_senior_position.setText(bankUserInfo.position);
        txt_senior_mobile.setText(bankUserInfo.mobilePhone);
        txt_senior_sub_email.setText(bankUserInfo.email);
        txt_senior_sub_bank.setText(bankUserInfo.bankName);
        // Copies the position into duty so that the required-field check in uploadModifyData
        // passes for an unchanged duty.
        duty = bankUserInfo.position;
    }


    private void initListener() {
        iv_supplier_pro.setOnClickListener(this);
        iv_supplier_header.setOnClickListener(this);
        btn_modify_child.setOnClickListener(this);
        rl_senior_sub_bank.setOnClickListener(this);
        rl_duty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_senior_sub_bank:
                // Guards the extra here, since its userId is needed for the search screen.
                if (bankUserInfo == null) {
                    Toast.makeText(getApplicationContext(), "数据获取失败,请检查网络后刷新页面", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, SeniorBanksSearchActivity.class);
                // The search screen answers under REQUETCODE_SEARCHBANK with bankName and bankId
                // extras.
                intent.putExtra("userId", String.valueOf(bankUserInfo.userId));
                intent.putExtra("type", "modify");
                startActivityForResult(intent, REQUETCODE_SEARCHBANK);
                break;
            case R.id.iv_supplier_header:
                alertToSelectPhoto();
                break;
            case R.id.btn_modify_child:
                uploadModifyData();
                break;
            case R.id.iv_supplier_pro:
                finish();
                break;
            case R.id.rl_duty:
                // Every tap fetches the list again; the popup opens only after a successful reply
                // is parsed.
                loadDataFromServer();
                break;
            default:
                break;
        }
    }

    //获取职务类型
    private void loadDataFromServer() {
        AjaxParams params = new AjaxParams();
        String dataUri = "v1/bankorder/getAllDutyTypes";
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        // GET with no parameters; the callback runs when the reply arrives.
        http.get(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // A reply counts as an error only when its error field is non-empty and not the
                // text "null"; its message is then shown as a toast.
                if (!StringUtils.isEmpty(error) && !error.equals("null")) {
                    Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                } else {
                    parseJson(data);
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
        // A fresh list on each load, so duties from an earlier fetch never pile up.
        positionTypes = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects "data" to be an array of plain strings; a missing or malformed array throws,
            // the list stays empty and no popup appears.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                String dutyType = jsonArray.getString(i);
                positionTypes.add(dutyType);
            }
            showPopuWindow();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showPopuWindow() {
        // Built anew on each load so it shows the latest list and marks the current functionCode.
        selectStrsPopw = new SelectStrSPopWindow(this, positionTypes, onStrsClickListener, functionCode);
        selectStrsPopw.showAsDropDown(findViewById(R.id.rl_duty), 0, 0);
    }

    SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, Object item) {
            // The position indexes positionTypes directly: picking the third row sets functionCode
            // to 2 and duty to positionTypes.get(2).
            functionCode = position;
            duty = positionTypes.get(functionCode);
            txt_senior_position.setText(duty);
            selectStrsPopw.dismiss();
        }
    };

    //提交更新
    private void uploadModifyData() {
        String name = txt_senior_sub_name.getText().toString().trim();
        String mobile = txt_senior_mobile.getText().toString().trim();
        String email = txt_senior_sub_email.getText().toString().trim();
        // The password may stay empty; it is not part of the required-field check.
        String password = txt_senior_sub_account.getText().toString().trim();

        // duty has no text box, but it is checked too, since a fetched duty type could be an empty
        // string.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(duty) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(email)) {
            Toast.makeText(getApplicationContext(), "请将信息填写完整", Toast.LENGTH_SHORT).show();
        } else {//都不为空。再继续
            startLoadData(name, duty, mobile, email, password);
        }
    }

    private void startLoadData(String name, String position, String mobile, String email, String password) {
        //  email, picUri, mobilePhone, name, password, position, sex
        ModifyBankUserInfo modifyBankUserInfo = new ModifyBankUserInfo(email, picUri, mobile, name, password, position, String.valueOf(bankUserInfo.sex));
        // Without a bank search result, bankId keeps whatever the constructor left in it.
        if (!TextUtils.isEmpty(bankId)) {
            modifyBankUserInfo.bankId = bankId;
        }
        Gson gson = new Gson();
        String json = gson.toJson(modifyBankUserInfo);
        // The whole object travels as one JSON string in the "user" form field.
        loadDataToServer(json);
    }

    //加载数据，提交到服务器
    private void loadDataToServer(String user) {
        // v1/banks_user/modifySubBankUser
        String sid = app.getLoginUser().getSid();
        // Without a session id no request is made, and the user is asked to log in again.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(getApplicationContext(), "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/banks_user/modifySubBankUser";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("userId", String.valueOf(bankUserInfo.userId));
            params.put("user", user);
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.post(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    LogUtils.i("zq", data);
                    String error = JsonUtils.getJsonData(data, "error");
                    if (!StringUtils.isEmpty(error) && !error.equals("null")) {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject object = new JSONObject(data);
                            // A reply whose data is false only leaves the screen open; a missing
                            // or non-boolean field throws and is caught the same way.
                            boolean booleanData = object.getBoolean("data");
                            if (booleanData) {
                                Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void alertToSelectPhoto() {
        res = new String[]{"拍照", "相册", "取消"};
        // The dialog is shown before its adapter and listener are attached.
        dialog = new AddressDialog(this);
        dialog.show();
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.item_list_photo, res);
        dialog.setAdapter(adapter);
        dialog.setOnItemClickListener(new MyOnItemClickListener());
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 2 calls nothing and reaches only the dismiss below.
            if (position == 0) {
                startCameraView();
            } else if (position == 1) {
                startGalleryView();
            }
            dialog.dismiss();
        }
    }

    public void startCameraView() {
        // Without a storage card no EXTRA_OUTPUT is set, and the result branch then shows a toast
        // instead of cropping.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //判断内存卡是否可用，可用的话就进行储存
        if (SDCardUtils.hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //将拍照结果保存至tempFile的Uri中
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    public void startGalleryView() {
        // The gallery answers under PHOTO_REQUEST_GALLERY with the picked image's Uri in the
        // result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing, the key still goes to super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Branches are chosen by request code; the result code is checked only for the camera, which
     * leaves no photo when cancelled, and is passed on to super at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Only logs the file path; the crop below works from the Uri itself.
                uri2Path(uri);
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            if (SDCardUtils.hasSdcard()) {
                // The photo is read back from the tempFile chosen in startCameraView, not from the
                // result intent.
                crop(Uri.fromFile(tempFile));
                LogUtils.i("zq", tempFile + "--");
            } else {
                Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                try {
                    // The cropped image is read from uritempFile; the result data is only checked
                    // for null. An undecodable file gives a null bitmap, which cacheBitmap2File
                    // ignores.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                    cacheBitmap2File(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == REQUETCODE_SEARCHBANK) {
            if (data != null) {
                // The bank name is shown at once, and bankId is kept for the next submit.
                bankName = data.getStringExtra("bankName");
                bankId = data.getStringExtra("bankId");
                txt_senior_sub_bank.setText(bankName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取bitmap，并缓存到文件
    private void cacheBitmap2File(Bitmap bitmap) {
        if (bitmap != null) {
            File file = null;
            try {
                // Fixed name, so each crop overwrites the previous file; JPEG quality 100 keeps
                // the 250 by 250 crop at full quality.
                file = new File(Environment.getExternalStorageDirectory(), "quna.jpg");
                OutputStream output = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                LogUtils.i("zq", "图片保存在" + file.getAbsolutePath());
                // Upload starts right after compression, in the same call, so the file already
                // holds the new image.
                upLoadFaceToServer(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    private void upLoadFaceToServer(File file) {
        AjaxParams params = new AjaxParams();
        // The upload is a form post: a "type" of face and the image under "facefile".
        params.put("type", "face");
        try {
            // If the file cannot be opened here, the exception is caught and the post still goes
            // out without the file field.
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
                if (!StringUtils.isEmpty(error) && !error.equals("null")) {
                    Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        LogUtils.i("zq", data);
                        JSONObject jsonObject = new JSONObject(data);
                        // The returned filename becomes picUri, which the next submit sends and
                        // which is shown as the new avatar.
                        picUri = jsonObject.getString("filename");
                        LogUtils.i("zq", picUri);
                        setimageFromServer(picUri);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure only reaches the base callback; no toast is shown, and picUri keeps its
                // previous value.
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    protected void setimageFromServer(String picUri) {
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        // picUri is passed as an address to load, replacing the header image.
        bitmapUtils.display(iv_supplier_header, picUri); // 加载网络图片
    }

    private void crop(Uri uri) {
        // Asks for a square 1:1 crop scaled to 250 by 250 pixels, written as JPEG with face
        // detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // The output Uri is stored in a field because onActivityResult needs it when the crop
        // returns.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Replaces the earlier outputFormat extra with the same text, since the JPEG enum's name
        // is JPEG.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public void uri2Path(Uri uri) {
        String[] imgs = {MediaStore.Images.Media.DATA};
        // A managed query leaves closing the cursor to the activity, so none is closed here.
        Cursor cursor = managedQuery(uri, imgs, null, null, null);
        int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // The path is only logged, so a provider without a cursor, the column or a first row
        // leaves it out.
        if (index < 0 || !cursor.moveToFirst()) {
            return;
        }
        // Reads the DATA column from the first row, which holds the image's file path on the
        // device.
        String img_url = cursor.getString(index);
        LogUtils.d("zq", "img_url:" + img_url);
    }
}
