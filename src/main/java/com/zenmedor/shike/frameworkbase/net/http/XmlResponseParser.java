/*
 * Pulls a result code and description out of an XML response body with SAX, using this instance as
 * the content handler. Values come from resultCode/desc attributes on any element, or from the
 * text of retCode/return and retDesc/desc elements. A later match overwrites an earlier one. Parse
 * failures are only logged, so either returned value can be null.
 */
package com.zenmedor.shike.frameworkbase.net.http;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseParser extends DefaultHandler {

	private String currentElement = null;
	private String resultCode;
	private String resultDesc;

	public String[] parseResponse(String responseString) {
		try {
			StringReader sr = new StringReader(responseString);
			InputSource is = new InputSource(sr);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(this);
			xr.parse(is);
		} catch (Exception ex) {
			com.zenmedor.shike.utils.log.Logger.debug("HttpResponseHandler", ex.getMessage());
		}
		// Always two entries, code then description. The fields are never reset, so reusing one
		// parser can return values left from an earlier parse.
		return new String[] { resultCode, resultDesc };
	}

	// Turns off external entity resolution where the parser supports it
	private static void disableExternalEntities(XMLReader xr) {
		// Each feature is set in its own try, so a parser that rejects one still gets the other
		// turned off.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception ignored) {
		}
		try {
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Clearing the element stops whitespace or text after a closing tag from being taken as a
		// value.
		currentElement = null;
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		currentElement = qName;

		if (attributes != null) {
			String val = attributes.getValue("resultCode");
			if (val != null)
				resultCode = val;
			val = attributes.getValue("desc");
			if (val != null)
				resultDesc = val;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (currentElement != null) {
			String str = new String(ch, start, length);
			if (currentElement.equals("retCode")
					|| currentElement.equals("return")) {
				resultCode = str;
			} else if (currentElement.equals("retDesc")
					|| currentElement.equals("desc")) {
				resultDesc = str;
			}
		}
	}
}
