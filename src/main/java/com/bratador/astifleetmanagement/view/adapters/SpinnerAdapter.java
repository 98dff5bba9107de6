/*
 * Spinner adapter for a list of mixed objects. BranchPojo, ZonePojo and CompanyCalItem entries are
 * shown by their names, and any other object by toString(). The dropdown rows are built by the
 * same getView as the closed spinner.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.CompanyCalendarPojo;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Object> {

    private Context context;

    List items;
    /**
     * Overwritten on every getView call, so these fields only ever hold the row built most
     * recently.
     */
    private TextView textView;
    private View itemView;

    public SpinnerAdapter(Context context, List items) {
        // The same list is given to ArrayAdapter, which supplies the item count, while getView
        // reads this class's own items field.
        super(context, android.R.layout.simple_list_item_1, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        itemView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        textView = (TextView) itemView.findViewById(R.id.tv_spinner_item);
        Object dataObject = items.get(position);
        if (dataObject instanceof BranchPojo) {
            BranchPojo pojo = (BranchPojo) dataObject;
            textView.setText(pojo.getBranchName());
        } else if (dataObject instanceof ZoneResponsePojo.ZonePojo) {
            ZoneResponsePojo.ZonePojo pojo = (ZoneResponsePojo.ZonePojo) dataObject;
            textView.setText(pojo.getZoneName());
        } else if (dataObject instanceof CompanyCalendarPojo.CompanyCalItem) {
            CompanyCalendarPojo.CompanyCalItem pojo = (CompanyCalendarPojo.CompanyCalItem) dataObject;
            textView.setText(pojo.getCalendarName());
        } else {
            // Any other element, for example a String, is shown through its toString() text.
            textView.setText(dataObject.toString());
        }
        return itemView;
    }


}
