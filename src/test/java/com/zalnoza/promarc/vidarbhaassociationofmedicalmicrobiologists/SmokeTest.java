package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SmokeTest {
    @Test public void runs() { assertNotNull(RuntimeEnvironment.getApplication()); }
}
