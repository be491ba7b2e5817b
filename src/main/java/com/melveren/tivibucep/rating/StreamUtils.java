/*
 * Static helpers for the rating code: the manager hex-encodes its HMAC with toHex and drains
 * submit response and error bodies with readAll. replaceTurkishChars maps Turkish letters to ASCII
 * ones.
 */
package com.melveren.tivibucep.rating;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtils {

    /**
     * Paired by index with asciiChars, for example 'Ş' maps to 'S'; the loop runs over this
     * array's length, so both arrays must keep the same length and order.
     */
    private static final char[] turkishChars = { 'Ö', 'Ç', 'Ş', 'İ', 'Ğ', 'Ü', 'ö',
            'ç', 'ş', 'ı', 'ğ', 'ü'};

    private static final char[] asciiChars = { 'O', 'C', 'S', 'I', 'G', 'U', 'o',
            'c', 's', 'i', 'g', 'u' };

    public static String replaceTurkishChars(String oldString) {
        String newString = oldString;
        for (int i = 0, len = turkishChars.length; i < len; ++i) {
            newString = newString.replace(turkishChars[i], asciiChars[i]);
        }

        return newString;
    }

    public static String toHex(final byte[] bin) {
        if (bin == null)
            return null;

        final StringBuilder hex = new StringBuilder(2 * bin.length);

        // High nibble first, upper case: byte 0x3A gives "3A". A negative byte such as -1 is
        // masked to 0xFF first and gives "FF".
        for (final byte b : bin)
            hex.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4)).append("0123456789ABCDEF".charAt((b & 0x0F)));

        return hex.toString();
    }

    /**
     * Reads until end of stream and always closes it; returns null if a read fails, and a null
     * stream ends in an exception.
     */
    public static byte[] readAll(final InputStream in) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while (-1 != (read = in.read(buffer)))
                output.write(buffer, 0, read);
            output.flush();
            return output.toByteArray();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}
