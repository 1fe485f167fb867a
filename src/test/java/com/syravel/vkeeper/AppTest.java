package com.syravel.vkeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app under Robolectric, with the host's part before and after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public final void newProcess() throws Exception {
        Host.newProcess();
    }

    @After
    public final void endTest() throws Exception {
        Host.endTest();
    }
}
