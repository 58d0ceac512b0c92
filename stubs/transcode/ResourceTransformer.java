/* Stand-in for Glide's ResourceTranscoder (made-up name). */
package transcode;

import com.bumptech.glide.load.Options;

import engine.Resource;

public interface ResourceTransformer {
    Resource transform(Resource resource, Options options);
}
