/*
 * Answers OkHttp calls and Glide transcoding with one object whose kind field picks the behaviour.
 * In onFailure and onResponse, kind 0 only logs (and closes the response), kind 1 parses a JSON
 * reply and passes msptl_response.server_response.fboard_result to JsonUtils.notifyResult or a
 * message to JsonUtils.notifyError, and any other kind walks
 * msptl_response.server_response.journey_list and hands the payload to a0.m_2.t. transcode reads
 * payload as a Bitmap.CompressFormat and kind as the quality. The constructors only fill kind and
 * payload, and the methods cast payload to whatever their role expects, so a mismatched pair fails
 * with ClassCastException at first use.
 */
package app.about;

import android.graphics.Bitmap;
import android.util.Log;

import app.board.JsonUtils;
import log.Logger2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Several callback roles share this class, chosen by kind. The kind field also serves as a list
 * cursor in hasNext and as JPEG quality in transcode, and the type of payload differs with each role.
 */
public final class ResponseCallback implements app.map.bridge.LoadCallback, Callback, ResourceTranscoder {
    // Selects which role this instance plays in the callbacks below.
    public int kind;

    /**
     * Role-specific object: the JsonUtils target for kind 1, the compress format for transcode,
     * the List for hasNext and the argument cast in build.
     */
    public Object payload;

    /**
     * Stores both values as given, with no check that payload suits the role kind selects.
     */
    public ResponseCallback(Object obj, int kind) {
        this.init(obj, kind);
    }

    /**
     * Any kind other than 2 turns this into a JPEG transcoder at quality 100, so kind ends as 100,
     * not the argument: new ResponseCallback(5) gives kind 100 and payload JPEG. With 2 only
     * payload is set and kind keeps its default 0.
     */
    public ResponseCallback(int kind) {
        this.initByKind(kind);
    }

    /**
     * Because initByKind never assigns kind on the 2 branch, the result has kind 0 and payload
     * j4.d_2.DEFAULT, and build then passes 0.
     */
    public static ResponseCallback create() {
        return new ResponseCallback(2);
    }

    /**
     * Passes kind unchanged and casts payload, which must be a j4.d_2 or this throws
     * ClassCastException.
     */
    public j4.a_2 build() {
        return new j4.a_2(kind, (j4.d_2) payload);
    }

    /**
     * Treats kind as an index into the payload list; with kind 2 and a three-item list this
     * returns true, with kind 3 false. Callers must advance kind themselves.
     */
    public boolean hasNext() {
        return kind < ((List) payload).size();
    }

    /**
     * Writes the bitmap into memory with the payload format at quality kind (JPEG at 100 from the
     * one-argument constructor), and recycles the input only after compress has read it, so the
     * returned bytes do not depend on the bitmap.
     */
    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) payload, kind, stream);
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }

    /**
     * Kind 0 logs and prints the trace, kind 1 forwards the exception message to
     * JsonUtils.notifyError, and any other kind takes the default branch with the payload.
     */
    @Override
    public void onFailure(Call call, IOException iOException) {
        int kind = this.kind;
        Object obj = this.payload;
        switch (kind) {
            case 0:
                Log.d("Debug PingMe", "onFailure");
                iOException.printStackTrace();
                return;
            case 1:
                JsonUtils.notifyError((JsonUtils) obj, iOException.getMessage());
                return;
            default:
                a0.m_2.t(obj);
                iOException.getMessage();
                throw null;
        }
    }

    /**
     * The whole body runs inside a catch that rethrows through sneakyThrow, so an IOException from
     * body.string() leaves this method unwrapped even though the override declares no checked
     * exception.
     */
    @Override
    public void onResponse(Call call, Response response) {
        try {
            int code = response.code();
            ResponseBody body = response.body();
            int kind = this.kind;
            Object payload = this.payload;
            switch (kind) {
                case 0:
                    Log.d("Debug PingMe", "onRespoonse");
                    // Closing without reading releases the connection; kind 0 ignores status and
                    // body.
                    response.close();
                    return;
                case 1:
                    // body.string() reads and closes the body, so it can run only once and only on
                    // a 2xx reply with a body.
                    if (response.isSuccessful() && body != null) {
                        String string = body.string();
                        Logger2.debug("a", "response is ".concat(string));
                        try {
                            JSONObject jSONObject = new JSONObject(string);
                            // If any of the three levels is missing the method returns without
                            // calling notifyResult or notifyError. If a level is present but not
                            // an object, optJSONObject gives null, the next has() throws
                            // NullPointerException, and the catch below reports it through
                            // notifyError.
                            if (jSONObject.has("msptl_response")) {
                                JSONObject optJSONObject = jSONObject.optJSONObject("msptl_response");
                                if (optJSONObject.has("server_response")) {
                                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("server_response");
                                    if (optJSONObject2.has("fboard_result")) {
                                        JsonUtils.notifyResult((JsonUtils) payload, optJSONObject2.optJSONObject("fboard_result"));
                                    }
                                }
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            JsonUtils.notifyError((JsonUtils) payload, e.getMessage());
                            return;
                        }
                    }
                    // Non-2xx status or a null body: logs the URL and code, closes the response
                    // and reports the HTTP reason phrase from response.message().
                    Logger2.debug("a", "onResponse id = " + call.request().url() + ", not successful: " + code);
                    response.close();
                    JsonUtils.notifyError((JsonUtils) payload, response.message());
                    return;
                default:
                    // Unlike kind 1, this branch uses getJSONObject and getJSONArray, so a key
                    // that is present but has the wrong type throws JSONException into the catch
                    // below instead of yielding null.
                    if (response.isSuccessful() && body != null) {
                        String string2 = body.string();
                        Logger2.debug("c", "response is ".concat(string2));
                        try {
                            JSONObject jSONObject2 = new JSONObject(string2);
                            if (jSONObject2.has("msptl_response")) {
                                JSONObject jSONObject3 = jSONObject2.getJSONObject("msptl_response");
                                if (jSONObject3.has("server_response")) {
                                    JSONObject jSONObject4 = jSONObject3.getJSONObject("server_response");
                                    if (jSONObject4.has("journey_list")) {
                                        JSONArray jSONArray = jSONObject4.getJSONArray("journey_list");
                                        // Only the first element of journey_list is checked; an
                                        // error_code there selects the error path, and its
                                        // error_msg is read.
                                        if (jSONArray.length() > 0) {
                                            if (jSONArray.getJSONObject(0).has("error_code")) {
                                                a0.m_2.t(payload);
                                                jSONArray.getJSONObject(0).optString("error_msg");
                                                throw null;
                                            }
                                            a0.m_2.t(payload);
                                            throw null;
                                        }
                                    }
                                }
                            }
                            a0.m_2.t(payload);
                            throw null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            a0.m_2.t(payload);
                            e.getMessage();
                            throw null;
                        }
                    }
                    Logger2.debug("c", "onResponse id = " + call.request().url() + ", not successful: " + code);
                    a0.m_2.t(payload);
                    throw null;
            }
        } catch (Throwable th) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(th);
        }
    }

    public ResponseCallback() {
    }

    private void init(Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }

    private void initByKind(int kind) {
        // Kind 2 sets only payload; every other value replaces both fields through init.
        if (kind != 2) {
            this.init(Bitmap.CompressFormat.JPEG, 100);
        } else {
            this.payload = j4.d_2.DEFAULT;
        }
    }

    // Rethrows checked exceptions that onResponse does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped; the
        // RuntimeException return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
