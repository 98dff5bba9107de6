/*
 * Adapts VideoEncoderSession.f to the CallbackToFutureAdapter.Resolver interface. It stores the
 * session, surface request and encoder config until the adapter supplies a completer.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.video.internal.encoder.VideoEncoderConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class p implements CallbackToFutureAdapter.Resolver {
    public SurfaceRequest b;
    public final VideoEncoderConfig c;
    public final VideoEncoderSession a;

    public p(VideoEncoderSession session, SurfaceRequest surfaceRequest, VideoEncoderConfig encoderConfig) {
        this.a = session;
        this.b = surfaceRequest;
        this.c = encoderConfig;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The adapter calls this once with the completer of the future it builds; whatever f
        // returns becomes that future's debug tag.
        return VideoEncoderSession.f(this.a, this.b, this.c, completer);
    }
}
