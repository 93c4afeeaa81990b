// Stand-in for com.lcw.library.imagepicker.manager.SelectionManager (ImagePicker library, not on
// Maven Central): the picker's current selection, kept between openings until removeAll().
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;

public class SelectionManager {
    private static final SelectionManager sInstance = new SelectionManager();
    private final ArrayList<String> mSelectPaths = new ArrayList<>();

    public static SelectionManager getInstance() {
        return sInstance;
    }

    public ArrayList<String> getSelectPaths() {
        return mSelectPaths;
    }

    public void removeAll() {
        mSelectPaths.clear();
    }
}
