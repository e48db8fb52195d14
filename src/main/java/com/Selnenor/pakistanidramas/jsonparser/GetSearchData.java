/*
 * Runs a search request and converts the returned items into Video_DataModel objects for a
 * listener, reading each video id from the item's own "id" object. Construction checks
 * connectivity and immediately starts the inner AsyncTask, which shows a non-cancelable progress
 * dialog and fetches and parses the JSON off the main thread into the shared list. onPostExecute
 * then dismisses the dialog and hands that list to the Places_list_interface. set_interface
 * therefore must be called before the task finishes. When offline, only a toast is shown and no
 * callback happens.
 */
package com.Selnenor.pakistanidramas.jsonparser;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.Selnenor.pakistanidramas.DataModelPack.Video_DataModel;
import com.Selnenor.pakistanidramas.My_Interface.Places_list_interface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads video search results
 */
public class GetSearchData {
    /**
     * Shared between the background parse and the listener, which receives this same list object.
     */
    ArrayList<Video_DataModel> temp_Places_DataModel = new ArrayList<>();
    Places_list_interface mplace_interface;
    String str_mainurl;
    Context context;
    /**
     * Reassigned per item, so they end up holding the last item's values.
     */
    String str_thumbnailurl,str_title,str_id;
    private ProgressDialog pDialog;
    private JSONArray update_jsonarray;
    private String nextPageToken,prevPageToken;

    /**
     * Loading starts inside the constructor; without a network only a toast appears.
     */
    public GetSearchData(Context _context, String _str_url) {
        context = _context;
        str_mainurl = _str_url;
        if (isNetworkConnected()) {
            new GetAllUserdata().execute();
        } else {
            Toast.makeText(context, "No Internet Connecntion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be set before onPostExecute, which invokes the listener without checking it.
     */
    public void set_interface(Places_list_interface place_interface) {
        mplace_interface = place_interface;

    }

    /**
     * A missing active network counts as not connected; otherwise it needs to be both connected
     * and available.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }


    /**
     * Background Async Task to load the search results
     */
    private class GetAllUserdata extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("wait ...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user and closes only in onPostExecute.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * fetching and parsing the search results
         */
        @Override
        protected String doInBackground(String... args) {
            JSONObject jsonObj;
            String jsonStr = new ServiceHandler().makeServiceCall(str_mainurl, 1);
            Log.d("Response: ", "> " + jsonStr);
            // A null response skips parsing, and the still-empty list is delivered to the
            // listener.
            if (jsonStr != null) {
                try {
                    temp_Places_DataModel.clear();
                    jsonObj = new JSONObject(jsonStr);
                    // Missing "items" throws JSONException before any model is built, giving the
                    // listener an empty list.
                    update_jsonarray = jsonObj.getJSONArray("items");
                    for (int i = 0; i < update_jsonarray.length(); i++) {
                        Video_DataModel mVide_DataModel = new Video_DataModel();
                        // Tokens come from the top of the response, so each model in one result
                        // carries identical next and previous values.
                        if(jsonObj.has("nextPageToken"))
                        {
                            nextPageToken = jsonObj.getString("nextPageToken");
                            mVide_DataModel.setNextPageToken(nextPageToken);
                        }
                        if(jsonObj.has("prevPageToken"))
                        {
                            prevPageToken = jsonObj.getString("prevPageToken");
                            mVide_DataModel.setPrevPageToken(prevPageToken);
                        }
                        JSONObject c = update_jsonarray.getJSONObject(i);
                        // An item without a snippet still becomes a model, with no thumbnail,
                        // title or id set.
                        if (c.has("snippet")){
                            JSONObject snippet = c.getJSONObject("snippet");
                            if (snippet.has("thumbnails"))
                            {
                                JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                                if (thumbnails.has("high"))
                                {
                                    JSONObject high = thumbnails.getJSONObject("high");
                                    // Only the "high" thumbnail url is taken; a result lacking it
                                    // keeps no thumbnail.
                                    if (high.has("url"))
                                    {
                                        str_thumbnailurl = high.getString("url");
                                        mVide_DataModel.setThumnail(str_thumbnailurl);
                                    }
                                }
                            }
                            if (snippet.has("title"))
                            {
                                str_title = snippet.getString("title");
                                mVide_DataModel.setTitle(str_title);
                            }
                            // Unlike the playlist loader, the id sits on the item itself, and a
                            // missing "id" just leaves the video id unset.
                            if (c.has("id"))
                            {
                                // getJSONObject throws if "id" is not an object, which stops the
                                // loop and keeps only the earlier items.
                                JSONObject resourceId = c.getJSONObject("id");
                                if (resourceId.has("videoId"))
                                {
                                    str_id = resourceId.getString("videoId");
                                    mVide_DataModel.setVideoId(str_id);
                                }

                            }



                        }
                        // One model is added per item, so list positions follow the items array.
                        temp_Places_DataModel.add(mVide_DataModel);

                    }
                } catch (JSONException e) {
                    // The error is printed and the partially filled list is still passed on.
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            // Returns null, so onPostExecute always forwards a null file_url.
            return null;
        }


        /**
         * After completing background task
         * Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all videos
            pDialog.dismiss();
            // hand the result to the listener
            mplace_interface.place_list(temp_Places_DataModel, file_url);
        }
    }
}
