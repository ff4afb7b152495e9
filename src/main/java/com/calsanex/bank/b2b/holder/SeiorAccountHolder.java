/*
 * Fills a row of per-account statistics: name, praise rate, total and finished order counts, and a
 * round avatar. initView must run before refreshView, which only writes into the views cached by
 * initView. The avatar first gets a default background, and then the shared BitmapUtils loads the
 * face URL into it.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.view.RoundImageView;
import com.calsanex.bank.b2b.vo.bo.MySubBankStaticInfo;

public class SeiorAccountHolder extends BaseHolder<MySubBankStaticInfo.SubBankStaticInfo> {

    private RoundImageView iv_statistics_header;
    private TextView txt_banks_user;
    private TextView txt_rate_praise;
    private TextView txt_all_order_nums;
    private TextView txt_complete_order_nums;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.list_senior_statistics, null);
        iv_statistics_header = (RoundImageView) view.findViewById(R.id.iv_statistics_header);
        txt_banks_user = (TextView) view.findViewById(R.id.txt_banks_user);

        txt_rate_praise = (TextView) view.findViewById(R.id.txt_rate_praise);

        txt_all_order_nums = (TextView) view.findViewById(R.id.txt_all_order_nums);
        txt_complete_order_nums = (TextView) view.findViewById(R.id.txt_complete_order_nums);

        return view;
    }

    @Override
    public void refreshView() {
        txt_banks_user.setText(mData.name);
        // The multiplication is done before the string join, so the rate is scaled as a number. A
        // rate of 4 becomes 80, giving 好评率80%.
        txt_rate_praise.setText("好评率" + mData.rate * 20 + "%");
        // Finished and total order counts are appended straight after their labels, with no
        // separator.
        txt_complete_order_nums.setText("完成" + mData.finish);
        txt_all_order_nums.setText("订单" + mData.total);

        // The default avatar is set before the image load, so the row shows it if the face URL is
        // missing or has not loaded yet.
        iv_statistics_header.setBackgroundResource(R.drawable.icon_my_x3);
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        bitmapUtils.display(iv_statistics_header, mData.face);
    }


}
