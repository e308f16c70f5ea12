/*
 * Shows a list of activated passes in a RecyclerView, one row per entry of the list handed to the
 * constructor, each row inflated from a shared pass layout. The holder reads the entry at its
 * position and fills in the pass code, a ticket-type label picked from its age text, and the age
 * text itself.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.util.ArrayList;

public class ActivatePassListAdapter extends RecyclerView.Adapter<ActivatePassListAdapter.ViewHolder> {

    int isPrioPass = 0;
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so later changes to it show up once the adapter
     * is notified.
     */
    private ArrayList<CollectiveActivatePassData.PassDetails> prioPasses = new ArrayList<>();

    public ActivatePassListAdapter(Context context, ArrayList<CollectiveActivatePassData.PassDetails> prioPasses, int isPrioPass) {
        this.context = context;
        this.prioPasses = prioPasses;
        this.isPrioPass = isPrioPass;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_payment_single_added_to_pass, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow(position);
    }

    @Override
    public int getItemCount() {
        return prioPasses.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView passCode, passAgeType, passAgeValue;
        LinearLayout llPremium, llPass;


        public ViewHolder(View view) {
            super(view);

            llPass = (LinearLayout) view.findViewById(R.id.llPass);
            // The pass block of the inflated layout is made visible for every row created here.
            llPass.setVisibility(View.VISIBLE);
            passCode = (TextView) view.findViewById(R.id.passCode);
            passAgeType = (TextView) view.findViewById(R.id.passAgeType);
            passAgeValue = (TextView) view.findViewById(R.id.passAgeValue);
        }

        void populateRow(int position) {
            CollectiveActivatePassData.PassDetails data = prioPasses.get(position);

            passCode.setText(data.getPass());

            // Age text equal to the ticketAge resource, ignoring case, gets the ticketType label;
            // any other age text gets the child label, and the raw age is shown beside it either
            // way.
            if (data.getAge().equalsIgnoreCase(context.getString(R.string.ticketAge)))
                passAgeType.setText(VenueApp.getAppContext().getResources().getString(R.string.ticketType));
            else
                passAgeType.setText(VenueApp.getAppContext().getResources().getString(R.string.ticket_type_child));
            passAgeValue.setText(data.getAge());


        }


    }


}
