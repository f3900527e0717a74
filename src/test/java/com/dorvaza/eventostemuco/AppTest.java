/*
 * Base for Robolectric tests that drive the app against a local HTTP server. Before each test it
 * launches stubs/server.py if nothing answers on the server's port, and waits for it. It then
 * registers Picasso's provider, grants coarse location with a last known fix at Temuco's
 * coordinates and clears Method's static flags. Subclasses use await to pump the main looper until
 * a condition holds, awaitRows for list screens and signIn for a stored user.
 */
package com.dorvaza.eventostemuco;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.dorvaza.eventostemuco.Util.Method;
import com.squareup.picasso.PicassoProvider;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Runs the app as a phone in Temuco would, against stubs/server.py, started when its port is free.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A bare activity that gives access to the application, its system services and the shared
     * preferences.
     */
    protected Activity app = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() throws Exception {
        // Up to 100 probes 100 ms apart, about ten seconds. The server is launched only after the
        // first failed probe and destroyed when the JVM exits.
        for (int i = 0; i < 100 && !serverUp(); i++) {
            if (i == 0) {
                Process server = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            }
            Thread.sleep(100);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location temuco = new Location(LocationManager.NETWORK_PROVIDER);
        temuco.setLatitude(-38.7359);
        temuco.setLongitude(-72.5904);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, temuco);
        // These flags are static and would otherwise carry over from one test to the next.
        Method.loginBack = Method.onBackPress = false;
    }

    private static boolean serverUp() {
        // Any exception, such as a refused connection, means the server is not listening yet.
        try (Socket socket = new Socket("localhost", 8189)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Answers of the API reach the main looper only while it idles.
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each with 25 ms of looper time and 25 ms of real sleep so HTTP threads
        // can answer and their callbacks run. That is roughly ten seconds before the assertion
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void awaitRows(Activity activity) throws InterruptedException {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView_sub_category);
        await(() -> recyclerView.getChildCount() > 0);
    }

    // Signs Pedro in as Login does.
    protected Method signIn() {
        Method method = new Method(app);
        // Writes the keys Login writes after a successful answer, with profile id "2", without
        // calling the API.
        method.editor.putBoolean(method.pref_login, true).putString(method.profileId, "2").putString(method.userName, "Pedro Soto").commit();
        return method;
    }
}
