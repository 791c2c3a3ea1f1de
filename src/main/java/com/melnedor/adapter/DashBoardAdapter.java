/*
 * Binds log entries to row_dashboard rows, one row per entry, showing its activity text and
 * date-time. onCreateViewHolder inflates a row and CustomViewHolder looks up its two text views
 * once, so onBindViewHolder only sets text.
 */
package com.melnedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.DashBoardModel;

import java.util.ArrayList;

/**
 * Read-only list of the user's log: what was done and when.
 */
public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.CustomViewHolder>
{

    Context context;
    /**
     * The caller's list is kept by reference, not copied; getItemCount reads its size directly, so
     * a caller that changes it must notify the adapter.
     */
    ArrayList<DashBoardModel.LogList> arrayList;

    public DashBoardAdapter(Context context, ArrayList<DashBoardModel.LogList> arrayList)
    {
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dashboard, parent, false);
        CustomViewHolder mViewHolder = new CustomViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int i)
    {
        // i is the adapter position, below getItemCount, so get stays within the list.
        DashBoardModel.LogList data  = arrayList.get(i);
        holder.tv_activity.setText(data.getActivity());
        holder.tv_date.setText(data.getDateTime());
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    /**
     * Custom holder to bind data with listview item
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_activity,tv_date;

        // constructor
        CustomViewHolder(View view)
        {
            super(view);
            tv_activity=(TextView) view.findViewById(R.id.row_dash_tv_activity);
            tv_date=(TextView) view.findViewById(R.id.row_dash_tv_date);
        }
    }
}
