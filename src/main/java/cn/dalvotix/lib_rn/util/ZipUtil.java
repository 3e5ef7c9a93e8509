/*
 * Extracts zip archives with zip4j, optionally password-protected, and returns the regular files
 * that were extracted. Every overload ends in unzip(File, String, String); unzipFromAssets first
 * copies an asset zip into the JS bundle cache directory so zip4j can open it as a file.
 */
package cn.dalvotix.lib_rn.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtil {
    /**
     * 解压zip到指定的路径
     *
     * @param zipPath 要解压的zip文件路径
     * @param destDir 要解压到某个指定的目录下
     * @param password 解压密码
     * @return 解压后文件数组
     * @throws ZipException 压缩异常
     */
    public static File[] unzip(String zipPath, String destDir,String password) throws ZipException {
        return unzip(new File(zipPath), destDir, password);
    }

    /**
     * The asset zip stays in the cache directory after extraction; the result of inputStreamToFile
     * is not checked, so a failed copy shows up as the invalid-archive ZipException.
     */
    public static File[] unzipFromAssets(Context context, String name, String destDir,String password) throws ZipException, IOException {
        InputStream inputStream = context.getAssets().open(name);
        File parentFile = new File(RNUtils.getJSBundleCacheDir(context));
        FileUtils.mkdirs(parentFile);
        File destFile = new File(parentFile, name);
        FileUtils.inputStreamToFile(inputStream, destFile);
        return unzip(destFile, destDir, password);
    }

    /**
     *
     * 解压zip到当前目录
     *
     * @param zipPath   zip路径
     * @param password 解压密码
     * @return 解压后文件数组
     * @throws ZipException 压缩异常
     */
    public static File[] unzip(String zipPath,String password) throws ZipException {
        File zipFile = new File(zipPath);
        // Extracts next to the zip itself, into its parent directory.
        return unzip(zipFile,zipFile.getParentFile().getAbsolutePath(),password);
    }

    /**
     * 解压文件
     *
     * @param zipFile 要解压的文件
     * @param descDir 指定解压到的目录
     * @param password 解压密码
     * @return 解压后文件数组
     * @throws ZipException 压缩异常
     */
    @SuppressWarnings("unchecked")
    public static File[] unzip(File zipFile, String descDir,String password) throws ZipException {
        File unzipFile;
        ZipFile zip = new ZipFile(zipFile);

        // Entry names are decoded as GBK, so names stored in that encoding come out intact.
        zip.setFileNameCharset("GBK");
        //验证zip文件是否合法,包括文件是否存在,是否为zip文件,是否被损坏等
        if (!zip.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        } else {
            //指定解压的目录
            unzipFile = new File(descDir);
        }
        //目标目录不存在并且创建目标目录失败,则抛出异常
        if (!unzipFile.exists() && !unzipFile.mkdir()) {
            throw new ZipException("创建解压目录失败！");
        }

        //设置解压密码
        if (zip.isEncrypted()) {
            // The password is read only for encrypted archives, so null is acceptable just for
            // unencrypted ones.
            zip.setPassword(password.toCharArray());
        }

        //将压缩文件解压到指定目录
        zip.extractAll(descDir);
        //读出压缩文件所有文件信息FileHeader
        List<FileHeader> fileHeaderList = zip.getFileHeaders();
        //这里默认解压后文件名称与压缩包内的文件名称一致,如果要换文件名,可以修改fileHeaderList的名称

        List<File> targetFileList = new ArrayList<>();
        // Directory entries are skipped, and each file path is rebuilt from the entry name under
        // the target directory, so an entry home/home.js becomes descDir/home/home.js.
        for (FileHeader fileHeader : fileHeaderList) {
            if (!fileHeader.isDirectory()) {
                //生成解压后文件
                File targetFile = new File(unzipFile, fileHeader.getFileName());
                targetFileList.add(targetFile);
            }
        }
        File[] result = new File[targetFileList.size()];
        targetFileList.toArray(result);
        return result;
    }
}
