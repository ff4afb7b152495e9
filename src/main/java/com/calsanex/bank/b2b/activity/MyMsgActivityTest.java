/*
 * Lists service mail in a pull-down-refresh list that loads more at the bottom, backed by
 * MyMsgsAdapter. onCreate reads the category, fetches the first list from the v1 endpoint through
 * getData, then refreshData registers the listeners. Pull-down runs changeData, which reloads page
 * 1 from the supplier mail path. Reaching the bottom runs moreOrders, which fetches the next page
 * and appends it with adapter.addMoreOrders. Every callback unwraps the reply with
 * JsonUtils.jsonToOrdinaryVO and shows its error message if there is one. Otherwise it turns each
 * element of the data array into a ServiceMailSimpleVO and stores a new list in the shared
 * ordersList field.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CustomizeClinchOrdersAdapter;
import com.calsanex.bank.b2b.adapter.MyMsgsAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;
import com.calsanex.bank.b2b.vo.OrdinaryVO;
import com.calsanex.bank.b2b.vo.ServiceMailSimpleVO;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class MyMsgActivityTest extends BaseLoadActivity {

    /**
     * Holds the latest parsed page only; each reply that carries data replaces it with a new list.
     * A reply with an error or no data leaves the previous list in place.
     */
    private List<ServiceMailSimpleVO> ordersList;

    private MyMsgsAdapter adapter;

    /**
     * Path pages start at 1; changeData sets this back to 1 and moreOrders raises it by one
     * before asking, lowering it again if the request fails.
     */
    private int pageNo = 1;
    /**
     * Only read in the shown code, so the path's second part stays 0.
     */
    private int status = 0;

    @ViewInject(id = R.id.iv_my_msg_pro, click = "onBtnClick")
    private ImageView iv_my_msg_pro;

    @ViewInject(id = R.id.lv_translist)
    private DropDownListView dl_msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        // Defaults to 1 when there is no intent or no extras. Bundle.getInt gives 0 when extras
        // exist but lack "type".
        int type = 1;
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                type = getIntent().getExtras().getInt("type");
            } else {
                type = 1;
            }
        }
        // Requests the first list first; the listeners below only fire once the user drags the
        // list.
        getData(type);
        refreshData();
    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_msg_pro:
                Intent intent = new Intent(this, BottomBaseManagerActivity.class);
                intent.putExtra("selectTab", 0);
                intent.putExtra("imagePath", "");
                startActivity(intent);
                finish();
                // Runs after finish so the slide animation applies to leaving this screen.
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                break;

            default:
                break;
        }
    }

    private void changeData(int type) {
        pageNo = 1;
        // With pageNo reset to 1 and status 0 the path segment is "1-0". The type argument does
        // not enter the request.
        String url = UriUtils.buildAPIUrl(String.format("app/supplier/mail/%s.html", pageNo+ "-"
                + status + ""));
        FinalHttp http = app.getFinalHttp("UTF-8");
        // Posts with no parameters; the page and status travel only in the path.
        http.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                OrdinaryVO<JsonElement> jsonToOrdinaryVO = JsonUtils.jsonToOrdinaryVO(data);
                if (jsonToOrdinaryVO != null) {// 进行判空操作
                    if (jsonToOrdinaryVO.getError() != null) {
                        Toast.makeText(MyMsgActivityTest.this, jsonToOrdinaryVO.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (jsonToOrdinaryVO.getData() != null) {
                        ordersList = new ArrayList<ServiceMailSimpleVO>();
                        // getAsJsonArray requires the data to be a JSON array. Each element is
                        // converted on its own into a ServiceMailSimpleVO.
                        for (JsonElement jsonElement : jsonToOrdinaryVO.getData().getAsJsonArray()) {
                            Gson gson = new Gson();
                            ServiceMailSimpleVO serviceMailSimpleVO = gson.fromJson(jsonElement,
                                    ServiceMailSimpleVO.class);
                            ordersList.add(serviceMailSimpleVO);
                        }

                    }
                }
                // Uses the adapter that getData builds, or builds it when the first load failed
                // or has not answered yet.
                if (adapter == null) {
                    adapter = new MyMsgsAdapter(MyMsgActivityTest.this, ordersList);
                    dl_msgs.setAdapter(adapter);
                } else {
                    // Replaces the adapter's rows with the refreshed page.
                    adapter.changeData(ordersList);
                }
                // Ends the pull-down animation whether or not the reply carried data.
                dl_msgs.onDropDownComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dl_msgs.onDropDownComplete();
            }
        });
    }

    private void refreshData() {
        dl_msgs.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更多加载
                moreOrders();

            }
        });
        dl_msgs.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // 刷新数据
                changeData(status);
            }
        });
    }

    /**
     * Uses a different endpoint from the refresh and paging calls and sends the logged-in sid
     * (empty when logged out) together with the category.
     */
    private void getData(int type) {
        String url = UriUtils.buildAPIUrl("v1/servicemail/findServiceMailByUserIdAndType");
        AjaxParams params = new AjaxParams();
        params.put("sid", app.getLoginUser()==null?"":app.getLoginUser().getSid());
        params.put("type", String.valueOf(type));
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                OrdinaryVO<JsonElement> jsonToOrdinaryVO = JsonUtils.jsonToOrdinaryVO(data);
                if (jsonToOrdinaryVO != null) {// 进行判空操作
                    if (jsonToOrdinaryVO.getError() != null) {
                        Toast.makeText(MyMsgActivityTest.this, jsonToOrdinaryVO.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (jsonToOrdinaryVO.getData() != null && !jsonToOrdinaryVO.getData().isJsonNull()) {
                        ordersList = new ArrayList<ServiceMailSimpleVO>();
                        for (JsonElement jsonElement : jsonToOrdinaryVO.getData().getAsJsonArray()) {
                            Gson gson = new Gson();
                            ServiceMailSimpleVO serviceMailSimpleVO = gson.fromJson(jsonElement,
                                    ServiceMailSimpleVO.class);
                            ordersList.add(serviceMailSimpleVO);
                        }

                    }
                }

                // A page with fewer than 10 items counts as the last one: 7 items turns load-more
                // off, and so does a failed parse that leaves ordersList null.
                if (ordersList == null || ordersList.size() < 10) {
                    dl_msgs.setHasMore(false);
                }
                // Always builds a new adapter here, even from a null list.
                adapter = new MyMsgsAdapter(MyMsgActivityTest.this, ordersList);
                dl_msgs.setAdapter(adapter);
                // Ends both the bottom and pull-down states so neither indicator stays on.
                dl_msgs.onBottomComplete();
                dl_msgs.onDropDownComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    private void moreOrders() {
        // The prefix increment runs before the concatenation: with pageNo 1 the path becomes "2-0"
        // and pageNo is left at 2.
        String url = UriUtils.buildAPIUrl(String.format("app/supplier/mail/%s.html", ++pageNo
                + "-" + status + ""));
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                OrdinaryVO<JsonElement> jsonToOrdinaryVO = JsonUtils.jsonToOrdinaryVO(data);
                if (jsonToOrdinaryVO != null) {// 进行判空操作
                    if (jsonToOrdinaryVO.getError() != null) {
                        Toast.makeText(MyMsgActivityTest.this, jsonToOrdinaryVO.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (jsonToOrdinaryVO.getData() != null) {
                        ordersList = new ArrayList<ServiceMailSimpleVO>();
                        for (JsonElement jsonElement : jsonToOrdinaryVO.getData().getAsJsonArray()) {
                            Gson gson = new Gson();
                            ServiceMailSimpleVO serviceMailSimpleVO = gson.fromJson(jsonElement,
                                    ServiceMailSimpleVO.class);
                            ordersList.add(serviceMailSimpleVO);
                        }
                    }
                }
                // Appends the parsed page to the rows the adapter already shows.
                adapter.addMoreOrders(ordersList);
                dl_msgs.onBottomComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pageNo--;
                dl_msgs.onBottomComplete();
            }
        });
    }

    /**
     * Casts childData to CustomizeClinchInfo and starts an ACTION_CALL intent to a tel: URI built
     * from its phone number.
     */
    CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener onItemClick = new CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener() {

        @Override
        public void onItemClick(Context context, View v, int position, Object childData) {
            CustomizeClinchInfo data = ((CustomizeClinchInfo) childData);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getPhoneNumber()));
            startActivity(intent);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns to the first tab of BottomBaseManagerActivity with an empty image path and
        // closes this screen, the same as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BottomBaseManagerActivity.class);
            intent.putExtra("selectTab", 0);
            intent.putExtra("imagePath", "");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
        return super.onKeyDown(keyCode, event);
    }

}
