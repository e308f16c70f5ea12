package com.pos.mpos.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void posPointDialogStartsTheShiftOnThePickedPoint() throws Exception {
        MainActivity main = StandIns.openDashboard();
        Dialog dialog = StandIns.posPointDialog();
        assertNotNull(dialog);
        ((Spinner) dialog.findViewById(R.id.spinLocation)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.edBalance)).setText("50");
        dialog.findViewById(R.id.btnSave).performClick();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        SelectedPosPoint selected = Prefs.with(main).getObject(main.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        assertEquals("Harbour kiosk", selected.getPosPointSettings().getPos_point_name());
        assertEquals(50.0, selected.getStartBalance(), 0.001);
    }

    @Test
    public void dashboardShowsTheOptionsOfTheCashierRoleAndPosPoint() throws Exception {
        MainActivity main = StandIns.dashboard();
        RecyclerView items = main.findViewById(R.id.dashBoardItems);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 1920);
        assertEquals(4, items.getAdapter().getItemCount());
    }
}
