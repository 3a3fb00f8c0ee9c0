/*
 * Parses a JSON array of DataModels and fills in gaps. A missing name is taken from the game link
 * via Utils.getDisplayName, and an image is picked at random from each model's images list. Null
 * input, empty input, a JSON null or any exception all give an empty list.
 */
package com.custom.data;

import com.custom.model.DataModel;
import com.custom.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RemoteGames {

    public static List<DataModel> get(String result) {
        // The try also wraps the helper steps, so an exception while filling names or images drops
        // the whole list, not just one entry.
        try {
            if (result != null && !result.isEmpty()) {
                Type type = new TypeToken<List<DataModel>>() {}.getType();
                Gson gson = new Gson();
                List<DataModel> dataModels = gson.fromJson(result, type);
                if (dataModels != null) {
                    setGameNameFromUri(dataModels);
                    setGamesImages(dataModels);
                    return dataModels;
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    private static void setGameNameFromUri(List<DataModel> dataModels) {
        for (int i = 0; i < dataModels.size(); i++) {
            DataModel dataModel = dataModels.get(i);
            // Only null names are replaced; an empty-string name is kept as it is.
            if (dataModel.getName() == null) {
                String name = Utils.getDisplayName(dataModel.getGame_link());
                dataModel.setName(name);
            }
        }
    }

    private static void setGamesImages(List<DataModel> dataModels) {
        for (DataModel dataModel : dataModels) {
            String image = getRandomElement(dataModel.getImages());
            // A model with a null or empty images list keeps whatever image it already had.
            if (image != null) {
                dataModel.setImage(image);
            }
        }
    }

    private static String getRandomElement(List<String> images) {
        if (images == null || images.isEmpty()) return null;
        // A uniform index from 0 to size-1, using a new Random per call. With 3 images the index
        // is 0, 1 or 2, so repeated parses can give the same game different images.
        return images.get(new Random().nextInt(images.size()));
    }
}
