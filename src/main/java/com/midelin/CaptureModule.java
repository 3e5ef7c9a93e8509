package com.midelin;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engineimp.GlideEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.util.PictureHelpUtil;

import java.util.List;

public class CaptureModule extends ReactContextBaseJavaModule {

  public CaptureModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JS reaches this module as NativeModules.CaptureModule.
    return "CaptureModule";
  }

  @ReactMethod
  public void takePhoto(int type, Promise promise) {
    // Delegates with a size limit of 1. Because that is above zero, the size limit is switched on.
    // Only this form is a bridge method: JS sees one function per name.
    takePhoto(type, 1, promise);
  }

  /**
   * type picks the setup. 0 opens the camera. 1 opens a single-choice gallery with no camera
   * entry. 2 opens a single-choice gallery with the custom camera. 3 to 6 open the camera with
   * cardType 1 to 4. Every case compresses at quality 50. Any other type leaves model null, so the
   * promise is rejected with INVALID_TYPE_ERROR before any screen opens. A pictureLimitSize of 0
   * or below leaves the size limit off.
   */
  public void takePhoto(int type, float pictureLimitSize, Promise promise) {
    PictureSelectionModel model = null;
    switch (type) {
      case 0: // 拍照
        model = PictureSelector.create(getCurrentActivity())
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true);
        break;
      case 1: // 单相册
        model = PictureSelector.create(getCurrentActivity())
          .openGallery(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .selectionMode(1)
          .isCompress(true)
          .compressQuality(50)
          .isCamera(false);
        break;
      case 2: // 单拍相册
        model = PictureSelector.create(getCurrentActivity())
          .openGallery(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .selectionMode(1)
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true);
        break;
      case 3:
        model = PictureSelector.create(getCurrentActivity())
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true)
          .cardType(1);
        break;
      case 4:
        model = PictureSelector.create(getCurrentActivity())
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true)
          .cardType(2);
        break;
      case 5:
        model = PictureSelector.create(getCurrentActivity())
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true)
          .cardType(3);
        break;
      case 6:
        model = PictureSelector.create(getCurrentActivity())
          .openCamera(PictureMimeType.ofImage())
          .imageEngine(GlideEngine.createGlideEngine())
          .setCustomCameraFeatures(257)
          .isCompress(true)
          .compressQuality(50)
          .isUseCustomCamera(true)
          .cardType(4);
        break;
      default:
        break;
    }
    // The null check must come first because an unknown type has no model to configure.
    if (model != null && pictureLimitSize > 0) {
      model.isLimitSize(true)
        .pictureLimitSize(pictureLimitSize);
    }

    if (model == null) {
      promise.reject("INVALID_TYPE_ERROR", "INVALID_TYPE_ERROR");
    } else {
      model.forResult(new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
          if (result.size() > 0) {
            LocalMedia media = result.get(0);
            promise.resolve(getRealPath(media.getCompressPath()));
          } else {
            promise.reject("CANCELED", "CANCELED");
          }
        }

        @Override
        public void onCancel() {
          promise.reject("CANCELED", "CANCELED");
        }
      });
    }


  }

  @ReactMethod
  public void takeMultiplePhoto(int maxSelectNum, Promise promise) {

    PictureSelector.create(getCurrentActivity())
      .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
      .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
      .maxSelectNum(maxSelectNum)
      .isCompress(true)
      .compressQuality(50)
      .isCamera(false)
      .forResult(new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
          if (result.size() > 0) {
            WritableArray array = Arguments.createArray();
            for (LocalMedia media : result) {
              WritableMap m = Arguments.createMap();
              m.putString("path", getRealPath(media.getCompressPath()));
              array.pushMap(m);
            }
            promise.resolve(array);
          } else {
            promise.reject("CANCELED", "CANCELED");
          }
        }

        @Override
        public void onCancel() {
          promise.reject("CANCELED", "CANCELED");
        }
      });
  }

  @ReactMethod
  public void takeVideo( Promise promise) {

    // Records video with the custom camera. Unlike the photo calls, no image engine or size limit
    // is set here.
    PictureSelectionModel model = PictureSelector.create(getCurrentActivity())
      .openCamera(PictureMimeType.ofVideo())
      .setCustomCameraFeatures(259)
      .isCompress(true)
      .isUseCustomCamera(true)
      .setIsYhRecordView(true);

    if (model == null) {
      promise.reject("INVALID_TYPE_ERROR", "INVALID_TYPE_ERROR");
    } else {
      model.forResult(new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
          if (result.size() > 0) {
            LocalMedia media = result.get(0);

            String path = "";
            // For video the compressed path is not read: getAndroidQToPath is preferred when
            // non-empty, otherwise the plain getPath is used.
            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
              path = media.getAndroidQToPath();
            } else {
              path = media.getPath();
            }
            promise.resolve(getRealPath(path));
          } else {
            promise.reject("CANCELED", "CANCELED");
          }
        }

        @Override
        public void onCancel() {
          promise.reject("CANCELED", "CANCELED");
        }
      });
    }
  }

  @ReactMethod
  public void takeMultipleFile(int maxSelectNum, float videoLimitSize, float pictureLimitSize, String type ,Promise promise) {
    PictureSelectionModel model = PictureSelector.create(getCurrentActivity())
      .openGallery(PictureMimeType.ofAll()); // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

    if (!TextUtils.isEmpty(type)) {
      switch (type.toLowerCase()) {
        case  "png":
          model.setCameraImageFormat(PictureMimeType.ofPNG());
          break;
        case "jpeg":
          model.setCameraImageFormat(PictureMimeType.ofJPEG());
          break;
        case "avi":
          model.setCameraImageFormat(PictureMimeType.ofAVI());
          break;
        case "3gp":
          model.setCameraImageFormat(PictureMimeType.of3GP());
          break;
        case "mp4":
          model.setCameraImageFormat(PictureMimeType.ofMP4());
          break;
        case "gif":
          model.setCameraImageFormat(PictureMimeType.ofGIF());
          break;
        case "webp":
          model.setCameraImageFormat(PictureMimeType.ofWEBP());
          break;
        default:
          break;
      }
    }

    model
      .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
      .maxSelectNum(maxSelectNum)
      .compressQuality(50)
      .isLimitSize(true)//大小限制
      .videoLimitSize(videoLimitSize)
      .pictureLimitSize(pictureLimitSize)
      .isWithVideoImage(true)
      .maxVideoSelectNum(9)
      .isCamera(false)
      .isCompress(true);

    model.forResult(new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {
          if (result.size() > 0) {
            WritableArray array = Arguments.createArray();
            for (LocalMedia media : result) {
              WritableMap m = Arguments.createMap();
              // Items with a video MIME type report format mp4 and their real path. Every other
              // item reports jpg with its compressed path, whatever its source format was.
              if (PictureMimeType.isHasVideo(media.getMimeType())) {
                m.putString("format", "mp4");
                m.putString("path", getRealPath(media.getRealPath()));
              } else {
                m.putString("format", "jpg");
                m.putString("path", getRealPath(media.getCompressPath()));
              }
              // Dividing by 1048576 (1024*1024) turns the size into megabytes as a double; a size
              // of 3145728 becomes 3.0.
              m.putDouble("size", media.getSize() * 1.0 / 1048576);

              array.pushMap(m);
            }
            promise.resolve(array);
          } else {
            promise.reject("CANCELED", "CANCELED");
          }
        }

        @Override
        public void onCancel() {
          promise.reject("CANCELED", "CANCELED");
        }
      });
  }

  @ReactMethod
  public void saveVideo(String path , String fileName, Promise promise) {

    // Write-storage permission is requested before saving. On denial a toast is shown and JS gets
    // CANCELED.
    XXPermissions.with(getCurrentActivity())
      .permission("android.permission.WRITE_EXTERNAL_STORAGE")
      .request(new OnPermissionCallback() {
        @Override
        public void onGranted(List<String> granted, boolean isAll) {
          // Any onGranted call goes on to the private overload, which copies the file and settles
          // the promise; isAll is not consulted.
          saveVideo(path , promise);
        }

        @Override
        public void onDenied(List<String> denied, boolean quick) {
          ToastUtils.s(getCurrentActivity(), "读取内存卡权限被拒绝");
          promise.reject("CANCELED", "CANCELED");
        }
      });


  }

  private void saveVideo(String path , Promise promise){

    PictureHelpUtil.saveVideo(getCurrentActivity(), path, savePath -> {
      if (TextUtils.isEmpty(savePath)) {
        promise.reject("CANCELED", "CANCELED");
      } else {
        WritableMap m = Arguments.createMap();
        m.putString("path", getRealPath(savePath));
        promise.resolve(m);
      }
    });

  }

  private String getRealPath(String path) {
    return "file://" + path;
  }
}
