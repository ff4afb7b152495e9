/*
 * Shows a list of appeal records, one row per MyApplealInfo, for an Android list view. The list is
 * filled at construction, grown with addMoreOrders, swapped with changeData or emptied with clear,
 * and each of these ends in notifyDataSetChanged so the view asks again for count and rows.
 * getView inflates a row only when no recycled view is offered and caches the row's TextViews in a
 * GroupHolder kept as the view's tag. It then rebinds every field and both dial listeners from the
 * record at that position.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.MyApplealInfo;

import java.util.ArrayList;
import java.util.List;

public class MyAppealOrdersAdapter extends BaseAdapter {

    /**
     * Row layout inflated for each new row view.
     */
    private int itemResourceId = R.layout.list_my_appeal_item;
    
    private Context context; // 上下文
    /**
     * Held as passed in, not copied, so addMoreOrders and clear also change the caller's list
     * until changeData replaces it.
     */
    private List<MyApplealInfo> pList; // 数据
    /**
     * Scratch reference reused by every getView call; the lasting per-row holder lives in each row
     * view's tag.
     */
    private GroupHolder holder = null;
    
    public MyAppealOrdersAdapter(Context context, List<MyApplealInfo> replyList) {
        this.context = context;
        this.pList = replyList;
    }

    /**
     * A null or empty batch is ignored with no refresh; a null backing list is created first so a
     * first page can still be appended.
     */
    public void addMoreOrders(List<MyApplealInfo> replyList) {
        if (replyList != null && !replyList.isEmpty()) {
            if (pList == null) {
                pList = new ArrayList<MyApplealInfo>();
            }
            pList.addAll(replyList);
            this.refresh();
        }
    }
    
    /**
     * Copies the new items into a fresh list, so the caller's list is no longer shared; replyList
     * must be non-null for addAll.
     */
    public void changeData(List<MyApplealInfo> replyList) {
        pList = new ArrayList<MyApplealInfo>();
        pList.addAll(replyList);
        this.refresh();
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing before data arrives.
        return this.pList == null ? 0 : this.pList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item across changeData or clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyApplealInfo info = (MyApplealInfo)getItem(position);
        // Inflating with attachToRoot false lets the list view attach the row itself; the holder
        // saves one findViewById per field on later binds.
        if(convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_appeal_order_num = (TextView)convertView.findViewById(R.id.txt_appeal_order_num);
            holder.txt_appeal_order_time = (TextView)convertView.findViewById(R.id.txt_appeal_order_time);
            holder.txt_appeal_user = (TextView)convertView.findViewById(R.id.txt_appeal_user);
            holder.txt_appeal_type = (TextView)convertView.findViewById(R.id.txt_appeal_type);
            holder.txt_appeal_result = (TextView)convertView.findViewById(R.id.txt_appeal_result);
            holder.txt_appeal_hope = (TextView)convertView.findViewById(R.id.txt_appeal_hope);
            holder.txt_appeal_supplement = (TextView)convertView.findViewById(R.id.txt_appeal_supplement);
            holder.txt_admin_name = (TextView)convertView.findViewById(R.id.txt_admin_name);
            holder.tp_admin_name = (TextView)convertView.findViewById(R.id.tp_admin_name);
            holder.tp_appeal_result = (TextView)convertView.findViewById(R.id.tp_appeal_result);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }

        holder.orderId = info.getOrderId();
        // Order type 1 gets the BZ prefix and any other value gets DZ; for example, type 1 with id
        // 123 shows 订单号：BZ123, and type 2 with the same id shows 订单号：DZ123.
        if(Integer.valueOf(info.getOrderType()) == 1) {
            holder.txt_appeal_order_num.setText("订单号：BZ" + info.getOrderId());
        }else{
            holder.txt_appeal_order_num.setText("订单号：DZ" + info.getOrderId());
        }
        holder.txt_appeal_order_time.setText(DateUtils.TimeStamp2Date(info.getAppealTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.txt_appeal_user.setText(info.getName());
        holder.txt_appeal_type.setText(StringUtils.getAppealType(Integer.valueOf(info.getType())));
        // The result text is set either way, but it and its label tp_appeal_result show only for
        // status 1; every other status hides both with GONE, freeing their space. Both states are
        // set on every bind because recycled rows carry the previous row's visibility.
        if(Integer.valueOf(info.getStatus()) != 1) {
            holder.txt_appeal_result.setText(info.getResult());
            holder.txt_appeal_result.setVisibility(View.GONE);
            holder.tp_appeal_result.setVisibility(View.GONE);
        }else{
            holder.txt_appeal_result.setText(info.getResult());
            holder.txt_appeal_result.setVisibility(View.VISIBLE);
            holder.tp_appeal_result.setVisibility(View.VISIBLE);
        }
        // Captured as final so both listeners dial this row's number; the listeners are replaced
        // on each bind, so a recycled view dials the current row's admin.
        final String phone = info.getAdminPhone();
        holder.txt_admin_name.setText(info.getAdminName() + " " + phone);
        holder.txt_admin_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly, which Android allows only when the
                // CALL_PHONE permission is granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });

		// The label beside the admin name dials the same number.
		holder.tp_admin_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				context.startActivity(intent);

			}
		});
        // The hope and type codes are turned into display text by StringUtils lookups.
        holder.txt_appeal_hope.setText(StringUtils.getAppealHope(Integer.valueOf(info.getHope())));
        holder.txt_appeal_supplement.setText(info.getRemark());
        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
    
    /**
     * Empties the backing list in place; while that list is still the one given to the
     * constructor, the caller's list is emptied too.
     */
    public void clear(){
        this.pList.clear();
        this.refresh();
    }
    
    /**
     * Row view cache; orderId records which appeal the row last showed.
     */
    public class GroupHolder {
    	public TextView tp_appeal_result;
    	public TextView tp_admin_name;
        public TextView txt_appeal_order_num;
        public TextView txt_appeal_order_time;
        public TextView txt_appeal_user;
        public TextView txt_appeal_type;
        public TextView txt_appeal_result;
        public TextView txt_appeal_hope;
        public TextView txt_appeal_supplement;
        public TextView txt_admin_name;
        public String orderId;
    }

    public interface OnBtnItemClickListener {
        void onItemClick(Context context, View itemView, int position, Object object);
    }
}
