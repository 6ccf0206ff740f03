/*
 * Opens the main screen, selects the Info tab (index 1) and reads what it shows from the show's
 * data. One test checks the title, the description and the email. It also checks that the Twitter
 * row stays GONE when no Twitter name is set, and that tapping the email fires a mailto VIEW
 * intent. The other test checks the author's name, and that tapping it fires a VIEW intent for the
 * author's /user/ page. Started intents are read back from Robolectric's shadow and are not
 * launched.
 */
package com.telmezo.custom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.auth.AuthSupport;
import com.telmezo.custom.prod.app_c_44864.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The main screen's second tab: the show's info, its author row and its contact rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainInfoTest {

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void infoTabShowsTheShowAndItsEmailRowOpensTheMailApp() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();

        ((TabLayout) main.findViewById(R.id.main_tabbar)).getTabAt(1).select();
        // The tab's content appears only after the selection is processed, and findViewById can
        // return null until then, so the test polls for the email view to exist and be shown.
        StandInSupport.waitFor("the info tab", () -> main.findViewById(R.id.main_info_email_value) != null
                && main.findViewById(R.id.main_info_email_value).isShown());

        List<String> texts = StandInSupport.visibleTexts(main);
        System.out.println("Screen: MainActivity, info tab " + texts);
        assertTrue(texts.toString(), texts.contains("Morning Notes"));
        assertTrue(texts.toString(), texts.contains("Short talks for slow mornings."));
        assertTrue(texts.toString(), texts.contains("hello@morningnotes.example"));
        // The show has no Twitter name: no Twitter row
        assertFalse(texts.toString(), texts.contains("Twitter"));
        assertEquals(View.GONE, main.findViewById(R.id.main_info_twitter_value).getVisibility());

        AuthSupport.click(main, R.id.main_info_email_value);
        // getNextStartedActivity returns the intent that the click started and removes it from
        // Robolectric's list.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:hello@morningnotes.example", mail.getDataString());
    }

    @Test
    public void authorRowOpensTheAuthorsPage() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();

        ((TabLayout) main.findViewById(R.id.main_tabbar)).getTabAt(1).select();
        StandInSupport.waitFor("the author row", () -> main.findViewById(R.id.main_info_author_name) != null
                && main.findViewById(R.id.main_info_author_name).isShown());
        assertEquals("Nora Vidal", ((TextView) main.findViewById(R.id.main_info_author_name)).getText().toString());

        AuthSupport.click(main, R.id.main_info_author_name);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the end of the path is checked, so the assertion holds whatever scheme and host the
        // link uses.
        assertTrue(page.getDataString(), page.getDataString().endsWith("/user/noravidal"));
    }
}
