/*
 * Shows the numbers of the given city cards as a list in an alert dialog with the given title and
 * one positive button.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

import java.util.List;

/**
 * Lists the city card numbers used for a booking.
 */
public class ViewPassCityCardListingDialog {
    private final Activity activity;

    public ViewPassCityCardListingDialog(Activity activity) {
        this.activity = activity;
    }

    public void ViewCityCardDialog(List<BookingOverviewDetailModel.OrderDetails.CityCards> cityCards, String title) {
        // cityCards must not be null; an empty list gives a dialog with a title and no rows.
        String[] numbers = new String[cityCards.size()];
        for (int i = 0; i < cityCards.size(); i++) {
            numbers[i] = cityCards.get(i).getCity_card_no();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(numbers, null)
                .setPositiveButton(R.string.alert_btn_positive, null)
                .show();
    }
}
