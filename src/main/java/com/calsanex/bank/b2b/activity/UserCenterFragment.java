/*
 * Shows the signed-in bank user's profile and lets the user edit it. loadData fetches the profile
 * from findBankUser, fills the labels, shows or hides rows by account level, and loads the avatar
 * and name-card images. It runs when the view is first created and again on every resume. A tap
 * either opens a separate edit screen seeded from the cached loginVO, or sets dialogType and opens
 * a list dialog. That dialog's item listener reads dialogType to post a gender or duty change to
 * modifySelf, or to ask the host activity for the camera or gallery.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.ModifyEmailActivity;
import com.calsanex.bank.b2b.activity.order.SettingActivity;
import com.calsanex.bank.b2b.activity.order.SupplierNameActivity;
import com.calsanex.bank.b2b.activity.order.SupplierSloganActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.AddressDialog;
import com.calsanex.bank.b2b.vo.LoginVO;
import com.calsanex.bank.b2b.vo.OrdinaryVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every row registered in initListener. The phone row has its own listener, set
 * in loadData.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are looked up only once. rootView is cached, so they stay valid across later
     * onCreateView calls.
     */
    private TextView txt_senior_user_phone, txt_senior_user_name, txt_senior_user_sex,
            txt_supplie_desc, txt_senior_city, txt_senior_bankname, txt_senior_subbankname,
            txt_senior_user_email;
    private ImageView iv_senior_user_header, iv_senior_card;
    private ImageView iv_supplier_position;
    private RelativeLayout rl_senior_user_phone, rl_senior_user_name, rl_senior_user_sex,
            rl_supplier_desc,
            rl_city_info, rl_subbank, rl_position, rl_senior_user_email, rl_namecard;
    /**
     * The last profile parsed from a findBankUser reply. It is null until the first successful
     * response, and loadPic and the phone handler read it.
     */
    private LoginVO loginVO;
    private Button btn_modify_passwd;
    /**
     * Re-cast from getActivity() on every click. The photo choices in MyOnItemClickListener call
     * it, and that dialog opens only from onClick, so it is set by then.
     */
    private BottomBaseManagerActivity activity;
    private AddressDialog dialog;
    private TextView txt_supplier_position;
    private TextView txt_senior_types;
    private TextView txt_user_account;
    protected B2BApp app = B2BApp.getInstance();
    private View rootView;
    private String PHOTO_FILE_NAME = "templePhoto";

    private File tempFile;

    /**
     * TYPE_FACE and TYPE_NAMECARD are handed to the host activity as currentType to say which
     * image is being replaced. TYPE_PIC, TYPE_GENDER and TYPE_DUTY are dialogType values.
     */
    private static final int TYPE_FACE = 10;
    private static final int TYPE_NAMECARD = 11;
    private static final int TYPE_PIC = 12;
    private static final int TYPE_GENDER = 13;
    private static final int TYPE_DUTY = 14;

    private int currentType = -1;// 当前上传的类型
    /**
     * Chooses which list alertToSelectPhoto shows and how item clicks and the upload reply are
     * read. It stays set until the next tap changes it.
     */
    private int dialogType = -1;
    private String mDuty;
    /**
     * The order matters because item clicks go by position: 0 camera, 1 album, 2 cancel.
     */
    private String[] res = new String[]{
            "拍照", "相册", "取消"
    };
    /**
     * Positions 0 male, 1 female and 2 cancel are mapped by position in MyOnItemClickListener.
     */
    private String[] genderRes = new String[]{
            "男", "女", "取消"
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The inflated view is kept across view destruction, so the widgets and their text survive
        // without another lookup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_user_info, null);
            iv_senior_user_header = (ImageView) rootView
                    .findViewById(R.id.iv_senior_user_header);
            iv_senior_card = (ImageView) rootView.findViewById(R.id.iv_senior_card);
            txt_user_account = (TextView) rootView.findViewById(R.id.txt_user_account);

            txt_senior_user_phone = (TextView) rootView
                    .findViewById(R.id.txt_senior_user_phone);
            txt_senior_user_name = (TextView) rootView.findViewById(R.id.txt_senior_user_name);
            txt_senior_user_sex = (TextView) rootView.findViewById(R.id.txt_senior_user_sex);
            txt_senior_city = (TextView) rootView.findViewById(R.id.txt_senior_city);
            txt_senior_bankname = (TextView) rootView.findViewById(R.id.txt_senior_bankname);
            txt_senior_types = (TextView) rootView.findViewById(R.id.txt_senior_types);
            btn_modify_passwd = (Button) rootView.findViewById(R.id.btn_modify_passwd);
            rl_senior_user_phone = (RelativeLayout) rootView
                    .findViewById(R.id.rl_senior_user_phone);
            rl_senior_user_name = (RelativeLayout) rootView.findViewById(R.id.rl_senior_user_name);
            rl_senior_user_sex = (RelativeLayout) rootView.findViewById(R.id.rl_senior_user_sex);
            rl_supplier_desc = (RelativeLayout) rootView.findViewById(R.id.rl_supplier_desc);
            txt_supplie_desc = (TextView) rootView.findViewById(R.id.txt_supplie_desc);
            rl_city_info = (RelativeLayout) rootView.findViewById(R.id.rl_city_info);
            txt_senior_subbankname = (TextView) rootView.findViewById(R.id.txt_senior_subbankname);
            rl_subbank = (RelativeLayout) rootView.findViewById(R.id.rl_subbank);
            rl_position = (RelativeLayout) rootView.findViewById(R.id.rl_position);
            txt_supplier_position = (TextView) rootView.findViewById(R.id.txt_supplier_position);
            rl_senior_user_email = (RelativeLayout) rootView
                    .findViewById(R.id.rl_senior_user_email);
            txt_senior_user_email = (TextView) rootView.findViewById(R.id.txt_senior_user_email);
            iv_supplier_position = (ImageView) rootView.findViewById(R.id.iv_supplier_position);
            rl_namecard = (RelativeLayout) rootView.findViewById(R.id.rl_namecard);

            // On first creation the profile is requested here and again from onResume, so two
            // findBankUser requests go out.
            loadData();
        } else {
            // A View can have only one parent. Adding the cached root to a new container while it
            // is still attached to the old one throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, so the listeners are re-registered even for a cached view.
        initListener();
        return rootView;
    }

    private void initListener() {
        iv_senior_user_header.setOnClickListener(this);
        iv_senior_card.setOnClickListener(this);
        rl_senior_user_name.setOnClickListener(this);
        rl_senior_user_sex.setOnClickListener(this);
        rl_supplier_desc.setOnClickListener(this);
        btn_modify_passwd.setOnClickListener(this);
        rl_position.setOnClickListener(this);
        rl_senior_user_email.setOnClickListener(this);

    }


    /**
     * Duty names from the last getAllDutyTypes reply. Dialog position i maps to dutyData.get(i).
     */
    private List<String> dutyData;

    /**
     * 点击进入相关事件
     */
    @Override
    public void onClick(View v) {
        activity = (BottomBaseManagerActivity) getActivity();
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_supplier_desc:
                // 修改用户描述
                intent = new Intent(getActivity(), SupplierSloganActivity.class);
                // loginVO is only set after findBankUser succeeds. A tap before that response
                // arrives opens the screen with no old text here and in the email and name cases.
                intent.putExtra("brief", loginVO == null ? null : loginVO.getBrief());
                startActivity(intent);
                break;
            case R.id.rl_position:
                // The duty dialog is not shown here. It opens from parseJson once the server list
                // arrives.
                dialogType = TYPE_DUTY;
                loadDataFromServer();
                break;
            case R.id.iv_senior_user_header:
                // 修改用户头像
                dialogType = TYPE_PIC;
                currentType = TYPE_FACE;
                // The target type and ImageView are given to the host activity before the dialog,
                // since the activity starts the camera or gallery after a pick.
                activity.setCurrentType(currentType);
                activity.setFaceImageview(iv_senior_user_header);
                alertToSelectPhoto();
                break;
            case R.id.rl_senior_user_email:
                // 修改用户邮箱
                intent = new Intent(getActivity(), ModifyEmailActivity.class);
                intent.putExtra("email", loginVO == null ? null : loginVO.getEmail());
                startActivity(intent);
                break;
            case R.id.rl_senior_user_name:
                // 修改用户姓名
                intent = new Intent(getActivity(), SupplierNameActivity.class);
                intent.putExtra("name", loginVO == null ? null : loginVO.getName());
                startActivity(intent);
                break;
            case R.id.rl_senior_user_sex:
                // Reuses the same dialog builder. dialogType makes it show genderRes instead of
                // the photo options.
                dialogType = TYPE_GENDER;
                alertToSelectPhoto();
                break;
            case R.id.iv_senior_card:
                // 修改用户名片
                dialogType = TYPE_PIC;
                currentType = TYPE_NAMECARD;
                activity.setCurrentType(currentType);
                activity.setNameCardImageview(iv_senior_card);
                alertToSelectPhoto();
                break;
            case R.id.btn_modify_passwd:
                // 修改密码
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 向服务端发送请求--{获取职位}
     */
    private void loadDataFromServer() {
        AjaxParams params = new AjaxParams();
        String dataUri = "v1/bankorder/getAllDutyTypes";
        // A GET with no parameters, so no sid is sent with this request.
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, params, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // An empty error field, or the literal text "null", counts as success. Otherwise
                // the message inside the error object is shown.
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    LogUtils.i("zq", data);
                    parseJson(data);
                } else {
                    Toast.makeText(B2BApp.getInstance().getApplicationContext(),
                            JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(B2BApp.getInstance().getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }

    /**
     * 解析json数据
     *
     * @param data
     */
    public void parseJson(String data) {
        // A fresh list is built on each reply. If parsing throws, the exception is only printed
        // and no dialog appears.
        dutyData = new ArrayList<String>();
        try {
            JSONObject jo = new JSONObject(data);
            JSONArray ja = jo.getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                String duty = ja.getString(i);
                dutyData.add(duty);
            }
            // Opens the dialog only after dutyData is filled, so the TYPE_DUTY adapter has the
            // server list.
            alertToSelectPhoto();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出修改对话框
     */
    private void alertToSelectPhoto() {
        // A new dialog is created on each call. The field keeps the latest one so the item
        // listener can dismiss it.
        dialog = new AddressDialog(getActivity());
        dialog.show();

        // TYPE_GENDER uses the fixed gender list, and TYPE_DUTY uses the server list. Anything
        // else, including TYPE_PIC, gets the camera, album and cancel options.
        if (dialogType == TYPE_GENDER) {
            dialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_photo,
                    genderRes));
        } else if (dialogType == TYPE_DUTY) {
            dialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_photo,
                    dutyData));
        } else {
            dialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_photo,
                    res));
        }
        dialog.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * loadData 数据加载
     */
    private void loadData() {
        // The phone row's listener is replaced on every loadData call.
        rl_senior_user_phone.setOnClickListener(new View.OnClickListener() {

            private String mobilePhone;

            @Override
            public void onClick(View v) {
                // Before the first profile arrives the phone, which picks the change or bind
                // flow, is unknown, so the tap does nothing.
                if (loginVO == null) return;
                Intent intent = new Intent(rootView.getContext(), SupplierPhoneActivity.class);
                mobilePhone = loginVO.getMobilePhone();
                if (!TextUtils.isEmpty(mobilePhone)) {
                    intent.putExtra("mobilePhone", mobilePhone);
                } else {
                    intent.putExtra("mobilePhone", mobilePhone);
                }
                startActivity(intent);
            }
        });

        String url = UriUtils.buildAPIUrl("v1/banks_user/findBankUser");
        FinalHttp http = app.getFinalHttp("UTF-8");
        AjaxParams params = new AjaxParams();
        // With no logged-in user an empty sid is sent, and the reply decides what happens next.
        params.put("sid", app.getLoginUser() == null ? "" : app.getLoginUser().getSid());
        http.get(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                // 显示界面原有数据
                OrdinaryVO<JsonElement> ordinaryVO = JsonUtils.jsonToOrdinaryVO(data);
                if (ordinaryVO.getError() != null) {
                    // The application context is used because the response may arrive after the
                    // fragment is detached, when getActivity() is null.
                    Toast.makeText(B2BApp.getInstance().getApplicationContext(), ordinaryVO.getError().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Gson gson = new Gson();

                    // Only here does loginVO become non-null. Every field below and loadPic read
                    // from it.
                    loginVO = gson.fromJson(ordinaryVO.getData(), LoginVO.class);
                    txt_user_account.setText(loginVO.getAccountName());
                    txt_senior_user_phone.setText(loginVO.getMobilePhone());
                    txt_senior_user_name.setText(loginVO.getName());
                    // Only a gender equal to GENDER_NV shows female. Any other value shows male.
                    txt_senior_user_sex.setText(loginVO.getGender() == Constants.GENDER_NV ? "女" : "男");

                    // Level 1 hides the sub-bank, position and email rows. Level 2 hides the city
                    // row and locks the position row. Level 3 shows the sub-bank and name-card
                    // rows. Any other level changes nothing, so the layout defaults stay.
                    switch (loginVO.getLevel()) {
                        case 1:
                            txt_senior_types.setText("高级账号");
                            rl_subbank.setVisibility(View.GONE);
                            rl_position.setVisibility(View.GONE);
                            rl_senior_user_email.setVisibility(View.GONE);
                            rl_namecard.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            txt_senior_types.setText("子账号");
                            rl_city_info.setVisibility(View.GONE);
                            rl_subbank.setVisibility(View.VISIBLE);
                            iv_supplier_position.setVisibility(View.INVISIBLE);
                            // Removing the listener stops sub-accounts from opening the duty
                            // dialog. The next onCreateView's initListener sets it again.
                            rl_position.setOnClickListener(null);
                            rl_namecard.setVisibility(View.GONE);
                            break;
                        case 3:
                            txt_senior_types.setText("普通账号");
                            rl_subbank.setVisibility(View.VISIBLE);
                            rl_namecard.setVisibility(View.VISIBLE);
                            break;
                    }

                    txt_senior_city.setText(loginVO.getCityName());
                    txt_senior_bankname.setText(loginVO.getBankName());
                    txt_senior_subbankname.setText(loginVO.getSubBankName());
                    // A null duty or email shows "暂未确定" instead of an empty label. An empty string
                    // is shown as it is.
                    txt_supplier_position.setText(loginVO.getDuty() == null ? "暂未确定" : loginVO.getDuty());
                    txt_senior_user_email.setText(loginVO.getEmail() == null ? "暂未确定" : loginVO.getEmail());
                    txt_supplie_desc.setText(loginVO.getBrief());

                    // Called only after loginVO is set, which loadPic depends on.
                    loadPic();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });

    }

    // 加载图片
    protected void loadPic() {
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        // A generic background is set first, then swapped for a male or female drawable when the
        // gender matches one of the two constants. It stays behind whatever display loads.
        iv_senior_user_header.setBackgroundResource(R.drawable.icon_my_x3);
        if(loginVO.getGender() == Constants.GENDER_NAN){
            iv_senior_user_header.setBackgroundResource(R.drawable.tx_n_x3);
        }else if(loginVO.getGender() == Constants.GENDER_NV){
            iv_senior_user_header.setBackgroundResource(R.drawable.tx_nv_x3);
        }
        // Loads the face and name-card addresses from the profile into the two ImageViews through
        // the shared BitmapUtils.
        bitmapUtils.display(iv_senior_user_header, loginVO.getFace());
        bitmapUtils.display(iv_senior_card, loginVO.getNameCard());
    }

    // 上传数据
    private void upLoadDataToServer(final String value) {

        // Reads the sid from the logged-in user directly. There is no empty fallback here, unlike
        // loadData.
        String sid = app.getLoginUser().getSid();

        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        // The value is either the gender code or the chosen duty text. dialogType decides which
        // form field is sent.
        if (dialogType == TYPE_DUTY) {
            params.put("duty", value);
        } else {
            params.put("gender", value);
        }

        String url = UriUtils.buildAPIUrl("v1/banks_user/modifySelf");
        FinalHttp http = app.getFinalHttp("UTF-8");

        http.post(url, params, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    String resultData = JsonUtils.getJsonData(data, "data");
                    // Boolean.valueOf is true only for the text "true", ignoring case. Any other
                    // data value gives no success toast.
                    if (Boolean.valueOf(resultData)) {
                        // dialogType is read when the reply arrives, not when the request was
                        // sent.
                        if (dialogType == TYPE_DUTY) {
                            Toast.makeText(B2BApp.getContext(), "职位修改成功", Toast.LENGTH_SHORT).show();
                        } else if (dialogType == TYPE_GENDER) {
                            Toast.makeText(B2BApp.getContext(), "性别修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(B2BApp.getContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * 事件监听器
     *
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Starts empty and becomes either the gender code or, in the duty branch, the chosen
            // duty text.
            String gender = "";
            if (dialogType == TYPE_GENDER) {
                if (position == 0) {
                    gender = String.valueOf(Constants.GENDER_NAN);
                    // The label changes before the server replies and is not reverted if the
                    // update fails.
                    txt_senior_user_sex.setText("男");
                } else if (position == 1) {
                    gender = String.valueOf(Constants.GENDER_NV);
                    txt_senior_user_sex.setText("女");
                } else if (position == 2) {
                    // Cancel returns early, so nothing is uploaded. The dialog is dismissed here
                    // because the shared dismiss below is skipped.
                    dialog.dismiss();
                    return;
                }
                upLoadDataToServer(gender);
            } else if (dialogType == TYPE_DUTY) {

                // The duty list has no cancel entry, so every position is a real duty and is
                // uploaded.
                gender = dutyData.get(position);
                mDuty = gender;
                txt_supplier_position.setText(mDuty);
                upLoadDataToServer(mDuty);
            } else {
                // Position 2, cancel, matches neither branch and reaches the shared dismiss below.
                if (position == 0) {
                    // 拍照
                    activity.startCameraView();

                } else if (position == 1) {
                    // 相册
                    activity.startGalleryView();
                }
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the JPush SDK with the application context.
        JPushInterface.onPause(app.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(app.getApplicationContext());
        // Reloads the profile each time the fragment resumes, so values changed on the edit
        // screens it opened appear on return.
        loadData();
    }

}
