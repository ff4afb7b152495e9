/*
 * Lists CommonOrderInfo entries in rows inflated from list_senior_bank_setting, the same layout
 * BankSettingsAdapter uses, with two text views cached in a GroupHolder tag. Data enters through
 * the constructor, addMoreOrders or changeData, and each change, including clear, is pushed to the
 * list view through refresh.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.CommonOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class BankSearchAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_bank_setting;
    /** 数据源 */
    private List<CommonOrderInfo> pList;

    private GroupHolder holder = null;

    public BankSearchAdapter(Context context, List<CommonOrderInfo> replyList) {
        super();
        this.context = context;
        // Stored by reference, so addMoreOrders and clear change the caller's list as well.
        this.pList = replyList;
    }

    /**
     * Skips null or empty batches entirely, so no redraw happens for them.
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
     * The argument must not be null; its items are copied into a fresh list.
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
        // Ids equal positions and are not tied to the records themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fresh rows are inflated and their views cached once; recycled rows read the holder back
        // from their tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_sub_banks_name = (TextView) convertView.findViewById(R.id.txt_sub_banks_name);
            holder.txt_sub_banks_opt = (TextView) convertView.findViewById(R.id.txt_sub_banks_opt);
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
     * Needs an existing list; the list is emptied in place.
     */
    public void clear() {
        pList.clear();
        refresh();
    }

    public class GroupHolder {
        public TextView txt_sub_banks_name;       //  银行名称
        public TextView txt_sub_banks_opt;        //  选择下级

    }

    /**
     * 自定义点击事件回调
     */
    public interface OnBtnItemClickListener {
        public abstract void onItemClick(Context context, View itemView, int position, Object item);
    }
}
