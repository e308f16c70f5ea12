package com.pos.mpos.common;

// The note the cashier typed in NoteDialog, on OK
public interface NoteDialogCallBack {
    void onNoteOkButton(String note);
}
