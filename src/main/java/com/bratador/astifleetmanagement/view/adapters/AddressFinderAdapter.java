/*
 * Feeds StopsDetailsData items into a list or dropdown. Each row is inflated from layout k0 and
 * shows its text in a single TextView. Shuttle stops show the stop number, plus the address after
 * a blank line when an address exists. Other stops show only the address.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class AddressFinderAdapter extends ArrayAdapter<StopsDetailsData> {
    private final Context context;
    /**
     * holder and itemView are fields reused by every getView call, not per-row state. Each call
     * sets them again before using them.
     */
    private ViewHolder holder;
    private View itemView;
    private class ViewHolder
    {
       private TextView textView;

    }
    public AddressFinderAdapter(Context context, List stops) {
        super(context, android.R.layout.simple_list_item_1, stops);
        this.context=context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null)
        {
            // Only a new view gets a ViewHolder tag; a recycled convertView already has the tag
            // from when it was created.
            itemView= LayoutInflater.from(context).inflate(R.layout.k0,null);
            holder=new ViewHolder();
            holder.textView=itemView.findViewById(R.id.Q4);
            itemView.setTag(holder);

        }
        else
        {
            itemView=convertView;
        }
       // The holder is read back from the tag in both branches, so the code below works the same
       // for new and recycled views.
       holder=(ViewHolder)itemView.getTag();
       // A shuttle stop with no stop number gets no text from this method, even if it has an
       // address.
       if(getItem(position).isShuttleStop())
       {
           if(!Commonutils.isNullString(getItem(position).getStopNumber()))
           {
               if(!Commonutils.isNullString(getItem(position).getStopAddress()))
               {
                   // For a stop number "S1" with address "Gate Road", the row reads "S1", then an
                   // empty line, then "Gate Road".
                   holder.textView.setText(getItem(position).getStopNumber()+"\n\n"+getItem(position).getStopAddress());

               }else
               {
                   holder.textView.setText(getItem(position).getStopNumber());
               }

           }

       }else
       {
           if(!Commonutils.isNullString(getItem(position).getStopAddress()))
           {
               holder.textView.setText(getItem(position).getStopAddress());

           }

       }



        return itemView;
    }
}
