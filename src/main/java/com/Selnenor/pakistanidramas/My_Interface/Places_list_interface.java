/*
 * Callback that receives a finished list of parsed videos with an extra string.
 */
package com.Selnenor.pakistanidramas.My_Interface;

import com.Selnenor.pakistanidramas.DataModelPack.Video_DataModel;

import java.util.ArrayList;

/**
 * Receives a loaded video list
 */
public interface Places_list_interface {
    /**
     * Both loaders in this package always pass null as file_url.
     */
    void place_list(ArrayList<Video_DataModel> result, String file_url);
}
