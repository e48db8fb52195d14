package com.Selnenor.pakistanidramas.DataModelPack;

/**
 * Holds one loaded video: its title, thumbnail, video id and the page tokens of its response;
 * each stays null until its setter is called.
 */
public class Video_DataModel {


    /**
     * Stays null for an item without a snippet, and MainActivity still adds it as a row.
     */
    String Title;
    String Thumnail;
    String VideoId;
    /**
     * The page tokens belong to the response, not the video: the playlist test reads the
     * response's nextPageToken and prevPageToken back from its video.
     */
    String NextPageToken;
    String PrevPageToken;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getThumnail() {
        return Thumnail;
    }

    public void setThumnail(String thumnail) {
        Thumnail = thumnail;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getNextPageToken() {
        return NextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        NextPageToken = nextPageToken;
    }

    public String getPrevPageToken() {
        return PrevPageToken;
    }

    public void setPrevPageToken(String prevPageToken) {
        PrevPageToken = prevPageToken;
    }
}
