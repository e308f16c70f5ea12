/*
 * Parses the terminal's txStoreQuery reply into library objects. Both public entry points parse
 * the XML, call verifySuccess to turn a SOAP fault into an exception, and then walk the
 * pos:txStore elements. getListOfTransactions builds a Transaction for each one, while
 * getTransactionDetails requires exactly one and also reads the detail fields and receipts.
 * buildTransactionDetails reuses buildTransaction for the shared fields, so each txStore's
 * children are scanned twice.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import com.adyen.library.Transaction;
import com.adyen.library.TransactionDetails;
import com.adyen.library.util.XmlUtil;
import com.adyen.services.common.Amount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LastTransactionsResponse {

    private static final String TAG_NAMESPACE = "pos";
    /**
     * Elements are found by qualified name, so the reply must use the literal prefix pos; the same
     * element under another prefix is not matched.
     */
    private static final String TRANSACTION_NODE_TAG = TAG_NAMESPACE+":txStore";

    private static final String TENDER_REFERENCE_TAG = TAG_NAMESPACE+":tenderReference";
    private static final String PSP_REFERENCE_TAG = TAG_NAMESPACE+":pspReference";
    private static final String MERCHANT_REFERENCE_TAG = TAG_NAMESPACE+":merchantReference";
    private static final String STATE_TAG = TAG_NAMESPACE+":state";
    private static final String TIMESTAMP_TAG = TAG_NAMESPACE+":timestamp";
    private static final String CAPTURE_TAG = TAG_NAMESPACE+":capturePending";
    private static final String AMOUNT_TAG = TAG_NAMESPACE+":amount";
    private static final String CURRENCY_TAG = TAG_NAMESPACE+":currency";
    private static final String VALUE_TAG = TAG_NAMESPACE+":value";

    // transaction details tags
    private static final String TRANSACTION_TYPE_TAG = TAG_NAMESPACE+":transactionType";
    private static final String MASKED_PAN_TAG = TAG_NAMESPACE+":maskedPan";
    private static final String POS_ENTRY_MODE_TAG = TAG_NAMESPACE+":posEntryMode";
    private static final String RECEIPT_SET_TAG = TAG_NAMESPACE+":receiptSet";

    // error tags
    private static final String FAULT_TAG = "soap:Fault";
    private static final String FAULT_STRING_TAG = "soap:faultstring";

    /**
     * Returns an empty list when the reply has no pos:txStore elements, and otherwise lists items
     * in document order. Parse errors from buildTransaction, such as an unknown state, propagate,
     * so no partial list is returned.
     */
    public static List<Transaction> getListOfTransactions(String xmlResponse) throws Exception {
        List<Transaction> transactionList = new CopyOnWriteArrayList<>();
        Document doc = (Document) XmlUtil.parseXml(xmlResponse);

        verifySuccess(doc);
        NodeList txStoreList = doc.getElementsByTagName(TRANSACTION_NODE_TAG); // try to get response

        for (int i = 0; i < txStoreList.getLength(); i++) {
            Node txStore = txStoreList.item(i);
            transactionList.add(buildTransaction(txStore));
        }

        return transactionList;
    }

    public static TransactionDetails getTransactionDetails(String xmlResponse) throws Exception {
        Document doc = (Document) XmlUtil.parseXml(xmlResponse);

        verifySuccess(doc);
        NodeList txStoreList = doc.getElementsByTagName(TRANSACTION_NODE_TAG); // try to get response

        // should only be one transaction here
        if (txStoreList.getLength()!= 1) {
            // Zero matches and two or more matches both end here with the same message.
            throw new IllegalStateException("The transaction could not be found");
        } else {
            return buildTransactionDetails(txStoreList.item(0));
        }
    }

    /**
     * Scans the direct children of one txStore and copies recognised tags into the builder;
     * unknown tags are ignored. Children without a first child, such as empty elements and
     * whitespace text nodes, are skipped before any name check, so an empty element never reaches
     * getNodeValue.
     */
    private static Transaction buildTransaction(Node item) throws Exception {
        Transaction.TransactionBuilder transactionBuilder = new Transaction.TransactionBuilder();

        for (int j = 0; j < item.getChildNodes().getLength(); j++) {
            Node tsNode = item.getChildNodes().item(j);
            if (tsNode.getFirstChild() == null) continue;
            if (TENDER_REFERENCE_TAG.equals(tsNode.getNodeName())) {
                transactionBuilder.tenderReference(tsNode.getFirstChild().getNodeValue());
            } else if (PSP_REFERENCE_TAG.equals(tsNode.getNodeName())) {
                transactionBuilder.pspReference(tsNode.getFirstChild().getNodeValue());
            } else if (MERCHANT_REFERENCE_TAG.equals(tsNode.getNodeName())) {
                transactionBuilder.merchantReference(tsNode.getFirstChild().getNodeValue());
            } else if (STATE_TAG.equals(tsNode.getNodeName())) {
                // Transaction.State.valueOf needs the exact constant name and throws
                // IllegalArgumentException otherwise, which aborts the whole parse.
                transactionBuilder.state(Transaction.State.valueOf(tsNode.getFirstChild().getNodeValue()));
            } else if (TIMESTAMP_TAG.equals(tsNode.getNodeName())) {
                transactionBuilder.timestamp(tsNode.getFirstChild().getNodeValue());
            } else if (CAPTURE_TAG.equals(tsNode.getNodeName())) {
                transactionBuilder.capturePending(Boolean.valueOf(tsNode.getFirstChild().getNodeValue()));
            } else if (AMOUNT_TAG.equals(tsNode.getNodeName())) {
                Amount amount = new Amount();
                for (int k = 0; k < tsNode.getChildNodes().getLength(); k++) {
                    Node amountNode = tsNode.getChildNodes().item(k);
                    if (amountNode.getFirstChild() == null) continue;
                    if (CURRENCY_TAG.equals(amountNode.getNodeName())) {
                        amount.setCurrency(amountNode.getFirstChild().getNodeValue());
                    } else if (VALUE_TAG.equals(amountNode.getNodeName())) {
                        amount.setValue(Long.valueOf(amountNode.getFirstChild().getNodeValue()));
                    }
                }
                transactionBuilder.amount(amount);
            }
        }

        return transactionBuilder.build();
    }

    /**
     * The second pass over the same children picks up only the detail tags, and receiptSet is
     * handed whole to Receipt.parseXml.
     */
    private static TransactionDetails buildTransactionDetails(Node item) throws Exception {
        TransactionDetails.TransactionDetailsBuilder transactionDetailsBuilder = new TransactionDetails.TransactionDetailsBuilder();

        transactionDetailsBuilder.transaction(buildTransaction(item));

        for (int j = 0; j < item.getChildNodes().getLength(); j++) {
            Node tsNode = item.getChildNodes().item(j);
            if (tsNode.getFirstChild() == null) continue;
            if (TRANSACTION_TYPE_TAG.equals(tsNode.getNodeName())) {
                transactionDetailsBuilder.transactionType(tsNode.getFirstChild().getNodeValue());
            } else if (MASKED_PAN_TAG.equals(tsNode.getNodeName())) {
                transactionDetailsBuilder.maskedPan(tsNode.getFirstChild().getNodeValue());
            } else if (POS_ENTRY_MODE_TAG.equals(tsNode.getNodeName())) {
                transactionDetailsBuilder.posEntryMode(tsNode.getFirstChild().getNodeValue());
            } else if (RECEIPT_SET_TAG.equals(tsNode.getNodeName())) {
                transactionDetailsBuilder.receiptSet(Receipt.parseXml(tsNode));
            }
        }
        return transactionDetailsBuilder.build();
    }

    /**
     * A soap:Fault anywhere in the document makes this throw IllegalArgumentException carrying the
     * text of the first soap:faultstring element; a reply without a fault passes unchanged.
     */
    public static void verifySuccess(Document doc) throws Exception {
        NodeList fault = doc.getElementsByTagName(FAULT_TAG); // check for fault
        if (fault.getLength() > 0) {
            String msg = doc.getElementsByTagName(FAULT_STRING_TAG).item(0).getFirstChild().getNodeValue();
            throw new IllegalArgumentException(msg);
        }
    }

}
