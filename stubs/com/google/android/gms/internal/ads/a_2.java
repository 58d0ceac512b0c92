/* Stand-in for small app helpers merged under an ads-like obfuscated name: inflating an item
   layout, the icon state of a station marker, and the name of a map zoom mode. */
package com.google.android.gms.internal.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class a_2 {
    private a_2() {
    }

    /** The layout inflated with the context of the first view group, into the parent. */
    public static View l(ViewGroup contextView, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(contextView.getContext()).inflate(layout, parent, attach);
    }

    /**
     * The icon state for a marker's "selectedstate": 1 selected, 3 faded, anything else the normal
     * state 2.
     */
    public static int a(int selectedState) {
        return selectedState == 1 || selectedState == 3 ? selectedState : 2;
    }

    /** The name of a zoom mode of the geographic map, 1 (farthest) to 4 (nearest). */
    public static String C(int mapMode) {
        switch (mapMode) {
            case 1:
                return "FAR";
            case 2:
                return "FAR_MED";
            case 3:
                return "MED";
            case 4:
                return "NEAR";
            default:
                return "UNKNOWN";
        }
    }
}
