/*
 * Adapts CommonOrderInfo records to rows from list_senior_statistics, caching a CircleImageView
 * and three text views in a GroupHolder row tag. Row views are inflated only when the list view
 * offers no recycled view. Data changes through addMoreOrders, changeData or clear each end in
 * refresh, which tells the list view to query getCount and getView again.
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

public class BanksStatisticsAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_statistics;
    /** 数据源 */
    private List<CommonOrderInfo> pList;

    /**
     * Overwritten per getView call and only meaningful for the row most recently returned.
     */
    private GroupHolder holder = null;

    /**
     * The list is kept as given, so the caller and the adapter share it until changeData swaps in
     * a copy.
     */
    public BanksStatisticsAdapter(Context context, List<CommonOrderInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Ignores null or empty batches, so an empty load causes no redraw.
     */
    public void addMoreOrders(List<CommonOrderInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (pList == null)
                pList = new ArrayList<CommonOrderInfo>();
            pList.addAll(list);
            refresh();
        }
    }

    public void changeData(List<CommonOrderInfo> list) {
        pList = new ArrayList<CommonOrderInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        // Null data is shown as an empty list.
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
        // New rows get a holder and one round of findViewById; recycled rows get their holder from
        // the tag instead.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.iv_statistics_header = (CircleImageView) convertView.findViewById(R.id.iv_statistics_header);
            holder.txt_rate_praise = (TextView) convertView.findViewById(R.id.txt_rate_praise);
            holder.txt_all_order_nums = (TextView) convertView.findViewById(R.id.txt_all_order_nums);
            holder.txt_complete_order_nums = (TextView) convertView.findViewById(R.id.txt_complete_order_nums);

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
     * Requires existing data; clears it in place and redraws.
     */
    public void clear() {
        pList.clear();
        refresh();
    }

    public class GroupHolder {
        public CircleImageView iv_statistics_header;       //  头像
        public TextView txt_rate_praise;        //  好评率
        public TextView txt_all_order_nums;        //  全部订单数
        public TextView txt_complete_order_nums;       //  完成订单数

    }

    /**
     * 自定义点击事件回调
     */
    public interface OnBtnItemClickListener {
        public abstract void onItemClick(Context context, View itemView, int position, Object item);
    }
}
