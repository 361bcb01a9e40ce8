/*
 * Caches JSON text in the app's cache directory, one file per URL, named by URL-encoding the URL
 * in UTF-8. saveJsonToLocal overwrites that file. getJsonFromLocal reads it back whole, or returns
 * null when the file is missing or a read fails. IOExceptions are printed and swallowed.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CacheUtil {

    public static void saveJsonToLocal(Context context , String json, String url) {
        File cacheFile = getCacheFile(context, url);
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates any existing file; if it cannot be opened, nothing is written.
            bufferedWriter = new BufferedWriter(new FileWriter(cacheFile));
        } catch (IOException e) {
            e.printStackTrace();
            return ;
        }
        try {
            bufferedWriter.write(json);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getCacheFile(Context context ,String url) {
        File cacheFile = null;
        try {
            String fileName = URLEncoder.encode(url,"UTF-8");
            cacheFile = new File(context.getCacheDir(),fileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  cacheFile;
    }




    public static String getJsonFromLocal(Context context , String url) {
        File file = getCacheFile(context,url);
        if (file.exists()) {
            InputStreamReader inputStreamReader  = null;
            try {
                // No charset is given here or in FileWriter, so both use the platform default and
                // the text round-trips.
                inputStreamReader = new InputStreamReader(new FileInputStream(file));
                char[] buffer = new char[1024];
                // Read to the end: one read fills at most one buffer, and gives -1 on an empty file.
                StringBuilder result = new StringBuilder();
                int count;
                while ((count = inputStreamReader.read(buffer)) != -1) {
                    result.append(buffer, 0, count);
                }
                inputStreamReader.close();
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null covers both a missing cache file and a failed read.
        return null;
    }

}
