// Stand-in for com.gordonwong:material-sheet-fab (not served): a floating action button that opens a sheet
// of actions (the cart's pay sheet); here the sheet is shown in place of the button, without the morph animation.
package com.gordonwong.materialsheetfab;

import android.view.View;

public class MaterialSheetFab<FAB extends View> {
    private final FAB fab;
    private final View sheet;
    private final View overlay;

    public MaterialSheetFab(FAB fab, View sheet, View overlay, int sheetColor, int fabColor) {
        this.fab = fab;
        this.sheet = sheet;
        this.overlay = overlay;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSheet();
            }
        });
        if (overlay != null) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSheet();
                }
            });
        }
    }

    public boolean isSheetVisible() {
        return sheet.getVisibility() == View.VISIBLE;
    }

    public void showSheet() {
        sheet.setVisibility(View.VISIBLE);
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }
        fab.setVisibility(View.INVISIBLE);
    }

    public void hideSheet() {
        sheet.setVisibility(View.GONE);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        fab.setVisibility(View.VISIBLE);
    }
}
