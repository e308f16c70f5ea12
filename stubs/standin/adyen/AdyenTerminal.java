// Stands in for an Adyen payment terminal on the local network: the SOAP service a terminal serves over HTTPS on
// port 8443 (https://<ip>:8443/posregister/services/PosRegister/<version>): identifyPaymentDevice, synchronise,
// createTender, statusTender, updateTender. Its identity comes from the data file's "adyen" section ("terminal":
// {"terminalId", "brand", "type", "serialNumber", "apiVersion", "osVersion", "live", "currencies", "declined_amounts"}).
// A tender goes CARD_INSERTED, APPLICATION_SELECTED, PIN_ENTERED, PROCESSING_TENDER, then (when the tender options hold
// ReceiptHandler) PRINT_RECEIPT until the POS answers with updateTender, then APPROVED, or DECLINED for an amount the
// data's declined_amounts name (in major units). Start with AdyenTerminal.start(), at the IP 127.0.0.1.
package standin.adyen;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AdyenTerminal extends SoapServer {

    public static final int PORT = 8443;
    private static final String NS = "http://posregister.services.adyen.com";
    private static final String[] STEPS = {"CARD_INSERTED", "APPLICATION_SELECTED", "PIN_ENTERED", "PROCESSING_TENDER"};
    private static AdyenTerminal sRunning;

    private final JSONObject mData;
    private final Map<String, Tender> mTenders = new HashMap<>();

    /** One tender: what createTender asked and how far it has gone. */
    private static final class Tender {
        long mValue;
        String mCurrency;
        boolean mReceiptHandler;
        int mStep;
        String mModifyState;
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
                tender.mReceiptHandler = value(request, "options").contains("ReceiptHandler");
                String reference = terminalId + "-" + (mTenders.size() + 1);
                mTenders.put(reference, tender);
                return envelope(operation, NS, tag("createStatus", "Created") + tag("tenderReference", reference));
            case "statusTender":
                return envelope(operation, NS, status(value(request, "tenderReference")));
            case "updateTender":
                Tender updated = mTenders.get(value(request, "tenderReference"));
                if (updated == null) throw new Refused(500, "Unknown tender");
                updated.mModifyState = value(request, "modifyState");
                return envelope(operation, NS, tag("tenderReference", value(request, "tenderReference"))
                        + tag("resultCode", "UpdateAccepted"));
            default:
                throw new Refused(500, "Unknown operation " + operation);
        }
    }

    /** The tender's next state; the result stays once reached. */
    private String status(String reference) throws Refused {
        Tender tender = mTenders.get(reference);
        if (tender == null) throw new Refused(500, "Unknown tender");
        String out = tag("tenderReference", reference);
        if (tender.mStep < STEPS.length) return out + tag("state", STEPS[tender.mStep++]);
        if (tender.mReceiptHandler && tender.mModifyState == null) {
            return out + tag("state", "PRINT_RECEIPT") + receipt("merchantReceipt", "Merchant copy", tender)
                    + receipt("cardHolderReceipt", "Cardholder copy", tender);
        }
        boolean declined = false;
        JSONArray amounts = mData.optJSONArray("declined_amounts");
        for (int i = 0; amounts != null && i < amounts.length(); i++) {
            if (Math.round(amounts.optDouble(i) * 100) == tender.mValue) declined = true;
        }
        String psp = String.valueOf(8900000000000000L + Math.abs(reference.hashCode()));
        if (declined) {
            return out + tag("state", "DECLINED") + tag("resultCode", "DECLINED") + tag("refusalReason", "Refused")
                    + "<additionalData>" + entry("transactionReferenceNumber", psp) + "</additionalData>";
        }
        return out + tag("state", "APPROVED") + tag("resultCode", "APPROVED") + tag("authCode", psp.substring(10))
                + "<additionalData>" + entry("transactionReferenceNumber", psp) + entry("cardSummary", "1234")
                + entry("applicationPreferredName", "mc") + entry("tid", "00000001") + "</additionalData>";
    }

    private String receipt(String name, String copy, Tender tender) {
        String amount = String.format(java.util.Locale.ROOT, "%s %d.%02d", tender.mCurrency, tender.mValue / 100, tender.mValue % 100);
        return "<" + name + "><header>" + line(copy, "") + "</header><content>" + line("Terminal", mData.optString("terminalId"))
                + line("Total", amount) + "</content></" + name + ">";
    }

    private static String line(String name, String value) {
        return "<ReceiptLine>" + tag("name", name) + tag("value", value) + tag("format", "Normal") + "</ReceiptLine>";
    }

    private static String entry(String key, String value) {
        return "<entry>" + tag("key", key) + tag("value", value) + "</entry>";
    }
}
