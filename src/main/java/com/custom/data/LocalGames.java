/*
 * Builds the list of games kept as files in the app's private files directory. get scans that
 * directory and keeps names that pass isGame: the name contains a marker substring, and its
 * transformed name is not in Utils.getZipFilesToIgnore. For each kept file it builds a DataModel
 * from a stored ROM name, a transformed file name and the absolute path. getStoredRomNameIfAny
 * finds a companion file derived from the name and reads its first line.
 */
package com.custom.data;

import android.content.Context;
import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class LocalGames {

    public static List<DataModel> get(Context context) {
        // listFiles returns null when the directory can't be listed; the result is then an empty
        // list.
        File[] files = context.getFilesDir().listFiles();
        List<DataModel> dataModelList = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                String displayName = file.getName();
                if (isGame(displayName)) {
                    // The same replace transformation is used both for the companion-file lookup
                    // and for the DataModel's second field.
                    String romNameIfAny = getStoredRomNameIfAny(context, displayName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
                    DataModel dataModel = new DataModel(romNameIfAny, displayName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})), file.getAbsolutePath());
                    dataModelList.add(dataModel);
                }
            }
        }

        return dataModelList;
    }

    private static String getStoredRomNameIfAny(Context context, String filename) {
        // The path is plain string concatenation of the files directory, marker strings and the
        // name, not a File(parent, child) join.
        String path = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{}) + filename + EnigmaUtils.enigmatization(new byte[]{});
        File file = new File(path);
        // With no companion file, the name passed in is used as the ROM name.
        if (!file.exists()) return filename;
        String romname = filename;
        try {
            Scanner scanner = new Scanner(file);
            // An empty companion file makes nextLine throw NoSuchElementException, which is not
            // caught here and reaches get.
            romname = scanner.nextLine();
            scanner.close();
        } catch (FileNotFoundException e) {
            // Only a failure to open the file is caught; romname then keeps the file name.
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.toString());
        }
        return romname;
    }

    private static boolean isGame(String filename) {
        List<String> list = Utils.getZipFilesToIgnore();
        // The ignore list is checked against the transformed name, not the raw file name.
        return filename.contains(EnigmaUtils.enigmatization(new byte[]{})) && !list.contains(filename.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
    }
}
