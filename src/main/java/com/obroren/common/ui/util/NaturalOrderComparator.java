package com.obroren.common.ui.util;

import java.util.Comparator;

/**
 * <code>NaturalOrderComparator</code> compares the text of two objects in
 * "natural" order: runs of digits compare by their numeric value, so that
 * "port2" comes before "port10". Other characters compare as in
 * <code>String.compareTo</code>.
 */
public class NaturalOrderComparator implements Comparator<Object> {

    private static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    /**
     * Returns the shared instance.
     */
    public static NaturalOrderComparator getInstance() {
        return INSTANCE;
    }

    public int compare(Object o1, Object o2) {
        String a = o1.toString();
        String b = o2.toString();
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int si = i;
                int sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                // compare the digit runs without their leading zeros
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                int result = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
                if (result != 0) {
                    return result;
                }
            } else {
                if (ca != cb) {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }
}
