/*
 * checkPermissions is called before sendEmail and returns false while the storage permission is
 * still missing. sendEmail writes the PDF on the caller's thread, builds a two-part MIME message
 * (a text part and the PDF as an attachment), and hands the actual send to a worker thread. The
 * progress dialog it shows is closed on the UI thread once sending ends, followed by a success or
 * failure toast. Exceptions thrown by sendEmail itself only cover building the PDF and the
 * message, never the send.
 */
package com.pos.mpos.settings.pdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.settings.pospoints.cssendshift.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// Writes the end-shift report (ShiftManager's data) as a PDF to the shared storage and mails it to the POS point's
// admin address through the SMTP server the settings name (end_shift_mail_host/port)
public class CreateEndShiftPdf {

    private static final String TAG = "CreateEndShiftPdf";
    /**
     * Request code passed to requestPermissions; the permission answer carries it back.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 301;
    private static final int PDF_LINE_WIDTH = 60;

    /**
     * Has the same parameters as an activity's permission-result callback.
     */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    // true when the report may be written; otherwise asks for the permission (the answer reaches the activity's
    // PermissionCallback)
    public static boolean checkPermissions(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only an Activity can show the permission dialog; with any other context the method just
        // returns false.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
        return false;
    }

    public static void sendEmail(final ProgressBarDialog progressBarDialog, final SuperActivity activity) throws IOException, MessagingException, InterruptedException {
        // the activity forwards every permission answer: without a loaded report there is nothing to send
        if (ShiftManager.getEndShiftModal() == null) {
            throw new IOException("No shift report loaded");
        }
        // Reuses a dialog that is already showing instead of opening a second one.
        if (!progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.showLoadingDialogSimple(activity.getString(R.string.progress_dialog_please_wait));
        }
        // Runs synchronously on the calling thread, before any mail setup; anything it throws
        // leaves sendEmail.
        final String pdfPath = CssShiftReportPrintOrEmail.EMailData.createShiftPdf(PDF_LINE_WIDTH, " ");

        Properties properties = new Properties();
        properties.put("mail.smtp.host", activity.getString(R.string.end_shift_mail_host));
        properties.put("mail.smtp.port", activity.getString(R.string.end_shift_mail_port));
        final MimeMessage message = new MimeMessage(Session.getInstance(properties));
        message.setFrom(new InternetAddress(activity.getString(R.string.end_shift_mail_from)));
        // InternetAddress.parse accepts a comma-separated list, so the POS point address may hold
        // several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(getRecipient(activity)));
        message.setSubject(activity.getString(R.string.end_shift_mail_subject, UserManager.getUser().getDisplayName()));
        MimeBodyPart text = new MimeBodyPart();
        text.setText(activity.getString(R.string.end_shift_mail_body));
        MimeBodyPart attachment = new MimeBodyPart();
        // FileDataSource reads the file when the message is written out, so the PDF must still
        // exist when Transport.send runs.
        attachment.setDataHandler(new DataHandler(new FileDataSource(pdfPath)));
        attachment.setFileName(new File(pdfPath).getName());
        MimeMultipart content = new MimeMultipart();
        content.addBodyPart(text);
        content.addBodyPart(attachment);
        message.setContent(content);

        // the network must not be used on the main thread: send on a worker and report back on the UI thread
        final MessagingException[] failure = new MessagingException[1];
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Transport.send(message);
                } catch (MessagingException e) {
                    failure[0] = e;
                }
                // Posted in both outcomes, so the dialog is dismissed whether or not the send
                // failed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarDialog.dismissDialog();
                        if (failure[0] != null) {
                            Log.e(TAG, "Shift report mail failed", failure[0]);
                            Toast.makeText(activity, R.string.email_not_Sent, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d(TAG, "Shift report mailed: " + pdfPath);
                        Toast.makeText(activity, R.string.end_shift_mail_sent, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // sendEmail returns as soon as the thread starts; the outcome reaches the user only as a
        // toast.
        sender.start();
    }

    /**
     * Example: if the POS point's address is null or empty, the user's user name is used as the
     * recipient.
     */
    private static String getRecipient(Context context) {
        // Reads the selected POS point stored under the settings key; null when none was saved.
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null
                && selectedPosPoint.getPosPointSettings().getEmail_address() != null
                && !selectedPosPoint.getPosPointSettings().getEmail_address().isEmpty()) {
            return selectedPosPoint.getPosPointSettings().getEmail_address();
        }
        return UserManager.getUser().getUserName();
    }
}
