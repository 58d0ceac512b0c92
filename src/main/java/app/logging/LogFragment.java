package app.logging;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.listeners.ClickActionListener;
import kotlin.Unit;
import sorting.SwitchComparator;

/**
 * Ad-log viewer of the debug panel: the daily files under cacheDir/adlog, newest first, the
 * content of the newest (the day's log) or of the one tapped, and a button that shares the newest
 * file.
 */
public final class LogFragment extends Fragment {
    public static final int REQUEST_CODE = 1001;

    public LogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        File[] files = new File(context.getCacheDir(), "adlog").listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new SwitchComparator(2).reversed());
        String latestLogFileName = files.length > 0 ? files[0].getName() : null;

        Button share = new Button(context);
        share.setText("Share latest log");
        share.setEnabled(latestLogFileName != null);
        share.setOnClickListener(new ClickActionListener(1, latestLogFileName, this));
        column.addView(share);

        TextView content = new TextView(context);
        content.setTextIsSelectable(true);
        LogFileHandler handler = new LogFileHandler(fileName -> {
            content.setText(readLog(new File(new File(context.getCacheDir(), "adlog"), fileName)));
            return Unit.INSTANCE;
        });
        for (File file : files) {
            column.addView(handler.createRow(context, file.getName()));
        }
        content.setText(files.length == 0 ? "No ad logs" : readLog(files[0]));
        column.addView(content);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(column);
        return scrollView;
    }

    private static String readLog(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
