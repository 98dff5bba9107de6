package com.bratador.astifleetmanagement;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: a field of the first commit's R.java finds its resource in the apk. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void stringReadByItsFieldInRJava() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2131952425, R.string.a2);
        assertEquals("Security alert", context.getString(R.string.a2));
    }
}
