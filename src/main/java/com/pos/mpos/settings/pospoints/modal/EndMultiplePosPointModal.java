package com.pos.mpos.settings.pospoints.modal;

// Totals of one POS point when a shift spans several (the older end-shift dialog only declares maps of them)
public class EndMultiplePosPointModal {
}
