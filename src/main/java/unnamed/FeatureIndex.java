/*
 * Landmark index loops of the face features used by the overlay mesh. OUTER_LIP and INNER_LIP
 * run around the mouth in the same order, so entry k of one faces entry k of the other; the eye
 * loops go along the lower lid and back along the upper lid; the under-eye lists are the lower
 * lids alone.
 */
package unnamed;

public final class FeatureIndex {
    public static final int[] OUTER_LIP = {61, 146, 91, 181, 84, 17, 314, 405, 321, 375, 291, 409, 270, 269, 267, 0, 37, 39, 40, 185};
    public static final int[] INNER_LIP = {78, 95, 88, 178, 87, 14, 317, 402, 318, 324, 308, 415, 310, 311, 312, 13, 82, 81, 80, 191};
    public static final int[] LIPS = OUTER_LIP;
    public static final int[] RIGHT_EYE = {33, 7, 163, 144, 145, 153, 154, 155, 133, 173, 157, 158, 159, 160, 161, 246};
    public static final int[] LEFT_EYE = {263, 249, 390, 373, 374, 380, 381, 382, 362, 398, 384, 385, 386, 387, 388, 466};
    public static final int[] RIGHT_UNDER_EYE = {33, 7, 163, 144, 145, 153, 154, 155, 133};
    public static final int[] LEFT_UNDER_EYE = {263, 249, 390, 373, 374, 380, 381, 382, 362};

    private FeatureIndex() {
    }
}
