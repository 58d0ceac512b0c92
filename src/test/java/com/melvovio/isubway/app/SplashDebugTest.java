package com.melvovio.isubway.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashDebugTest {
    @Test
    public void debug() throws Exception {
        log.Logger2.enabled = true;
        ShadowLog.stream = System.out;
        HomeActivity home = App.startHome().get();
        App.idle(3000); App.idle(300); App.idle(3000); App.idle(300);
        View splash = home.findViewById(R.id.location_update_layout);
        System.out.println("DBG splash vis=" + splash.getVisibility() + " alpha=" + splash.getAlpha() + " anim=" + splash.getAnimation());
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/ja-dbg.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("DBG wrote " + root.getWidth() + "x" + root.getHeight());
    }
}
