package com.pos.mpos.utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;

// Checks the sign-in fields and shows the problem on their TextInputLayout
public class InputValidator {

    private final Context mContext;

    public InputValidator(Context context) {
        mContext = context;
    }

    /**
     * @param allowUsername   a user name is accepted as well as an e-mail address
     * @param showEmptyError  an empty field shows "required" (on submit) instead of no error (while typing)
     */
    public boolean validateEmail(boolean allowUsername, boolean showEmptyError, EditText input, TextInputLayout layout) {
        // Trimmed, so input of only spaces counts as empty.
        String value = input.getText().toString().trim();
        String error = null;
        if (value.isEmpty()) {
            if (showEmptyError)
                error = mContext.getString(R.string.error_field_required);
        } else if (!allowUsername && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            error = mContext.getString(R.string.error_invalid_email);
        }
        // A null error clears the message left by an earlier check.
        layout.setError(error);
        return error == null;
    }

    public boolean validatePassword(boolean showEmptyError, EditText input, TextInputLayout layout) {
        String error = null;
        // Only emptiness is checked. Any non-blank password passes.
        if (input.getText().toString().trim().isEmpty() && showEmptyError)
            error = mContext.getString(R.string.error_field_required);
        layout.setError(error);
        return error == null;
    }
}
