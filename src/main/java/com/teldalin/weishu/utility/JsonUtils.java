/*
 * Loads a JSON asset into a Java object: the bytes are read in full, decoded as UTF-8, and parsed
 * with Gson.
 */
package com.teldalin.weishu.utility;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON assets.
 */
public class JsonUtils {

    /**
     * Parses the asset (UTF-8 JSON) into the class; null when the asset cannot be read.
     */
    public static <T> T parseJson(Context context, Class<T> clazz, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            String json;
            try {
                // The text is decoded only after every byte is read, so a multi-byte UTF-8
                // character split between two reads is not broken.
                json = new String(getString(in), "UTF-8");
            } finally {
                in.close();
            }
            // JsonSyntaxException is unchecked, so malformed JSON escapes this method instead of
            // returning null.
            return new Gson().fromJson(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream.
     */
    public static byte[] getString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Each read returns at most 4096 bytes and -1 at the end. A 10,000-byte stream can arrive
        // as 4096, 4096 and 1808.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
