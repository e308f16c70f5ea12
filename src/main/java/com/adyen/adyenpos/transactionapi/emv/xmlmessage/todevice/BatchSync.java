/*
 * Turns the child elements of one XML node into a list of batch sync objects. Each object carries
 * an optional batch id and optional processor data, read from child tags of the same names.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import com.adyen.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BatchSync extends com.adyen.posregister.BatchSync{

    public static List<com.adyen.posregister.BatchSync> parseXml(Node batchSyncNode){

        // Stays null when no node is given, so callers must tell a null result (no node) apart
        // from an empty list (a node with no element children).
        List<com.adyen.posregister.BatchSync> batchSyncList = null;
        if(batchSyncNode != null){
            batchSyncList = new ArrayList<com.adyen.posregister.BatchSync>();
            NodeList batchSyncs = batchSyncNode.getChildNodes();
            if(batchSyncs != null && batchSyncs.getLength() != 0){
                for(int i = 0 ; i < batchSyncs.getLength() ; i++){
                    Node batchSyncElement = batchSyncs.item(i);
                    // Text and whitespace nodes between elements are skipped. Every element child
                    // adds one entry, even one that has neither tag.
                    if(batchSyncElement.getNodeType() != Node.ELEMENT_NODE) continue;
                    com.adyen.posregister.BatchSync batchSync = new com.adyen.posregister.BatchSync();
                    if(XmlUtil.getNode(batchSyncElement, "batchId")!= null) batchSync.setBatchId(XmlUtil.getElementValue(batchSyncElement, "batchId"));
                    if(XmlUtil.getNode(batchSyncElement, "syncToProcessorData") != null) batchSync.setSyncToProcessorData(XmlUtil.getElementValue(batchSyncElement, "syncToProcessorData").getBytes());
                    batchSyncList.add(batchSync);
                }
           }
        }
        return batchSyncList;
    }
}
