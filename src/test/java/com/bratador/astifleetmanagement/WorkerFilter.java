package com.bratador.astifleetmanagement;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * android.widget.Filter as a device runs it, as a Robolectric shadow that a test names with
 * {@code @Config(shadows = WorkerFilter.class)}: Robolectric's own shadow filters on the calling
 * (main) thread, where a filter that waits for a task (Places predictions) is refused; this one
 * implements nothing, so Android's own Filter runs: filtering on its worker thread, the results
 * published on the main looper.
 */
@Implements(Filter.class)
public class WorkerFilter {
}
