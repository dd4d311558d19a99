/*
 * Checks that every file in the layout resource folder inflates inside a real activity with the
 * program's theme. The test collects each failure as a name and an exception instead of stopping
 * at the first one, then asserts on the full list.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout of the program inflates with the program's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(AppMainActivity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The relative path resolves against the working directory. If the folder is absent,
        // list() returns null, and the next line fails with an exception.
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 100);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            String name = file.replace(".xml", "");
            // The resource id is read by reflection from the generated R.layout class. A file name
            // with no matching field throws NoSuchFieldException, which ends the test at once
            // because it is never collected.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // A throwaway FrameLayout parent with attachToRoot false lets the root's layout
                // params resolve without keeping the view. Only RuntimeException is caught and
                // recorded.
                inflater.inflate(id, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure print every broken layout with its
        // exception.
        assertEquals(new ArrayList<String>(), failed);
    }
}
