/*
 * Collects card log records into the wrapped Intent as numbered extras, plus their count.
 */
package com.tormerix.define;

import android.content.Intent;

/** Transaction log records read from a card. */
public class OutputOfflineRecord {

	private final Intent intent;

	public OutputOfflineRecord(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void addRecord(int index, String record) {
		// Index 0 gives the key RECORD_0, and a repeated index overwrites the earlier record.
		intent.putExtra("RECORD_" + index, record);
	}

	public void setRecordSize(int size) {
		intent.putExtra("RECORD_SIZE", size);
	}
}
