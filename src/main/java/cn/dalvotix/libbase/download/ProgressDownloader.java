/*
 * Downloads one URL into a local file, with resume support and progress reporting. The constructor
 * builds an OkHttp client whose interceptor wraps each successful response body in a
 * ProgressResponseBody bound to the listener. download(start) sends an asynchronous request for
 * the bytes from start onward, and on the response save() memory-maps that region of the
 * destination file and copies the stream into it. pause() cancels the call in flight, and the
 * listener's onFailure fires only for failures that were not caused by such a cancel. To resume,
 * call download again with the number of bytes already on disk.
 */
package cn.dalvotix.libbase.download;

import android.os.Environment;

import cn.dalvotix.libbase.util.YHLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressDownloader {
    public static final int TYPE_APP = 0;
    public static final int TYPE_PATCH = 0;

    /**
     * Target file, written in place at the requested offset; save creates its parent directories
     * and the file itself when they are missing.
     */
    private File destination;

    private OkHttpClient client;
    private ProgressResponseBody.ProgressListener progressListener;

    private String url;
    /**
     * Holds only the latest call, since each download replaces it, so pause cancels only the most
     * recent request.
     */
    private Call call;

    private static final String ROOT_DIR = "Acme-WMS";

    /**
     * app安装包默认的存储位置
     */
    String getDefaultFilePath() {
        // Uses the external storage root when it is mounted, otherwise the system data directory,
        // and appends ROOT_DIR in both cases; the directory is not created here.
        String fileFullPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR;
        } else {
            fileFullPath = Environment.getDataDirectory() + File.separator + ROOT_DIR;
        }
        return fileFullPath;
    }

    public ProgressDownloader(File destination, String url, ProgressResponseBody.ProgressListener progressListener) {
        this.destination = destination;
        this.url = url;
        this.progressListener = progressListener;
        client = getProgressClient();

    }


    /*
     * 返回下载的文件
     */
    public File getFile() {
        return destination;
    }


    /*
     * 开始创建一个新的请求
     */
    private Call newCall(long startPoint) {
        // The Range header asks for the file from startPoint to its end, for example bytes=1000-
        // after 1000 bytes are on disk.
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPoint + "-")
                .build();
        return client.newCall(request);
    }

    public OkHttpClient getProgressClient() {

        //通过拦截器去拿到返回的response
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //原来的response
                Response originalResponse = chain.proceed(chain.request());
                // An error reply is no part of the file, so it reports no length and no progress.
                if (!originalResponse.isSuccessful()) {
                    return originalResponse;
                }
                //新的response
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        // The wrapper is registered with addInterceptor, so it applies to the final response the
        // call returns.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加拦截器
        builder.addInterceptor(networkInterceptor);
        return builder.build();
    }


    /*
     * 开始下载
     */
    public void download(final long startsPoint) {
        call = newCall(startsPoint);
        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks, and any
        // listener call made from them, run off the main thread.
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             YHLog.e("下载失败" + e.toString());
                             // A pause cancels the call; any other failure is reported.
                             if (!call.isCanceled()) {
                                 progressListener.onFailure();
                             }
                         }

                         @Override
                         public void onResponse(Call call,Response response) throws IOException {
                             // save runs first; if it fails after a pause, no failure is reported,
                             // matching onFailure.
                             if (!save(response,startsPoint) && !call.isCanceled()) {
                                 progressListener.onFailure();
                             }
                         }
        });
    }

    /*
     * 暂停下载
     */
    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }


    /*
     * 将response内容写入到文件中; false when nothing or only part of it was written
     */
    private boolean save(Response response, long startPoint) {
        ResponseBody body = response.body();
        InputStream in = null;
        // Error replies are closed and rejected before the file is touched.
        if (!response.isSuccessful()) {
            response.close();
            return false;
        }

        try {
            if (!destination.getParentFile().exists()) {
                destination.getParentFile().mkdirs();
            }
            if (!destination.exists()) {
                destination.createNewFile();
            }
            in = body.byteStream();
        } catch (IOException e) {
            YHLog.e("Save_Error" + e.toString());
            response.close();
            return false;
        }
        FileChannel channelOut = null;
        RandomAccessFile accessFile = null;
        try {
            // rwd mode writes each update to file content synchronously to storage.
            accessFile = new RandomAccessFile(destination, "rwd");
            channelOut = accessFile.getChannel();
            // Maps exactly as many bytes as the reply will carry, starting at the resume offset.
            // With startPoint 1000 and a 500-byte body, the region covers bytes 1000 to 1499, and
            // a shorter file grows to 1500 bytes.
            MappedByteBuffer mappedBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE, startPoint, body.contentLength());
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                mappedBuffer.put(buffer, 0, len);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: a reply without a length (chunked) cannot be mapped.
            YHLog.e("CreateFile" + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            try {
                // in is always set here, because the earlier block returns if getting the stream
                // fails.
                in.close();
                if (channelOut != null) {
                    channelOut.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns true only after the whole stream has been copied into the mapping.
        return true;
    }
}
