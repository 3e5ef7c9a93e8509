/*
 * Static helpers for copying streams into files and into bytes or strings, creating directories,
 * and recursively copying, moving and deleting files. copy hands plain files to copyFile and
 * recurses into directories, and moveFile combines copy with deleteFile so the source is removed
 * only after a fully successful copy. The string helpers chain inputStream2String to
 * inputStream2Bytes to input2OutputStream, and the last one closes the caller's stream. Failures
 * are never thrown: the stack trace is printed and the method returns false, null or an empty
 * string.
 */
package cn.dalvotix.lib_rn.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * 将输入流写入文件
     *
     * @param is       输入流
     * @param theFile 目标文件
     * @return 执行结果 true 表示成功 false表示失败
     */
    public static boolean inputStreamToFile(InputStream is, File theFile) {

        // Declared outside the try so the finally block can close it even when opening, reading or
        // writing throws.
        FileOutputStream os = null;
        try {
            byte[] buffer = new byte[2048];
            int count;
            os = new FileOutputStream(theFile);
            // read returns -1 only at end of stream, so a zero-length read writes nothing and the
            // loop continues; the input stream is left open for the caller to close.
            while ((count = is.read(buffer)) > -1) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return and closes the partly written file.
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close turns an otherwise complete copy into a false result.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 读取文件内容
     * @param filePath  文件路径
     * */
    public static String readStringFromFile(String filePath) {
        File file = new File(filePath);
        // A missing file or a read error leaves this empty string, so callers cannot tell an empty
        // file from a failure.
        String result = "";
        try (FileInputStream f = new FileInputStream(file)) {
            // The buffer is sized from available() and filled by a single read call, and the bytes
            // are then decoded as UTF-8.
            byte[] buffer = new byte[f.available()];
            f.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 递归创建文件夹
     * @param dirFile 目标文件夹
     * @return 创建成功返回true，否则返回false
     */
    public static boolean mkdirs(File dirFile) {

        // A plain file sitting at the path is deleted so a directory can take its place; if that
        // delete fails the method returns false without trying mkdirs.
        if(dirFile.exists()) {
            if (dirFile.isDirectory()) {
                return true;
            } else {
                if (!dirFile.delete()) {
                    return false;
                }
            }
        }
        boolean result = dirFile.mkdirs();
        if (!result) {
            // mkdirs also returns false when the directory already exists, for example when
            // another thread created it in the meantime, so the result falls back to whether a
            // directory is now present.
            return dirFile.isDirectory();
        }
        return true;
    }

    /**
     * 拷贝文件到指定目录
     * @param sourceFile 源文件
     * @param targetDirFile 目标文件夹
     */
    public static boolean copyFile(File sourceFile, File targetDirFile) {

        // Directories are rejected here; copy handles them by recursing.
        if (!sourceFile.exists() || sourceFile.isDirectory()) {
            return false;
        }

        if(!targetDirFile.exists()) {
            // The mkdirs result is not checked; if the directory still cannot be created, opening
            // the output stream throws IOException and the method returns false.
            targetDirFile.mkdirs();
        }

        String fileName = sourceFile.getName();
        // The copy keeps the source's name, and an existing file of that name is truncated and
        // overwritten.
        File targetFile = new File(targetDirFile, fileName);

        try (FileInputStream fi = new FileInputStream(sourceFile);
             FileOutputStream fo = new FileOutputStream(targetFile)) {
            FileChannel in = fi.getChannel();//得到对应的文件通道
            FileChannel out = fo.getChannel();//得到对应的文件通道
            // Copies in.size() bytes starting at position 0; both channels close together with
            // their streams at the end of the try-with-resources.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            return true;
        } catch (IOException e) {
            return false;
        }

    }


    /**
     * Copies a file or a whole directory tree into targetDirFile, so copying directory a that
     * holds b.txt into t produces t/a/b.txt, and returns true only if every nested copy succeeded.
     */
    public static boolean copy(File sourceFile, File targetDirFile) {
        if (!sourceFile.exists()) {
            return false;
        }

        if(!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }

        if (sourceFile.isFile()) {
            return copyFile(sourceFile, targetDirFile);
        } else {
            String fileName = sourceFile.getName();
            File targetFile = new File(targetDirFile, fileName);
            targetFile.mkdirs();
            File[] subFiles = sourceFile.listFiles();
            boolean copied = true;
            // listFiles returns null when the directory cannot be read, in which case nothing is
            // copied and the result stays true.
            if(subFiles != null) {
                for (File f : subFiles) {
                    // &= keeps the loop going after a failure, so the remaining entries are still
                    // attempted while the overall result becomes false.
                    copied &= copy(f, targetFile);
                }
            }
            return copied;
        }
    }

    /**
     * 递归删除文件夹
     * @param deleteFile 文件夹
     */
    public static void deleteFile(File deleteFile){
        // Children are deleted depth-first so the directory is already empty when its own delete
        // runs; the boolean results of delete are not checked.
        if(deleteFile.isDirectory()){
            File[] fileArray = deleteFile.listFiles();
            for(int i=0;i<fileArray.length;i++){
                deleteFile(fileArray[i]);
            }
            deleteFile.delete();
        }else if(deleteFile.exists()){
            deleteFile.delete();
        }
    }


    /**
     * The source is deleted only when all of it was copied.
     */
    public static void moveFile(File sourceFile, File targetDirFile) {
        if (copy(sourceFile, targetDirFile)) {
            deleteFile(sourceFile);
        }
    }


    /**
     * 输入流转换为字符串
     */
    public static String inputStream2String(InputStream inputStream) {
        return inputStream2String(inputStream, "UTF-8");
    }

    /**
     * 输入流转换为字符串
     */
    public static String inputStream2String(InputStream inputStream, String charsetName) {
        // A null stream or a null or blank charset name returns an empty string without reading or
        // closing the stream.
        if (inputStream == null || isSpace(charsetName)) return "";
        try {
            byte[] bytes = inputStream2Bytes(inputStream);
            // The decoding charset is charsetName; an unsupported name is caught below and yields
            // an empty string.
            return bytes == null ? "" : new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 输入流转换成字节数组
     */
    public static byte[] inputStream2Bytes(InputStream inputStream) {
        // Returns null for a null stream or a read failure, otherwise every byte up to end of
        // stream.
        if (inputStream == null) return null;
        ByteArrayOutputStream os = input2OutputStream(inputStream);
        return os == null ? null : os.toByteArray();
    }

    /**
     * True for null, for the empty string, and for strings made only of characters that
     * Character.isWhitespace accepts.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将输入流转换为输出流
     */
    public static ByteArrayOutputStream input2OutputStream(InputStream is) {
        if (is == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until read returns -1, appending each chunk to the
            // in-memory buffer.
            while ((len = is.read(b, 0, 1024)) != -1) {
                bos.write(b, 0, len);
            }
            return bos;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed on both success and failure, so callers must not use it
                // afterwards.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
