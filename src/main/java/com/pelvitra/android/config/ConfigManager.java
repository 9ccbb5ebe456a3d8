/*
 * Keeps one shared ConfigManager that reads the bundled config.xml asset with a SAX parser and a
 * ConfigHandler, then holds the Config that the handler builds. loader must succeed before
 * getConfig returns anything but null.
 */
package com.pelvitra.android.config;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ConfigManager {
	private static ConfigManager instance;
	private Config config;

	/**
	 * Synchronized, so two threads making the first call at once still share one instance.
	 */
	public static final synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Returns true only when the parse finished; parser, SAX and I/O errors are printed and give
	 * false, and a failed call leaves the earlier Config in place.
	 */
	public boolean loader(AssetManager assetManager) {
		boolean success = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			InputStream is = assetManager.open("config.xml");
			ConfigHandler configHandler = new ConfigHandler();
			try {
				saxParser.parse(is, configHandler);
			} finally {
				// The finally block closes the asset stream even when parsing throws.
				is.close();
			}
			config = configHandler.getConfig();
			success = true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	public Config getConfig() {
		return config;
	}
}
