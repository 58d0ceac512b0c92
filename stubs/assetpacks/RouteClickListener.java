/* Stand-in for Play Asset Delivery's extractor looper (made-up name). */
package assetpacks;

import java.util.concurrent.atomic.AtomicBoolean;

import billing.ExtractionLogger;
import inject.ResultSink;

public class RouteClickListener {
    public static final ExtractionLogger LOGGER = new ExtractionLogger("ExtractorLooper");

    public final AtomicBoolean running = new AtomicBoolean();
    public ResultSink sink;
    public TaskSource taskQueue;
    public Handler<ActionClickListener> actionHandler;
    public Handler<ImageTask> imageHandler;
    public Handler<ResultViewModel> resultHandler;
    public Handler<StreamTask> streamHandler;
    public Handler<SeekTask> seekHandler;
    public Handler<ClipTask> clipHandler;

    public void handleFailure(int sessionId, Exception error) {
        LOGGER.error("Session %d failed: %s", sessionId, error);
    }

    /** Hands out the next extraction task, or null when there is none. */
    public interface TaskSource {
        ExtractionTask next();
    }

    /** Runs one extraction task type. */
    public interface Handler<T extends ExtractionTask> {
        void process(T task);
    }
}
