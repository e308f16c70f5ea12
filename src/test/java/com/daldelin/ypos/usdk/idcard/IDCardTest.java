/*
 * Presents a card with eight known bytes and opens it with the activity's open button. It then
 * sends the APDU typed into the input field and checks the hex answer that is shown.
 */
package com.daldelin.ypos.usdk.idcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDCardTest {

    @Test
    public void opensTheCardAndShowsTheAnswerToAnApdu() throws Exception {
        IDCard.getInstance().presentCard(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        IDCardActivity activity = Robolectric.buildActivity(IDCardActivity.class).setup().get();
        activity.findViewById(R.id.button_open).performClick();
        // The sleep and looper idle let the open finish and its main-thread updates run before the
        // APDU is typed.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.inputarr)).setText("0036000008");
        activity.findViewById(R.id.button_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the eight presented bytes in hex, followed by 9000.
        assertEquals("01020304050607089000", ((TextView) activity.findViewById(R.id.tv_dis)).getText().toString());
    }
}
