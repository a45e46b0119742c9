package cn.qqtheme.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers. */
public class ConvertUtils {
    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String toString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = is.read(buffer)) != -1; ) out.write(buffer, 0, n);
            is.close();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
