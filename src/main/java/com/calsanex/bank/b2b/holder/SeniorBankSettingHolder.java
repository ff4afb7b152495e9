/*
 * Shows one sub-bank linked to the user, with a delete action. A default sub-bank shows grey 默认支行
 * with no click. Any other shows blue 删除, which opens a confirm dialog built from dialog_refund.
 * Confirming closes the dialog and posts removeUserSubBankRelation. On a "true" reply, the
 * settings activity is looked up again by name, shows a toast and reloads its list.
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
import com.calsanex.bank.b2b.activity.order.SeniorBanksSettingActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SeniorBankSettingHolder extends BaseHolder<SubBankInfo> {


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
        txt_sub_banks_name.setText(mData.bankName);
        // Boolean.valueOf is true only for "true", ignoring case, so a null flag makes the row
        // deletable.
        if (Boolean.valueOf(mData.dEfault)) {
            txt_sub_banks_opt.setText("默认支行");

            txt_sub_banks_opt.setTextColor(Color.parseColor("#999999"));
            // The listener is cleared so that a default row cannot keep a delete handler set by an
            // earlier refresh for another item.
            txt_sub_banks_opt.setOnClickListener(null);
        } else {
            txt_sub_banks_opt.setText("删除");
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
        // The activity is found by its name and cast. The cast fails if that name maps to a
        // different activity type.
        SeniorBanksSettingActivity activity = (SeniorBanksSettingActivity) B2BApp.getInstance().getActivity("SeniorBanksSettingActivity");
        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_refund, null);

        TextView tv_noagree = (TextView) dialogView.findViewById(R.id.tv_noagree);
        tv_noagree.setText("取消");
        final LinearLayout noAgree = (LinearLayout) dialogView.findViewById(R.id.ll_no_agree);
        TextView tv_agree = (TextView) dialogView.findViewById(R.id.tv_agree);
        final LinearLayout agree = (LinearLayout) dialogView.findViewById(R.id.ll_agree);
        tv_agree.setText("确认");
        TextView tv_refund_mony = (TextView) dialogView.findViewById(R.id.tv_refund_mony);
        tv_refund_mony.setText("确认删除?");
        LinearLayout ll_doublebtn = (LinearLayout) dialogView.findViewById(R.id.ll_doublebtn);
        // The two-button row is hidden and the single button is shown, so only tv_single_btn leads
        // to the delete request.
        ll_doublebtn.setVisibility(View.GONE);
        TextView tv_single_btn = (TextView) dialogView.findViewById(R.id.tv_single_btn);
        tv_single_btn.setText("确认");
        tv_single_btn.setVisibility(View.VISIBLE);
        // Both of these handlers only dismiss the dialog.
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
                // The dialog is closed first, then the asynchronous delete post starts.
                dialog.dismiss();
                loadDataFromServer();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }


    private void loadDataFromServer() {
        String sid = B2BApp.getInstance().getLoginUser().getSid();
        // With no session id, nothing is posted and a re-login toast is shown instead.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(B2BApp.getContext(), "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/banks_user/removeUserSubBankRelation";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            // The user and sub-bank ids come from this row's mData.
            params.put("userId", mData.userId);
            params.put("subBankId", mData.bankId);
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp finalHttp = B2BApp.getInstance().getFinalHttp("UTF-8");
            finalHttp.post(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // An empty error field, or the literal text "null", counts as no error.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        LogUtils.i("zq", data);
                        String resultData = JsonUtils.getJsonData(data, "data");

                        // Only a data field of "true" leads to the toast and reload. Any other
                        // value does nothing visible.
                        Boolean isSucc = Boolean.valueOf(resultData);
                        if (isSucc) {
                            // The activity is looked up again when the reply arrives, using the
                            // same name as showBlock, and is not captured when the request is
                            // sent.
                            SeniorBanksSettingActivity activity = ((SeniorBanksSettingActivity) B2BApp.getInstance().getActivity("SeniorBanksSettingActivity"));
                            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                            activity.reLoad();
                        }

                    } else {
                        // The error value is parsed again as JSON to get the message shown to the
                        // user.
                        Toast.makeText(B2BApp.getContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // After the base callback handles the failure, a generic load-failed toast is
                    // shown.
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(B2BApp.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
