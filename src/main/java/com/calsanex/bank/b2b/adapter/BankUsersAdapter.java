/*
 * Drives a list over CommonOrderInfo data with rows from list_senior_user, each holding a
 * CircleImageView plus two text views cached in a GroupHolder tag. The data list is shared with
 * the caller until changeData replaces it with a copy; addMoreOrders appends, clear empties, and
 * each goes through refresh so the list view redraws.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.vo.CommonOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class BankUsersAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_user;
    /** 数据源 */
    private List<CommonOrderInfo> pList;

    /**
     * Reset by every getView call to the holder of the row being handed out.
     */
    private GroupHolder holder = null;

    public BankUsersAdapter(Context context, List<CommonOrderInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Appends only non-empty batches; a null list is created first so the append has a target.
     */
    public void addMoreOrders(List<CommonOrderInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (pList == null)
                pList = new ArrayList<CommonOrderInfo>();
            pList.addAll(list);
            refresh();
        }
    }

    /**
     * A null argument is not accepted: addAll would throw before refresh runs.
     */
    public void changeData(List<CommonOrderInfo> list) {
        pList = new ArrayList<CommonOrderInfo>();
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
        // Position is returned as the id, so ids follow list order rather than the records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            // Cast to CircleImageView, so the layout's view with this id must be that class.
            holder.iv_banks_user_header = (CircleImageView) convertView.findViewById(R.id.iv_banks_user_header);
            holder.txt_banks_user = (TextView) convertView.findViewById(R.id.txt_banks_user);
            holder.txt_banks_addr = (TextView) convertView.findViewById(R.id.txt_banks_addr);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which also affects the caller's list if it came from the
     * constructor.
     */
    public void clear() {
        pList.clear();
        refresh();
    }

    public class GroupHolder {
        public CircleImageView iv_banks_user_header;       //  头像
        public TextView txt_banks_user;        //  用户
        public TextView txt_banks_addr;        //  地址

    }

    /**
     * 自定义点击事件回调
     */
    public interface OnBtnItemClickListener {
        public abstract void onItemClick(Context context, View itemView, int position, Object item);
    }
}
