/*
 * Turns receipt XML into the shared posregister Receipt model and renders a receipt as fixed-width
 * text lines. parseXml fills header, content and footer from child elements. formatReceipt formats
 * every line of those sections, in that order, with formatReceiptLine, then passes the list to
 * Text.rewrapLines.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Receipt extends com.adyen.posregister.Receipt {

	/**
	 * One width drives padding, truncation and rewrapping.
	 */
	final public static int CharactersPerReceiptLine = 28;
	
	public static com.adyen.posregister.Receipt parseXml(Node node) {
		com.adyen.posregister.Receipt returnReceipt = new com.adyen.posregister.Receipt();
		
		// A missing section element leaves that section unset on the new Receipt.
		if(XmlUtil.getNode(node, "header") != null)	returnReceipt.setHeader(ReceiptSection.parseXml( XmlUtil.getNode(node, "header") ));
		if(XmlUtil.getNode(node, "content") != null) returnReceipt.setContent(ReceiptSection.parseXml( XmlUtil.getNode(node, "content") ));
		if(XmlUtil.getNode(node, "footer") != null) returnReceipt.setFooter(ReceiptSection.parseXml( XmlUtil.getNode(node, "footer") ));
		
		return returnReceipt;
	}
	
	public static List<String> formatReceipt(com.adyen.posregister.Receipt receipt) {
		List<String> formattedReceipt = new ArrayList<String>();
		
		if(receipt == null) return formattedReceipt;
		
		if(receipt.getHeader() != null) 
			for(com.adyen.posregister.ReceiptLine line : receipt.getHeader()) formattedReceipt.add(formatReceiptLine(line));
		
		if(receipt.getContent() != null)
			for(com.adyen.posregister.ReceiptLine line : receipt.getContent()) formattedReceipt.add(formatReceiptLine(line));
		
		if(receipt.getFooter() != null) 
			for(com.adyen.posregister.ReceiptLine line : receipt.getFooter()) formattedReceipt.add(formatReceiptLine(line));
				
		return Text.rewrapLines(formattedReceipt,CharactersPerReceiptLine);
	}
	
	public static String formatReceiptLine(com.adyen.posregister.ReceiptLine line) {
		if(line == null) return null;
		
		int nameLength = 0;
		String name = new String();
		if(!Text.isEmptyOrNull(line.getName())) { nameLength = line.getName().length(); name = line.getName(); }
		
		int valueLength = 0;
		String value = new String();
		if(!Text.isEmptyOrNull(line.getValue())) { valueLength = line.getValue().length(); value = line.getValue(); }
		
		// Name, one space and value must fit: a 20-character name with a 10-character value needs
		// 31 > 28, so "name value" is cut to 28 characters and the value loses its last 3.
		if(nameLength + valueLength +1 > CharactersPerReceiptLine) {
			String buffer = name + " " + value;
			return buffer.substring(0, CharactersPerReceiptLine) + "\n";
		} else {
			// Otherwise name and value go to opposite edges: "Total" and "12.50" get 18 spaces,
			// making exactly 28 characters before the newline.
			int spaceLength = CharactersPerReceiptLine - nameLength - valueLength;
			String spacePad = new String();
			for(int i=0;i<spaceLength; i++) spacePad = spacePad + " ";
			String buffer = name + spacePad + value;
			return buffer + "\n";
		}
	}	
}
