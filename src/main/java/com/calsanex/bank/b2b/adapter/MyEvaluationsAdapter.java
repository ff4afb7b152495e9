/*
 * Shows evaluation records as list rows, each with an avatar picked by sex, the user name, and an
 * HTML text combining level, remark and order number. The backing list is set in the constructor,
 * appended by addMoreOrders, replaced by a copy in changeData or emptied by clear, and each change
 * is followed by notifyDataSetChanged. getView reuses the recycled row's GroupHolder from its tag
 * and rebinds all shown fields from the item at that position.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.MyEvaluationInfo;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluationsAdapter extends BaseAdapter {

    private int itemResourceId = R.layout.list_evaluate_orders_item;
    
    private Context context; // 上下文
    /**
     * Shared with the caller until changeData swaps in a copy.
     */
    private List<MyEvaluationInfo> pList; // 数据
    private GroupHolder holder = null;
    
    public MyEvaluationsAdapter(Context context, List<MyEvaluationInfo> replyList) {
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Null or empty batches are skipped without a refresh.
     */
    public void addMoreOrders(List<MyEvaluationInfo> replyList) {
        if (replyList != null && !replyList.isEmpty()) {
            if (pList == null) {
                pList = new ArrayList<MyEvaluationInfo>();
            }
            pList.addAll(replyList);
            this.refresh();
        }
    }
    
    /**
     * Swaps in a copy, so later edits to replyList do not reach the view.
     */
    public void changeData(List<MyEvaluationInfo> replyList) {
        pList = new ArrayList<MyEvaluationInfo>();
        pList.addAll(replyList);
        this.refresh();
    }
    
    @Override
    public int getCount() {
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
        final MyEvaluationInfo info = (MyEvaluationInfo)getItem(position);
        if(convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.iv_evaluate_order_header = (ImageView)convertView.findViewById(R.id.iv_evaluate_order_header);
            holder.txt_evaluate_order_user = (TextView)convertView.findViewById(R.id.txt_evaluate_order_user);
            holder.txt_evaluate_order_detail = (TextView)convertView.findViewById(R.id.txt_evaluate_order_detail);
            holder.txt_evaluate_desc = (TextView)convertView.findViewById(R.id.txt_evaluate_desc);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }

        holder.orderId = info.getOrderId();
        // Sex 1 selects tx_n_x3 and any other value selects tx_nv_x3; both branches set an image,
        // so a recycled row never keeps the previous avatar.
        if(info.getSex() == 1) {
            holder.iv_evaluate_order_header.setImageResource(R.drawable.tx_n_x3);
        }else{
            holder.iv_evaluate_order_header.setImageResource(R.drawable.tx_nv_x3);
        }
        holder.txt_evaluate_order_user.setText(info.getName());
        // Stays empty when the type matches neither COMMON nor CUSTOMIZED, which leaves the
        // description blank.
        String htmlStr = "";
        // COMMON orders get prefix BZ and CUSTOMIZED ones get DZ; for example, a CUSTOMIZED item
        // with id 88 ends in 订单编号：DZ88 after the level text and remark.
        if(Integer.valueOf(info.getType()) == CommonEnum.OrderType.COMMON.getIndex()) {
            htmlStr = StringUtils.getLeval(info.getLevel()) + info.getRemark()
                    + "<br/><br/> 订单编号：BZ" + info.getOrderId();
        }else if(Integer.valueOf(info.getType()) == CommonEnum.OrderType.CUSTOMIZED.getIndex()) {
            htmlStr = StringUtils.getLeval(info.getLevel()) + info.getRemark()
                    + "<br/><br/> 订单编号：DZ" + info.getOrderId();
        }
        // Html.fromHtml turns the two br tags into line breaks, so the order number sits on its
        // own line after a blank one.
        holder.txt_evaluate_desc.setText(Html.fromHtml(htmlStr));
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
        public ImageView iv_evaluate_order_header;
        public TextView txt_evaluate_order_user;
        public TextView txt_evaluate_order_detail;
        public TextView txt_evaluate_desc;
        /**
         * Records which order the row last showed.
         */
        public String orderId;
    }

    public interface OnBtnItemClickListener {
        void onItemClick(Context context, View itemView, int position, Object object);
    }
}
