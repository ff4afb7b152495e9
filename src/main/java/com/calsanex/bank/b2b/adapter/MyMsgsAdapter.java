/*
 * Lists service messages, binding each ServiceMailSimpleVO's title, time and description into a
 * row of three TextViews. The backing list is shared with the caller at construction, grown by
 * addMoreOrders, replaced by a copy in changeData and emptied by clear. Every change calls
 * notifyDataSetChanged so the list view redraws. getView inflates a row only when no recycled view
 * is given; otherwise it reuses the GroupHolder stored in the view's tag.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.ServiceMailSimpleVO;

import java.util.ArrayList;
import java.util.List;

public class MyMsgsAdapter extends BaseAdapter {

    private int itemResourceId = R.layout.list_msgs_item;
    
    private Context context; // 上下文
    private List<ServiceMailSimpleVO> pList; // 数据
    private GroupHolder holder = null;
    
    public MyMsgsAdapter(Context context, List<ServiceMailSimpleVO> replyList) {
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Appends a page of messages; null or empty pages leave both the list and the view untouched.
     */
    public void addMoreOrders(List<ServiceMailSimpleVO> replyList) {
        if (replyList != null && !replyList.isEmpty()) {
            if (pList == null) {
                pList = new ArrayList<ServiceMailSimpleVO>();
            }
            pList.addAll(replyList);
            this.refresh();
        }
    }
    
    /**
     * Replaces the backing list with a copy of replyList before refreshing.
     */
    public void changeData(List<ServiceMailSimpleVO> replyList) {
        pList = new ArrayList<ServiceMailSimpleVO>();
        pList.addAll(replyList);
        this.refresh();
    }
    
    @Override
    public int getCount() {
        // A null list reads as no rows.
        return this.pList == null ? 0 : this.pList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceMailSimpleVO info = (ServiceMailSimpleVO)getItem(position);
        // A new row view is inflated and its holder built only here; recycled views skip straight
        // to binding.
        if(convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_msgs_type = (TextView)convertView.findViewById(R.id.txt_msgs_type);
            holder.txt_msgs_time = (TextView)convertView.findViewById(R.id.txt_msgs_time);
            holder.txt_msgs_desc = (TextView)convertView.findViewById(R.id.txt_msgs_desc);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }

        // Keeps the message's id on the holder as an int.
        holder.id = (int)info.getOrderId();
        // Title, time and description are shown as given, with no formatting.
        holder.txt_msgs_type.setText(info.getTitle()); 
        holder.txt_msgs_time.setText(info.getTime());
        holder.txt_msgs_desc.setText(info.getDesc());
        return convertView;
    }

    public void refresh() { 
        notifyDataSetChanged();
    }
    
    public void clear(){
        this.pList.clear();
        this.refresh();
    }
    
    public class GroupHolder {
        public TextView txt_msgs_type;
        public TextView txt_msgs_time;
        public TextView txt_msgs_desc;
        /**
         * Id of the message the row last showed.
         */
        public int id;
    }

    public interface OnBtnItemClickListener {
        void onItemClick(Context context, View itemView, int position, Object object);
    }
}
