/* Stand-in for Lottie's ShapeKeyframeAnimation (made-up name); the real animation. */
package animation;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.value.Keyframe;

public class ShapeAnimation extends ShapeKeyframeAnimation {
    public ShapeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }
}
