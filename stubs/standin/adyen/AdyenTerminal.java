// Stands in for an Adyen payment terminal on the local network: the SOAP service a terminal serves over HTTPS on
// port 8443 (https://<ip>:8443/posregister/services/PosRegister/<version>): identifyPaymentDevice, synchronise,
// createTender, statusTender, updateTender, txStoreQuery. Its identity comes from the data file's "adyen" section
// ("terminal": {"terminalId", "brand", "type", "serialNumber", "apiVersion", "osVersion", "live", "currencies",
// "declined_amounts", "signature_amounts"}). A tender goes CARD_INSERTED, APPLICATION_SELECTED, PIN_ENTERED,
// PROCESSING_TENDER, then (when the tender options hold ReceiptHandler) PRINT_RECEIPT until the POS answers with
// updateTender ReceiptPrinted, then (for an amount signature_amounts names) CHECK_SIGNATURE until the POS answers
// SignatureVerified, then APPROVED, or DECLINED for an amount declined_amounts names (in major units) or a declined
// signature; an updateTender Cancel before the result ends it CANCELLED. Finished tenders are kept in the terminal's
// store, which txStoreQuery lists (the last maxTransaction, or the one tenderReference names).
// Start with AdyenTerminal.start(), at the IP 127.0.0.1.
package standin.adyen;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdyenTerminal extends SoapServer {

    public static final int PORT = 8443;
    private static final String NS = "http://posregister.services.adyen.com";
    private static final String[] STEPS = {"CARD_INSERTED", "APPLICATION_SELECTED", "PIN_ENTERED", "PROCESSING_TENDER"};
    private static AdyenTerminal sRunning;

    private final JSONObject mData;
    private final Map<String, Tender> mTenders = new LinkedHashMap<>();

    /** One tender: what createTender asked, how far it has gone and what the POS answered with updateTender. */
    private static final class Tender {
        long mValue;
        String mCurrency;
        String mReference;
        String mType;
        boolean mReceiptHandler;
        int mStep;
        boolean mPrinted;
        boolean mCancelled;
        String mSignature;
        String mResult;
        String mTimestamp;
    }

    private AdyenTerminal(JSONObject data) {
        JSONObject terminal = data.optJSONObject("terminal");
        mData = terminal == null ? new JSONObject() : terminal;
    }

    public static synchronized AdyenTerminal start() throws IOException {
        stop();
        AdyenTerminal terminal = new AdyenTerminal(data());
        terminal.listen(PORT);
        sRunning = terminal;
        return terminal;
    }

    public static synchronized void stop() {
        if (sRunning != null) sRunning.close();
        sRunning = null;
    }

    @Override
    String answer(String operation, Element request, Headers headers) throws Refused {
        String terminalId = mData.optString("terminalId", "e285p-805000001");
        switch (operation) {
            case "identifyPaymentDevice":
                return envelope(operation, NS, tag("identifyStatus", "IdentityProvided") + tag("terminalId", terminalId)
                        + tag("terminalBrand", mData.optString("brand")) + tag("terminalType", mData.optString("type"))
                        + tag("terminalSerialNumber", mData.optString("serialNumber"))
                        + tag("terminalApiVersion", mData.optString("apiVersion"))
                        + tag("terminalOsVersion", mData.optString("osVersion"))
                        + tag("terminalConfiguredName", terminalId) + tag("readyForTender", "true")
                        + tag("live", mData.optBoolean("live")) + "<additionalData>"
                        + entry("SupportedCurrencies", mData.optString("currencies", "EUR"))
                        + entry("DeviceAllowedMerchantAccounts", value(request, "merchantAccount")) + "</additionalData>");
            case "synchronise":
                return envelope(operation, NS, tag("status", "Successful") + tag("requestReference", "sync-" + terminalId));
            case "createTender":
                Tender tender = new Tender();
                tender.mValue = Long.parseLong(value(request, "value"));
                tender.mCurrency = value(request, "currency");
                tender.mReference = value(request, "reference");
                tender.mType = value(request, "transactionType").isEmpty() ? "GOODS_SERVICES" : value(request, "transactionType");
                tender.mReceiptHandler = value(request, "options").contains("ReceiptHandler");
                String reference = terminalId + "-" + (mTenders.size() + 1);
                mTenders.put(reference, tender);
                return envelope(operation, NS, tag("createStatus", "Created") + tag("tenderReference", reference));
            case "statusTender":
                return envelope(operation, NS, status(value(request, "tenderReference")));
            case "updateTender":
                Tender updated = mTenders.get(value(request, "tenderReference"));
                if (updated == null) throw new Refused(500, "Unknown tender");
                String modify = value(request, "modifyState");
                if (modify.equals("ReceiptPrinted")) updated.mPrinted = true;
                if (modify.equals("Cancel")) updated.mCancelled = true;
                if (modify.equals("SignatureVerified")) updated.mSignature = value(request, "attendantActionResultCode");
                return envelope(operation, NS, tag("tenderReference", value(request, "tenderReference"))
                        + tag("resultCode", "UpdateAccepted"));
            case "txStoreQuery":
                return envelope(operation, NS, store(value(request, "tenderReference"), value(request, "maxTransaction")));
            default:
                throw new Refused(500, "Unknown operation " + operation);
        }
    }

    /** The tender's next state; the result stays once reached. */
    private String status(String reference) throws Refused {
        Tender tender = mTenders.get(reference);
        if (tender == null) throw new Refused(500, "Unknown tender");
        String out = tag("tenderReference", reference);
        if (tender.mResult == null && tender.mCancelled) finish(tender, "CANCELLED");
        // Each statusTender poll moves the tender one step on, with no card or PIN at all. A real
        // terminal moves on only as the shopper acts on the device.
        if (tender.mResult == null && tender.mStep < STEPS.length) return out + tag("state", STEPS[tender.mStep++]);
        if (tender.mResult == null && tender.mReceiptHandler && !tender.mPrinted) {
            return out + tag("state", "PRINT_RECEIPT") + receipt("merchantReceipt", "Merchant copy", tender)
                    + receipt("cardHolderReceipt", "Cardholder copy", tender);
        }
        if (tender.mResult == null && named("signature_amounts", tender) && tender.mSignature == null) {
            return out + tag("state", "CHECK_SIGNATURE") + "<additionalData>"
                    + entry("signature.amount.value", String.valueOf(tender.mValue)) + entry("signature.amount.currency", tender.mCurrency)
                    + entry("signature.merchant.name1", mData.optString("terminalId")) + entry("signature.merchant.name2", "")
                    + "</additionalData>";
        }
        if (tender.mResult == null) {
            boolean declined = named("declined_amounts", tender) || "Declined".equals(tender.mSignature);
            finish(tender, declined ? "DECLINED" : "APPROVED");
        }
        String psp = psp(reference);
        if (tender.mResult.equals("APPROVED")) {
            // The authorization code is cut from the pspReference, which comes from the tender
            // reference's hash. cardSummary, applicationPreferredName and tid are fixed here, so
            // every approved tender reports the same card, whereas a real terminal reports the
            // issuer's code and the card actually presented.
            return out + tag("state", "APPROVED") + tag("resultCode", "APPROVED") + tag("authCode", psp.substring(10))
                    + "<additionalData>" + entry("transactionReferenceNumber", psp) + entry("cardSummary", "1234")
                    + entry("applicationPreferredName", "mc") + entry("tid", "00000001") + "</additionalData>";
        }
        return out + tag("state", tender.mResult) + tag("resultCode", tender.mResult)
                + (tender.mResult.equals("DECLINED") ? tag("refusalReason", "Refused") : "")
                + "<additionalData>" + entry("transactionReferenceNumber", psp) + "</additionalData>";
    }

    private void finish(Tender tender, String result) {
        tender.mResult = result;
        tender.mTimestamp = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    /** Whether the data's list under name holds the tender's amount (in major units). */
    private boolean named(String name, Tender tender) {
        JSONArray amounts = mData.optJSONArray(name);
        for (int i = 0; amounts != null && i < amounts.length(); i++) {
            if (Math.round(amounts.optDouble(i) * 100) == tender.mValue) return true;
        }
        return false;
    }

    private static String psp(String reference) {
        return String.valueOf(8900000000000000L + Math.abs(reference.hashCode()));
    }

    /** The finished tenders of the store: the one tenderReference names, or the last max (all when max is empty). */
    private String store(String tenderReference, String max) {
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Tender> e : mTenders.entrySet()) {
            Tender t = e.getValue();
            if (t.mResult == null || !(tenderReference.isEmpty() || tenderReference.equals(e.getKey()))) continue;
            // Every stored tender gets the same fixed maskedPan and a chip posEntryMode, whereas a
            // real terminal's store records the masked number of the card used and how it was
            // read.
            String pos = "<pos:txStore xmlns:pos=\"" + NS + "\">" + tag("pos:tenderReference", e.getKey())
                    + tag("pos:pspReference", psp(e.getKey())) + tag("pos:merchantReference", t.mReference)
                    + tag("pos:state", t.mResult) + tag("pos:timestamp", t.mTimestamp) + tag("pos:capturePending", false)
                    + "<pos:amount>" + tag("pos:currency", t.mCurrency) + tag("pos:value", t.mValue) + "</pos:amount>"
                    + tag("pos:transactionType", t.mType) + tag("pos:maskedPan", "************1234") + tag("pos:posEntryMode", "ICC")
                    + (t.mReceiptHandler ? receipt("pos:receiptSet", "Merchant copy", t) : "") + "</pos:txStore>";
            found.add(0, pos);
        }
        int count = max.isEmpty() ? found.size() : Math.min(found.size(), Integer.parseInt(max));
        return String.join("", found.subList(0, count));
    }

    private String receipt(String name, String copy, Tender tender) {
        String amount = String.format(java.util.Locale.ROOT, "%s %d.%02d", tender.mCurrency, tender.mValue / 100, tender.mValue % 100);
        return "<" + name + "><header>" + line(copy, "") + "</header><content>" + line("Terminal", mData.optString("terminalId"))
                + line(tender.mType.equals("REFUND") ? "Refund" : "Total", amount) + "</content></" + name + ">";
    }

    private static String line(String name, String value) {
        return "<ReceiptLine>" + tag("name", name) + tag("value", value) + tag("format", "Normal") + "</ReceiptLine>";
    }

    private static String entry(String key, String value) {
        return "<entry>" + tag("key", key) + tag("value", value) + "</entry>";
    }
}
