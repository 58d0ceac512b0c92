package app.journey;

/**
 * Holds a drawable resource id and a title resource id, both fixed once the object is constructed.
 */
public class StepInfo {

    // Variables
    public final int drawableRes;
    public final int titleRes;

    //region Constructor

    /**
     * Constructs step info.
     *
     * @param drawableRes the drawable res
     * @param titleRes    the title res
     */
    public StepInfo(int drawableRes, int titleRes) {
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
    }

    //endregion
}
