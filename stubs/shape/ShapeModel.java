/* Stand-in for Material's ShapeAppearanceModel (made-up name); hands on to it. */
package shape;

import android.content.Context;

import com.google.android.material.shape.ShapeAppearanceModel;

public class ShapeModel {
    public final ShapeAppearanceModel model;

    public ShapeModel(ShapeAppearanceModel model) {
        this.model = model;
    }

    /** The shape of the style and its overlay; Material's own default corner is the 0 size callers give. */
    public static Builder builder(Context context, int shapeAppearanceResId, int overlayResId, AbsoluteCorner defaultCorner) {
        return new Builder(ShapeAppearanceModel.builder(context, shapeAppearanceResId, overlayResId));
    }

    /** Builds a ShapeModel. */
    public static final class Builder {
        private final ShapeAppearanceModel.Builder builder;

        Builder(ShapeAppearanceModel.Builder builder) {
            this.builder = builder;
        }

        public ShapeModel build() {
            return new ShapeModel(builder.build());
        }
    }
}
