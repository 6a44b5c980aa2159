package com.zalvilia.android;

import android.app.Application;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.interfaces.OnSuccess;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test against a fresh stand-in backend, with the app's server setting pointed at it.
 * Robolectric keeps the app's classes between tests, so the app's singletons are dropped first
 * and Parse is reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        for (String name : new String[]{"server.ServerApi", "server.ImageLoaderSingleton", "language.LangHandler"})
            setStatic("com.zalvilia.android." + name, "instance", null);
        setStatic("com.zalvilia.android.server.VolleyHelper", "queue", null);
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        MainSettings.SetServerBaseUrl(backend.baseUrl(), app);
        ServerApi.setServerBaseUrl(backend.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Each test's MainApplication sets up Parse and Picasso's singleton again.
        setStatic("com.parse.Parse", "eventuallyQueue", null);
        call("com.parse.ParsePlugins", null, "reset");
        call("com.parse.ParseCorePlugins", call("com.parse.ParseCorePlugins", null, "getInstance"), "reset");
        setStatic("com.squareup.picasso.Picasso", "singleton", null);
    }

    /** Registers an account through the app's own calls and returns its login token. */
    protected String register(String email, String password) {
        ServerApi api = ServerApi.getInstance(app);
        AtomicReference<String> registered = new AtomicReference<>();
        api.registerNewUser("Anna", "Berg", "F", new DateTime(1990, 5, 17, 0, 0), email, "en-US",
                password, password, registered::set, null);
        assertTrue(TestSupport.waitFor(() -> registered.get() != null));
        AtomicReference<String> token = new AtomicReference<>();
        api.loginEmailPassword(email, password,
                (OnSuccess<TokenLoginResponse>) value -> token.set(value.getToken()), null);
        assertTrue(TestSupport.waitFor(() -> token.get() != null));
        return token.get();
    }

    /** A new account, stored as the app's login, as after signing in. */
    protected String signIn(String email) {
        String token = register(email, "secret1");
        MainSettings.saveToken(token, app);
        ServerApi.getInstance(app).updateToken(token);
        return token;
    }

    private static Object call(String className, Object target, String method) throws Exception {
        java.lang.reflect.Method m = Class.forName(className).getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
