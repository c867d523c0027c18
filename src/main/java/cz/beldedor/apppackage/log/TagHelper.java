package cz.beldedor.apppackage.log;

/**
 * Shortens dotted tags such as class names to a length limit, keeping the last segment whenever it
 * fits.
 */
class TagHelper {
    /**
     * Throws on a null or empty tag.
     */
    static void requireValidTag(String tag) {
        if (isEmpty(tag)) {
            throw new IllegalArgumentException("Tag cannot be empty.");
        }
    }

    /**
     * Tags within the limit come back unchanged. Example with limit 23:
     * "com.example.app.ui.MainActivity" (31 chars) becomes "*.e*.a*.u*.MainActivity" (23 chars).
     */
    static String truncateTag(String originalTag, int truncate) {
        String tag = originalTag;
        // First I need to check if whole tag is longer than limit.
        if (tag.length() > truncate) {
            // Then I check if last segment is shorter than max - 1 chars
            int segment = lastSegmentLength(tag);
            // The last segment alone nearly fills the limit, so only that segment is kept, cut
            // with '*' if needed.
            if (segment >= truncate - 1) {
                // I start looking for last segment, Max (23) - 1 (*)
                tag = truncateLastSegment(tag, truncate);
            } else {
                // Last segment is short enough
                int segmentCount = countDots(tag);
                if (segmentCount != 0) {
                    // I wanna leave last segment intact.
                    // Therefore I deduce all chars which are too much.
                    // Leading dropped segments are replaced with "*."
                    // remaining segments are shortened to their first char.
                    int cutOff = -1;
                    // Each leading segment shortens to at most 3 chars (first char, '*', '.'). If
                    // all of them plus the last segment fit, none are dropped and cutOff stays -1.
                    if (segmentCount * 3 + segment > truncate) {
                        // So usable space is: truncate - (last segment) - (first segment)
                        int shortenFor = truncate - segment;
                        shortenFor -= 1; // Account for the first segment at the beginning a.b.cc
                        // With a single dot and under 2 chars to spare, fall back to the last
                        // segment alone.
                        if (segmentCount == 1 && shortenFor < 2) {
                            // Can't actually fit it in this case.
                            tag = truncateLastSegment(tag, truncate);
                            return tag;
                        }
                        // Not enough room for shortened segments.
                        if (shortenFor < 4) {
                            tag = truncateLastSegment(tag, truncate);
                            return tag;
                        }
                        // Together with the decrement above, this reserves 2 chars for the "*."
                        // prefix.
                        shortenFor -= 1;

                        // Keeps shortenFor / 3 leading segments and drops the earlier ones. In the
                        // example, 9 / 3 = 3 of 4 are kept, so cutOff is 0 and "com" is dropped.
                        cutOff = segmentCount - shortenFor / 3 - 1;
                    }

                    // cutOff -1 gives index -1, so copying starts at 0 and no segment is dropped.
                    int substrFrom = findDotIndex(cutOff, tag) + 1;
                    StringBuilder tagBld = new StringBuilder(truncate + 3);
                    int index;

                    if (cutOff >= 0) {
                        tagBld.append("*.");
                    }
                    while ((index = tag.indexOf('.', substrFrom)) != -1) {
                        tagBld.append(tag.charAt(substrFrom));
                        // A one-char segment is kept as-is, without '*'.
                        if ((index - substrFrom) > 1) {
                            tagBld.append('*');
                        }
                        tagBld.append('.');
                        substrFrom = index + 1;
                    }
                    tagBld.append(tag, substrFrom, tag.length());
                    tag = tagBld.toString();
                } else {
                    // Worst case... No dots, leave truncate
                    tag = truncateLastSegment(tag, truncate);
                }
            }
        }
        return tag;
    }

    private static int countDots(String in) {
        int count = 0;
        int offset = 0;
        while ((offset = in.indexOf('.', offset)) != -1) {
            count++;
            offset++;
        }
        return count;
    }

    /**
     * Returns the index of the count-th dot, counting from 0. A count past the last dot returns
     * the last dot; a negative count returns -1.
     */
    private static int findDotIndex(int count, String in) {
        int offset = 0;
        int dots = 0;
        while ((offset = in.indexOf('.', offset)) != -1) {
            if (dots == count) {
                return offset;
            }
            dots++;
            offset++;
        }
        if (count >= 0) {
            return in.lastIndexOf('.');
        }
        return -1;
    }

    /**
     * With no dot, idx is -1 and the whole length is returned.
     */
    private static int lastSegmentLength(String in) {
        int idx = in.lastIndexOf('.');
        return in.length() - idx - 1;
    }

    /**
     * Keeps the text after the last dot. If that is longer than threshold, it keeps threshold - 1
     * chars plus '*', so a 30-char name at limit 23 gives 22 chars + '*'.
     */
    private static String truncateLastSegment(String in, int threshold) {
        String newTag;
        int tagLen = in.length();
        int freeLen;
        int classBeginning = in.lastIndexOf('.');
        if (classBeginning != -1) {
            if ((tagLen - (classBeginning + 1)) <= threshold) {
                newTag = in.substring(classBeginning + 1);
            } else {
                // This requires -1 for asterisk
                freeLen = threshold - 1;
                // Avoid picking dot character
                newTag = in.substring(classBeginning + 1, classBeginning + 1 + freeLen) + '*';
            }
        } else if (tagLen > threshold) {
            newTag = in.substring(0, Math.min(threshold, tagLen) - 1) + '*';
        } else {
            newTag = in;
        }
        return newTag;
    }

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
