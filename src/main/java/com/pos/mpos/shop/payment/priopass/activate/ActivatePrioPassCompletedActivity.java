/*
 * Shows the result of a pass activation: it parses the activation JSON passed in the intent and
 * lists the passes. When the user's distributor setting for pass activation is 1, it also prints
 * them at once and shows a print button. Printing finds a printer for function 2, connects and
 * prints; a missing printer or any failure falls back to a receipt dialog, and a successful print
 * relabels the button to reprint. The screen registers itself and its parsed data in static fields
 * while it is alive, and onDestroy clears them. The next button returns to ticket selling with
 * pass activation requested.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.ReceiptPrintDialogFragment;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.priopass.callback.ReprintUpdateCallback;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.Objects;

public class ActivatePrioPassCompletedActivity extends SuperActivity implements View.OnClickListener, ReprintUpdateCallback {
    /**
     * Set true by a successful print callback and reset to false in onDestroy; shared by every
     * instance since it is static.
     */
    public static boolean printedSuccessfully;
    public static ReprintUpdateCallback reprintUpdateCallback;
    /**
     * Parsed activation data, published statically while this screen lives and cleared to null in
     * onDestroy.
     */
    public static CollectiveActivatePassData collectiveActivatePassData;
    private TextView tvTitle, tvSubtitle;
    private Button activatePrint;
    private Button activateNext;
    private RecyclerView rvActivatedPassList;
    ActivatePassListAdapter activatePassListAdapter;
    ReceiptPrintDialogFragment receiptPrintDialogFragment;
    /**
     * JSON text from the activationData extra; left empty when there is no intent, and null when
     * the intent lacks that extra.
     */
    private String stringExtraData = "";

    public static ReprintUpdateCallback getReprintUpdateCallback() {
        return reprintUpdateCallback;
    }

    public static void setReprintUpdateCallback(final ReprintUpdateCallback reprintUpdateCallback) {
        ActivatePrioPassCompletedActivity.reprintUpdateCallback = reprintUpdateCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtil.setOrientation(this);
        // Registered first so the static callback points at this screen; onDestroy sets it back to
        // null.
        setReprintUpdateCallback(ActivatePrioPassCompletedActivity.this);
        // The layout is set before super.onCreate, so the views already exist while the base
        // activity runs its own setup.
        ThemeUtil.setContentView(R.layout.shop_payment_priopass_activity_activate_prio_pass_completed, this);
        super.onCreate(savedInstanceState);
        // Clears the passes held by PrioPassManager; the list shown here comes from the intent,
        // not from there.
        PrioPassManager.clearPrioPasses();
        if (getIntent() != null) {
            stringExtraData = getIntent().getStringExtra("activationData");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDrawer().initNavDrawer(toolbar, true);
        toolbar.setTitle(R.string.dialog_activation_pass);

        initView();

    }

    @Override
    public void onAppOffline(View view) {
        showConnectionStatusSnackbar(findViewById(R.id.mainContainer), false, false);
    }

    private void initView() {
        activatePrint = findViewById(R.id.activatePrint);
        tvTitle = findViewById(R.id.tvTitle);
        tvSubtitle = findViewById(R.id.tvSubtitle);


        rvActivatedPassList = findViewById(R.id.rvActivatedPassList);
        rvActivatedPassList.setLayoutManager(new LinearLayoutManager(this));
        rvActivatedPassList.setHasFixedSize(false);

        activateNext = findViewById(R.id.activateNext);
        activateNext.setOnClickListener(this);
        activatePrint.setOnClickListener(this);


        setRvActivatedPassList();

        // Each step of the chain is null-checked; only a distributor setting of exactly 1 shows
        // the print button and starts a print right away, while any other value or a missing user
        // hides it and prints nothing.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getPass_activation_via() == 1) {
            activatePrint.setVisibility(View.VISIBLE);
            print();

        } else activatePrint.setVisibility(View.GONE);

    }

    private void setRvActivatedPassList() {
        // Gson turns the intent's JSON into the data object; its pass list feeds the adapter and
        // its with_pass value becomes the adapter's flag.
        CollectiveActivatePassData activatePassData = new Gson().fromJson(stringExtraData, CollectiveActivatePassData.class);
        activatePassListAdapter = new ActivatePassListAdapter(this, activatePassData.getPass_details(), activatePassData.getWith_pass());
        rvActivatedPassList.setAdapter(activatePassListAdapter);
        collectiveActivatePassData = activatePassData;
    }

    @Override
    protected void onDestroy() {

        setReprintUpdateCallback(null);
        collectiveActivatePassData = null;
        printedSuccessfully = false;
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activateNext:
                Intent intent = new Intent(this, SellTicketActivity.class);
                intent.putExtra("startActivatePass", true);
                FragmentManager fragmentManager = getFragmentManager();
                // popBackStack only schedules a pop, so the entry count stays the same during the
                // loop; with 3 entries it queues 3 pops, clearing the stack before the next screen
                // starts.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
                    fragmentManager.popBackStack();
                startActivity(intent);
                finish();
                break;
            case R.id.activatePrint:
                print();
                break;
            default:
                break;
        }
    }

    private void showReceiptDialog() {
        // At most one dialog per print attempt: once a dialog is created the field is set, and
        // later failures in the same attempt show nothing more; the activity is checked for
        // destruction first.
        if (receiptPrintDialogFragment == null) {
            if (!isDestroyed()) {
                try {
                    receiptPrintDialogFragment = ReceiptPrintDialogFragment.newInstance();
                    receiptPrintDialogFragment.show(getFragmentManager(), getString(R.string.tag_receiptPrintDialogFragment));
                } catch (IllegalStateException e) {
                    // the dialog can't be shown once the activity state is saved
                }
            }
        }
    }

    private void print() {
        // Reset so that a failure in this new attempt can show the receipt dialog again.
        receiptPrintDialogFragment = null;
        // 2: activation pass print function
        final Printer currentPrinter = PrinterUtil.getSupportingPrinter(this, 2);
        // No printer, or a NONE model, skips connecting and goes straight to the receipt dialog.
        if (currentPrinter != null && currentPrinter.getPrinterModel() != Printer.PrinterModel.NONE) {

                final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                // Success and failure notices are switched off and the task dialog on; failures
                // are reported here by a toast and the receipt dialog.
                notificationSettings.setShowFailed(false);
                notificationSettings.setShowSuccess(false);
                notificationSettings.setShowTaskDialog(true);
                notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

                PrinterUtil.connectWithNotification(currentPrinter, ActivatePrioPassCompletedActivity.this, notificationSettings, false, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();

                        // Printing starts only after the connection succeeds, again for function
                        // 2.
                        PrinterUtil.Print(2, notificationSettings, currentPrinter.new PrintCallBack() {

                            @Override
                            public void onPrintFailed(ErrorCodes.PrintErrors printErrors) {
                                super.onPrintFailed(printErrors);
                                if (!isDestroyed()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ActivatePrioPassCompletedActivity.this, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                            showReceiptDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPrintSuccess() {
                                super.onPrintSuccess();
                                // Set before the UI update, so the flag is true even if the
                                // activity is already destroyed.
                                printedSuccessfully = true;

                                if (!isDestroyed()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activatePrint.setText(getResources().getString(R.string.reprint));
                                        }
                                    });
                                }
                            }
                        }, true, ActivatePrioPassCompletedActivity.this);

                    }

                    @Override
                    public void onConnectFailed(ErrorCodes.ConnectErrors connectErrors) {
                        super.onConnectFailed(connectErrors);

                        // Callbacks may arrive off the main thread, so view work is posted with
                        // runOnUiThread and skipped if the activity is already destroyed.
                        if (!isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivatePrioPassCompletedActivity.this, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                    showReceiptDialog();
                                }
                            });
                        }
                    }
                });



        } else showReceiptDialog();
    }

    @Override
    public void onPrint(boolean printedSuccess) {
        // Only a false result relabels the print button to reprint; a true result leaves the
        // button unchanged.
        if (!printedSuccess && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activatePrint.setText(getResources().getString(R.string.reprint));
                }
            });
        }
    }


}
