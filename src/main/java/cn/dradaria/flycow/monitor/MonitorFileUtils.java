/*
 * Static helpers that read or write a whole text file, each catching and printing its IO errors
 * instead of throwing them.
 */
package cn.dradaria.flycow.monitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MonitorFileUtils {
    /**
     * Returns null when the path is not an existing regular file or an IO error occurs; otherwise
     * all lines joined with their line breaks dropped, so "a" and "b" on two lines read back as
     * "ab".
     */
    public static String readFile(String filePath) {
        String resultStr = null;
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return resultStr;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempStr;
            StringBuilder sb = new StringBuilder();
            while ((tempStr = reader.readLine()) != null) {
                sb.append(tempStr);
            }
            // Set only after the whole file is read, so a failure partway through also returns
            // null.
            resultStr = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultStr;
    }

    /**
     * A null path is ignored, and missing parent directories are created before writing.
     */
    public static void saveToFile(String resultStr, String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedWriter bw = null;
        FileWriter fw = null;
        try {
            // An existing file is deleted and FileWriter then creates it again, so the result
            // contains only resultStr.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(resultStr);
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            saveClose(fw);
            saveClose(bw);
        }

    }

    /**
     * Closes a stream if it is non-null, printing a close failure instead of propagating it so the
     * caller's cleanup goes on.
     */
    private static void saveClose(Closeable co) {
        if (co != null) {
            try {
                co.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
