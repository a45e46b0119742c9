// Stand-in for SiliCompressor: no video codec here; the video is copied unchanged.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Video compressor, stand-in for SiliCompressor: a video codec is not rebuilt here, so the video is copied
 * unchanged into the destination folder and that copy's path is returned.
 */
public class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compressVideo(String videoFilePath, String destinationDir) throws IOException {
        return copy(new java.io.FileInputStream(videoFilePath), destinationDir);
    }

    public String compressVideo(Uri videoContentUri, String destinationDir) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(videoContentUri);
        if (in == null) throw new IOException("cannot open " + videoContentUri);
        return copy(in, destinationDir);
    }

    private static String copy(InputStream in, String destinationDir) throws IOException {
        File out = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        out.getParentFile().mkdirs();
        try (InputStream src = in; OutputStream dst = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = src.read(buffer)) != -1; ) dst.write(buffer, 0, n);
        }
        return out.getAbsolutePath();
    }
}
