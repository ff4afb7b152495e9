/*
 * Shows one sub-bank in search results with an optional action. A default sub-bank gets grey text
 * and no click. Any other sub-bank gets a blue 选择 that opens a confirm dialog built from
 * dialog_refund. Confirming posts addUserSubBankRelation with the session id, user and sub-bank.
 * On a "true" reply, the search activity reloads its list and shows a toast.
 */
package com.calsanex.bank.b2b.holder;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.SeniorBanksSearchActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SeniorBankSearchHolder extends BaseHolder<SubBankInfo> {


    private TextView txt_sub_banks_name;
    private TextView txt_sub_banks_opt;


    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.list_senior_bank_setting, null);

        txt_sub_banks_name = (TextView) view.findViewById(R.id.txt_sub_banks_name);

        txt_sub_banks_opt = (TextView) view.findViewById(R.id.txt_sub_banks_opt);
        return view;
    }

    @Override
    public void refreshView() {
        // Items of type "modify" hide the action entirely. Every other type shows it, including a
        // null type.
        if ("modify".equals(mData.type)) {
            txt_sub_banks_opt.setVisibility(View.GONE);
        } else {
            txt_sub_banks_opt.setVisibility(View.VISIBLE);
        }
        txt_sub_banks_name.setText(mData.bankName);

        // Boolean.valueOf is true only for "true", ignoring case. A null flag therefore counts as
        // not default.
        if (Boolean.valueOf(mData.dEfault)) {
            txt_sub_banks_opt.setText("默认");

            txt_sub_banks_opt.setTextColor(Color.parseColor("#999999"));
            // The listener is cleared so that a default row does not keep the click handler set by
            // an earlier refresh for a non-default item.
            txt_sub_banks_opt.setOnClickListener(null);
        } else {
            txt_sub_banks_opt.setText("选择");
            txt_sub_banks_opt.setTextColor(Color.parseColor("#0058ba"));

            txt_sub_banks_opt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBlock();
                }
            });
        }
    }

    private void showBlock() {
        // The cast assumes the app's current activity is the search screen. Any other activity
        // throws ClassCastException before the dialog is built.
        SeniorBanksSearchActivity activity = (SeniorBanksSearchActivity) B2BApp.getInstance().getActivity();
        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        // The refund dialog layout is reused: each label is overwritten with cancel, confirm and
        // the select question.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_refund, null);

        TextView tv_noagree = (TextView) dialogView.findViewById(R.id.tv_noagree);
        tv_noagree.setText("取消");
        final LinearLayout noAgree = (LinearLayout) dialogView.findViewById(R.id.ll_no_agree);
        TextView tv_agree = (TextView) dialogView.findViewById(R.id.tv_agree);
        final LinearLayout agree = (LinearLayout) dialogView.findViewById(R.id.ll_agree);
        tv_agree.setText("确认");
        TextView tv_refund_mony = (TextView) dialogView.findViewById(R.id.tv_refund_mony);
        tv_refund_mony.setText("确认选择?");
        LinearLayout ll_doublebtn = (LinearLayout) dialogView.findViewById(R.id.ll_doublebtn);
        // The two-button row is hidden and the single button is shown, so confirming goes through
        // tv_single_btn.
        ll_doublebtn.setVisibility(View.GONE);
        TextView tv_single_btn = (TextView) dialogView.findViewById(R.id.tv_single_btn);
        tv_single_btn.setText("确认");
        tv_single_btn.setVisibility(View.VISIBLE);
        // Both remaining handlers only close the dialog and send no request.
        noAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_single_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is asynchronous, so starting it before dismissing does not delay the
                // dialog closing.
                loadDataFromServer();
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void loadDataFromServer() {
        // With no session id, no request is sent and only a re-login toast appears.
        String sid = B2BApp.getInstance().getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(B2BApp.getContext(), "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/banks_user/addUserSubBankRelation";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            // The ids come from the row's mData as it was when the dialog was confirmed.
            params.put("userId", mData.userId);
            params.put("subBankId", mData.bankId);
            String url = UriUtils.buildAPIUrl(dataUri);
            // The search activity is taken now, while it shows this row, since the user may have
            // left it by the time the reply comes.
            final SeniorBanksSearchActivity activity = (SeniorBanksSearchActivity) B2BApp.getInstance().getActivity();
            FinalHttp finalHttp = B2BApp.getInstance().getFinalHttp("UTF-8");
            finalHttp.post(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    // An empty error field, or the literal text "null", is treated as no error.
                    String error = JsonUtils.getJsonData(data, "error");
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        LogUtils.i("zq", data);
                        String resultData = JsonUtils.getJsonData(data, "data");
                        // Only a data field of "true" counts as success. Any other value ends the
                        // call with no toast and no reload.
                        Boolean isSucc = Boolean.valueOf(resultData);
                        if (isSucc) {
                            activity.reLoad();
                            Toast.makeText(activity, "选择成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The error field is itself parsed as JSON for its message text.
                        Toast.makeText(B2BApp.getContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The base callback runs first, then the generic failure toast is shown.
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(B2BApp.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
