/*
 * Shows a company's detail for one order. It displays three document images whose URLs arrive as
 * intent extras, plus an HTML description fetched from findCompanyById and rendered in a WebView.
 * onCreate runs initView, then initData, which reads orderId and companyId and fills allImages,
 * and only then loadDataFromServer, whose query needs those ids. Tapping any thumbnail opens
 * PagerViewActivity on the full image list at that thumbnail's index.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailActivity extends BaseLoadActivity implements View.OnClickListener {
    private WebView wv_conmany_detail;
    private RelativeLayout rl_email;
    private String orderId;
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private String companyId;
    /**
     * Ordered positive side, negative side, business license, matching iv_image1 to iv_image3 and
     * pager positions 0 to 2.
     */
    private ArrayList<String> allImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        initView();
        initData();
        initListener();
        loadDataFromServer();
    }

    private void initListener() {
        iv_image1.setOnClickListener(this);
        iv_image2.setOnClickListener(this);
        iv_image3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case passes the whole list with the tapped view's index; for example iv_image2
        // opens the pager at position 1, the negative side.
        switch (v.getId()) {
            case R.id.iv_image1:
                if(allImages.size()>0){
                    Intent intent = new Intent(this,PagerViewActivity.class);
                    intent.putStringArrayListExtra("images", allImages);
                    intent.putExtra("position",0);
                    startActivity(intent);
                }
                break;
            case R.id.iv_image2:
                if(allImages.size()>0){
                    Intent intent = new Intent(this,PagerViewActivity.class);
                    intent.putStringArrayListExtra("images", allImages);
                    intent.putExtra("position",1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_image3:
                if(allImages.size()>0){
                    Intent intent = new Intent(this,PagerViewActivity.class);
                    intent.putStringArrayListExtra("images", allImages);
                    intent.putExtra("position",2);
                    startActivity(intent);
                }
                break;
        }
    }

    private void initView() {
        ImageView iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        wv_conmany_detail = (WebView) findViewById(R.id.wv_conmany_detail);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData() {
        Intent intent = getIntent();
        // Read as strings to match how AppointmentTimeActivity puts them; a missing extra is null
        // and becomes the text "null" when concatenated into the query below.
        orderId = intent.getStringExtra("orderId");
        companyId = intent.getStringExtra("companyId");
        String companyBusinessLicense = intent.getStringExtra("companyBusinessLicense");
        String companyIDNegSide = intent.getStringExtra("companyIDNegSide");
        String companyIDPosSide = intent.getStringExtra("companyIDPosSide");
        allImages = new ArrayList<>();
        allImages.add(companyIDPosSide);
        allImages.add(companyIDNegSide);
        allImages.add(companyBusinessLicense);

        // Each URL is displayed in the thumbnail whose index matches its place in allImages.
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        bitmapUtils.display(iv_image1,companyIDPosSide);
        bitmapUtils.display(iv_image2,companyIDNegSide);
        bitmapUtils.display(iv_image3,companyBusinessLicense);
    }

    private String localBuildUri(String picUri) {
        return "http://static.example/resources/images/company/"+orderId+picUri;
    }

    /**
     * Requests the company record by order, session and company id. A reply with a real error
     * shows its message, a network failure shows a generic toast, and anything else goes to
     * parseJson.
     */
    private void loadDataFromServer() {
        String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/bankorder/findCompanyById?orderID=" + orderId +"&sid="+sid+"&companyId="+companyId;
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // An empty error value or the text "null" counts as no error.
                    if (!StringUtils.isEmpty(error)&&!error.equals("null")) {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    } else {
                        parseJson(data);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(CompanyDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The reply's "data" field holds an HTML string rather than a nested object. If it is missing,
     * the JSONException is only printed and the WebView stays blank.
     */
    protected void parseJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String html = jsonObject.getString("data");
            // Settings are applied before loading so that they take effect for this page.
            wv_conmany_detail.getSettings().setDefaultTextEncodingName("utf-8");
            // Lets scripts embedded in the returned HTML run.
            wv_conmany_detail.getSettings().setJavaScriptEnabled(true);
            // loadDataWithBaseURL takes the HTML as it is; loadData would read "%" and "#" in it
            // as URL escapes.
            wv_conmany_detail.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is finished explicitly and the event is still handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
