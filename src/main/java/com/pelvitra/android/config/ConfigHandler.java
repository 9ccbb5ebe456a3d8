/*
 * SAX callbacks collect the text of each element and, at its end tag, copy the trimmed text into
 * the matching Config setter; getConfig returns the single Config filled during the parse.
 */
package com.pelvitra.android.config;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 assets/config.xml：每个与 Config 字段同名的元素，其文本写入该字段。
 */
public class ConfigHandler extends DefaultHandler {

	private Config config = new Config();
	private StringBuilder text = new StringBuilder();

	public Config getConfig() {
		return config;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Reset at every start tag because characters may arrive in several chunks for one
		// element; element names that match no setter are ignored at the end tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if ("httpUrl".equals(qName)) {
			config.setHttpUrl(value);
		} else if ("webHost".equals(qName)) {
			config.setWebHost(value);
		} else if ("versionxmlUrl".equals(qName)) {
			config.setVersionxmlUrl(value);
		} else if ("wsHost".equals(qName)) {
			config.setWsHost(value);
		} else if ("imagecache".equals(qName)) {
			config.setImagecache(value);
		} else if ("sdcard".equals(qName)) {
			config.setSdcard(value);
		} else if ("sdcardtemp".equals(qName)) {
			config.setSdcardtemp(value);
		}
	}
}
