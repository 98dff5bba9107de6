/*
 * Lists company stops, showing shuttle stops by id and address and other stops by address alone.
 * getView inflates k0 rows and caches the address TextView in a ViewHolder stored as the row tag;
 * the row and holder being bound are kept in fields shared by every call.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.CompanyStopsData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class CompanyAddressFinderAdapter extends ArrayAdapter<CompanyStopsData> {
    private Context context;
    /**
     * Overwritten on every getView call, so it only holds the row being bound at that moment.
     */
    private View rowView;
    private ViewHolder holder;

    public CompanyAddressFinderAdapter(Context context, List<CompanyStopsData> stopsList) {
        super(context, android.R.layout.simple_list_item_1, stopsList);
        this.context = context;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.k0, null);
            holder = new ViewHolder();
            holder.setAddressText((TextView) rowView.findViewById(R.id.Q4));
            rowView.setTag(holder);
        } else {
            rowView = convertView;
        }

        // Retrieve the ViewHolder
        holder = (ViewHolder) rowView.getTag();
        // For a shuttle stop with id 12 and address "Gate 3" the text is "12\n\nGate 3"; when
        // Commonutils.isNullString reports the address as empty it is just "12". A shuttle stop
        // with id 0 sets no text here.
        if(getItem(position).isShuttleStop())
        {
            if(getItem(position).getId()!=0){
               if(!Commonutils.isNullString(getItem(position).getAddress()))
               {
                   holder.getAddressText().setText(getItem(position).getId()+"\n\n"+getItem(position).getAddress());
               }else {
                   holder.getAddressText().setText(""+getItem(position).getId());
               }
            }
        }else {
            if(!Commonutils.isNullString(getItem(position).getAddress()))
                holder.getAddressText().setText(getItem(position).getAddress());
        }


        return rowView;
    }

    private class ViewHolder {
        private TextView addressText;

        public TextView getAddressText() {
            return addressText;
        }

        public void setAddressText(TextView addressText) {
            this.addressText = addressText;
        }
    }
}
