/*
 * Static helpers over an Android AssetManager: they check whether a file exists in an asset
 * directory, list a directory in sorted order, and read a whole asset as text.
 */
package velnelia.fishgame.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * assets读取工具类
 */
public class AssetUtils {

    // 是否存在assets目录下的某个指定文件
    public static boolean exists(String fileName, String dirPath, AssetManager manager) {
        String[] list;
        try {
            // Any IOException while listing is reported as "not found" rather than thrown.
            list = manager.list(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // list returns bare names inside dirPath, so fileName must be a name without its
        // directory.
        for (String file : list) {
            if (file.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    // 扫描assets下的指定路径
    public static String[] list(String dirPath, AssetManager manager) throws IOException {
        String[] list = manager.list(dirPath);
        // Sorted by natural string order, for example "b.txt", "a.txt" becomes "a.txt", "b.txt".
        Arrays.sort(list);
        return list;
    }

    // 根据文件名读取assets下的文件，返回文本内容
    public static String readFile(String file, AssetManager manager) throws IOException {
        InputStream in = manager.open(file);
        int size = in.available();
        // available() only sizes the buffer. Math.max keeps it at least one byte so reads still
        // progress when available() returns 0, and the loop reads until -1 regardless.
        byte[] buffer = new byte[Math.max(size, 1)];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded with the platform default charset.
        return new String(out.toByteArray());
    }

}
