/* Stand-in for Lottie's Mask (made-up name): its path and opacity animations. */
package shapes;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;

public class Mask {
    public AnimatableShapeValue path;
    public AnimatableIntegerValue opacity;
}
