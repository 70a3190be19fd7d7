package com.obvilia.easygoDriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.Earnings;
import com.obvilia.easygoDriver.R;
import com.obvilia.easygoDriver.rest.DaywiseEarning;

import java.util.List;

/**
 * Lists one row per day-wise earning, showing the day's date and the amount prefixed with the
 * stored currency code.
 */
public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningViewHolder> {

    private Context context;
    //Store a member variable for the day wise earnings
    private List<DaywiseEarning> daywiseEarnings;
    //Layout resource of a row
    private int rowLayout;
    /**
     * Resolved once when the adapter is created; binding reads preferences through this context
     * rather than the one passed to the constructor.
     */
    Context applicationContext = Earnings.getContextOfApplication();
    private String currency_val;
    //ClickListener for the cards
    private View.OnClickListener mOnItemClickListener;


    // Pass in the day wise earnings data set
    public EarningsAdapter(List<DaywiseEarning> daywiseEarnings, int rowLayout, Context context) {
        this.daywiseEarnings = daywiseEarnings;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public EarningsAdapter.EarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        // Return a new holder instance
        EarningViewHolder viewHolder = new EarningViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EarningViewHolder holder, int position) {
        holder.earnings_time.setText(daywiseEarnings.get(position).getCreatedOn());
        // Read again on every bind, so a currency changed in preferences shows on the next scroll;
        // "LKR" is used when no "curr" value was saved.
        currency_val = applicationContext.getSharedPreferences("currency", Context.MODE_PRIVATE).getString("curr", "LKR");
        // The amount is shown as the server string, not reformatted, e.g. "LKR 1250.00".
        holder.earnings_amount.setText(currency_val + " " + daywiseEarnings.get(position).getTotalAmount());
    }

    @Override
    public int getItemCount() {
        return daywiseEarnings.size();
    }

    /**
     * The listener must be set before rows are created, because holders copy it only at
     * construction.
     */
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class EarningViewHolder extends RecyclerView.ViewHolder {
        //LinearLayout of the list
        LinearLayout earningsLayout;
        //TextViews of the cards
        TextView earnings_time;
        TextView earnings_amount;

        public EarningViewHolder(View itemView) {
            super(itemView);
            //Get the Views from the layout
            earningsLayout = (LinearLayout) itemView.findViewById(R.id.earninglist_layout);
            earnings_time = (TextView) itemView.findViewById(R.id.earnings_date);
            earnings_amount = (TextView) itemView.findViewById(R.id.earnings_amount);

            //Set onClickListener
            itemView.setTag(this);
            // The holder is stored as the tag so a shared listener can find the clicked row's
            // adapter position from the view.
            itemView.setOnClickListener(mOnItemClickListener);
        }
    }
}
