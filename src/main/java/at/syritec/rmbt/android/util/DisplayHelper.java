package at.syritec.rmbt.android.util;

/**
 * Converts display units.
 */
public class DisplayHelper {
    /**
     * Pixels for dp at the given density, rounded: 5dp at density 2.0 gives 10px.
     */
    public static int dpToPx(float dp, float density) {
        // Math.round rounds halves up: 1.25dp at density 2.0 gives 3px.
        return Math.round(dp * density);
    }
}
