/*
 * Holds pre-assigned models and one scanner modal in static fields shared across callers, and
 * groups the models by visitor group number for receipts. Callers fill the state through the
 * setters, read it directly or through getReceiptData, and reset it with clearPreAssignedData.
 */
package com.pos.mpos.prioscanner.managers.preassignedmanager;

import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PreAssignedManager {

    /**
     * Kept by reference, so a list passed to setPreAssignedModels is the same list later cleared;
     * it must be non-null for getReceiptData and clearPreAssignedData.
     */
    public static ArrayList<PreAssignedModel> preAssignedModels = new ArrayList<>();
    public static ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    public static ScannerModalWithoutTicketsListingModal getScannerModalWithoutTicketsListingModal() {
        return scannerModalWithoutTicketsListingModal;
    }

    /**
     * Each key maps to its models in list order; for example groups A, B, A give A mapped to the
     * first and third models and B to the second. An empty list gives an empty map, and a null
     * group number becomes a null key.
     */
    public static HashMap<String, ArrayList<PreAssignedModel>> getReceiptData() {
        HashMap<String, ArrayList<PreAssignedModel>> previousCartDataModel = new HashMap<>();

        for (int i = 0; i < getPreAssignedModels().size(); i++) {

            if (previousCartDataModel.containsKey(getPreAssignedModels().get(i).getVisitor_group_no())) {
                ArrayList<PreAssignedModel> previousCarts = previousCartDataModel.get(getPreAssignedModels().get(i).getVisitor_group_no());
                if (previousCarts == null) {
                    previousCarts = new ArrayList<>();
                }
                previousCarts.add(getPreAssignedModels().get(i));
                previousCartDataModel.put(getPreAssignedModels().get(i).getVisitor_group_no(), previousCarts);
            } else {
                ArrayList<PreAssignedModel> previousCarts = new ArrayList<>();
                previousCarts.add(getPreAssignedModels().get(i));
                previousCartDataModel.put(getPreAssignedModels().get(i).getVisitor_group_no(), previousCarts);
            }

        }
        return previousCartDataModel;
    }

    public static void setScannerModalWithoutTicketsListingModal(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        PreAssignedManager.scannerModalWithoutTicketsListingModal = scannerModalWithoutTicketsListingModal;
    }

    public static ArrayList<PreAssignedModel> getPreAssignedModels() {
        return preAssignedModels;
    }

    public static void setPreAssignedModels(ArrayList<PreAssignedModel> preAssignedModels) {
        PreAssignedManager.preAssignedModels = preAssignedModels;
    }

    public static void clearPreAssignedData(){
        // Empties the shared list in place rather than replacing it.
        preAssignedModels.clear();
        scannerModalWithoutTicketsListingModal= null;
    }
}
