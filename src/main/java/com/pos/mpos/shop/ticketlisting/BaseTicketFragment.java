package com.pos.mpos.shop.ticketlisting;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the shop's screens: where the connection snackbar goes, and inflating a bound layout
 */
public abstract class BaseTicketFragment extends Fragment {

    /**
     * @return the layout the connection status snackbar is shown in, null for the activity's
     */
    public abstract View getCoordinatorLayout();

    /**
     * Uses a plain inflate when DataBindingUtil gives no binding. Either way the view is not
     * attached to container; the caller adds it.
     */
    protected View setDataBinder(LayoutInflater inflater, ViewGroup container, int layoutId) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding != null ? binding.getRoot() : inflater.inflate(layoutId, container, false);
    }
}
