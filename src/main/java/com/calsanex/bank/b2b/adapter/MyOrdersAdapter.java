/*
 * Shows store-pickup orders as list rows: a status label, the order code, the first goods item's
 * image, title, price, count and type, the computed total, and the store's phone, address, pickup
 * code and time. The data methods share one backing list and end with notifyDataSetChanged.
 * getView reuses a GroupHolder kept in the row's tag and reads the order's goods and store JSON
 * through JsonUtils. It loads the picture with Universal Image Loader and wires a dial action plus
 * a pay button whose clicks go to the listener set by setOnPayItemClickListener.
 */
package com.calsanex.bank.b2b.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.GoodsInfo;
import com.calsanex.bank.b2b.vo.OrderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {

    private int itemResourceId = R.layout.list_orders_item;
    
    private Context context; // 上下文
    private List<OrderInfo> pList; // 数据
    private GroupHolder holder = null;
    /**
     * Read when the pay button is clicked, not when the row is bound, so a listener set after rows
     * are shown still takes effect.
     */
    private OnPayBtnItemClickListener onItemClickListener;
    
    public MyOrdersAdapter(Context context, List<OrderInfo> replyList) {
        this.context = context;
        this.pList = replyList;
    }

    /**
     * Null or empty pages are ignored; otherwise a missing list is created, the page is appended
     * and the view is refreshed.
     */
    public void addMoreGroup(List<OrderInfo> replyList) {
        if (replyList != null && !replyList.isEmpty()) {
            if (pList == null) {
                pList = new ArrayList<OrderInfo>();
            }
            pList.addAll(replyList);
            this.refresh();
        }
    }
    
    /**
     * Replaces the list with a copy of replyList, ending the sharing with the constructor's list.
     */
    public void changeData(List<OrderInfo> replyList) {
        pList = new ArrayList<OrderInfo>();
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

    @SuppressLint("SimpleDateFormat") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderInfo info = (OrderInfo)getItem(position);
        if(convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            holder.txt_order_status = (TextView)convertView.findViewById(R.id.txt_order_status);
            holder.txt_order_code = (TextView)convertView.findViewById(R.id.txt_order_code);
            holder.iv_order_good_image = (ImageView)convertView.findViewById(R.id.iv_order_good_image);
            holder.txt_good_title = (TextView)convertView.findViewById(R.id.txt_good_title);
            holder.txt_good_price = (TextView)convertView.findViewById(R.id.txt_good_price);
            holder.txt_good_types = (TextView)convertView.findViewById(R.id.txt_good_types);
            holder.tv_goods_no_pay = (TextView)convertView.findViewById(R.id.tv_goods_no_pay);
            holder.tv_goods_to_pay = (TextView)convertView.findViewById(R.id.tv_goods_to_pay);
            holder.txt_order_clothes = (TextView)convertView.findViewById(R.id.txt_order_clothes);
            holder.txt_order_total_price = (TextView)convertView.findViewById(R.id.txt_order_total_price);
            holder.txt_good_owner = (TextView)convertView.findViewById(R.id.txt_good_owner);
            holder.txt_good_get_addr = (TextView)convertView.findViewById(R.id.txt_good_get_addr);
            holder.txt_good_get_time = (TextView)convertView.findViewById(R.id.txt_good_get_time);
            holder.iv_goods_tel = (ImageView)convertView.findViewById(R.id.iv_goods_tel);
            holder.txt_good_num = (TextView)convertView.findViewById(R.id.txt_good_num);
            holder.txt_good_get_code = (TextView)convertView.findViewById(R.id.txt_good_get_code);
            holder.txt_order_time = (TextView)convertView.findViewById(R.id.txt_order_time);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }

        // Besides returning the label, this call shows the pay buttons for status 1 and hides them
        // otherwise.
        String statusStr = strByStatusCode(info.getStatus(), holder.tv_goods_no_pay, holder.tv_goods_to_pay);
        holder.txt_order_status.setText(Html.fromHtml(statusStr));
        // Concatenating an empty string turns the id into text, so setText never treats a numeric
        // id as a resource id.
        holder.txt_order_code.setText(info.getOrderid() + "");
        
        // Only the first goods entry of the order is shown, so an order with several goods
        // displays just the first one's details.
        GoodsInfo goodsInfo = JsonUtils.getGoodsInfos(info.getGoodsinfo()).get(0);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()      
                                              .cacheInMemory(true)               
                                              .cacheOnDisk(true)                 
                                              .bitmapConfig(Bitmap.Config.RGB_565)
                                              .build();
        ImageLoader.getInstance().displayImage(JsonUtils.getJsonData(goodsInfo.getGoods(), "pic"), holder.iv_order_good_image, options);
        holder.txt_good_title.setText(JsonUtils.getJsonData(goodsInfo.getGoods(), "title")); 
        holder.txt_good_price.setText("单价：" + goodsInfo.getPrice());
        holder.txt_good_num.setText("数量：" + goodsInfo.getNum());
        holder.txt_good_types.setText("分类：" + JsonUtils.getJsonData(goodsInfo.getGoods(), "type"));
        holder.txt_order_time.setText(info.getOrdertime());
        holder.txt_order_clothes.setText("共计" + goodsInfo.getNum() + "件");
        // Price and count are parsed from text and multiplied for the total, which the pattern
        // prints with one decimal place; for example, 3 items at 12.5 give 37.5, and 2 items at
        // 9.99 give 19.98, shown as 20.0.
        double price = Double.valueOf(goodsInfo.getPrice());
        int goodNum = Integer.valueOf(goodsInfo.getNum());
        DecimalFormat df = new DecimalFormat("######0.0");
        holder.txt_order_total_price.setText("合计：" +  df.format(goodNum * price));
        // Reads the tel field of the store JSON, the same value the phone icon dials.
        holder.txt_good_owner.setText("提货人：" + JsonUtils.getJsonData(info.getStoreinfo(), "tel"));
        holder.txt_good_get_code.setText("提货码：" + info.getPickupcode());
        holder.txt_good_get_addr.setText("提货地址：" + JsonUtils.getJsonData(info.getStoreinfo(), "address"));
        holder.txt_good_get_time.setText("提货时间：" + info.getPicktime());
        // Captured per bind so a recycled row's phone icon dials the current order's store.
        final String mobile = JsonUtils.getJsonData(info.getStoreinfo(), "tel");
        holder.iv_goods_tel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials immediately and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                context.startActivity(intent);
            } 
        });
        // The listener reports the row's own position and order, since the holder fields are
        // rebound on reuse.
        holder.tv_goods_to_pay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(context, v, position, info);
                }
            }
        });
        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
    
    public void clear(){
        this.pList.clear();
        this.refresh();
    }
    
    /**
     * Both pay buttons are hidden first so a recycled row from an unpaid order does not keep them;
     * INVISIBLE keeps their space, so the row height stays the same.
     */
    private String strByStatusCode(String status, TextView tv_goods_no_pay, TextView tv_goods_to_pay){
        String str = "";
        tv_goods_no_pay.setVisibility(View.INVISIBLE);
        tv_goods_to_pay.setVisibility(View.INVISIBLE);
        // An empty status and any code outside 0 to 8 both give an empty label with the buttons
        // left hidden.
        if(StringUtils.isNotEmpty(status)) {
            switch (Integer.valueOf(status)) {
                case 0: str = "未定义";
                    break;
                // Only the unpaid status shows the buttons hidden above.
                case 1: 
                    str = "未付款";
                    tv_goods_no_pay.setVisibility(View.VISIBLE);
                    tv_goods_to_pay.setVisibility(View.VISIBLE);
                    break;
                case 2: str = "已发货";
                    break;
                case 3: str = "用户取消";
                    break;
                case 4: str = "系统取消";
                    break;
                case 5: str = "已付款";
                    break;
                case 6: str = "退款";
                    break;
                case 7: str = "货到门店";
                    break;
                case 8: str = "已取货";
                    break;
            }
        }
        return str;
    };
    
    /**
     * Per-row view cache stored as the row view's tag.
     */
    public class GroupHolder {
        public TextView txt_order_status;
        public TextView txt_order_code;
        public ImageView iv_order_good_image;
        public TextView txt_good_title;
        public TextView txt_good_price;
        public TextView txt_good_types;
        public TextView tv_goods_no_pay;
        public TextView tv_goods_to_pay;
        public TextView txt_order_clothes;
        public TextView txt_order_total_price;
        
        public TextView txt_good_owner; // 提货人
        public TextView txt_good_get_addr; // 提货地址
        public TextView txt_good_get_time; // 提货时间
        public TextView txt_good_get_code; // 提货码
        public ImageView iv_goods_tel;
        public TextView txt_good_num; // 商品数量
        public TextView txt_order_time; // 下单时间
    }

    /**
     * One listener serves every row; a later call replaces the earlier one.
     */
    public void setOnPayItemClickListener(OnPayBtnItemClickListener onClickListener){
        this.onItemClickListener = onClickListener;
    }

    /**
     * Receives the context, the clicked pay button, the row position and that row's OrderInfo.
     */
    public interface OnPayBtnItemClickListener {
        void onItemClick(Context context, View itemView, int position, Object object);
    }
}
