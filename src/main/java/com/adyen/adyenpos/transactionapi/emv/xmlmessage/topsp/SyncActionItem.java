/*
 * Converts the element children of a batch action list node into sync action items. Each child
 * element yields one item, with terminalId, batchId and action copied from its sub-elements.
 * Non-element children, such as whitespace text, are skipped.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import com.adyen.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SyncActionItem extends com.adyen.services.posregistersync.SyncActionItem {

    public static List<com.adyen.services.posregistersync.SyncActionItem> parseXml(Node node) {
		List<com.adyen.services.posregistersync.SyncActionItem> actionList = new ArrayList<com.adyen.services.posregistersync.SyncActionItem>();
		
		NodeList nodes = node.getChildNodes();
		// A node with no children yields an empty list, never null.
		if (nodes == null || nodes.getLength() == 0) return actionList;
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node currentNode = nodes.item(i);
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) continue;
			
			com.adyen.services.posregistersync.SyncActionItem item = new com.adyen.services.posregistersync.SyncActionItem();
			
			// A missing sub-element leaves that field unset on the item rather than causing a
			// failure.
			if(XmlUtil.getNode(currentNode, "terminalId") != null){
				item.setTerminalId(XmlUtil.getElementValue(currentNode, "terminalId"));
			}
			if(XmlUtil.getNode(currentNode, "batchId") != null){
				item.setBatchId(XmlUtil.getElementValue(currentNode, "batchId"));
			}
            if(XmlUtil.getNode(currentNode, "action") != null){
				// An action text that matches no SyncAction constant makes valueOf throw
				// IllegalArgumentException, which aborts the whole list.
				item.setAction(SyncAction.valueOf(XmlUtil.getElementValue(currentNode, "action")));
			}
			
			actionList.add(item);
		}
		
		return actionList;
	}
}
