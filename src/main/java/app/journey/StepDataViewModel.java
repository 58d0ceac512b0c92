package app.journey;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Shared at activity scope and holds the built legs and the raw leg array. legs is null until a
 * route is built.
 */
public final class StepDataViewModel extends ViewModel {

    // Variables
    public ArrayList<RouteLeg2> legs;
    public JSONArray routeJson;

    //region Constructor

    /**
     * Constructs step data view model.
     */
    public StepDataViewModel() {

    }

    //endregion
}
