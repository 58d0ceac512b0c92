package app.journey;

/**
 * Step info with an extra text resource; textRes stays 0 until it is assigned.
 */
public final class IndexedStepInfo extends StepInfo {

    // Variables
    public int textRes;

    //region Constructor

    /**
     * Constructs indexed step info.
     *
     * @param drawableRes the drawable res
     * @param titleRes    the title res
     */
    public IndexedStepInfo(int drawableRes, int titleRes) {
        super(drawableRes, titleRes);
    }

    //endregion
}
