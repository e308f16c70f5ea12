/*
 * Runs three checks from the settings area. The first selects a network printer for the shift
 * report and checks that the choice reaches the user's Firebase settings. It then prints the shift
 * report to a socket on this machine and checks the About server summary. The second checks the
 * quick-settings tile label, and that a device-owner device without the app's active admin is sent
 * to the admin request before MainActivity. The third takes a photo through the picker and uploads
 * it to Firebase Storage. read does a single-value Firebase read and polls until the answer
 * arrives, and tearDown calls StandIns.stop after each test.
 */
package com.pos.mpos.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.widget.TextView;

import com.RT_Printer.WIFI.WifiPrintDriver;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.imagepicker.PickerBuilder;
import com.pos.mpos.common.imagepicker.TempActivity;
import com.pos.mpos.common.imagepicker.constants.GlobalHolder;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.management.Policy;
import com.pos.mpos.management.StartActivity;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.services.QuickSettingsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void shiftPrinterIsSyncedToTheUserPrintsTheShiftReportAndAboutShowsTheServer() throws Exception {
        MainActivity main = StandIns.dashboard(0);
        ((NavigationView) main.findViewById(R.id.leftDrawerNavView)).getMenu().performIdentifierAction(R.id.navSettings, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // EXTRA_SHOW_FRAGMENT opens the PreferenceActivity straight on that fragment. The extra is
        // put on a copy, so the original intent can open the About fragment below.
        SettingsActivity printer = Robolectric.buildActivity(SettingsActivity.class, new Intent(settings)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PrinterFragment.class.getName())).setup().get();
        // The fragment shown is the first one in the framework FragmentManager.
        PrinterFragment fragment = (PrinterFragment) printer.getFragmentManager().getFragments().get(0);
        // the Rongta printer on the network (a printer on this machine) for the shift report, then the report printed on it
        try (ServerSocket rongta = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ((EditTextPreference) fragment.findPreference(printer.getString(R.string.pref_key_printer_rongta_ip))).setText("127.0.0.1");
            ((EditTextPreference) fragment.findPreference(printer.getString(R.string.pref_key_printer_rongta_port))).setText(String.valueOf(rongta.getLocalPort()));
            ((ListPreference) fragment.findPreference(printer.getString(R.string.pref_key_printer_shift_selected))).setValue(Printers.RONGTAPRINTER);
            // The idle gives the changed preferences time to be written to Firebase.
            StandIns.idle(200);
            // The value is read from users/<user id>/settings/<ui printer settings key>/<shift
            // printer key>. Firebase gives whole numbers back as Long, hence 4L.
            assertEquals(4L, read("users/" + UserManager.getUser().getUserID() + "/settings/"
                    + printer.getString(R.string.pref_key_ui_printer_settings) + "/" + printer.getString(R.string.pref_key_printer_shift_selected)));
            main.onBackPressed();
            StandIns.idle(100);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TextView total = (TextView) StandIns.dialogView(R.id.tvTotalAmount);
            // Waits up to 100 idles of 50 ms for the total to read "€ 37.00".
            for (int i = 0; i < 100 && !total.getText().toString().equals("€ 37.00"); i++) StandIns.idle(50);
            StandIns.dialogView(R.id.btnPrint).performClick();
            // WifiPrintDriver.SENT holds the bytes sent to the printer, decoded as UTF-8; the test
            // polls until the report text appears.
            for (int i = 0; i < 100 && !WifiPrintDriver.SENT.toString("UTF-8").contains("Canal cruise"); i++) StandIns.idle(50);
            assertTrue(WifiPrintDriver.SENT.toString("UTF-8").contains("Canal cruise"));
        }

        SettingsActivity about = Robolectric.buildActivity(SettingsActivity.class, new Intent(settings)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AboutFragment.class.getName())).setup().get();
        AboutFragment aboutFragment = (AboutFragment) about.getFragmentManager().getFragments().get(0);
        // The summary is "LOCAL " followed by VenueApp's local server base URL.
        assertEquals("LOCAL " + VenueApp.getBaseUrlLocalServer(),
                aboutFragment.findPreference(about.getString(R.string.settings_about_server)).getSummary().toString());
    }

    @Test
    public void quickSettingsTileShowsTheShiftsPosPointAndTheDeviceOwnerNeedsItsAdmin() throws Exception {
        StandIns.dashboard(1);
        // setupService creates the service; onClick then sets the tile's label.
        QuickSettingsService tile = Robolectric.setupService(QuickSettingsService.class);
        tile.onClick();
        assertEquals("POS point: Harbour kiosk", tile.getQsTile().getLabel().toString());

        // on a device the app owns, no screen is used before the app's device admin is active
        DevicePolicyManager dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new Policy(RuntimeEnvironment.getApplication()).getPolicyAdmin();
        shadowOf(dpm).setDeviceOwner(admin);
        // The app is device owner, but its admin is no longer active.
        dpm.removeActiveAdmin(admin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // MainActivity finishes itself during create and starts StartActivity instead.
        assertTrue(main.isFinishing());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // StartActivity asks for the device admin through startActivityForResult.
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // The admin is made active before the result is delivered, so StartActivity goes on to
        // MainActivity.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoTakenThroughThePickerIsUploadedToStorage() throws Exception {
        // A plain Activity hosts the picker, so no app screen takes part in this test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File[] received = new File[1];
        // The listener keeps the file that the picker hands back.
        new PickerBuilder(host, PickerBuilder.SELECT_FROM_CAMERA, false)
                .setOnImageReceivedListener((uri, url, file) -> received[0] = file).start();
        // The picker starts TempActivity, which is built here from the host's recorded intent.
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent camera = shadowOf(temp).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app writes its photo where the picker asked
        try (FileOutputStream out = new FileOutputStream(GlobalHolder.getInstance().getPickerManager().getFile())) {
            // Writes an 8 by 8 JPEG into the file that the picker manager asked the camera to
            // fill.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(temp).receiveResult(camera, Activity.RESULT_OK, null);
        // TempActivity finishes once it has handled the camera result.
        assertTrue(temp.isFinishing());

        Uri[] uploaded = new Uri[1];
        // Uploads the decoded photo to that Storage path; onUploadCompleted stores the Uri that
        // the loop below waits for.
        MyFireBaseStorage.uploadFile(MyFireBaseStorage.getMainRef().child("images/scan_exceptions/501/101/7"),
                BitmapFactory.decodeFile(received[0].getAbsolutePath()), new MyFireBaseStorage.StorageListener() {
                    @Override
                    public void onDownloadCompleted(Object object) {
                    }

                    @Override
                    public void onUploadCompleted(Uri uri) {
                        uploaded[0] = uri;
                    }
                });
        // Waits up to 100 idles of 50 ms for the upload to complete.
        for (int i = 0; i < 100 && uploaded[0] == null; i++) StandIns.idle(50);
        File copy = File.createTempFile("upload", ".jpg");
        // Downloads the uploaded object into the temporary file; a length above zero shows the
        // upload stored data.
        FirebaseStorage.getInstance().getReference().child("images/scan_exceptions/501/101/7").getFile(copy);
        StandIns.idle(100);
        assertTrue(copy.length() > 0);
    }

    /** The Realtime Database value at path, as the Firebase stand-in holds it. */
    private static Object read(String path) throws InterruptedException {
        // One-element arrays let the anonymous listener store the value and the done flag.
        Object[] value = {null};
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read ends the wait without a value, so read returns null.
                done[0] = true;
            }
        });
        // Up to 100 idles of 20 ms, about 2 s; on timeout the method returns null.
        for (int i = 0; i < 100 && !done[0]; i++) StandIns.idle(20);
        return value[0];
    }
}
