/*
 * Shows a full-screen, non-cancellable dialog with a title and a note, and hands a note to a
 * caller-supplied callback when OK is pressed: either what the user typed or, in read-only mode,
 * the note it was given.
 */
package com.pos.mpos.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pos.mpos.R;

public class NoteDialog extends Dialog {
    private Context context;
    private NoteDialogCallBack callBack;
    private EditText edNote;
    private Button btnOk;
    private TextView tvTitle;
    private String title,note;
    /**
     * When false, the text field only displays the note, and OK hands back the constructor's note
     * unchanged.
     */
    private boolean isEditable;

    public NoteDialog(Context context,String title,boolean isEditable,String note) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.title = title;
        this.isEditable = isEditable;
        this.note =note;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount = 0.5f;
        getWindow().setAttributes(wlp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_note);
        // Together these make OK the only way to close the dialog; touching outside or pressing
        // back does nothing.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        edNote = findViewById(com.priohub.mpos.R.id.edNote);
        btnOk = findViewById(R.id.btnOk);
        tvTitle = findViewById(R.id.tvTitle);

        edNote.setText(note);
        tvTitle.setText(title);

        if (!isEditable){
            // Removing the key listener blocks typing while the text stays visible.
            edNote.setKeyListener(null);
        }


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditable){
                    String str = edNote.getText().toString().trim();

                    // A blank or whitespace-only note sets an error on the field and leaves the
                    // dialog open; for example "  " trims to an empty string.
                    if (str == null || str.isEmpty()){
                        edNote.setError(context.getString(R.string.please_fill_a_note));
                    }else{
                        if (callBack != null){
                            callBack.onNoteOkButton(str);
                            dismiss();
                        }else{
                            dismiss();
                        }
                    }
                }else{
                    if (callBack != null){
                        callBack.onNoteOkButton(note);
                        dismiss();
                    }else{
                        dismiss();
                    }
                }

            }
        });
    }

    /**
     * The callback is stored before showing so the OK handler sees it; with a null callback, OK
     * just dismisses.
     */
    public void showAddNoteDialog(NoteDialogCallBack callBack){
        this.callBack = callBack;
        show();
    }
}
