/*
 * Binds a list of client companies to RecyclerView rows and opens a detail screen when a row is
 * tapped. onCreateViewHolder inflates row_company_list once per holder, CustomViewHolder caches
 * its views, and onBindViewHolder fills them for each position as rows scroll into view. The same
 * list reference is read by binding and by click handling. notifyList swaps that list and redraws
 * every row.
 */
package com.melnedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.activity.CompanyDetailActivity;
import com.melnedor.model.ClientModel;

import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.CustomViewHolder>
{
    public static String shop_url;
    List<ClientModel.ClientList> list;
    Context context;
    public CompanyListAdapter(Context mContext,List<ClientModel.ClientList> list)
    {
        this.context=mContext;
        this.list=list;

    }

    /**
     * Stores the given list reference and triggers a full refresh, so every visible row rebinds
     * and its click listener reads from the new list.
     */
    public void notifyList(List<ClientModel.ClientList> newList)
    {
        this.list=newList;
        notifyDataSetChanged();
    }

    /**
     * get total count of adapter list
     */
    @Override
    public int getItemCount()
    {
        // The list must be non-null, because a null list throws NullPointerException here. An
        // empty list shows no rows.
        return list.size();
    }


    /**
     *
     * @param viewGroup view group we created using layout manager at run time
     * @return viewholder after inflater view with resource layout
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_company_list, viewGroup, false);
        CustomViewHolder mViewHolder = new CustomViewHolder(view);
        return mViewHolder;
    }

    /**
     *
     * @param customViewHolder customviewholder we created to get views by its id
     * @param position postion of adapter
     *
     * us to set value of views
     */
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position)
    {
        customViewHolder.tv_name.setText(list.get(position).getCompanyName());
        customViewHolder.tv_address.setText(list.get(position).getCountryName());
        // getCompanyContact must be non-null. An empty contact hides the phone view with GONE, so
        // the row takes no space for it. Both branches are needed because holders are recycled,
        // and a recycled row would otherwise keep the phone visibility of its previous item.
        if(list.get(position).getCompanyContact().length() > 0)
        {
            customViewHolder.tv_phone.setVisibility(View.VISIBLE);
            customViewHolder.tv_phone.setText(list.get(position).getCompanyContact());
        }
        else
        {
            customViewHolder.tv_phone.setVisibility(View.GONE);
        }

        // Each bind replaces the holder's previous listener. The final position is captured, and
        // the entry is read from the current list only when the row is tapped.
        customViewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Bundle bundle=new Bundle();
                // The entry must be Serializable to go into the Bundle. The keys "list" and
                // "detail" are the ones the opened activity has to read.
                bundle.putSerializable("list",list.get(position));

                Intent intent=new Intent(context, CompanyDetailActivity.class);
                intent.putExtra("detail",bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     *
     * @param recyclerView For recyclerview adapter
     */

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Custom holder to bind data with listview item
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name,tv_address,tv_phone;
        LinearLayout ll_main;

        // constructor
        CustomViewHolder(View view)
        {
            super(view);
            // Each id must exist in row_company_list, or findViewById returns null and binding
            // throws.
            ll_main=(LinearLayout) view.findViewById(R.id.row_com_list_ll);

            tv_name=(TextView) view.findViewById(R.id.row_com_list_tv_name);
            tv_phone=(TextView) view.findViewById(R.id.row_com_list_tv_phone);
            tv_address = (TextView) view.findViewById(R.id.row_com_list_tv_address);

        }
    }
}
