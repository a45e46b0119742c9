// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.converter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns a JSON receipt into ESC/POS text: an array of lines, each a string or an object with "text" and
 * optional "bold" (true/false) and "align" (0 left, 1 center, 2 right).
 */
public class JsonPrintConverter {
    private static final JsonPrintConverter INSTANCE = new JsonPrintConverter();

    public static JsonPrintConverter getInstance() {
        return INSTANCE;
    }

    public byte[] convert(String json) throws JSONException, IOException {
        JSONArray lines = new JSONArray(json);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, '@'});
        for (int i = 0; i < lines.length(); i++) {
            Object line = lines.get(i);
            JSONObject item = line instanceof JSONObject ? (JSONObject) line : new JSONObject().put("text", String.valueOf(line));
            out.write(new byte[]{0x1B, 'a', (byte) item.optInt("align", 0), 0x1B, 'E', (byte) (item.optBoolean("bold") ? 1 : 0)});
            out.write(item.optString("text").getBytes("GBK"));
            out.write('\n');
        }
        return out.toByteArray();
    }
}
