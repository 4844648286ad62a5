// Stand-in for the runtime library's File object (anywheresoftware.b4a.objects.streams): written from the app's calls.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class File {
    public static String virtualAssetsFolder = null;

    public static String getUnpackedVirtualAssetFile(String name) {
        return name;
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }

    public static boolean Exists(String dir, String name) {
        // The folder is always taken as a path in the file system. B4A's File.Exists also looks
        // inside the packaged assets when it is given File.DirAssets.
        return new java.io.File(dir, name).exists();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public static class OutputStreamWrapper {
        private ByteArrayOutputStream out;

        public void InitializeToBytesArray(int initialSize) {
            out = new ByteArrayOutputStream(initialSize);
        }

        public OutputStream getObject() {
            return out;
        }

        @Override
        public String toString() {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
