package app.board;

import org.json.JSONObject;

import app.departures.LineEndViewHolder;

/**
 * Where a departures request reports to: the board ("fboard_result") or, on failure, a board
 * without events that shows the error state.
 */
public final class JsonUtils {
    public final LineEndViewHolder viewModel;

    public JsonUtils(LineEndViewHolder viewModel) {
        this.viewModel = viewModel;
    }

    public static void notifyResult(JsonUtils sink, JSONObject board) {
        sink.viewModel.getLastUpdated().postValue(System.currentTimeMillis());
        sink.viewModel.getStationLiveData().postValue(board == null ? new JSONObject() : board);
    }

    public static void notifyError(JsonUtils sink, String message) {
        JSONObject failed = new JSONObject();
        try {
            failed.put("error", message == null ? "" : message);
        } catch (Exception ignored) {
            // a plain string always fits
        }
        sink.viewModel.getStationLiveData().postValue(failed);
    }
}
