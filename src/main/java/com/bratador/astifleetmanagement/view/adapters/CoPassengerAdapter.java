/*
 * Shows one row per co-passenger with name, employee code, an ETA formatted to 12-hour time by
 * DateTimeFormats, and a status label. Rows are recycled through a ViewHolder held in each row's
 * tag, and the label depends on the on-leave and boarded flags.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;

import java.util.ArrayList;

public class CoPassengerAdapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null, since getCount reads its size without a check.
     */
    ArrayList<CopassengerModel> passengers;
    Context context;

    public CoPassengerAdapter(Context context, ArrayList<CopassengerModel> passengers) {
        this.context = context;
        this.passengers = passengers;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView etaText;
        TextView codeText;
        TextView statusText;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the layout's own root params
            // while letting the list attach the row itself.
            convertView = inflater.inflate(R.layout.I0, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.l9);
            holder.etaText = (TextView) convertView.findViewById(R.id.j9);
            holder.codeText = (TextView) convertView.findViewById(R.id.h9);
            holder.statusText = (TextView) convertView.findViewById(R.id.Xa);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText("Employee Name : " + passengers.get(position).getEmployeeName());
        holder.etaText.setText("ETA : " + DateTimeFormats.formatTime12h(passengers.get(position).getEta()));
        holder.codeText.setText("Employee Code : " + passengers.get(position).getEmployeeCode());
        // On-leave wins over boarded: a passenger flagged both shows "On Leave" in color q,
        // boarded only shows "Boarded" in color h, and neither hides the label.
        if(!passengers.get(position).isOnLeave()) {
            if (passengers.get(position).isBoarded()) {
                holder.statusText.setText("Boarded");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.h));
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                // GONE clears a label a recycled row may still show from an earlier passenger.
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setText("On Leave");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.q));
            holder.statusText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
