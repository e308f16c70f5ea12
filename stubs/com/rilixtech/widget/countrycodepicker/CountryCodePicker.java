// Stand-in for com.rilixtech:ccp's CountryCodePicker (not served here): shows the chosen phone country code
// ("+31") and lets the user type another one when tapped.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    private int countryCode = 31;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCode();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(getContext());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setText(String.valueOf(countryCode));
                new AlertDialog.Builder(getContext())
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            try {
                                setCountryForPhoneCode(Integer.parseInt(input.getText().toString().trim()));
                            } catch (NumberFormatException ignored) {
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    public void setCountryForPhoneCode(int phoneCode) {
        if (phoneCode > 0)
            countryCode = phoneCode;
        showCode();
    }

    public int getSelectedCountryCodeAsInt() {
        return countryCode;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + countryCode;
    }

    private void showCode() {
        setText(getSelectedCountryCodeWithPlus());
    }
}
