/*
 * Reads and writes a flat key/value list as XML with an elements root, element entries and key and
 * value children, using the platform pull parser and serializer with UTF-8. getElements rebuilds a
 * map from what save writes, so the two must agree on the tag names. Neither method keeps state
 * between calls.
 */
package com.galratix.asdk.core.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlParseUtil {

    public static Map<String, String> getElements(InputStream xml) throws XmlPullParserException, IOException {
        List<XmlElement> elements = null;
        XmlElement element = null;

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // encode direction.
        // The parser starts on START_DOCUMENT, so the list is created before any tag is seen.
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
                elements = new ArrayList<XmlElement>();
                break;

            case XmlPullParser.START_TAG:
                // Each element tag begins a new entry; key and value tags fill the current one,
                // with nextText reading their text and moving to their end tag.
                if ("element".equals(pullParser.getName())) {
                    element = new XmlElement();
                }
                if ("key".equals(pullParser.getName())) {
                    element.setKey(pullParser.nextText());
                }
                if ("value".equals(pullParser.getName())) {
                    element.setValue(pullParser.nextText());
                }
                break;

            case XmlPullParser.END_TAG:
                if ("element".equals(pullParser.getName())) {
                    // An entry is stored only at its end tag, then the reference is cleared for
                    // the next one.
                    elements.add(element);
                    element = null;
                }
                break;

            default:
                break;
            }
            event = pullParser.next();
        }

        final Map<String, String> map = new HashMap<String, String>();
        // A later entry with the same key replaces an earlier one; an entry lacking a key or value
        // puts null in the map.
        for (XmlElement e : elements) {
            map.put(e.getKey(), e.getValue());
        }
        return map;
    }

    /**
     * Writes a standalone document with one element per entry, in list order. The stream is
     * flushed and closed here, so the caller must not use it afterwards.
     */
    public static void save(List<XmlElement> elements, OutputStream out) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "elements");
        for (XmlElement e : elements) {
            serializer.startTag(null, "element");
            serializer.startTag(null, "key");
            serializer.text(e.getKey());
            serializer.endTag(null, "key");
            serializer.startTag(null, "value");
            serializer.text(e.getValue());
            serializer.endTag(null, "value");
            serializer.endTag(null, "element");
        }
        serializer.endTag(null, "elements");
        serializer.endDocument();
        out.flush();
        out.close();
    }

    /**
     * Holds one key/value pair while parsing or before saving; both fields start null.
     */
    static class XmlElement {
        private String key;
        private String value;
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

}
