/*
 * Lists daily report entries in a RecyclerView, showing company, concerned person, message and
 * date, with edit and delete icons only for entries that allow them. A long message collapses to
 * one line with a " more "/" less " toggle. Line counts are measured in Runnables posted to the
 * message view, so they run after layout. Delete asks for confirmation and then hands the entry's
 * id and position to DSRFragment.deleteRecord. Edit opens EditReportActivity with the serialized
 * entry. notifyList swaps the shared list and redraws all rows.
 */
package com.melnedor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.activity.EditReportActivity;
import com.melnedor.fragment.DSRFragment;
import com.melnedor.model.DailyReportModel;

import java.util.List;

public class DSRAdapter extends RecyclerView.Adapter<DSRAdapter.CustomViewHolder>
{
    public static String shop_url;
    List<DailyReportModel.ReportList> list;
    Context context;
    /**
     * Receives delete requests. The adapter never removes anything from its list itself, so a
     * change in rows only appears after notifyList is called.
     */
    DSRFragment dsrFragment;
    FragmentManager fragmentManager;

    public DSRAdapter(Context mContext,List<DailyReportModel.ReportList> list,FragmentManager fragmentManager,DSRFragment dsrFragment)
    {
        this.context=mContext;
        this.list=list;
        this.fragmentManager=fragmentManager;
        this.dsrFragment=dsrFragment;

    }

    /**
     * Replaces the list reference and rebinds every row, so positions captured by listeners refer
     * to the new list.
     */
    public void notifyList(List<DailyReportModel.ReportList> newList)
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
                .inflate(R.layout.row_dsr, viewGroup, false);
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
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position)
    {
        customViewHolder.tv_name.setText(list.get(position).getCompanyName());
        customViewHolder.tv_concern.setText(list.get(position).getConceredPerson());
        // trim drops leading and trailing whitespace before display. getMessage must be non-null.
        customViewHolder.tv_msg.setText(list.get(position).getMessage().trim());
        customViewHolder.tv_date.setText(list.get(position).getDateTime());
        // The check is deferred with post because getLayout() and getLineCount() only reflect the
        // text once the view has been laid out. Before that, getLayout() can be null.
        customViewHolder.tv_msg.post(new Runnable()
        {
            @Override
            public void run()
            {
                // getEllipsisCount(0) is positive only when the first line was cut short by
                // ellipsizing, which is the case where " more " is needed.
                int end = customViewHolder.tv_msg.getLayout().getEllipsisCount(0);
                 if (end > 0)
                 {
                     customViewHolder.tv_more.setVisibility(View.VISIBLE);
                 }
                 else
                 {
                     customViewHolder.tv_more.setVisibility(View.GONE);
                 }
                // For example, a message that wraps to three lines gives a count of 3. It is then
                // limited to one line and shows " more ". A message that fits one line leaves
                // tv_more as set by the ellipsis check.
                int count = customViewHolder.tv_msg.getLineCount();
                if (count > 1)
                {
                    customViewHolder.tv_msg.setMaxLines(1);
                    customViewHolder.tv_msg.setText(list.get(position).getMessage().trim());
                    customViewHolder.tv_more.setVisibility(View.VISIBLE);
                    customViewHolder.tv_more.setText(" more ");
                }

            }
        });
        // The comparison ignores case, so "yes" or "YES" shows both icons and any other value
        // hides both. A null value throws. Both branches are kept so recycled holders don't carry
        // icons over from the previous item.
        if(list.get(position).getEdit_delete().equalsIgnoreCase("yes"))
        {
            customViewHolder.iv_delete.setVisibility(View.VISIBLE);
            customViewHolder.iv_edit.setVisibility(View.VISIBLE);
        }
        else
        {
            customViewHolder.iv_delete.setVisibility(View.GONE);
            customViewHolder.iv_edit.setVisibility(View.GONE);
        }
        customViewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Posted so the line count reflects the layout after any earlier setMaxLines call.
                customViewHolder.tv_msg.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int count = customViewHolder.tv_msg.getLineCount();
                        // The expanded state is read from the line count rather than a stored
                        // flag. One line means collapsed, so the limit is lifted with
                        // Integer.MAX_VALUE and the label becomes " less ". More than one line
                        // means expanded, so it collapses back to one line with " more ".
                        if (count == 1)
                        {
                            customViewHolder.tv_msg.setMaxLines(Integer.MAX_VALUE);
                            customViewHolder.tv_more.setText(" less ");                        }
                        else
                        {
                            customViewHolder.tv_msg.setMaxLines(1);
                            customViewHolder.tv_more.setText(" more ");
                        }

                    }
                });

            }
        });

        customViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertbox;
                alertbox = new AlertDialog.Builder(context);

                alertbox.setTitle("Do you want to delete entry?");
                // With setCancelable(false), Back or an outside tap does not close the dialog, so
                // the user must choose OK or Cancel.
                alertbox.setCancelable(false);


                alertbox.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                        // The dialog closes first, then the fragment gets the entry's id and the
                        // position captured at bind time.
                        dsrFragment.deleteRecord(list.get(position).getRId(),position);

                    }
                });

                alertbox.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {

                        dialogInterface.dismiss();

                    }
                });
                alertbox.show();

            }
        });
        customViewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The entry is serialized into a Bundle under "ReportListS", and that Bundle is
                // added to the Intent under "ReportListB". The editor has to unwrap both levels.
                bundle.putSerializable("ReportListS",list.get(position));
                Intent intent=new Intent(context,EditReportActivity.class);
                intent.putExtra("ReportListB",bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     *
     * @param recyclerView For recyclerview adapter
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Custom holder to bind data with listview item
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name,tv_msg,tv_date,tv_concern,tv_more;
        ImageView iv_delete,iv_edit;

        LinearLayout ll_main;

        // constructor
        CustomViewHolder(View view)
        {
            // Each id must exist in row_dsr, or findViewById returns null and binding throws.
            super(view);
            ll_main=(LinearLayout) view.findViewById(R.id.row_dsr_ll);

            tv_name=(TextView) view.findViewById(R.id.row_dsr_tv_name);
            tv_concern=(TextView) view.findViewById(R.id.row_dsr_tv_concern);
            tv_msg =(TextView) view.findViewById(R.id.row_dsr_tv_msg);
            tv_date =(TextView) view.findViewById(R.id.row_dsr_tv_date);
            tv_more =(TextView) view.findViewById(R.id.row_dsr_tv_more);

            iv_delete = (ImageView) view.findViewById(R.id.row_dsr_iv_delete);
            iv_edit = (ImageView) view.findViewById(R.id.row_dsr_iv_edit);

        }
    }
}
