/*
 * Creates subdirectories in the app's private files directory, and reads line-based text from
 * there or from the app's assets. It also converts pixels to density-independent units and tests
 * whether the caller is on the main thread. createDirectory and readFile return quietly when no
 * context is set, while readAsset and pxToDp assume one is set.
 */
package ads.device;

import android.content.Context;
import android.os.Looper;

import com.amazon.device.ads.AdRegistration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File and asset helpers that all go through the context held in AdRegistration.getContext().
 */
public class AndroidUtils {
     /**
      * Does nothing without a context or when the path already exists, either as a directory or as
      * a file; mkdir creates one level only, and its result is not checked.
      */
     public static void createDirectory(String directoryName) {
        Context context = AdRegistration.getContext();
        if (context != null) {
            File root = context.getFilesDir();
            File directory = new File(root.getAbsolutePath() + "/" + directoryName);
            if (directory.isDirectory()) {
                return;
            }
            if (directory.exists()) {
                return;
            }
            directory.mkdir();
        }
    }

     /**
      * Every line is trimmed and ends with "\n", so an empty asset gives "". Needs
      * AdRegistration.getContext() to be set.
      */
     public static String readAsset(String assetName) throws IOException {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        fIn = AdRegistration.getContext().getAssets()
                .open(assetName);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(fIn));
        String readString = buffreader.readLine();
        while (readString != null) {
            returnString.append(readString.trim());
            returnString.append("\n");
            readString = buffreader.readLine();
        }
        return returnString.toString();
    }

     /**
      * Synchronized on the class; returns null without a context or when the file is absent.
      * Otherwise it returns each line trimmed plus a newline, so the lines "  a " and "b" give a,
      * newline, b, newline.
      */
     public static synchronized String readFile(String fileName, String directoryName) throws IOException {
        Context context = AdRegistration.getContext();
        if (context == null) {
            return null;
        }
        File basepath = context.getFilesDir();
        File file = new File(basepath.getAbsolutePath() + "/" +  directoryName + "/" + fileName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fIn = new FileInputStream(file);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(fIn));
        StringBuilder returnString = new StringBuilder();
        String readString = buffreader.readLine();
        while (readString != null) {
            returnString.append(readString.trim());
            returnString.append("\n");
            readString = buffreader.readLine();
        }
        return returnString.toString();
    }

     public static int pxToDp(int px) {
        // Dividing the int by the float density is float division, and adding 0.5 before the int
        // cast rounds half up: 5 px at density 2.0 gives 2.5 + 0.5 = 3.
        return (int) ((px / AdRegistration.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

     public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it reads as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
