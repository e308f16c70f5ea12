/*
 * Shows a dialog with two radio groups, sort order and list count, and writes each selection
 * straight into the current user's local preferences. The host must implement
 * ListingOptionsListener. onAttach casts the host to that listener and picks up the preferences.
 * onCreateDialog inflates the layout and wires both groups. Each check change is saved with
 * apply() and then reported to the host so it can refresh its listing. Since changes are saved as
 * they happen, neither button undoes them.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;

public class SearchOptionsDialogFragment extends DialogFragment {

    View dialogLayout;
    RadioGroup sortByGroup, listCountGroup;

    /**
     * Set in onAttach. sharedPreferences stays null when there is no user or no LOCAL preference
     * set. The radio groups then keep their layout defaults and nothing is saved, but the host is
     * still notified.
     */
    ListingOptionsListener listingOptionsListener;
    SharedPreferences sharedPreferences;

    /**
     * The arguments Bundle is empty. It is attached so the fragment can be recreated by the system
     * through its no-argument constructor.
     */
    public static SearchOptionsDialogFragment newInstance() {
        Bundle args = new Bundle();

        SearchOptionsDialogFragment fragment = new SearchOptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface ListingOptionsListener {
        void onListingOptionsChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity doubles as the listener. A host without the interface fails here
            // with a clearer message instead of at the first selection.
            listingOptionsListener = (ListingOptionsListener) context;
            if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                    && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null){
                sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ListingOptionsListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the platform never calls onAttach(Context), so this is the only attach
        // hook there. On newer versions onAttach(Context) already did the same work, and this
        // check keeps it from running twice.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                listingOptionsListener = (ListingOptionsListener) activity;
                if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                        && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null){
                    sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                }
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement ListingOptionsListener");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null parent is used because AlertDialog supplies the container through setView.
        dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.shop_fragment_sell_ticket_search_options_dialog,null);

        builder.setTitle(getResources().getString(R.string.search_options_title))
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Selections were already persisted on change, so OK only has to close the
                        // dialog.
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog the same way. It does not restore earlier
                        // choices, because the preferences have already been written.
                        SearchOptionsDialogFragment.this.getDialog().cancel();
                    }
                });

        setSortByGroup();

        return builder.create();
    }

    void setSortByGroup(){
        sortByGroup = dialogLayout.findViewById(R.id.sortByGroup);
        // The checked button's view id is stored as a long, so it is cast back to int here. If no
        // value is saved yet, option_date is checked.
        if(sharedPreferences != null) sortByGroup.check((int)sharedPreferences.getLong(getString(R.string.pref_key_ui_sort_option), R.id.option_date));
        sortByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // The new sort id is saved before the host is notified, so a host that reads the
                // preferences in onListingOptionsChanged sees the new value.
                if(sharedPreferences != null) sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_sort_option), checkedId).apply();
                // Re-reads the stored list count into listCountGroup and re-binds its listener
                // after each sort change.
                setListCountGroup2();
                listingOptionsListener.onListingOptionsChanged();

            }
        });
        setListCountGroup2();
    }

    void setListCountGroup(){
        listCountGroup = dialogLayout.findViewById(R.id.listCountGroup);

        if (sharedPreferences != null && sharedPreferences.getLong(getString(R.string.pref_key_ui_sort_option), R.id.option_date) == R.id.option_date) {

            listCountGroup.check((int) sharedPreferences.getLong(getString(R.string.pref_key_ui_list_option), R.id.option_50));

            listCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                    sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_list_option), checkedId).apply();
                    listingOptionsListener.onListingOptionsChanged();

                }
            });
            for(int i = 0; i < listCountGroup.getChildCount(); i++) listCountGroup.getChildAt(i).setEnabled(true);
        } else {
            for(int i = 0; i < listCountGroup.getChildCount(); i++) listCountGroup.getChildAt(i).setEnabled(true);
        }
    }
    void setListCountGroup2(){
        listCountGroup = dialogLayout.findViewById(R.id.listCountGroup);

        // Defaults to option_50 when no list count is saved. Calling check before the listener is
        // attached on the first call means restoring the saved state does not trigger a
        // notification.
        if(sharedPreferences != null) listCountGroup.check((int)sharedPreferences.getLong(getString(R.string.pref_key_ui_list_option), R.id.option_50));
        listCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Saves the id with apply(), which writes asynchronously, and then tells the host
                // to reload.
                if(sharedPreferences != null) sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_list_option), checkedId).apply();
                listingOptionsListener.onListingOptionsChanged();

            }
        });
    }
}
