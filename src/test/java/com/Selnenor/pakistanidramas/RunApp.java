package com.Selnenor.pakistanidramas;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, with an Intent built from the -D properties
 * api_url, and query or drama_name with drama_playlist; prints the screen's title and the list.
 * Named so that a plain `mvn test` leaves it out: run it with -Dtest=RunApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Properties that are not set are left out, so MainActivity sees null extras. Setting
        // query makes it search.
        for (String name : new String[] {"api_url", "query", "drama_name", "drama_playlist"}) {
            if (System.getProperty(name) != null) {
                intent.putExtra(name, System.getProperty(name));
            }
        }
        // setup() takes the activity through create, start and resume, and onCreate starts the
        // load.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Fails after 10 seconds if the loader's dialog is still showing.
        LoadVideosTest.awaitLoad();
        List<String> rows = LoadVideosTest.rows(activity);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Videos: " + rows.size());
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }
}
