/*
 * Supplies rows for a list view from CommonOrderInfo data, inflating list_senior_bank_setting and
 * keeping its two text views in a GroupHolder attached as the row tag. Data handling mirrors the
 * other adapters here: the constructor shares the caller's list, addMoreOrders appends, changeData
 * swaps in a copy, and each of these, plus clear, finishes with refresh.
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

public class BankSettingsAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_bank_setting;
    /** 数据源 */
    private List<CommonOrderInfo> pList;

    /**
     * Holds whichever row getView handled last; it is not per-row state.
     */
    private GroupHolder holder = null;

    public BankSettingsAdapter(Context context, List<CommonOrderInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    /**
     * A null or empty batch is ignored; otherwise the list is created if absent and the batch
     * appended.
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
     * Throws on a null argument, since addAll needs a collection to copy.
     */
    public void changeData(List<CommonOrderInfo> list) {
        pList = new ArrayList<CommonOrderInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        // Zero rows until a list is present.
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
        // Inflation and view lookup happen only for new rows, so scrolling reuses cached views.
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
     * Clears the current list in place and redraws; with no list set this throws.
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
