/*
 * Holds a drama's name and playlist value as two plain strings, each read and written through its
 * own getter and setter with no checks.
 */
package com.Selnenor.pakistanidramas.DataModelPack;

public class Drama_DataModel {


    String Drama_name;
    String Drama_playlist;

    public String getDrama_name() {
        return Drama_name;
    }

    public void setDrama_name(String drama_name) {
        Drama_name = drama_name;
    }

    public String getDrama_playlist() {
        return Drama_playlist;
    }

    public void setDrama_playlist(String drama_playlist) {
        Drama_playlist = drama_playlist;
    }
}
