/*
 * Adjusts a reader's pending state in place. A reader of type h goes to its own o() call; any
 * other has its int field i read, filled by e() first when 0, then rewritten by a fixed three-case
 * mapping, with any other state rejected by an exception. STRINGS holds the message fragments,
 * built once at class load.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
        } else {
            int p = reader.i;
            if (p == 0) {
                // Zero means no state is cached, so e() supplies one; e.g. i of 0 with e()
                // returning 13 ends with i set to 9.
                p = reader.e();
            }
            // map the pending state 13/12/14 onto 9/8/10
            if (p == 13) {
                reader.i = 9;
            } else if (p == 12) {
                reader.i = 8;
            } else if (p == 14) {
                reader.i = 10;
            } else {
                // The message interleaves STRINGS entries 2, 1, 0 and 3 with the results of f(),
                // t(), u() and q().
                throw new IllegalStateException(new StringBuilder(STRINGS[2])
                        .append(reader.f()).append(STRINGS[1])
                        .append(reader.t()).append(STRINGS[0]).append(
                                reader.u()).append(STRINGS[3]).append(
                                reader.q()).toString());
            }
        }
    }

    private static final String[] STRINGS;
    static {
        String[] encoded = {"", "", "", ""};
        String[] strings = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] keyArray = encoded[index].toCharArray();
            int len = keyArray.length;
            // XOR each char with a repeating five-value key
            for (int i = 0; i < len; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 97;
                        break;

                    case 3:
                        key = 76;
                        break;

                    default:
                        key = 115;
                        break;
                }
                keyArray[i] = (char) (keyArray[i] ^ key);
            }
            // intern() returns the pooled instance, so equal strings share one object.
            strings[index] = new String(keyArray).intern();
        }

        STRINGS = strings;
    }
}
