/*
 * Binds TraceShuttleScheduleVehicles entries into rows showing the driver name, phone number,
 * speed, registration number and log date. Speed and log date go through Commonutils.valueOrNA
 * before display. Each bind attaches a click handler to the row layout that passes the vehicle at
 * that position to the ItemViewOnClickListener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class TraceShuttleVehiclesAdapter
        extends RecyclerView.Adapter<TraceShuttleVehiclesAdapter.MyViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private Context context;
    private List vehicles;
    private ItemViewOnClickListener  listener;
    public TraceShuttleVehiclesAdapter(Context context, List vehicles,
                                       ItemViewOnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.vehicles=vehicles;
        this.listener = listener;
    }

    /**
     * Passes the list element at the given position, not the view, to the listener.
     */
    private void onItemClicked(int position, View view){
        listener.onClickItemView(vehicles.get(position));
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every element must be a TraceShuttleScheduleVehicles, or this cast throws.
        TraceShuttleScheduleVehicles vehicle = (TraceShuttleScheduleVehicles) vehicles.get(position);
        holder.driverNameView.setText(vehicle.getDriverName());
        holder.phoneView.setText(vehicle.getPhoneNumber());
        holder.speedView.setText(Commonutils.valueOrNA(vehicle.getSpeed()));
        holder.regNoView.setText(vehicle.getVehicleRegNo());
        holder.logDateView.setText(Commonutils.valueOrNA(vehicle.getLogDate()));
        // A new handler is set on each bind and captures that bind's position, so a recycled
        // holder reports the position it was last bound to.
        holder.itemLayout.setOnClickListener(view -> {
            onItemClicked(position,view);
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.trace_shuttle_vehicle_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the six row views once per holder so that binding only sets their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView driverNameView,phoneView,speedView,regNoView,logDateView;
        ConstraintLayout  itemLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            driverNameView = (TextView)itemView.findViewById(R.id.tv_driver_name);
            phoneView = (TextView)itemView.findViewById(R.id.tv_phone_number);
            speedView = (TextView)itemView.findViewById(R.id.tv_speed);
            regNoView = (TextView)itemView.findViewById(R.id.tv_vehicle_reg_no);
            logDateView = (TextView)itemView.findViewById(R.id.tv_log_date);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.cl_vehicle_item);
        }
    }
}
