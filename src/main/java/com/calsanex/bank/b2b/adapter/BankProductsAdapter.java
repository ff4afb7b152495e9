/*
 * Backs a list of CommonOrderInfo records with rows from list_senior_product. getView inflates a
 * row once, caches its five text views and a ToggleButton in a GroupHolder tag, and reuses that
 * holder when the list view recycles the row. Appending, copy-replacing and clearing the data each
 * call refresh, which makes the list view redraw its visible rows.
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
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class BankProductsAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** Item布局 */
    private int itemResourceId = R.layout.list_senior_product;
    /** 数据源 */
    private List<CommonOrderInfo> pList;

    /**
     * Shared across calls and replaced each time getView runs, so it only holds the latest row's
     * views.
     */
    private GroupHolder holder = null;

    public BankProductsAdapter(Context context, List<CommonOrderInfo> replyList) {
        super();
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Adds another batch to the end; a null or empty batch leaves data and screen untouched.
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
     * Builds a new list from the argument, so the adapter stops sharing the list given to the
     * constructor.
     */
    public void changeData(List<CommonOrderInfo> list) {
        pList = new ArrayList<CommonOrderInfo>();
        pList.addAll(list);
        refresh();
    }

    @Override
    public int getCount() {
        // No list yet means no rows.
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
        // A null convertView means the list view has no row to recycle, so one is inflated and its
        // child views looked up once.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_product_name = (TextView) convertView.findViewById(R.id.txt_product_name);
            holder.txt_service_content = (TextView) convertView.findViewById(R.id.txt_service_content);
            holder.txt_account_required = (TextView) convertView.findViewById(R.id.txt_account_required);
            holder.txt_customer_reward = (TextView) convertView.findViewById(R.id.txt_customer_reward);
            holder.txt_supplier_reward = (TextView) convertView.findViewById(R.id.txt_supplier_reward);

            // Looked up as a ToggleButton, so the layout's view with this id must be of that type
            // or the cast fails.
            holder.txt_take_supplier_order = (ToggleButton) convertView.findViewById(R.id.txt_take_supplier_order);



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
        public TextView txt_product_name;       //  产品名称
        public TextView txt_service_content;        //  服务内容
        public TextView txt_account_required;       //  账号要求
        public TextView txt_customer_reward;        //      客户预计奖励
        public TextView txt_supplier_reward;       //      供应商预计奖励
        public ToggleButton txt_take_supplier_order;           //     供应商接单开关
        public ToggleButton txt_take_customer_order;           //     客户介绍客户开关

    }

    /**
     * 自定义点击事件回调
     */
    public interface OnBtnItemClickListener {
        public abstract void onItemClick(Context context, View itemView, int position, Object item);
    }
}
