package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Test
    public void explore() throws Exception {
        HomeActivity home = App.startHome().get();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MapFragment map = (MapFragment) home.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        ShadowWebView web = Shadows.shadowOf(map.mapView);
        for (int i = 0; i < 200 && (web.getLastLoadDataWithBaseURL() == null || map.clusterViewModel.getRepository().getValue() == null); i++) {
            Thread.sleep(20);
            App.idle(10);
        }
        System.out.println("JBX repo " + map.clusterViewModel.getRepository().getValue().getStation("CEN") + " " + map.clusterViewModel.getRepository().getValue().stationIndexes);
        System.out.println("JBX load " + (web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().baseUrl));
        System.out.println("JBX iface " + web.getJavascriptInterface("MelvovioBridge"));
        System.out.println("JBX cache " + web.wasClearCacheCalled() + " js " + web.getLastEvaluatedJavascript());
        web.getWebViewClient().onPageFinished(map.mapView, "https://www.transitmaps.example");
        App.idle(100);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        App.idle(500);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        app.map.bridge.MapJsBridge bridge = (app.map.bridge.MapJsBridge) web.getJavascriptInterface("MelvovioBridge");
        bridge.jsonHandler("{\"event\":\"initialised\",\"data\":{\"width\":1000,\"height\":800}}");
        App.idle(500);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        bridge.jsonHandler("{\"event\":\"station:tap\",\"data\":{\"code\":\"S1\",\"coords\":{\"x\":100,\"y\":200},\"alignment\":\"left\"}}");
        App.idle(500);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        System.out.println("JBX sel " + map.clusterViewModel.getSelection().getValue());
        bridge.jsonHandler("{\"event\":\"station:tap\",\"data\":{\"code\":\"NOR\",\"coords\":{\"x\":100,\"y\":200},\"alignment\":\"left\"}}");
        App.idle(500);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        System.out.println("JBX sel " + map.clusterViewModel.getSelection().getValue() + " route " + map.clusterViewModel.getRouteResult().getValue());
        System.out.println("JBX dir " + map.clusterViewModel.getDirection().getValue());
        bridge.jsonHandler("{\"event\":\"station:tap\",\"data\":{\"code\":\"SOU\",\"coords\":{\"x\":300,\"y\":400},\"alignment\":\"left\"}}");
        App.idle(100);
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
        for (int i = 0; i < 100 && map.clusterViewModel.getRouteResult().getValue() == null; i++) {
            Thread.sleep(20);
            App.idle(10);
        }
        App.idle(1000);
        System.out.println("JBX active " + map.routeViewModel.getActiveFragment().getValue());
        System.out.println("JBX sel " + map.clusterViewModel.getSelection().getValue() + " route " + map.clusterViewModel.getRouteResult().getValue());
        System.out.println("JBX js " + web.getLastEvaluatedJavascript());
    }
}
