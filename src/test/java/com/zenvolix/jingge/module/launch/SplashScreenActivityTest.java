/*
 * Starts the app through AppStart with no stored user and checks that the activity it ends on is
 * LoginActivity, with some text drawn in its window.
 */
package com.zenvolix.jingge.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.zenvolix.jingge.AppStart;
import com.zenvolix.jingge.JobTestKit;
import com.zenvolix.jingge.module.login.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Rule public JobTestKit.Rule kit = new JobTestKit.Rule();

    @Test
    public void withoutStoredUserTheSplashLeadsToLogin() throws Exception {
        Activity next = AppStart.launch();
        assertEquals(LoginActivity.class, next.getClass());
        StringBuilder texts = new StringBuilder();
        // collectTexts gathers text from the view tree under the decor view into the builder. A
        // non-empty result shows the login layout actually rendered.
        AppStart.collectTexts(next.getWindow().getDecorView(), texts);
        assertTrue("the login screen shows text", texts.length() > 0);
    }
}
