/*
 * A disk cache that writes each value with Java serialization into its own file under one folder.
 * Instances are shared per folder and their methods lock on the instance, so reads and writes to
 * one folder from this process do not interleave.
 */
package cn.dalvotix.lib_rn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个key的对象序列化后存为目录下的一个文件，每个目录一个实例
 */
public class CacheUtils {
    private static final Map<String, CacheUtils> sInstances = new HashMap<>();
    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheUtils getInstance(File dir) {
        // Keyed by absolute path, so two File objects for the same folder get the same instance
        // and the same lock.
        return sInstances.computeIfAbsent(dir.getAbsolutePath(), k -> new CacheUtils(dir));
    }

    // The file name is not the key itself, because the same dir holds bundle folders named after
    // the bundles.
    private File file(String key) {
        // For example, key "a" hashes to 97 and is stored as 97.cache. A negative hash gives a
        // name with a leading minus sign.
        return new File(dir, key.hashCode() + ".cache");
    }

    public synchronized void put(String key, Serializable value) {
        // Null is never written; putting null deletes the key's file instead.
        if (value == null) {
            remove(key);
            return;
        }
        // Creates the folder on the first write. Serialization and io failures are printed and
        // swallowed.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Object getSerializable(String key) {
        File f = file(key);
        // A missing file and an unreadable one both return null, just like a key that was never
        // put.
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getSerializable(String key, Object defaultValue) {
        Object value = getSerializable(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
