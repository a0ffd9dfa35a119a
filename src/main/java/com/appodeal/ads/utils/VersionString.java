/*
 * Compares version strings made of dot-separated parts. Each part is split again at every
 * digit/non-digit boundary, and trailing all-zero parts are dropped, so 1.0.0 and 1 compare equal.
 * compareVersion walks both part lists in step: two numeric parts compare as ints, a numeric part
 * ranks above a non-numeric one, and two non-numeric parts compare as Java strings. If every
 * shared part matches, the version with more parts is greater. compareTo delegates to it and
 * throws ClassCastException for any other type.
 */
package com.appodeal.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class VersionString implements Comparable {
    private final List<String> parts;

    public VersionString(String version) {
        parts = parseParts(version);
    }

    /**
     * Parse parts list by trimming unnecessary 0 from end of list.
     * Example: [14, 02, 3] -> [14, 02 ,3]
     * Example: [14, 02, 3, 0, 00, 000, 0000] -> [14, 02 ,3]
     * Example: [14, 02, 3, 0, 000, 1, 0000] -> [14, 02 ,3, 0, 000, 1]
     *
     * @param version String that will be split in list
     * @return parsed parts list
     */
    @VisibleForTesting
    static List<String> parseParts(String version) {
        // A null version has no parts, so it compares equal to "0" and below any version with a
        // non-zero part.
        if (version == null) {
            return new LinkedList<>();
        }
        List<String> resultParts = new LinkedList<>();
        //Split version for major, minor, patch, etc
        for (String part : version.split("\\.")) {
            //Split each part to separate digits and chars.
            //Example code: 2b3_00a -> [2, b, 3, _, 00, a]
            Collections.addAll(resultParts, part.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)"));
        }
        //trim 0 from tail of parts array
        for (ListIterator<String> iterator = resultParts.listIterator(resultParts.size()); iterator.hasPrevious(); ) {
            // The scan from the end stops at the first part that is not all zeros, so inner zeros,
            // as in 1.0.2, are kept.
            if (!iterator.previous().matches("[0]+")) {
                break;
            }
            iterator.remove();
        }
        return resultParts;
    }

    public int compareVersion(@NonNull VersionString other) {

        Iterator<String> iterator1 = parts.iterator();
        Iterator<String> iterator2 = other.parts.iterator();


        String next1 = null;
        String next2 = null;
        do {

            if (iterator2.hasNext()) {
                next2 = iterator2.next();
            } else {
                next2 = null;
            }
            if (iterator1.hasNext()) {
                next1 = iterator1.next();
            } else {
                next1 = null;
            }
            if (next1 != null && next2 != null) {
                if (next1.matches("\\d+")) {
                    if (next2.matches("\\d+")) {
                        // Leading zeros do not matter here, so 02 equals 2; a digit run too large
                        // for an int makes Integer.valueOf throw NumberFormatException.
                        int compare = Integer.valueOf(next1).compareTo(Integer.valueOf(next2));
                        if (compare != 0) {
                            return compare;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    // For example, 1.2b against 1.2.1 reaches b against 1, and the numeric side
                    // wins, so 1.2b is lower.
                    if (next2.matches("\\d+")) {
                        return -1;
                    }
                    int compare = next1.compareTo(next2);
                    if (compare != 0) {
                        return compare;
                    }
                }
            }
        } while (next1 != null && next2 != null);

        // Reached once either side runs out: 1.2b against 1.2 ends with b against null and returns
        // 1.
        if (next1 == null && next2 != null) {
            return -1;
        } else if (next1 != null && next2 == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareVersion((VersionString) o);
    }
}
