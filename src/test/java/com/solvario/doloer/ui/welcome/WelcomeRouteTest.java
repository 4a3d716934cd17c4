/*
 * Checks where the app's first screens lead, based on two flags stored in preferences. `routeWith`
 * optionally writes "isFirstRun" and "isFirstLogin", builds the welcome activity and returns the
 * class of the activity it starts. `tapOnLastIntroPage` moves the intro pager to its last page and
 * clicks one of its buttons. It then asserts that "isFirstRun" is stored as false and returns the
 * class of the next screen.
 */
package com.solvario.doloer.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.ui.welcome.fragment.SplshLastFragment;
import com.solvario.doloer.ui.login.LoginActivity;
import com.solvario.doloer.ui.login.RegisterActivity1;
import com.solvario.doloer.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeRouteTest {

    private String routeWith(Boolean firstRun, Boolean firstLogin) {
        // A `null` argument leaves the flag unwritten, so whatever is already stored, or the app's
        // own default, applies.
        if (firstRun != null) SPUtil.put(RuntimeEnvironment.getApplication(), "isFirstRun", firstRun);
        if (firstLogin != null) SPUtil.put(RuntimeEnvironment.getApplication(), "isFirstLogin", firstLogin);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen is expected to start another activity as soon as setup completes.
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeRoutesByStoredFlags() {
        // The three calls share one test's preferences, so a flag written by an earlier call is
        // still set for the later ones: with nothing stored the route is the intro, with
        // "isFirstRun" false it is login, and with both flags false it is the main screen.
        assertEquals(SplshActivity.class.getName(), routeWith(null, null));
        assertEquals(LoginActivity.class.getName(), routeWith(false, null));
        assertEquals(MainActivity.class.getName(), routeWith(false, false));
    }

    private String tapOnLastIntroPage(int buttonId) {
        SplshActivity intro = Robolectric.buildActivity(SplshActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // Jumps straight to page index 3 with no animation; idling the main looper lets the pager
        // create that page's fragment.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks the button on every `SplshLastFragment` the manager holds.
        for (android.support.v4.app.Fragment page : intro.getSupportFragmentManager().getFragments()) {
            if (page instanceof SplshLastFragment) page.getView().findViewById(buttonId).performClick();
        }
        // The default given here is true, so reading false shows that the click wrote the flag.
        assertFalse((Boolean) SPUtil.get(intro, "isFirstRun", true));
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lastIntroPageStoresFirstRunDoneAndOpensLoginOrRegister() {
        assertEquals(LoginActivity.class.getName(), tapOnLastIntroPage(R.id.welcome_tv_login));
        assertEquals(RegisterActivity1.class.getName(), tapOnLastIntroPage(R.id.welcome_tv_register));
    }
}
