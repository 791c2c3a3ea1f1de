/*
 * Shows order records in RecyclerView rows inflated from row_orderlist. Each row displays company
 * name, amount, order status, shift date and order date. Binding reads the entry at the given
 * position and sets five text views, with no click handling. notifyList replaces the backing list
 * and refreshes all rows.
 */
package com.melnedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.OrderListModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.CustomViewHolder>
{

    Context context;
    List<OrderListModel.OrderList> arrayList;

    public OrderListAdapter(Context context, List<OrderListModel.OrderList> arrayList)
    {
        this.context=context;
        this.arrayList=arrayList;
    }
    /**
     * Accepts only an ArrayList, while the constructor takes any List. It stores the reference and
     * rebinds every row.
     */
    public void notifyList(ArrayList<OrderListModel.OrderList> arrayList)
    {
        this.arrayList=arrayList;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_orderlist, parent, false);
        CustomViewHolder mViewHolder = new CustomViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int i)
    {
        // The entry is read once and reused for all five fields. Each getter's value is passed to
        // setText as returned.
        OrderListModel.OrderList data  = arrayList.get(i);
        holder.tv_name.setText(data.getCompanyName());
        holder.tv_amount.setText(data.getAmount());
        holder.tv_status.setText(data.getOrderStatus());
        holder.tv_s_date.setText(data.getShiftDate());
        holder.tv_o_date.setText(data.getOrderDate());
    }

    @Override
    public int getItemCount()
    {
        // An empty list shows no rows. A null list throws here.
        return arrayList.size();
    }

    /**
     * Custom holder to bind data with listview item
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name,tv_s_date,tv_o_date,tv_status,tv_amount;

        // constructor
        CustomViewHolder(View view)
        {
            super(view);
            // Each id must exist in row_orderlist, or findViewById returns null and binding
            // throws.
            tv_name=(TextView) view.findViewById(R.id.tv_name);
            tv_s_date=(TextView) view.findViewById(R.id.tv_shift_date);
            tv_o_date = (TextView) view.findViewById(R.id.tv_order_date);
            tv_status = (TextView) view.findViewById(R.id.tv_status_order);
            tv_amount= (TextView) view.findViewById(R.id.tv_amount);
        }
    }
}
