/*
 * Lists two platforms, each pairing an integer code with an int table from which decodeValue
 * rebuilds a string. fromCode maps a code back to its constant.
 */
package com.melveren.tivibucep.rating;

import java.util.ArrayList;
import java.util.Collections;

public enum Platform {
    ANDROID(3, new int[] { 39106, 39104, 39139, 39121, 39040, 39049, 39133, 39125, 39132, 39105, 39135, 39138, 39163, 39104, 39044, 39133, 39105, 39111, 39045, 39048, 39128, 39121, 39132, 39144, 39157, 39124, 39125, 39047, 39135, 39123, 39130, 39121, 39143, 39133, 39104, 39042, 39042, 39107, 39110, 39126, 39167, 39114, 39111, 39164, 39043, 39107, 39154, 39110, 39042, 39134 }), APAD_HTTPLIVE(9, new int[] { 39135, 39104, 39047, 39126, 39155, 39135, 39046, 39107, 39113, 39156, 39109, 39114, 39049, 39129, 39123, 39141, 39110, 39108, 39106, 39122, 39145, 39125, 39124, 39133, 39127, 39043, 39044, 39107, 39160, 39126, 39104, 39045, 39042, 39127, 39144, 39134, 39111, 39132, 39048, 39161, 39138, 39104, 39121, 39041, 39139, 39132, 39146, 39046, 39131, 39111 });

    private int code;
    private int[] encodedChars;

    private Platform(int code, int[] encodedChars) {
        this.code = code;
        this.encodedChars = encodedChars;
    }

    /**
     * Does a linear scan over values(). For example, 9 gives APAD_HTTPLIVE, 3 gives ANDROID, and 5
     * matches neither and falls back to ANDROID, so it never returns null.
     */
    public static Platform fromCode(int code) {
        Platform platform;
        Platform[] values = values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            platform = values[i];
            if (platform.code == code) {
                return platform;
            }
        }
        return ANDROID;
    }

    public final int getCode() {
        return this.code;
    }

    // Reverses the stored values and XORs each with 0x98b0 to rebuild the string
    public final String decodeValue() {
    	int i = 0;
        // The reversal happens on this boxed copy, so the enum's own array keeps its order and
        // every call returns the same string.
        ArrayList arrayList = new ArrayList(encodedChars.length);
        for (int add : encodedChars) {
            arrayList.add(Integer.valueOf(add));
        }
        Collections.reverse(arrayList);
        StringBuilder stringBuilder = new StringBuilder();
        while (i < arrayList.size()) {
            // The char cast keeps the low 16 bits of each XOR result as one UTF-16 char.
            stringBuilder.append((char) (((Integer) arrayList.get(i)).intValue() ^ 39088));
            i++;
        }
        return stringBuilder.toString();
    }
}
