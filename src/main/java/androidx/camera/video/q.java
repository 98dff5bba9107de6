/*
 * Listens for encoder surface updates and forwards each new Surface to VideoEncoderSession.g,
 * together with the session, completer and surface request captured when it was built.
 */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.video.internal.encoder.Encoder;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class q implements Encoder.SurfaceInput.OnSurfaceUpdateListener {
    public final CallbackToFutureAdapter.Completer b;
    public SurfaceRequest c;
    public final VideoEncoderSession a;

    public q(VideoEncoderSession session, CallbackToFutureAdapter.Completer completer, SurfaceRequest surfaceRequest) {
        this.a = session;
        this.b = completer;
        this.c = surfaceRequest;
    }

    @Override // androidx.camera.video.internal.encoder.Encoder.SurfaceInput.OnSurfaceUpdateListener
    public final void onSurfaceUpdate(Surface surface) {
        // Called on every surface update, so g may see more than one Surface for the same
        // completer and request.
        VideoEncoderSession.g(this.a, this.b, this.c, surface);
    }
}
