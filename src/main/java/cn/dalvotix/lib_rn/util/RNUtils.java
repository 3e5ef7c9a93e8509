/*
 * Manages React Native JS bundle files under the app's files directory: their paths, per-bundle
 * open counts, integrity checks, and promotion of downloaded bundles into the directory in use.
 * prepareJSBundleFile is the entry point: it moves in a downloaded bundle when no activity uses
 * that bundle and the download verifies, keeps the current bundle if it verifies, and otherwise
 * unpacks the zip shipped in assets. Bundle metadata lives as JSBundleConfig objects in a
 * CacheUtils store rooted at the cache directory, keyed by bundle name, with a pending download
 * kept under the name plus "_download". Most helpers take their Context from
 * JSBundleUpdateManager's application, so that must be available before they run.
 */
package cn.dalvotix.lib_rn.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager;
import cn.dalvotix.lib_rn.util.commonscodec.DigestUtils;
import cn.dalvotix.lib_rn.util.commonscodec.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class RNUtils {

    /**
     * For each bundle name, how many activities currently use it; a count above zero stops
     * prepareJSBundleFile from replacing that bundle's files.
     */
    private static Map<String, Integer> sBundleActivityCount = new HashMap<>();

    public static void openBundleActivity(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        Integer count = sBundleActivityCount.get(bundleName);
        if (count == null) {
            count = 0;
        }
        count++;
        sBundleActivityCount.put(bundleName, count);
    }

    /**
     * A name that was never opened starts from 0 here, so its stored count becomes -1.
     */
    public static void closeBundleActivity(String bundleName) {
        Integer count = sBundleActivityCount.get(bundleName);
        if (count == null) {
            count = 0;
        }
        count--;
        sBundleActivityCount.put(bundleName, count);
    }

    /**
     * Zero and negative counts both count as not in use.
     */
    public static boolean isJSBundleInUse(String bundleName) {
        return sBundleActivityCount.get(bundleName) != null && sBundleActivityCount.get(bundleName) > 0;
    }



    /**
     * For a bundle named home the layout is files/jsbundle/home/home.js for the active bundle,
     * files/jsbundle-download/home.zip for the downloaded zip and files/jsbundle-download/home for
     * the unpacked download.
     */
    public static String getJSBundleCacheDir(Context context) {
        return context.getFilesDir() + "/jsbundle";
    }

    public static String getJSBundleDownloadDir(Context context) {
        return context.getFilesDir() + "/jsbundle-download";
    }

    public static String getJSBundleFileDir(Context context, String bundleName) {
        return getJSBundleCacheDir(context) + File.separator + bundleName;
    }

    public static String getJSBundleDownloadFileDir(Context context, String bundleName) {
        return getJSBundleDownloadDir(context) + File.separator + bundleName;
    }

    public static String getJSBundleFilePath(Context context, String bundleName) {
        return getJSBundleFileDir(context, bundleName) + File.separator + getJSBundleFileName(bundleName);
    }

    public static String getJSBundleDownloadZipFilePath(Context context, String bundleName) {
        return getJSBundleDownloadDir(context) + File.separator + getJSBundleZipName(bundleName);
    }

    public static String getJSBundleFileName(String bundleName) {
        return bundleName + ".js";
    }

    public static String getJSBundleZipName(String bundleName) {
        return bundleName + ".zip";
    }

    public static boolean isBundleFileExists(Context context, String bundleName) {
        String filePath = getJSBundleFilePath(context, bundleName);
        File f = new File(filePath);
        return f.exists();
    }

    public static boolean isBundleFileDownloaded(Context context, String bundleName) {
        String filePath = getJSBundleDownloadZipFilePath(context, bundleName);
        File f = new File(filePath);
        return f.exists();
    }

    public static void prepareJSBundleFile(Context context, String bundleName) {

        // Promotion runs before the validation below, so a freshly moved download is what gets
        // checked; the in-use check keeps a running activity's files from being replaced.
        if (!isJSBundleInUse(bundleName) && checkDownloadedBundleValidation(context, bundleName)) {
            moveDownloadedBundleToUseDir(bundleName);
        }

        if(checkBundleValidation(context, bundleName)) { //如果已经存在并且判定为合法
            return;
        }

        // Reached when the current bundle is missing, fails its verify code or has no stored
        // config, in which case the copy bundled in assets is restored.
        unzipFromAssets(context, bundleName);
    }

    public static void unzipFromAssets(Context context, String bundleName) {
        try {
            // Extraction goes into the cache root, so getJSBundleFilePath finds the bundle only if
            // the zip holds a top-level folder named after it; the password is the bundle name
            // followed by a fixed string.
            ZipUtil.unzipFromAssets(context, RNUtils.getJSBundleZipName(bundleName), RNUtils.getJSBundleCacheDir(context), bundleName + "BUNDLE_SECRET_PLACEHOLDER");
            JSBundleConfig config = new JSBundleConfig();
            // The version comes from the package.json just extracted, and the stored config
            // records only that version and the name.
            config.setVersion(RNUtils.getBundleVersionFromFile(bundleName));
            config.setName(bundleName);
            getCacheUtil().put(bundleName, config);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: files are moved first, then saveBundleInfo copies the download's metadata
     * under the bundle's own key, and only afterwards is the "_download" entry removed, because
     * saveBundleInfo reads it.
     */
    public static void moveDownloadedBundleToUseDir(String bundleName) {
        moveToUseDir(bundleName);
        saveBundleInfo(bundleName);
        getCacheUtil().remove(bundleName + "_download");
    }

    public static void saveBundleInfo(String bundleName) {
        getCacheUtil().put(bundleName, (Serializable) getCacheUtil().getSerializable(bundleName + "_download"));
    }

    /**
     * A bundle is valid when both name.js and package.json exist in dir; with a blank verify code
     * their presence is enough, otherwise the code must equal the SHA-256 hex of the bundle's MD5
     * hex, then package.json's MD5 hex, then a fixed string. A null config or a read error gives
     * false.
     */
    public static boolean checkBundleValidation(JSBundleConfig config, String dir) {
        if (config == null) {
            return false;
        }
        String bundleName = config.getName();
        File jsBundleFile = new File(dir + File.separator + getJSBundleFileName(bundleName));
        File jsPackageJsonFile = new File(dir + File.separator + "package.json");

        if(jsBundleFile.exists() && jsPackageJsonFile.exists()) {
            if(TextUtils.isEmpty(config.getVerifycode())) {
                return true;
            }
            try (FileInputStream bundleIn = new FileInputStream(jsBundleFile);
                 FileInputStream packageJsonIn = new FileInputStream(jsPackageJsonFile)) {
                if(StringUtils.equals(DigestUtils.sha256Hex(DigestUtils.md5Hex(bundleIn) + DigestUtils.md5Hex(packageJsonIn) + "BUNDLE_SECRET_PLACEHOLDER"), config.getVerifycode())) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean checkBundleValidation(Context context, String bundleName) {
        // Checks the active bundle directory against the config JSBundleUpdateManager reports as
        // current.
        return checkBundleValidation(JSBundleUpdateManager.getInstance().getCurrentConfig(bundleName), getJSBundleFileDir(context, bundleName));
    }

    public static boolean checkDownloadedBundleValidation(Context context, String bundleName) {
        // Checks the unpacked download directory against the config of the pending download.
        return checkBundleValidation(JSBundleUpdateManager.getInstance().getCurrentDownloadedConfig(bundleName), getJSBundleDownloadFileDir(context, bundleName));
    }



    /**
     * Removes both the unpacked download folder and its zip.
     */
    public static void deleteDownloadDir(String bundleName) {
        FileUtils.deleteFile(new File(getJSBundleDownloadFileDir(JSBundleUpdateManager.getInstance().getApplication(), bundleName)));
        FileUtils.deleteFile(new File(getJSBundleDownloadZipFilePath(JSBundleUpdateManager.getInstance().getApplication(), bundleName)));
    }

    /**
     * Every call asks CacheUtils.getInstance for the store rooted at the JS bundle cache
     * directory.
     */
    public static CacheUtils getCacheUtil() {
        return CacheUtils.getInstance(new File(getJSBundleCacheDir(JSBundleUpdateManager.getInstance().getApplication())));
    }

    public static String readPackageJson(String bundleName) {
        return FileUtils.readStringFromFile(getJSBundleFileDir(JSBundleUpdateManager.getInstance().getApplication(), bundleName) + File.separator + "package.json");
    }

    /**
     * A missing or unreadable package.json reaches JSONObject as an empty string and fails to
     * parse, so the method returns ""; optString also gives "" when there is no version key.
     */
    public static String getBundleVersionFromFile(String bundleName) {
        String json = readPackageJson(bundleName);
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Deletes both the active bundles with their metadata store and all pending downloads.
     */
    public static void clearJSBundleCache() {
        FileUtils.deleteFile(new File(getJSBundleCacheDir(JSBundleUpdateManager.getInstance().getApplication())));
        FileUtils.deleteFile(new File(getJSBundleDownloadDir(JSBundleUpdateManager.getInstance().getApplication())));
    }

    public static void moveToUseDir(String bundleName) {
        // Copies the unpacked download folder into the cache root, replacing cache/name file by
        // file, and deletes the download folder only if every file copied.
        FileUtils.moveFile(new File(getJSBundleDownloadFileDir(JSBundleUpdateManager.getInstance().getApplication(), bundleName)),
                new File(getJSBundleCacheDir(JSBundleUpdateManager.getInstance().getApplication())));
        // The downloaded zip is deleted whether or not the move succeeded.
        FileUtils.deleteFile(new File(getJSBundleDownloadZipFilePath(JSBundleUpdateManager.getInstance().getApplication(), bundleName)));
    }

    public static String getBundleInfo(String bundleName) {
        JSBundleConfig config = new JSBundleConfig();
        // An empty config is passed as the fallback for a missing entry, and nullToEmpty turns a
        // null version into "", so the result looks like "home:1.0.3" or "home:".
        return String.format("%s:%s", bundleName, StringUtils.nullToEmpty(((JSBundleConfig) getCacheUtil().getSerializable(bundleName, config)).getVersion()));
    }

}
