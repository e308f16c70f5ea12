package com.pos.mpos.shop.payment.priopass.activate;

import java.util.ArrayList;

/**
 * The passes chosen in the activation flow (activating PrioPasses without a cart)
 */
public class PrioPassManager {

    /**
     * Static, so one selection is shared by every screen for the life of the process. It is null
     * until set and again after clearPrioPasses.
     */
    private static SelectedPrioPass selectedPrioPass;

    public static SelectedPrioPass getSelectedPrioPass() {
        return selectedPrioPass;
    }

    public static void setSelectedPrioPass(SelectedPrioPass prioPass) {
        selectedPrioPass = prioPass;
    }

    public static void clearPrioPasses() {
        selectedPrioPass = null;
    }

    public static class SelectedPrioPass {
        private final ArrayList<PrioPass> prioPasses = new ArrayList<>();
        /**
         * true while passes that failed activation are scanned again
         */
        public boolean forErrorPasses;

        public ArrayList<PrioPass> getPrioPasses() {
            return prioPasses;
        }
    }
}
