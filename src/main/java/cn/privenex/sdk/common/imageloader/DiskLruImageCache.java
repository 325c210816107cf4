package cn.privenex.sdk.common.imageloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Images on disk, one file per url in the app's cache folder. Past MAX_SIZE bytes the least
 * recently used files go first; the last use is kept as the file's modification time, so every
 * instance on the folder shares it.
 */
public class DiskLruImageCache {
    /**
     * 20 MiB across every file in the folder, the .tmp files included.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    private final File dir;

    public DiskLruImageCache(Context context) {
        dir = getDiskCacheDir(context, "image");
    }

    /**
     * The folder uniqueName in the app's cache folder, made if missing.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = new File(context.getCacheDir(), uniqueName);
        cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * The cached file for url, marked as just used; null when it is not cached.
     */
    public File get(String url) {
        File file = fileOf(url);
        if (!file.exists()) {
            return null;
        }
        // The new time moves the file to the newest end of the order put trims by.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /**
     * The image goes to a .tmp file and is renamed after, so get never finds a half-written file
     * under the url's name.
     */
    public synchronized void put(String url, byte[] data) throws IOException {
        File file = fileOf(url);
        File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        tmp.renameTo(file);

        // Newest first: what lies past MAX_SIZE is the least recently used.
        File[] files = dir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        // The newest files are kept until their sizes pass MAX_SIZE; each file from there on is
        // deleted. With 15, 4 and 3 MiB newest first, the sum passes 20 MiB at the 3 MiB file,
        // which alone goes.
        for (File f : files) {
            size += f.length();
            if (size > MAX_SIZE) {
                f.delete();
            }
        }
    }

    private File fileOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // The name is the MD5 of the url's UTF-8 bytes in hex, leading zeros dropped.
            return new File(dir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException | IOException e) {
            // MD5 and UTF-8 are always present on the platform, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }
}
