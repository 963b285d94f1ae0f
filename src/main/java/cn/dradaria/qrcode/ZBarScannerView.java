/*
 * Decodes camera preview frames with ZBar on a single-thread executor and reports results on a
 * Handler. setupScanner replaces the executor and queues a task that builds an ImageScanner with
 * only the chosen formats enabled. The pool has one thread, so that task runs before any frame
 * queued later on the same executor. Each preview frame queues a decode. On a hit it builds a
 * Result from the first symbol with non-empty data, posts message 0 to stop the camera if
 * isVaildScannerResult accepts the text, then posts message 1 to deliver the result. On a miss it
 * requests one more preview frame.
 */
package cn.dradaria.qrcode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Barcode scanner view that decodes camera preview frames with the ZBar library.
 */
public class ZBarScannerView extends BarcodeScannerView{
  private ImageScanner mScanner;
  private ResultHandler mResultHandler;
  private List<BarcodeFormat> mFormats;

  // runs scanner setup and frame decoding off the preview callback thread
  private ExecutorService mExecutor;
  /**
   * Hold the latest frame and camera; the decode task reads these fields when it runs, so a newer
   * frame can replace the data first.
   */
  private byte[] mData;
  private Camera mCamera = null;

  private boolean isRemoveMessages = false;

  /**
   * Runs on the looper of the thread that constructs the view: message 0 stops the camera and
   * message 1 passes the Result to mResultHandler.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
        stopCamera();
        break;

      case 1:
        mResultHandler.handleResult((Result) msg.obj);
        break;
      }
    }
  };

  public ZBarScannerView(Context context) {
    super(context);
    setupScanner();
  }

  public ZBarScannerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setupScanner();
  }

  public void setFormats(List<BarcodeFormat> formats) {
    mFormats = formats;
    setupScanner();
  }

  public void setResultHandler(ResultHandler resultHandler) {
    mResultHandler = resultHandler;
  }

  /**
   * A null list means every format is enabled.
   */
  public Collection<BarcodeFormat> getFormats() {
    if (mFormats == null) {
      return BarcodeFormat.ALL_FORMATS;
    }
    return mFormats;
  }

  /**
   * shutdown lets queued tasks finish but refuses new ones; the new single-thread pool runs the
   * init task first.
   */
  public void setupScanner() {
    if (mExecutor != null) {
      mExecutor.shutdown();
    }
    mExecutor = Executors.newFixedThreadPool(1);
    mExecutor.execute(mScannerInitWork);
  }

  private Runnable mScannerInitWork = new Runnable() {
    @Override
    public void run() {
      synchronized (ZBarScannerView.this) {
        mScanner = new ImageScanner();
        // Sets ZBar to scan every third column and row.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        // disable all
        mScanner.setConfig(0, Config.ENABLE, 0);
        for (BarcodeFormat format : getFormats()) {
          mScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
      }
    }
  };

  @Override
  public void onPreviewFrame(final byte[] data, Camera camera) {
    mCamera = camera;
    mData = data;
    // Frames arriving after destory, which nulls the executor, are dropped.
    if (mExecutor == null || mExecutor.isShutdown()) {
      return;
    }
    // post image data and scanning operation to new thread
    // to guarantee this function returns and recall as soon as possible.
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (mCamera == null || isPreviewCallback) {
          return;
        }
        Camera.Parameters parameters = null;
        try {
          parameters = mCamera.getParameters();
        } catch (Exception e) {
          e.printStackTrace();
        } 
        
        if (parameters == null) {
          ZLog.e("Can not get the parameters of the Camera now so return!");
          return;
        }

        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;
        // "Y800" tells ZBar the buffer is 8-bit grayscale of width by height pixels.
        Image barcode = new Image(width, height, "Y800");
        barcode.setData(mData);
        
        int result = 0;
        // Polls every 50 ms until an init task has assigned mScanner.
        while (mScanner == null) {
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Uses the same monitor as mScannerInitWork, so a scan and a reconfiguration never
        // overlap.
        synchronized (ZBarScannerView.this) {
          result = mScanner.scanImage(barcode);
        }
        barcode.destroy();
        if (result != 0) {
          if (mResultHandler != null) {
            SymbolSet syms = mScanner.getResults();
            Result rawResult = new Result();
            // Takes the first symbol with non-empty data; if there is none, the Result carries no
            // contents and is still delivered.
            for (Symbol sym : syms) {
              String symData = sym.getData();
              if (!TextUtils.isEmpty(symData)) {
                rawResult.setContents(symData);
                rawResult.setBarcodeFormat(BarcodeFormat.getFormatById(sym.getType()));
                break;
              }
            }

            /* a valid code was found, stop the camera */
            String resultString = rawResult.getContents();
            if (isVaildScannerResult(resultString)) {
              // Posted before message 1 on the same handler, so the camera stop is handled before
              // the result is delivered.
              mHandler.sendEmptyMessage(0);
            }

            Message msg = new Message();
            msg.what = 1;
            msg.obj = rawResult;
            mHandler.sendMessage(msg);
          }
          
        }else{
          // A miss asks for exactly one more frame, so frames are pulled one at a time.
          if (mCamera != null && !isPreviewCallback) {
            mCamera.setOneShotPreviewCallback(ZBarScannerView.this);
          }
        }
      }
    });
  }
  
  /**
   * Accepts only non-empty text that contains a fixed marker substring and also "_F" or "_S"; for
   * example "abc_F" without the marker returns false.
   */
  private boolean isVaildScannerResult(String resultString) {
    if (TextUtils.isEmpty(resultString)) {
      return false;
    }

    if (!resultString.contains("_nubia")) {
      return false;
    }

    if (!(resultString.contains("_F") || resultString.contains("_S"))) {
      return false;
    }

    return true;
  }

  public static interface ResultHandler {
    public void handleResult(Result rawResult);
  }

  @Override
  public void setScannerText(String text) {
    super.setScannerText(text);
  }

  @Override
  public void destory() {
    super.destory();

    if (null != mHandler) {
      // Drops any pending stop or result messages, so none arrives after teardown.
      mHandler.removeCallbacksAndMessages(null);
    }
    if (mExecutor != null && !mExecutor.isShutdown()) {
      mExecutor.shutdownNow();
      mExecutor = null;
    }

  }

}
