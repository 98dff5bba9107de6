/*
 * Lists the employees on a reimbursement, one name and one email per row, from a raw list given to
 * the constructor. Binding also has a side effect: any row with a non-null employee id and an
 * employee type of 1 stores that id in PreferenceHelper. The stored value therefore depends on
 * which rows have been bound.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementEmpDetails;

import java.util.ArrayList;
import java.util.List;

public class Reimbursement_Histroy_Emp_DetailAdapter extends RecyclerView.Adapter<Reimbursement_Histroy_Emp_DetailAdapter.ViewHolder> {
    private List employees = new ArrayList<>();
    List<ReimbursementEmpDetails> originalEmployees;
    Context context;
    LayoutInflater inflater;

    public Reimbursement_Histroy_Emp_DetailAdapter(Context context, List data) {
        employees = data;
        originalEmployees = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        Reimbursement_Histroy_Emp_DetailAdapter adapter;
        ViewGroup contentView;
        TextView nameText, emailText;
        public ViewHolder(View itemView, Reimbursement_Histroy_Emp_DetailAdapter adapter) {
            super(itemView);
            this.rootView = itemView;
            this.adapter = adapter;

            // The views are looked up once per inflated row and reused on each bind.
            nameText = rootView.findViewById(R.id.n9);
            emailText = rootView.findViewById(R.id.p9);

            contentView = rootView.findViewById(android.R.id.content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.a3, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReimbursementEmpDetails model = (ReimbursementEmpDetails) employees.get(position);
        // A null name shows "NA". Otherwise the name is shown as text.
        holder.nameText.setText(model.getEmployeeName() != null ? model.getEmployeeName() != null ? String.valueOf(model.getEmployeeName()) : "" : "NA");
        // The null check is on the employee id, not the email. A null id shows "NA", a known id
        // with a null email shows an empty string, and otherwise the email is shown.
        holder.emailText.setText(model.getEmployeeId() != null ? model.getEmailId() != null ? String.valueOf(model.getEmailId()) : "" : "NA");

        // Rows are bound as they scroll into view. If several type-1 rows exist, the stored id is
        // the one from whichever was bound last, and it is written again each time that row is
        // rebound.
        if (model.getEmployeeId() != null && model.getEmployeeType()==1) {
                PreferenceHelper.getInstance().setprimaryEmployeeId(model.getEmployeeId());
        }

    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return employees == null ? 0 : employees.size();
    }

}
