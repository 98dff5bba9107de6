/*
 * Shows a mixed list of EmployeeManager, EmployeeProcess and ZoneResponsePojo.ZonePojo objects as
 * single-line search rows, one name per type. The adapter itself is the click listener for every
 * inflated row. On a tap it finds the row's position through the RecyclerView and hands that
 * element of items back to the ItemViewOnClickListener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.EmployeeManager;
import com.bratador.astifleetmanagement.models.EmployeeProcess;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class SearchItemListAdapter extends RecyclerView.Adapter<SearchItemListAdapter.ViewHolder>
        implements View.OnClickListener{

    /**
     * Raw list read by type at bind time; an element of any other type leaves the row's title text
     * unchanged.
     */
    private List items;
    private RecyclerView recyclerView;
    /**
     * Receives the tapped list element itself, not its position or view.
     */
    private ItemViewOnClickListener listener;

    public SearchItemListAdapter(List items, RecyclerView recyclerView, ItemViewOnClickListener listener) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Object  object = items.get(position);
        if(object instanceof EmployeeManager){
            EmployeeManager  employeeManager = (EmployeeManager) object;
            // The manager code is appended in brackets only when Commonutils.isMeaningful accepts
            // it; for example, name "A" with code "7" shows "A[7]", and a code it rejects shows
            // just "A".
            if(Commonutils.isMeaningful(employeeManager.getManagerCode())){
                holder.titleView.setText(employeeManager.getReportToName() + "[" + employeeManager.getManagerCode()+ "]");
            }
            else {
                 holder.titleView
                        .setText(employeeManager.getReportToName());
            }
        }
        else if(object instanceof EmployeeProcess){
            EmployeeProcess process = (EmployeeProcess) object;
            holder.titleView
                    .setText(process.getProcessName());
        }
        else if(object instanceof ZoneResponsePojo.ZonePojo){
            ZoneResponsePojo.ZonePojo  pojo = (ZoneResponsePojo.ZonePojo) object;
            holder.titleView
                   .setText(pojo.getZoneName());
        }
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_manager_layout,parent,false);
        // A single listener serves every row, so onClick has to work out from the view which item
        // was tapped.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The child's layout position is used as the index into items, so this relies on the
        // RecyclerView's row order matching the list order.
        int itemPosition = recyclerView.getChildLayoutPosition(v);
      listener.onClickItemView(items.get(itemPosition));
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{

        TextView  titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_search_item);
        }
    }


}
