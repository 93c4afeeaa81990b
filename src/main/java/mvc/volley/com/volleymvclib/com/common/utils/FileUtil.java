package mvc.volley.com.volleymvclib.com.common.utils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

public class FileUtil {
    /**
     * Reads back one serialized object; throws when the file is missing or unreadable.
     */
    public static Object readObjFromFile(String path) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
        try {
            // Returns whatever type was written; the caller casts it, and a missing class surfaces
            // through the thrown Exception.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String getCacheDir() {
        return MainApplication.getContext().getCacheDir().getAbsolutePath();
    }
}
