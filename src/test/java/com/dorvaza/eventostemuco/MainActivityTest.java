/*
 * Robolectric tests drive MainActivity, its profile tab and the Login screen. They check the page
 * titles, the menu size and back navigation, which activity each profile link starts before and
 * after sign-in, and that sign-in stores the user only with the right password. The tests share
 * the static MainActivity.viewPager, the static Method.loginBack and the preferences read through
 * Method. Waiting and signing in use the signIn, await and awaitRows helpers inherited from
 * AppTest.
 */
package com.dorvaza.eventostemuco;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.eventostemuco.Activity.Login;
import com.dorvaza.eventostemuco.Activity.MainActivity;
import com.dorvaza.eventostemuco.Activity.MyEvent;
import com.dorvaza.eventostemuco.Util.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Clicks the view and returns the short class name of the intent it started, such as
     * ".Activity.Login". Each call takes that intent off the queue, so the next call sees only its
     * own click.
     */
    private static String opened(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void startsWithItsPagesAndMenuAndBackReturnsToTheList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks queued on the main looper, so work posted during setup is done before the
        // adapter and menu are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Profile", MainActivity.viewPager.getAdapter().getPageTitle(2));
        assertEquals(6, shadowOf(activity).getOptionsMenu().size());
        MainActivity.viewPager.setCurrentItem(2);
        // From page 2, the first back press goes to page 0 instead of closing, and only a second
        // press finishes the activity.
        activity.onBackPressed();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileTabShowsTheSignedInUserAgainOnResume() throws Exception {
        Method method = signIn();
        // Keeps the controller so the test can drive pause and resume later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.viewPager.setCurrentItem(2);
        TextView name = controller.get().findViewById(R.id.textView_userName_profile_fragment);
        ImageView picture = controller.get().findViewById(R.id.imageView_profile_fragment);
        assertEquals("Pedro Soto", name.getText().toString());
        // The server's 64-pixel picture replaces the 48-pixel placeholder.
        await(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        // Sign-in also stored the picture URL under the userImage key.
        assertEquals("http://localhost:8189/image.png", method.pref.getString(method.userImage, null));

        // commit writes synchronously, so after pause and resume the fragment reads the changed
        // name from preferences.
        method.editor.putString(method.userName, "Pedro S.").commit();
        controller.pause().resume();
        assertEquals("Pedro S.", name.getText().toString());
    }

    @Test
    public void profileLinksFollowTheSignIn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MainActivity.viewPager.setCurrentItem(2);
        // While signed out, My Events opens Login and sets Method.loginBack.
        assertEquals(".Activity.Login", opened(activity, R.id.linearLayout_myEvent_profile_fragment));
        assertTrue(Method.loginBack);
        assertEquals(".Activity.Login", opened(activity, R.id.textView_viewProfile_profile_fragment));
        // Favourites and recent events open without signing in.
        assertEquals(".Activity.FavouriteEvent", opened(activity, R.id.linearLayout_fav_profile_fragment));
        assertEquals(".Activity.RecentEvent", opened(activity, R.id.linearLayout_recentViewEvent_profile_fragment));

        signIn();
        assertEquals(".Activity.Profile", opened(activity, R.id.textView_viewProfile_profile_fragment));
        // Create Event switches the pager to page 1 instead of starting an activity.
        activity.findViewById(R.id.linearLayout_createEvent_profile_fragment).performClick();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        activity.findViewById(R.id.linearLayout_myEvent_profile_fragment).performClick();
        // Builds MyEvent from the intent MainActivity started, so its extras reach the new
        // activity.
        MyEvent myEvent = Robolectric.buildActivity(MyEvent.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        awaitRows(myEvent);
        assertEquals(4, ((RecyclerView) myEvent.findViewById(R.id.recyclerView_sub_category)).getAdapter().getItemCount());
    }

    @Test
    public void signInStoresTheUserOnlyWithTheRightPassword() throws Exception {
        // With loginBack set, a successful sign-in finishes Login without starting another
        // activity, which the last two asserts check.
        Method.loginBack = true;
        Login login = Robolectric.setupActivity(Login.class);
        // Reads the same preferences Login writes to.
        Method method = new Method(login);
        ((EditText) login.findViewById(R.id.editText_email_login)).setText("pedro@example.com");
        EditText password = login.findViewById(R.id.editText_password_login);
        password.setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        // The login result arrives asynchronously, so the test waits for the toast.
        await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves pref_login false.
        assertFalse(method.pref.getBoolean(method.pref_login, false));

        password.setText("pedro123");
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);
        assertEquals("Pedro Soto", method.pref.getString(method.userName, null));
        assertFalse(Method.loginBack);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
