/*
 * Feeds a list view with AccountBalanceInfo rows inflated from list_account_banlance_item, caching
 * each row's four text views in a GroupHolder kept as the view's tag. The data can be appended to,
 * replaced with a copy or emptied, and each of these paths ends in refresh so the list view asks
 * getCount and getView again. The constructor keeps the caller's list by reference, so appending
 * or clearing also changes that list.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.AccountBalanceInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountBanlanceAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_account_banlance_item;
    /** 数据源 */
    private List<AccountBalanceInfo> pList;

    /**
     * Overwritten on every getView call, so it only ever refers to the most recently handled row.
     */
    private GroupHolder holder = null;

    public AccountBanlanceAdapter(Context context, List<AccountBalanceInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Null or empty input is ignored without a redraw; a missing list is created first so addAll
     * has a target.
     */
    public void addViews(List<AccountBalanceInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (pList == null)
                pList = new ArrayList<AccountBalanceInfo>();
            pList.addAll(list);
            refresh();
        }
    }

    /**
     * Copies into a new list, so later edits to the caller's list do not reach the adapter; a null
     * argument makes addAll throw.
     */
    public void changeData(List<AccountBalanceInfo> list) {
        pList = new ArrayList<AccountBalanceInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view does not call getItem before data
        // exists.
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
        AccountBalanceInfo value = (AccountBalanceInfo) getItem(position);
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

        public TextView txt_balance_type;
        public TextView txt_balance_num;
        public TextView txt_balance_desc;
        public TextView txt_balance_time;

    }
}
