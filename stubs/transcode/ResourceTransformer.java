/* Stand-in for Glide's ResourceTranscoder (made-up name). */
package transcode;

import engine.Resource;
import imaging.DecodeOptions;

public interface ResourceTransformer {
    Resource transform(Resource resource, DecodeOptions options);
}
