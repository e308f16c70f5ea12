/*
 * Shows the order number and amount of a manual payment decoded from the JSON in the intent extra,
 * and lets the cashier print it or close the screen. One print helper is built from the decoded
 * model in onCreate and reused by every tap of the print button. onPrint only relabels that
 * button, so it needs onCreate to have run first.
 */
package com.pos.mpos.cpos.manualpayment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.utils.LocaleUtil;

// Receipt of an accepted manual payment (the model comes as JSON in the "manualPayment" extra) with a print button
public class ShowManualPaymentReceiptActivity extends AppCompatActivity {

    public static final String EXTRA_MANUAL_PAYMENT = "manualPayment";
    private Button btnPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_manual_payment_receipt);
        // The extra must hold the JSON of a ManualPaymentRequestModel; it is decoded once and the
        // same model feeds both labels and the printer.
        ManualPaymentRequestModel model = new Gson().fromJson(getIntent().getStringExtra(EXTRA_MANUAL_PAYMENT), ManualPaymentRequestModel.class);
        ((TextView) findViewById(R.id.tvOrderNumber)).setText(model.getVisitor_group_no());
        ((TextView) findViewById(R.id.tvAmount)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(model.getManual_amount())));
        // Built once per screen, so every print tap works on the same model.
        final ManuallyPaymentPrint manuallyPaymentPrint = new ManuallyPaymentPrint(this, model);
        btnPrint = findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manuallyPaymentPrint.print();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // After a print attempt the button offers to print again
    public void onPrint(String buttonText) {
        // btnPrint is assigned in onCreate, so this must not be called before it.
        btnPrint.setText(buttonText);
    }
}
