// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.converter;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

/** Turns an HTML (XHTML) receipt into ESC/POS text: each block's text is a line, <br> breaks, <b> is bold. */
public class HtmlPrintConverter {
    private static final HtmlPrintConverter INSTANCE = new HtmlPrintConverter();

    public static HtmlPrintConverter getInstance() {
        return INSTANCE;
    }

    public byte[] convert(String html) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(html));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, '@'});
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.TEXT) {
                String text = parser.getText().trim();
                if (!text.isEmpty()) out.write(text.getBytes("GBK"));
            } else if (event == XmlPullParser.START_TAG && ("b".equalsIgnoreCase(name) || "strong".equalsIgnoreCase(name))) {
                out.write(new byte[]{0x1B, 'E', 1});
            } else if (event == XmlPullParser.END_TAG && ("b".equalsIgnoreCase(name) || "strong".equalsIgnoreCase(name))) {
                out.write(new byte[]{0x1B, 'E', 0});
            } else if ((event == XmlPullParser.END_TAG && name.matches("(?i)p|div|h\\d|tr|li|title")) || (event == XmlPullParser.START_TAG && "br".equalsIgnoreCase(name))) {
                out.write('\n');
            }
        }
        return out.toByteArray();
    }
}
