package app.journey;

/**
 * The route card, told how its sheet moves (RouteSelectionFragment).
 */
public interface ActionHandler {
    void onSheetSlide(float slideOffset);

    void onSheetStateChanged(float newState);
}
