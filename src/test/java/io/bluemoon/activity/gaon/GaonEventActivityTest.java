/*
 * Builds the event screen without a server and checks three things: the country spinner holds four
 * entries with "82" first, the guide text opens with its instruction, and the options menu carries
 * a share item.
 */
package io.bluemoon.activity.gaon;

import android.widget.Spinner;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activities.SplashBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaonEventActivityTest {

    @Test
    public void showsTheCountriesTheGuideAndTheShareItem() {
        // The flag is set before the activity is built, as the other tests do whenever they start
        // screens outside the splash flow.
        SplashBaseActivity.isAppFromSplash = true;
        GaonEventActivity activity = Robolectric.buildActivity(GaonEventActivity.class).setup().get();

        Spinner spCountry = (Spinner) activity.findViewById(R.id.spCountry);
        // The count covers every spinner entry, so adding or dropping a country fails here.
        assertEquals(4, spCountry.getAdapter().getCount());
        assertEquals("82", spCountry.getAdapter().getItem(0));
        assertTrue(((TextView) activity.findViewById(R.id.tvDesc)).getText().toString().startsWith("Choose your country"));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mShare));
    }
}
