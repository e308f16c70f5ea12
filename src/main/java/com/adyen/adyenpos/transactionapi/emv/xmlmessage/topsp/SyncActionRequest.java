/*
 * Serializes the inherited sync request fields into a SOAP envelope for a syncAction call.
 * getXmlMessage always writes posRegisterId first, then writes terminalId, merchantAccount and
 * includeGenericConfig only when they are set. After those come an optional content list of
 * SyncItem entries and an optional existingConfigItems list, and an empty or null list produces no
 * wrapper element at all. Any serializer exception is logged and yields an empty string, and debug
 * prints the same fields to the log after every call.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.ExistingGenericConfigItem;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * for creating SOAP request
 */
public class SyncActionRequest extends com.adyen.services.posregistersync.SyncActionRequest {

    private static final String tag = "adyen-lib-" + SyncActionRequest.class.getSimpleName();

	/*
	 * posRegisterId (required), terminalId, merchantAccount, includeGenericConfig,
	 * SyncItem[1..n] content, existing ConfigItems[1..n] 
	 */
	public String getXmlMessage() {
		// Stays "" unless the whole document has been written, which makes it the value returned
		// when serialization throws.
		String xmlMessage = "";
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			
			// Writes the XML declaration with UTF-8 encoding and standalone set to yes.
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			// Everything under Body uses the posregistersync namespace, while the envelope and
			// body tags use the SOAP envelope namespace.
			serializer.startTag("http://posregistersync.services.adyen.com", "syncAction");
			{
				serializer.startTag("http://posregistersync.services.adyen.com", "request");
				{
					
					// posRegisterId is the only field written without any check.
					serializer.startTag("http://posregistersync.services.adyen.com", "posRegisterId");
					serializer.text(getPosRegisterId());
					serializer.endTag("http://posregistersync.services.adyen.com", "posRegisterId");
					
					if(!Text.isEmptyOrNull(getTerminalId())){
						serializer.startTag("http://posregistersync.services.adyen.com", "terminalId");
						serializer.text(getTerminalId());
						serializer.endTag("http://posregistersync.services.adyen.com", "terminalId");
					}
					
					if(!Text.isEmptyOrNull(getMerchantAccount())){
						serializer.startTag("http://posregistersync.services.adyen.com", "merchantAccount");
						serializer.text(getMerchantAccount());
						serializer.endTag("http://posregistersync.services.adyen.com", "merchantAccount");
					}

					// Unlike the two string fields above, includeGenericConfig is tested only for
					// null, so an empty value still produces an empty element.
					if(getIncludeGenericConfig() != null){
						serializer.startTag("http://posregistersync.services.adyen.com", "includeGenericConfig");
						serializer.text(getIncludeGenericConfig());
						serializer.endTag("http://posregistersync.services.adyen.com", "includeGenericConfig");
					}
					
					List<com.adyen.services.posregistersync.SyncItem> content = getContent();
					// The content wrapper is written only for a non-empty list. For two items, the
					// output is a content element containing two SyncItem elements, each holding
					// terminalId, batchId and partial in that order.
					if(content != null && content.size() > 0){
						serializer.startTag("http://posregistersync.services.adyen.com", "content");
						
						// Items are written in list order, and the terminalId and batchId of each
						// item are written without a null check.
						for (com.adyen.services.posregistersync.SyncItem syncItem : content) {
							serializer.startTag("http://posregistersync.services.adyen.com", "SyncItem");
							{
								serializer.startTag("http://posregistersync.services.adyen.com", "terminalId");
								serializer.text(syncItem.getTerminalId());
								serializer.endTag("http://posregistersync.services.adyen.com", "terminalId");
								
								serializer.startTag("http://posregistersync.services.adyen.com", "batchId");
								serializer.text(syncItem.getBatchId());
								serializer.endTag("http://posregistersync.services.adyen.com", "batchId");
								
								serializer.startTag("http://posregistersync.services.adyen.com", "partial");
								// partial is written as the literal "true" or "false".
								serializer.text(syncItem.getPartial() ? "true" : "false");
								serializer.endTag("http://posregistersync.services.adyen.com", "partial");
							}
							serializer.endTag("http://posregistersync.services.adyen.com", "SyncItem");
						}

						serializer.endTag("http://posregistersync.services.adyen.com", "content");
					}
					
					// The same non-empty test decides whether the existingConfigItems wrapper is
					// written.
					List<ExistingGenericConfigItem> existingConfigItems = getExistingConfigItems();
					if(existingConfigItems != null && existingConfigItems.size() > 0){
						serializer.startTag("http://posregistersync.services.adyen.com", "existingConfigItems");

                        // Each existing config item becomes one ExistingGenericConfigItem element
                        // holding brandModel and, when present, version.
                        for (ExistingGenericConfigItem existingConfigItem : existingConfigItems) {
                            serializer.startTag("http://posregistersync.services.adyen.com",
                                    "ExistingGenericConfigItem");
                            {
                                String brandModel = existingConfigItem.getBrandModel();
                                // brandModel can be null, write an empty value then
                                serializer.startTag("http://posregistersync.services.adyen.com", "brandModel");
                                serializer.text(brandModel == null ? "" : brandModel);
                                serializer.endTag("http://posregistersync.services.adyen.com", "brandModel");

                                // A null or empty version drops the version element, so an item
                                // can consist of brandModel alone.
                                if(!Text.isEmptyOrNull(existingConfigItem.getVersion())){
                                    serializer.startTag("http://posregistersync.services.adyen.com", "version");
                                    serializer.text(existingConfigItem.getVersion());
                                    serializer.endTag("http://posregistersync.services.adyen.com", "version");
                                }
                            }
                            serializer.endTag("http://posregistersync.services.adyen.com", "ExistingGenericConfigItem");
                        }
						
						serializer.endTag("http://posregistersync.services.adyen.com", "existingConfigItems");
					}
				}
				// The elements are closed in the reverse order of their opening.
				serializer.endTag("http://posregistersync.services.adyen.com", "request");
			}
			serializer.endTag("http://posregistersync.services.adyen.com", "syncAction");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			
			serializer.endDocument();
			xmlMessage = writer.toString();
		} catch (Exception e) {
            // The exception is logged and not rethrown, so the method still returns and still logs
            // debug.
            LogDiagnose.e(tag, "", e, false);
		}

        Log.i(tag, debug());

		return xmlMessage;
	}
	
	/**
	 * Builds a log summary of the request. Unlike the XML, it lists every scalar field even when
	 * null, and it prints each content item and existing config item on separate lines.
	 */
	public String debug() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\nSyncActionRequest\n");
		sb.append("-----------------\n");
		sb.append("posRegisterId: ");
		sb.append(getPosRegisterId());
		sb.append("\n");
		sb.append("terminalId: ");
		sb.append(getTerminalId());
		sb.append("\n");
		sb.append("merchantAccount: ");
		sb.append(getMerchantAccount());
		sb.append("\n");
		sb.append("includeGenericConfig: ");
		sb.append(getIncludeGenericConfig());
		sb.append("\n");
		
		// Content items are printed with the same three fields that the XML carries.
		if (getContent() != null && getContent().size() > 0) {
			for (com.adyen.services.posregistersync.SyncItem item : getContent()) {
				sb.append("syncItem\n");
				sb.append("terminalId: ");
				sb.append(item.getTerminalId());
				sb.append("\n");
				sb.append("batchId: ");
				sb.append(item.getBatchId());
				sb.append("\n");
				sb.append("partial: ");
				sb.append(item.getPartial() ? "true" : "false");
				sb.append("\n");
			}
		}
		
		// version is printed here even when null, unlike in the XML.
		if (getExistingConfigItems() != null && getExistingConfigItems().size() > 0) {
			for (ExistingGenericConfigItem item : getExistingConfigItems()) {
				sb.append("existingGenericConfigItem\n");
				sb.append("brandModel: ");
				sb.append(item.getBrandModel());
				sb.append("\n");
				sb.append("version: ");
				sb.append(item.getVersion());
				sb.append("\n");
			}
		}
		
		sb.append("-----------------\n");
		return sb.toString();
	}
}
