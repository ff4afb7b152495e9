/*
 * Supplies rows for a list of CustomizeClinchInfo records, inflating list_senior_account_item and
 * caching its image view and seven text views in a CustomizeHolder stored as the row's tag. Data
 * arrives through the constructor, addMoreOrders or changeData, and every change goes through
 * refresh so the list view redraws. A click listener is taken in the constructor and kept for the
 * adapter's lifetime; its interface passes the context, row view, position and item.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountUsersAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_account_item;
    /** 数据源 */
    private List<CustomizeClinchInfo> pList;

    /**
     * Reassigned by each getView call, so it refers only to the latest row handed out.
     */
    private CustomizeHolder holder = null;


    /**
     * Item点击回调
     */
    private OnCustomizeBtnItemClickListener onItemClickListener;

    /**
     * replyList is kept by reference, not copied, so later appends and clear act on the caller's
     * list too.
     */
    public AccountUsersAdapter(Context context, List<CustomizeClinchInfo> replyList, OnCustomizeBtnItemClickListener onItemClickListener) {
        super();
        this.context = context;
        this.pList = replyList;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends a further batch of records; null or empty batches are dropped without a redraw, and
     * a missing list is created on first use.
     */
    public void addMoreOrders(List<CustomizeClinchInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (pList == null)
                pList = new ArrayList<CustomizeClinchInfo>();
            pList.addAll(list);
            refresh();
        }
    }

    /**
     * Replaces the data with a shallow copy of the argument, which must not be null.
     */
    public void changeData(List<CustomizeClinchInfo> list) {
        pList = new ArrayList<CustomizeClinchInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        // Reports zero rows while no list has been set.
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
        // Position doubles as id, so ids follow list order and change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CustomizeHolder();
            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // it to the list view to add the row.
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.iv_senior_account_header = (ImageView) convertView.findViewById(R.id.iv_senior_account_header);
            holder.txt_senior_account_user = (TextView) convertView.findViewById(R.id.txt_senior_account_user);
            holder.txt_senior_account_status = (TextView) convertView.findViewById(R.id.txt_senior_account_status);

            holder.txt_reserve_bank = (TextView) convertView.findViewById(R.id.txt_reserve_bank);
            holder.txt_reserve_packages = (TextView) convertView.findViewById(R.id.txt_reserve_packages);
            holder.txt_reserve_time = (TextView) convertView.findViewById(R.id.txt_reserve_time);
            holder.txt_open_company = (TextView) convertView.findViewById(R.id.txt_open_company);

            holder.txt_custom_resource = (TextView) convertView.findViewById(R.id.txt_custom_resource);




            convertView.setTag(holder);
        } else {
            holder = (CustomizeHolder) convertView.getTag();
        }

        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place; a list must already exist, otherwise this throws.
     */
    public void clear() {
        pList.clear();
        refresh();
    }

    public class CustomizeHolder {
        public ImageView iv_senior_account_header;       //  头像
        public TextView txt_senior_account_user;        //  优质高端账号
        public TextView txt_senior_account_status;       //  状态
        public TextView txt_reserve_bank;        //      预约银行
        public TextView txt_reserve_packages;       //     预约套餐
        public TextView txt_reserve_time;      //         预约时间
        public TextView txt_open_company;           //     开通公司
        public TextView txt_custom_resource;           //     客户来源

    }

    /**
     * 自定义点击事件回调
     */
    public interface OnCustomizeBtnItemClickListener {
        public abstract void onItemClick(Context context, View itemView, int position, Object item);
    }
}
