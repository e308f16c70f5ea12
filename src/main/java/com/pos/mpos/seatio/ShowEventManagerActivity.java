package com.pos.mpos.seatio;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;

/**
 * The seat view of a seats.io event (an outside web service, not reachable here): shows which event was asked
 * for instead of the seat map.
 */
public class ShowEventManagerActivity extends AppCompatActivity {
    public static final String SEAT_IO_EVENT = "seat_io_event";
    public static final String SEAT_IO_SECRET_KEY = "seat_io_secret_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_event_manager);
        setTitle(R.string.seat_io);
        ((TextView) findViewById(R.id.tvEventKey)).setText(getIntent().getStringExtra(SEAT_IO_EVENT));
    }
}
