package cn.privenex.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Writes the text as UTF-8 to filePath, making its parent folders.
     */
    public static void string2File(String text, String filePath) {
        File file = new File(filePath);
        // A bare file name has no parent, which throws NullPointerException here. The mkdirs
        // result is ignored.
        file.getParentFile().mkdirs();
        // An existing file is overwritten. Write errors are only printed, so the caller cannot
        // tell that the write failed.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
