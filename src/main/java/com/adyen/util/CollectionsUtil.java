package com.adyen.util;

import java.util.List;

public class CollectionsUtil {

    /**
     * Compares two lists element by element; a null or shorter list comes first.
     */
    public static <T extends Comparable<? super T>> int compareTo(List<T> a, List<T> b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        for (int i = 0; i < a.size() && i < b.size(); i++) {
            T x = a.get(i);
            T y = b.get(i);
            int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            if (c != 0) {
                return c;
            }
        }
        return a.size() - b.size();
    }
}
