package cn.zenrevik.tingshuls;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path: android-all's stale
 * copies of those classes break httpclient 4.5 inside the sandbox. The stand-in servers stay outside too.
 * Every test and the launcher use it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's default configuration so its other exclusions stay in place.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // the stand-in servers (stubs/server) keep one instance and state for the whole JVM
                .doNotAcquirePackage("cn.zenrevik.stub.")
                // equals() ignores packagesToNotAcquire: this keeps the sandbox apart from a plain runner's
                .doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
                .build();
    }
}
