package app.about;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.melvovio.isubway.app.HomeActivity;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class ScratchJgTest {
    @Test
    public void explore() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        App.idle(1000);
        home.findViewById(R.id.about_city_image).performLongClick();
        App.idle(1000);
        DebugFragment d = (DebugFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
        System.out.println("DEBUG " + d + " " + home.getSupportFragmentManager().findFragmentById(R.id.right_container));
        if (d == null) return;
        String[] shows = {"Show"};
        for (int round = 0; round < 12; round++) {
            Button b = findButton(d.contentLayout, "Show");
            if (b == null) break;
            try { b.performClick(); } catch (Throwable t) { System.out.println("THROW on show " + round + " " + t); t.printStackTrace(System.out); break; }
            App.idle(100);
        }
        dump(d.contentLayout, "");
    }
    static Button findButton(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        }
        return null;
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
