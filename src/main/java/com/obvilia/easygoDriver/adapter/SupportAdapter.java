package com.obvilia.easygoDriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.R;
import com.obvilia.easygoDriver.rest.Contact;

import java.util.List;

/**
 * Lists support contacts by name; clicks go to one listener shared by all instances.
 */
public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportViewHolder> {

    private Context context;
    //Store a member variable for the contacts
    private List<Contact> contacts;
    //Layout resource of a row
    private int rowLayout;
    //ClickListener for the cards
    private View.OnClickListener mOnItemClickListener;


    // Pass in the contacts list
    public SupportAdapter(List<Contact> contacts, int rowLayout, Context context) {
        this.contacts = contacts;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public SupportAdapter.SupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        // Return a new holder instance
        SupportViewHolder viewHolder = new SupportViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SupportViewHolder holder, int position) {
        holder.support_name.setText(contacts.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    //Contact Click Listener
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        // Holders built earlier keep the listener they were given.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class SupportViewHolder extends RecyclerView.ViewHolder {
        //LinearLayout of the list
        LinearLayout supportLayout;
        //TextViews of the cards
        TextView support_name;

        public SupportViewHolder(View itemView) {
            super(itemView);
            //Get the Views from the layout
            supportLayout = (LinearLayout) itemView.findViewById(R.id.supportlist_layout);
            support_name = (TextView) itemView.findViewById(R.id.support_name);

            //Set onClickListener
            itemView.setTag(this);
            // A listener set after this holder is created is not applied to it.
            itemView.setOnClickListener(mOnItemClickListener);
        }
    }
}
