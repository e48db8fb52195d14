/*
 * Builds a screen that is only a ListView backed by an ArrayAdapter of strings. It then reads the
 * Intent extras and starts either GetSearchData or GetPlayListData on a request URL made from the
 * base address. The activity registers itself through set_interface, gets the parsed videos back
 * in place_list and adds their titles to the adapter.
 */
package com.Selnenor.pakistanidramas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Selnenor.pakistanidramas.DataModelPack.Drama_DataModel;
import com.Selnenor.pakistanidramas.DataModelPack.Video_DataModel;
import com.Selnenor.pakistanidramas.My_Interface.Places_list_interface;
import com.Selnenor.pakistanidramas.jsonparser.GetPlayListData;
import com.Selnenor.pakistanidramas.jsonparser.GetSearchData;

import java.util.ArrayList;

/**
 * Loads a drama's playlist, or the results of a search, from the video data API whose base
 * address the starting Intent gives as "api_url", and lists the videos' titles.
 */
public class MainActivity extends Activity implements Places_list_interface {

    /**
     * The tests and RunApp put these extras under their literal names, so these values must not
     * change.
     */
    public static final String EXTRA_API_URL = "api_url";
    public static final String EXTRA_QUERY = "query";
    public static final String EXTRA_DRAMA_NAME = "drama_name";
    public static final String EXTRA_DRAMA_PLAYLIST = "drama_playlist";

    ArrayAdapter<String> titles_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        titles_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(titles_adapter);
        setContentView(list);

        Intent intent = getIntent();
        String str_baseurl = intent.getStringExtra(EXTRA_API_URL);
        String query = intent.getStringExtra(EXTRA_QUERY);
        // A query takes precedence: when one is present, the drama extras are ignored and a search
        // is made. The base address must end in a slash, because the paths are appended to it
        // directly.
        if (query != null) {
            GetSearchData search = new GetSearchData(this,
                    str_baseurl + "search?part=snippet&type=video&q=" + Uri.encode(query));
            search.set_interface(this);
        } else {
            Drama_DataModel drama = new Drama_DataModel();
            drama.setDrama_name(intent.getStringExtra(EXTRA_DRAMA_NAME));
            drama.setDrama_playlist(intent.getStringExtra(EXTRA_DRAMA_PLAYLIST));
            setTitle(drama.getDrama_name());
            GetPlayListData playlist = new GetPlayListData(this,
                    str_baseurl + "playlistItems?part=snippet&playlistId=" + drama.getDrama_playlist());
            playlist.set_interface(this);
        }
    }

    @Override
    public void place_list(ArrayList<Video_DataModel> result, String file_url) {
        for (Video_DataModel video : result) {
            // Titles are appended and never cleared, so a second call would add to the rows
            // already shown.
            titles_adapter.add(video.getTitle());
        }
    }
}
