/*
 * Checks that a fresh launch lands on Mobile at its country step, with India among the spinner
 * entries and both the country layout and its next button visible.
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherShowsTheCountryStep() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof Mobile);
        Spinner countries = (Spinner) activity.findViewById(R.id.spinnerCountry);
        List<String> names = new ArrayList<String>();
        // Spinner offers no list of its labels, so each adapter item is read by position and
        // turned into text before searching for India.
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(countries.getItemAtPosition(i).toString());
        }
        assertTrue(names.contains("India"));
        Button next = (Button) activity.findViewById(R.id.buttonCountry);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countryLayout).getVisibility());
    }
}
