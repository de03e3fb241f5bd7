/*
 * Encodes a string as Base64 by taking the low byte of each char, three at a time, and mapping
 * each 6-bit group through the 64-character alphabet table.
 */
package com.google.android.voicesearch;

public class Base64 {
    public static char[] base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static int splitLinesAt = 76;

    static String toBase64(String orig) {

        StringBuilder out = new StringBuilder();
        // For length 4, padding is 3-1=2, so two NUL chars are added; the modulo turns a full
        // group's 3 into 0.
        int padding = 3 - (orig.length() % 3);
        padding = padding % 3;
        orig += ("\0\0".substring(0, padding));
        char[] cc = new char[4];
        int i = 0;
        while (i < orig.length()) {
            // Three bytes pack into 24 bits, which are then split into four 6-bit table indexes.
            int thesetree = (((int) orig.charAt(i)) & 0xFF) << 16;
            thesetree += (((int) orig.charAt(i + 1)) & 0xFF) << 8;
            thesetree += ((int) orig.charAt(i + 2)) & 0xFF;
            cc[0] = base64code[(thesetree >> 18) & 0x3F];
            cc[1] = base64code[(thesetree >> 12) & 0x3F];
            cc[2] = base64code[(thesetree >> 6) & 0x3F];
            cc[3] = base64code[(thesetree) & 0x3F];
            out.append(cc);
            i += 3;
        }
        return out.toString();
    }

}
