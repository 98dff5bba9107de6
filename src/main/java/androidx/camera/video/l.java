/*
 * A Runnable that stores a setup task, a surface request and a timebase at construction and hands
 * all three to Recorder.SetupVideoTask.a when run, so that call can be deferred.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Timebase;

public final class l implements Runnable {
    public SurfaceRequest h;
    public final Recorder.SetupVideoTask g;
    public final Timebase i;

    public l(Recorder.SetupVideoTask setupTask, SurfaceRequest surfaceRequest, Timebase timebase) {
        this.g = setupTask;
        this.h = surfaceRequest;
        this.i = timebase;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes the fields as they are when run executes; h is not final, so a reassignment
        // before then changes what is passed.
        Recorder.SetupVideoTask.a(g, h, i);
    }
}
