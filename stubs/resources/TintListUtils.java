/* Stand-in for Material's MaterialResources (made-up name); the same helper as resources.DepartureAdapter. */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class TintListUtils extends DepartureAdapter {
    public static ColorStateList getTintList(Context context, TypedArray attributes, int index) {
        return getColorStateList(context, attributes, index);
    }
}
