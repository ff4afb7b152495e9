/*
 * This is the splash screen. On creation it asks the server for the current Android version and
 * compares the numeric edition id with the locally configured app version. It then either shows an
 * update dialog or moves on. Every path out of the check leads to enterHomeActivity, which keeps
 * the splash visible for at least two seconds from startTime before routing. Routing tries a
 * silent login with the username and password saved in shared preferences, opening the main screen
 * on success and the login screen otherwise. An update either opens the download URL in another
 * app or downloads the package in-app and launches the installer.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.LoginUser;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 程序启动页;
 */
public class WelcomeActivity extends BaseLoadActivity {
    @ViewInject(id = R.id.iv_welcome_ogo)
    private ImageView iv_welcome_ogo;

    /**
     * startTime is set in onCreate and stopTime in enterHomeActivity, and their difference decides
     * how long routing is delayed.
     */
    private long startTime;
    private long stopTime;
    /**
     * downLoadUrl and force are filled by parseJson from the version response, so showBlock and
     * the download methods must only run after parseJson.
     */
    private String downLoadUrl;
    /**
     * Set only when the in-app download succeeds, and deleted by onActivityResult once the
     * installer returns.
     */
    private File fileDownloadApk;
    private String force;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);

        setContentView(R.layout.activity_welcome);
        // Recorded before the version request is sent, so network time counts toward the
        // two-second minimum.
        startTime=System.currentTimeMillis();
        versionGoUp();//检测跟新

    }

    /**
     * 判断版本
     */
    private void versionGoUp() {
        String dataUri = "v1/banks_user/findCurrentVersionAndroid";
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");

        http.get(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // A response counts as successful when the error field is empty or the literal
                // text "null". Otherwise the error's message is shown and the app continues
                // without offering an update.
                if (StringUtils.isEmpty(error) || error.equals("null")) {

                    parseJson(data);
                } else {
                    Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT)
                            .show();
                    enterHomeActivity();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(WelcomeActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                // A failed check never blocks the user; the app proceeds as if no update existed.
                enterHomeActivity();

            }
        });
    }

    protected void parseJson(String data) {
        String resultData = JsonUtils.getJsonData(data, "data");
        String editionId = JsonUtils.getJsonData(resultData, "editionId");//服务器上用于判断版本的id
        String edition = JsonUtils.getJsonData(resultData, "edition");
        // The server's version name is stored on the application before the comparison, so it is
        // set even when no update is offered.
        app.setVersionName(edition);
        downLoadUrl = JsonUtils.getJsonData(resultData, "url");
        force = JsonUtils.getJsonData(resultData, "force");
        // An empty editionId means the server sent no version to compare, so the update check is
        // skipped.
        if (TextUtils.isEmpty(editionId)) {
            enterHomeActivity();

        } else {
            String appVersion = app.getConfig("app_version");
            long oldVersion = Long.valueOf(appVersion);
            // The comparison is numeric. For example, editionId "12" against an app_version of
            // "11" gives 12 > 11 and shows the dialog, while "11" against "11" goes straight on.
            if (Long.parseLong(editionId) > oldVersion) {
                showBlock();
            } else {
                enterHomeActivity();
            }
        }

    }

    private void showBlock() {
        final Dialog dialog = new Dialog(this,
                R.style.AlertDialogStyle);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_refund, null);
        TextView tv_noagree = (TextView) view.findViewById(R.id.tv_noagree);
        tv_noagree.setText("下次更新");
        LinearLayout noAgree = (LinearLayout) view
                .findViewById(R.id.ll_no_agree);
        TextView tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        LinearLayout agree = (LinearLayout) view.findViewById(R.id.ll_agree);
        tv_agree.setText("立即更新");


        TextView tv_single_btn = (TextView) view.findViewById(R.id.tv_single_btn);
        tv_single_btn.setText("立即更新");

        LinearLayout ll_doublebtn = (LinearLayout) view.findViewById(R.id.ll_doublebtn);
        // force chooses the buttons. 0 shows the two-button row ("later" and "update now"); 1
        // shows only the single update button, so the user cannot skip. Any other value leaves the
        // visibility as inflated.
        int resultForce = Integer.parseInt(force);
        if (resultForce == 0) {
            ll_doublebtn.setVisibility(View.VISIBLE);
            tv_single_btn.setVisibility(View.GONE);
        } else if (resultForce == 1) {
            ll_doublebtn.setVisibility(View.GONE);
            tv_single_btn.setVisibility(View.VISIBLE);
        }

        TextView tv_refund_mony = (TextView) view
                .findViewById(R.id.tv_refund_mony);
        tv_refund_mony.setText("下载最新版本");

        noAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Choosing "later" continues into the app as if no update were available.
                enterHomeActivity();

            }
        });
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The update buttons only open the download URL and never call enterHomeActivity,
                // so the splash stays where it is.
                downLoadVersion2();
            }
        });
        tv_single_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downLoadVersion2();
            }
        });

        // Not cancelable, so the back key cannot close the dialog without a choice being made.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Hands the download URL to whichever app handles ACTION_VIEW for that URI.
     */
    protected void downLoadVersion2() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downLoadUrl));
        startActivity(intent);
    }

    /**
     * This is the in-app download path. It uses xUtils HttpUtils to save the package to external
     * storage and shows percentage progress in a horizontal ProgressDialog.
     */
    protected void downLoadVersion() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("正在下载");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
        HttpUtils client = new HttpUtils();
        // The current time in milliseconds prefixes the file name, so each download gets its own
        // file.
        String target = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + System.currentTimeMillis() + "calsanex.apk";
        client.download(downLoadUrl, target, true, new RequestCallBack<File>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                showToast("下载失败");
                pd.dismiss();
                enterHomeActivity();
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                pd.setMax(100);
                // Progress is scaled to 0–100. For example, 3,000,000 of 12,000,000 bytes gives
                // 3,000,000 * 100 / 12,000,000 = 25.
                pd.setProgress((int) (current * 100 / total));
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart() {

                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> response) {
                pd.dismiss();
                // Kept in a field so onActivityResult can delete the package after the installer
                // returns.
                fileDownloadApk = response.result;
                installApk(response.result);

            }
        });
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作  
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型  
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Request code 0 matches the check in onActivityResult.
        startActivityForResult(intent, 0);// 不管是安装成功还是失败都获取回传的数据  

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whatever the installer's outcome: the downloaded package is deleted and routing
        // continues.
        if (requestCode == 0) {
            fileDownloadApk.delete();
            enterHomeActivity();
        }

    }

    /**
     * 进入主页面
     */
    private void enterHomeActivity() {
        stopTime=System.currentTimeMillis();
        // If the check finished 800 ms after onCreate, subTime is 800 and gotoActivity is posted
        // after 2000 − 800 = 1200 ms. At 2500 ms it runs at once.
        final long subTime=stopTime-startTime;
        if (subTime>=2000) {
            gotoActivity();
        }else {
            // 启动页至少停留2秒
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gotoActivity();
                }
            }, 2000-subTime);
            
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Handler handler = new Handler();
        // A splashhandler is posted three seconds after each start, but its run body is empty, so
        // screen changes come only from enterHomeActivity.
        handler.postDelayed(new splashhandler(), 3000);
    }

    class splashhandler implements Runnable {

        public void run() {
        }

    }

    /**
     * Both branches of enterHomeActivity call this, and it passes through gotoHomeActivity to
     * nextIntent.
     */
    private void gotoActivity() {
        gotoHomeActivity();
    }

    /**
     * 进入应用主界面
     */
    private void gotoHomeActivity() {
        nextIntent();
    }

    private void nextIntent() {
        // A silent login needs a login user with a non-empty sid plus a stored username and
        // password. If any piece is missing, the login screen opens instead.
        if (app.getLoginUser() != null) {
            if (StringUtils.isNotEmpty(app.getLoginUser().getSid())) {
                String username = SharePreferenceUtils.getString(WelcomeActivity.this,
                        "username", "");
                String password = SharePreferenceUtils.getString(WelcomeActivity.this,
                        "password", "");
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    toLogin();//没有就跳登录界面
                    return;
                } else {
                    loginForm(username, password);
                }
            } else {
                toLogin();
            }
        } else {
            toLogin();
        }
        // Reached right after loginForm has only sent its request, so the splash finishes while
        // the login is still pending. The callback starts the next screen when the response
        // arrives.
        finish();
    }

    public void toLogin() {  
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 账号密码登录;
     *
     * @param username 用户名;
     * @param password 密码;
     */
    private void loginForm(final String username, final String password) {
        // Credentials are sent as form parameters in a POST.
        AjaxParams params = new AjaxParams();
        params.put("username", username);
        params.put("password", password);

        String loginUrl = UriUtils.buildAPIUrl("v1/banks_user/login");
        FinalHttp http = app.getFinalHttp("UTF-8");

        http.post(loginUrl, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // Success uses the same test as the version check: an empty error or the text
                // "null".
                if (StringUtils.isEmpty(error) || error.equals("null")) {

                    // The credentials are saved again only after the server has accepted them.
                    SharePreferenceUtils.setString(WelcomeActivity.this, "username", username);
                    SharePreferenceUtils.setString(WelcomeActivity.this, "password", password);
                    String jsonData = JsonUtils.getJsonData(data, "data");
                    LoginUser loginUser = new LoginUser();
                    // userId, gender and level are parsed with Integer.valueOf, so a non-numeric
                    // value throws NumberFormatException here.
                    loginUser.setUserId(Integer.valueOf(JsonUtils.getJsonData(jsonData, "userId")));
                    loginUser.setName(JsonUtils.getJsonData(jsonData, "name"));
                    loginUser.setFace(JsonUtils.getJsonData(jsonData, "face"));
                    loginUser.setBankName(JsonUtils.getJsonData(jsonData, "bankName"));
                    loginUser.setSubBankName(JsonUtils.getJsonData(jsonData, "subBankName"));

                    loginUser.setSid(JsonUtils.getJsonData(jsonData, "sid"));
                    loginUser.setGender(Integer.valueOf(JsonUtils.getJsonData(jsonData, "gender")));
                    loginUser.setLevel(Integer.valueOf(JsonUtils.getJsonData(jsonData, "level")));
                    loginUser.setAccountName(JsonUtils.getJsonData(jsonData, "accountName"));
                    loginUser.setMobilePhone(JsonUtils.getJsonData(jsonData, "mobilePhone"));
                    loginUser.setBrief(JsonUtils.getJsonData(jsonData, "brief"));
                    loginUser.setNameCard(JsonUtils.getJsonData(jsonData, "nameCard"));
                    loginUser.setCityName(JsonUtils.getJsonData(jsonData, "cityName"));

                    //把userId作为jpush的别名和tags
                    String userId = JsonUtils.getJsonData(jsonData, "userId");
                    // userId serves as both the JPush alias and its only tag, so pushes can be
                    // addressed to this user.
                    Set<String> tags = new HashSet<String>();
                    tags.add(userId);
                    JPushInterface.setAliasAndTags(WelcomeActivity.this, userId, tags);
                    // The new LoginUser is stored on the application before the main screen
                    // starts, so that screen can read it.
                    app.setLoginUser(loginUser);

                    Intent intent = new Intent(WelcomeActivity.this, BottomBaseManagerActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();

                } else {
                    Toast.makeText(WelcomeActivity.this, JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    // A rejected login shows the server's message and falls back to manual login.
                    toLogin();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure also falls back to the login screen.
                toLogin();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 异步任务类;
     *
     */
    public class LoadDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Returns null from the background step, and onPostExecute below does nothing with the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause, so each visible period of this activity
        // is reported to JPush.
        JPushInterface.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
