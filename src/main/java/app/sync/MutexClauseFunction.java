/*
 * Adapts a MutexImpl to Function3 so a three-argument call reaches MutexImpl.w with this mutex, a
 * null second argument and the last two arguments.
 */
package app.sync;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.sync.MutexImpl;

public final class MutexClauseFunction implements Function3 {
    public final MutexImpl mutex;

    public MutexClauseFunction(MutexImpl mutexImpl) {
        this.mutex = mutexImpl;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p1 goes only to this call; it is not passed on to w.
        android.support.v4.media.a_2.a(p1);
        return MutexImpl.w(this.mutex, null, p2, p3);
    }
}
