/*
 * Stores strings as UTF-8 files named by key in the cache directory of the context held by
 * Obsalio, so Obsalio must hold a context before any call. generateCacheKey prefixes a name, e.g.
 * "config" becomes "obsalio_config".
 */
package com.obsalio.mobile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.obsalio.mobile.util.HttpUtils;

/**
 * Texts the SDK keeps between app starts, one file each in the app's cache folder.
 */
class ObsalioCache {

    static String generateCacheKey(String name) {
        return "obsalio_" + name;
    }

    static void addToCache(String key, String value) throws IOException {
        // FileOutputStream truncates the file, so a new value fully replaces the old one.
        OutputStream out = new FileOutputStream(getFile(key));
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * @return the cached text, or null if nothing is cached under the key
     */
    static String getFromCache(String key) throws IOException {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return new String(HttpUtils.toByteArray(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    static void deleteFromCache(String key) {
        getFile(key).delete();
    }

    private static File getFile(String key) {
        return new File(Obsalio.getContext().getCacheDir(), key);
    }
}
