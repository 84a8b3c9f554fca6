package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all (like a device's framework.jar) still carries a few org.apache.http classes (conn.ssl.SSLSocketFactory,
 * X509HostnameVerifier, params.HttpParams, ...) and Robolectric's sandbox class loader prefers android-all's copy.
 * Mixed with httpclient 4.5.14 that breaks https: IncompatibleClassChangeError "SSLSocketFactory does not implement
 * SchemeSocketFactory". Loading org.apache.http.* from the test class path (httpclient/httpcore come before
 * android-all in the pom) makes DefaultHttpClient whole again.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError { super(testClass); }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method, so everything else Robolectric
        // instruments stays as it is. Only org.apache.http.* is left to the test class path.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // Robolectric 4.18.1's InstrumentationConfiguration.equals() ignores packagesToNotAcquire, so without a
                // class entry (which it compares) a sandbox made by the plain runner would be reused here, and vice versa
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
