/*
 * Shows three message categories (order, finance and system), each with an unread badge, a last
 * message and a time, taken from one server call. onCreateView inflates the layout once, keeps it
 * in rootView, and calls loadData. loadData sets row click listeners that open MyMsgActivity with
 * type 1, 2 or 3, then fetches the summaries using the login sid. onResume calls loadData again,
 * so a first display runs it twice: once from onCreateView and once from onResume. onPause and
 * onResume also report the lifecycle to JPush.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.OrdinaryVO;
import com.calsanex.bank.b2b.vo.bo.LastServiceMailBO;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消息界面
 */
public class MessagesFragment extends Fragment {
    /**
     * This shared application object provides the HTTP client, the logged-in user and the
     * application context.
     */
    protected B2BApp app = B2BApp.getInstance();

    /**
     * Kept for as long as this fragment instance lives, so later onCreateView calls reuse the same
     * views instead of inflating again.
     */
    private View rootView;
    private RelativeLayout  rl_finace;
    private RelativeLayout  rl_order_msgs;
    private RelativeLayout rl_system_notification;

    private TextView txt_order_msgs;
    private TextView txt_order_msgs_time;
    private TextView txt_order_msgs_info;
    private TextView txt_finace;
    private TextView txt_finace_info;
    private TextView txt_system_notification;
    private TextView txt_system_notification_info;

    private TextView txt_order_msgs_count;
    private TextView txt_finance_msgs_count;
    private TextView txt_system_msgs_count;
    private TextView txt_finace_time;
    private TextView txt_system_time;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //避免多次加载重复页面
        if (rootView == null) {
            // Inflated without a parent, so nothing is attached here; the caller attaches the view
            // that is returned.
            rootView = inflater.inflate(R.layout.activity_msgs, null);

            rl_order_msgs = (RelativeLayout)rootView.findViewById(R.id.rl_order_msgs);
            rl_finace = (RelativeLayout)rootView.findViewById(R.id.rl_finace);
            rl_system_notification = (RelativeLayout)rootView.findViewById(R.id.rl_system_notification);

            txt_order_msgs = (TextView)rootView.findViewById(R.id.txt_order_msgs);
            txt_order_msgs_time = (TextView)rootView.findViewById(R.id.txt_order_msgs_time);
            txt_order_msgs_info = (TextView)rootView.findViewById(R.id.txt_order_msgs_info);
            txt_finace = (TextView)rootView.findViewById(R.id.txt_finace);
            txt_finace_info = (TextView)rootView.findViewById(R.id.txt_finace_info);
            txt_system_notification = (TextView)rootView.findViewById(R.id.txt_system_notification);
            txt_system_notification_info = (TextView)rootView.findViewById(R.id.txt_system_notification_info);
            txt_order_msgs_count = (TextView)rootView.findViewById(R.id.txt_order_msgs_count);
            txt_finance_msgs_count = (TextView)rootView.findViewById(R.id.txt_finance_msgs_count);
            txt_system_msgs_count = (TextView)rootView.findViewById(R.id.txt_system_msgs_count);
            txt_finace_time = (TextView)rootView.findViewById(R.id.txt_finace_msgs_time);
            txt_system_time = (TextView)rootView.findViewById(R.id.txt_system_time);

            // loadData must run after the lookups above, because it sets listeners on these rows
            // and writes to these text views.
            loadData();
        }
        else {
            // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Each loadData call sets these listeners again. A new listener replaces the old one, so
        // repeated calls do not stack them.
        rl_order_msgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(),MyMsgActivity.class);
                // The type values 1, 2 and 3 match the cases of the switch on getType below:
                // order, finance and system.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        rl_finace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(),MyMsgActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        rl_system_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(),MyMsgActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });

        AjaxParams ajaxParams = new AjaxParams();
        // With no logged-in user, an empty sid is sent.
        ajaxParams.put("sid", app.getLoginUser() == null ? "" : app.getLoginUser().getSid());
        String url = UriUtils.buildAPIUrl("v1/servicemail/findLastServiceMailByUserId");
        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        // A GET request, with the sid sent as a query parameter.
        finalHttp.get(url, ajaxParams, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {
                // When parsing returns null, none of the views change.
                OrdinaryVO<JsonElement> ordinary = JsonUtils.jsonToOrdinaryVO(t);
                if (ordinary != null) {
                    // A reply that carries an error shows its message as a toast, and its data is
                    // not read.
                    if (ordinary.getError() != null) {
                        Toast.makeText(getActivity(), ordinary.getError().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else if (ordinary.getData() != null) {
                        // data must be a JSON array, with one element per category. Gson's
                        // getAsJsonArray throws when it is not an array.
                        for (JsonElement element : ordinary
                                .getData().getAsJsonArray()) {
                            Gson gson = new Gson();
                            LastServiceMailBO serviceMailBO = gson.fromJson(element, LastServiceMailBO.class);
                            // Types other than 1 to 3 are skipped. If the same type appears twice,
                            // the later element's values overwrite the earlier ones.
                            switch (serviceMailBO.getType()){
                                case 1:
                                    // An unread count of 3 shows a visible badge reading "3". A
                                    // count of 0 or less removes the badge from the layout.
                                    if (serviceMailBO.getUnreadCount() > 0){
                                        txt_order_msgs_count.setText(String.valueOf(serviceMailBO.getUnreadCount()));
                                        txt_order_msgs_count.setVisibility(View.VISIBLE);
                                    }else{
                                        txt_order_msgs_count.setVisibility(View.GONE);
                                    }

                                    txt_order_msgs_info.setText(serviceMailBO.getLastMsg());
                                    if (!TextUtils.isEmpty(serviceMailBO.getLastTime())){
                                        // Only the order row's time goes through
                                        // DateUtils.day2hour; the finance and system rows show the
                                        // raw text. An empty time leaves whatever text the view
                                        // already had.
                                        txt_order_msgs_time.setText(DateUtils.day2hour(serviceMailBO.getLastTime()));
                                    }

                                    break;
                                case 2:
                                    if (serviceMailBO.getUnreadCount() > 0){
                                        txt_finance_msgs_count.setText(String.valueOf(serviceMailBO.getUnreadCount()));
                                        txt_finance_msgs_count.setVisibility(View.VISIBLE);
                                    }else{
                                        txt_finance_msgs_count.setVisibility(View.GONE);
                                    }

                                    txt_finace_info.setText(serviceMailBO.getLastMsg());
                                    if (!TextUtils.isEmpty(serviceMailBO.getLastTime())){
                                        txt_finace_time.setText(serviceMailBO.getLastTime());
                                    }

                                    break;
                                case 3:
                                    if (serviceMailBO.getUnreadCount() > 0){
                                        txt_system_msgs_count.setText(String.valueOf(serviceMailBO.getUnreadCount()));
                                        txt_system_msgs_count.setVisibility(View.VISIBLE);
                                    }else{
                                        // After both calls the badge ends up GONE, the same as the
                                        // other two categories.
                                        txt_system_msgs_count.setVisibility(View.INVISIBLE);
                                        txt_system_msgs_count.setVisibility(View.GONE);
                                    }

                                    txt_system_notification_info.setText(serviceMailBO.getLastMsg());
                                    if (!TextUtils.isEmpty(serviceMailBO.getLastTime())){
                                        txt_system_time.setText(serviceMailBO.getLastTime());
                                    }

                                    break;
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the rows keep their previous contents.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // JPush is given the application context, not the activity's context.
        JPushInterface.onPause(app.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(app.getApplicationContext());
        // Reloading on every resume refreshes the counts, for example after coming back from
        // MyMsgActivity.
        loadData();
    }

}
