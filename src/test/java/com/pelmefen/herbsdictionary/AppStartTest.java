/*
 * Checks that the app's launcher entry is SearchActivity and what that screen shows when first
 * opened. The test resolves the package's launch intent, runs SearchActivity with it through
 * create, start and resume, checks the dictionary-type checkbox, voice button, search mode and
 * text field, then taps back.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchIntentOpensSearchScreenAndBackClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and this
        // line would then fail with a NullPointerException.
        assertEquals(SearchActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so its views exist before
        // the asserts.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        CheckBox dicType = activity.findViewById(R.id.dicType);
        assertEquals("Herbs", dicType.getText().toString());
        assertTrue(dicType.isChecked());
        // The single "Herbs" type starts checked and cannot be unchecked by the user.
        assertFalse(dicType.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_speak).getVisibility());
        RadioGroup modes = activity.findViewById(R.id.radioGroup);
        // Word-only search is the default mode.
        assertEquals(R.id.rdWordOnly, modes.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_page_search_text).getVisibility());

        activity.findViewById(R.id.search_page_back_btn).performClick();
        // The back button closes the search screen rather than opening another one.
        assertTrue(activity.isFinishing());
    }
}
