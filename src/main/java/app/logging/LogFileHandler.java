package app.logging;

import android.content.Context;
import android.widget.TextView;

import app.listeners.ClickActionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Rows of the ad-log file list; tapping a row hands the file name to onFileSelected.
 */
public final class LogFileHandler {
    public final Function1<String, Unit> onFileSelected;

    public LogFileHandler(Function1<String, Unit> onFileSelected) {
        this.onFileSelected = onFileSelected;
    }

    public final TextView createRow(Context context, String fileName) {
        TextView row = new TextView(context);
        row.setText(fileName);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new ClickActionListener(2, this, fileName));
        return row;
    }
}
