/* Stand-in for Material's date-picker fragment (obfuscated name). */
package com.google.android.material.datepicker;

public abstract class o_2 {
    public static int y;

    public abstract void m();
}
