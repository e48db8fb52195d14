/*
 * Tests MainActivity and the two loaders against an in-process HttpServer on a free loopback port.
 * The server records the path and query of the last request and answers with whatever status and
 * body the test has set. Some tests start MainActivity from Intent extras and read its list rows.
 * Others create a loader directly with listen as its callback and inspect the list it hands over.
 * awaitLoad bridges the two threads: the fetch and the callback finish only as the main looper is
 * idled, so every check comes after it.
 */
package com.Selnenor.pakistanidramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Selnenor.pakistanidramas.DataModelPack.Video_DataModel;
import com.Selnenor.pakistanidramas.jsonparser.GetPlayListData;
import com.Selnenor.pakistanidramas.jsonparser.GetSearchData;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadVideosTest {

    private HttpServer server;
    private String base;
    /**
     * These fields are volatile because the server's handler thread writes requested and reads
     * status and body, while the test thread does the reverse.
     */
    private volatile String requested;
    /**
     * JUnit makes a fresh instance for each test, so every test starts at 200 unless it sets
     * another status.
     */
    private volatile int status = 200;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real one is read back for base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getQuery returns the decoded query, which is why the search test expects "q=rainy
            // day" rather than the escaped form.
            requested = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            // body is read at request time, so each test must set it before the loader runs.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * One item carries both snippet.resourceId.videoId, read for playlists, and id.videoId, read
     * for searches, so the same helper serves both loaders. Title and id are inserted unescaped
     * and must hold no quotes.
     */
    private static String item(String title, String id) {
        return "{\"snippet\":{\"title\":\"" + title + "\",\"resourceId\":{\"videoId\":\"" + id + "\"}},"
                + "\"id\":{\"videoId\":\"" + id + "\"}}";
    }

    /** Idles the main looper until the loader's progress dialog has been dismissed. */
    static void awaitLoad() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // This relies on the loader's progress dialog already being the latest one shown when it
        // is called.
        while (ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("load timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs the tasks posted to the main thread, which is where the dialog is
            // dismissed and the listener is called.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> rows(Activity activity) {
        // The first child of the content frame is the ListView that MainActivity passed to
        // setContentView.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Holds the list last handed to listen; it stays null if the listener is never called, which
     * the no-network test checks.
     */
    private final AtomicReference<ArrayList<Video_DataModel>> result = new AtomicReference<>();

    private void listen(ArrayList<Video_DataModel> list, String file_url) {
        result.set(list);
    }

    private ArrayList<Video_DataModel> loadPlayList() throws InterruptedException {
        new GetPlayListData(RuntimeEnvironment.getApplication(), base + "playlistItems")
                .set_interface(this::listen);
        awaitLoad();
        return result.get();
    }

    @Test
    public void playListJobListsTheDramasVideos() throws Exception {
        body = "{\"items\":[" + item("Episode 1", "a1") + "," + item("Episode 2", "a2") + "]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("api_url", base).putExtra("drama_name", "Drama One")
                .putExtra("drama_playlist", "PL42");
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitLoad();
        // The latest dialog shown is the loader's, dismissed once the list is handed over.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The message "wait ..." confirms that the dialog awaited is the loader's own.
        assertEquals("wait ...", ((ShadowProgressDialog) shadowOf(dialog)).getMessage());
        assertEquals(List.of("Episode 1", "Episode 2"), rows(activity));
        assertEquals("Drama One", activity.getTitle());
        assertEquals("/playlistItems?part=snippet&playlistId=PL42", requested);
    }

    @Test
    public void searchJobListsTheFoundVideos() throws Exception {
        body = "{\"items\":[" + item("Found one", "s1") + "," + item("Found two", "s2") + "]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("api_url", base).putExtra("query", "rainy day");
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitLoad();
        assertEquals(List.of("Found one", "Found two"), rows(activity));
        assertEquals("/search?part=snippet&type=video&q=rainy day", requested);
    }

    @Test
    public void playListItemsTakeHighThumbnailResourceIdAndPageTokens() throws Exception {
        // Two thumbnail sizes are given, so getting "high.jpg" shows the high one is chosen over
        // default. The page tokens sit at the top level of the answer and are copied onto each
        // video.
        body = "{\"nextPageToken\":\"N2\",\"prevPageToken\":\"P0\",\"items\":[{\"snippet\":{"
                + "\"title\":\"A\",\"resourceId\":{\"videoId\":\"v1\"},\"thumbnails\":{"
                + "\"default\":{\"url\":\"low.jpg\"},\"high\":{\"url\":\"high.jpg\"}}}}]}";
        Video_DataModel video = loadPlayList().get(0);
        assertEquals("high.jpg", video.getThumnail());
        assertEquals("v1", video.getVideoId());
        assertEquals("N2", video.getNextPageToken());
        assertEquals("P0", video.getPrevPageToken());
    }

    @Test
    public void playListKeepsItemsWithoutSnippetAndStopsAtSnippetWithoutResourceId() throws Exception {
        // Traced: A is kept, the item without a snippet is kept with a null title, and C has a
        // snippet but no resourceId, so parsing stops there and D is never reached. That gives two
        // videos.
        body = "{\"items\":[" + item("A", "v1") + ",{\"kind\":\"video\"},{\"snippet\":{\"title\":\"C\"}},"
                + item("D", "v4") + "]}";
        ArrayList<Video_DataModel> videos = loadPlayList();
        assertEquals(2, videos.size());
        assertEquals("A", videos.get(0).getTitle());
        assertNull(videos.get(1).getTitle());
    }

    @Test
    public void searchReadsVideoIdFromIdAndKeepsNullWithoutIt() throws Exception {
        // The second item has no id object, so its title is still read and its videoId stays null.
        body = "{\"items\":[" + item("A", "s1") + ",{\"snippet\":{\"title\":\"B\"}}]}";
        new GetSearchData(RuntimeEnvironment.getApplication(), base + "search")
                .set_interface(this::listen);
        awaitLoad();
        assertEquals("s1", result.get().get(0).getVideoId());
        assertEquals("B", result.get().get(1).getTitle());
        assertNull(result.get().get(1).getVideoId());
    }

    @Test
    public void failedFetchHandsTheListenerAnEmptyList() throws Exception {
        // A 404 makes ServiceHandler return null, and the listener then gets an empty list rather
        // than null.
        status = 404;
        body = "{\"items\":[" + item("A", "v1") + "]}";
        assertTrue(loadPlayList().isEmpty());
        // Clearing result makes the second check depend on a new callback; a missed call would
        // leave null and fail on isEmpty.
        result.set(null);
        // With the server stopped, the connection fails with an IOException, which also yields an
        // empty list.
        server.stop(0);
        assertTrue(loadPlayList().isEmpty());
    }

    @Test
    public void withoutNetworkToastShowsAndListenerIsNeverCalled() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the loader treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        new GetSearchData(app, base + "search").set_interface(this::listen);
        // No dialog is awaited here; one idle lets the toast be posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connecntion", ShadowToast.getTextOfLatestToast());
        assertNull(result.get());
        // requested is still null, showing that no request reached the server.
        assertNull(requested);
    }
}
