/*
 * Fills a list view with AccountBalanceInfo entries using rows from list_account_integral_item.
 * getView reuses a row's cached GroupHolder when the view is recycled, then writes a type label,
 * amount, remarks and date into it on every call, so a recycled row never keeps the previous
 * entry's text. List handling matches AccountBanlanceAdapter: append, copy-replace and clear each
 * end in refresh, and the constructor's list is shared with the caller.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.vo.AccountBalanceInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountIntegralAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_account_integral_item;
    /** 数据源 */
    private List<AccountBalanceInfo> pList;

    private GroupHolder holder = null;

    public AccountIntegralAdapter(Context context, List<AccountBalanceInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    public void addViews(List<AccountBalanceInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (pList == null)
                pList = new ArrayList<AccountBalanceInfo>();
            pList.addAll(list);
            refresh();
        }
    }

    public void changeData(List<AccountBalanceInfo> list) {
        pList = new ArrayList<AccountBalanceInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        if (pList == null) {
            return 0;
        }
        return pList.size();
    }

    @Override
    public Object getItem(int position) {
        return pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the view check because every path below fills the row from it; a position
        // outside the list throws from List.get.
        AccountBalanceInfo account = (AccountBalanceInfo) getItem(position);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_balance_type = (TextView) convertView.findViewById(R.id.txt_balance_type);
            holder.txt_balance_num = (TextView) convertView.findViewById(R.id.txt_balance_num);
            holder.txt_balance_desc = (TextView) convertView.findViewById(R.id.txt_balance_desc);
            holder.txt_balance_time = (TextView) convertView.findViewById(R.id.txt_balance_time);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The entry id is stored on the holder, tying the recycled row to the record it now shows.
        holder.orderId = account.getId();

        // Only positive amounts get the first label: 150 gives 收入, while 0 and -30 both give 支出.
        if(account.getAmount()>0){
            holder.txt_balance_type.setText("收入");
        }
        else{
            holder.txt_balance_type.setText("支出");
        }

        // The raw amount is printed with the 分 suffix and its sign kept, so -30 shows as -30分.
        holder.txt_balance_num.setText(account.getAmount()+"分");
        holder.txt_balance_desc.setText(account.getRemarks());
        // Creation time goes through DateUtils with a day-only pattern, so two entries on the same
        // day show the same date.
        holder.txt_balance_time.setText(DateUtils
                .TimeStamp2Date(account.getCreateTime(), "yyyy-MM-dd"));
        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clear() {
        pList.clear();
        refresh();
    }

    public class GroupHolder {
        public int orderId;

        public TextView txt_balance_type;       //  支出或收入
        public TextView txt_balance_num;   //      金额
        public TextView txt_balance_desc;        //       描述
        public TextView txt_balance_time;      //         时间

    }
}
