package com.pos.mpos.settings.pospoints.modal;

// End-of-shift totals of one POS point when the cashier worked on several
public class EndMultiplePosPointModal {
}
