package com.obvilia.easygoDriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.R;
import com.obvilia.easygoDriver.rest.EmpList;

import java.util.List;

/**
 * Lists employees with a running number and an icon that is hidden when the status is 0.
 */
public class Employee_adapter extends RecyclerView.Adapter<Employee_adapter.EmployeeViewHolder> {

    private Context context;
    //Store a member variable for the employees
    private List<EmpList> employeeDetails;
    //Layout resource of a row
    private int rowLayout;

    // Pass in the employee list
    public Employee_adapter(List<EmpList> employeeDetails, int rowLayout, Context context) {
        this.employeeDetails = employeeDetails;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View employeeView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        // Return a new holder instance
        EmployeeViewHolder viewHolder = new EmployeeViewHolder(employeeView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // Numbering starts at 1, so position 0 shows as "1) name".
        holder.employee_name.setText((position + 1) + ") " + employeeDetails.get(position).getName());
        // getStatus returns an Integer, so a missing status from the server unboxes to a
        // NullPointerException here.
        if(employeeDetails.get(position).getStatus() == 0) {
            // Visibility is set in both branches because recycled rows keep the previous row's
            // state.
            holder.employee_stat.setVisibility(View.GONE);
        }
        else
            holder.employee_stat.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return employeeDetails.size();
    }



    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        //LinearLayout of the list
        LinearLayout employeeLayout;
        //Views of the cards
        TextView employee_name;
        ImageView employee_stat;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            //Get the Views from the layout
            employeeLayout = (LinearLayout) itemView.findViewById(R.id.employee_list_layout);
            employee_name = (TextView) itemView.findViewById(R.id.employee_name);
            employee_stat = (ImageView) itemView.findViewById(R.id.employee_stat);
        }
    }
}
