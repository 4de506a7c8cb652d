package com.allevia.quran;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import javax.inject.Named;

/**
 * Robolectric's test environment with three of its own steps on, so the app starts as on a device: the manifest's
 * content providers are created before Application.onCreate (Firebase starts from its init provider), threads have
 * the runtime's default uncaught-exception handler (Crashlytics hands crashes on to it, and without one it exits the
 * JVM), and bindService binds the app's own services for real (Firebase Sessions' service; Robolectric otherwise
 * connects a null binder) unless a test sets a binder. Robolectric's plugin lookup finds Spec through META-INF/services.
 */
public class StartsProviders extends AndroidTestEnvironment {
    public StartsProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                           ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
        // System properties hold for the whole JVM, so these two settings stay on for every later
        // test in the same process, not only for this environment.
        System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Needs a public no-argument constructor because the service lookup creates it by reflection.
     */
    public static class Spec extends AndroidSandbox.TestEnvironmentSpec {
        public Spec() {
            super(StartsProviders.class);
        }
    }
}
