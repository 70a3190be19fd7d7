/*
 * Fills a RecyclerView of trip rows from a list of ReportDetail records. onCreateViewHolder
 * inflates the row layout given to the constructor, and TripViewHolder looks up the row's child
 * views once. onBindViewHolder then copies one record into those views, and the trip status
 * decides between a red cancelled row and a green completed row that also shows cost and drop
 * time. The adapter keeps the caller's list reference, so counting and binding read whatever that
 * list holds at the time.
 */
package com.obvilia.easygoDriver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.R;
import com.obvilia.easygoDriver.rest.ReportDetail;

import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    private Context context;
    //Store a member variable for the trips
    private List<ReportDetail> reportDetails;
    //Layout resource of a row
    private int rowLayout;

    // Pass in the trip list
    public TripAdapter(List<ReportDetail> reportDetails, int rowLayout, Context context) {
        this.reportDetails = reportDetails;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public TripAdapter.TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View tripView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        // Return a new holder instance
        TripViewHolder viewHolder = new TripViewHolder(tripView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        holder.passanger_name.setText(reportDetails.get(position).getName());
        holder.trip_id.setText(reportDetails.get(position).getTripId());
        // A status whose integer value is 3 counts as completed, and any other value counts as
        // cancelled: "3" shows Completed and "2" shows Cancelled. A status that is null or not a
        // number makes parseInt throw here.
        if ((reportDetails.get(position).getTripStatus() != "3") && (Integer.parseInt(reportDetails.get(position).getTripStatus()) != 3)) {
            holder.trip_status.setText("Cancelled");
            holder.trip_status.setTextColor(Color.parseColor("#FF0000"));
            // Holders are reused, so the cost and time block is hidden on cancelled rows;
            // otherwise values from an earlier completed trip would stay visible.
            holder.timencost.setVisibility(View.GONE);
        } else {
            holder.trip_status.setText("Completed");
            holder.trip_status.setTextColor(Color.parseColor("#008000"));
            // The cost is the currency text, a space, then the amount; for example, currency "X"
            // and amount "850" give "X 850".
            holder.trip_cost.setText(reportDetails.get(position).getCurrency() + " " + reportDetails.get(position).getTotalAmount());
            holder.trip_time.setText(reportDetails.get(position).getDropTime());
            // This is set back to VISIBLE because a recycled holder may still be GONE from a
            // cancelled row.
            holder.timencost.setVisibility(View.VISIBLE);
        }
        holder.trip_pickup.setText(reportDetails.get(position).getPickupLocation());
        holder.trip_drop.setText(reportDetails.get(position).getDropLocation());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, and changes to the list need a notify
        // call on the adapter before RecyclerView shows them.
        return reportDetails.size();
    }



    public class TripViewHolder extends RecyclerView.ViewHolder {
        //LinearLayout of the list
        LinearLayout tripLayout;
        //TextViews of the cards
        TextView trip_time;
        TextView passanger_name;
        TextView trip_id;
        TextView trip_status;
        TextView trip_pickup;
        TextView trip_drop;
        TextView trip_cost;
        RelativeLayout timencost;

        public TripViewHolder(View itemView) {
            super(itemView);
            //Get the Views from the layout
            tripLayout = (LinearLayout) itemView.findViewById(R.id.triplist_layout);
            trip_time = (TextView) itemView.findViewById(R.id.trip_time);
            passanger_name = (TextView) itemView.findViewById(R.id.pass_name);
            trip_id = (TextView) itemView.findViewById(R.id.trip_id);
            trip_status = (TextView) itemView.findViewById(R.id.trip_status);
            trip_pickup = (TextView) itemView.findViewById(R.id.trip_pickup);
            trip_drop = (TextView) itemView.findViewById(R.id.trip_drop);
            trip_cost = (TextView) itemView.findViewById(R.id.trip_cost);
            timencost = (RelativeLayout) itemView.findViewById(R.id.trip_timencost);
        }
    }
}
