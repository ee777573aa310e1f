// Stand-in for the me.dm7.barcodescanner:zxing scanner view (the library is not served): a
// FrameLayout with a SurfaceView that decodes camera preview frames with com.google.zxing:core.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Unlike the library view, this one draws no viewfinder overlay and opens the camera on the
 * calling thread rather than on a background thread.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView surfaceView;
    private ResultHandler resultHandler;
    private Camera camera;

    public ZXingScannerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        if (camera != null) {
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result resultado = null;
        try {
            // The whole frame is decoded as delivered, without the library's portrait rotation or
            // its crop to the viewfinder area.
            PlanarYUVLuminanceSource fuente = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            resultado = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(fuente)));
        } catch (ReaderException | IllegalArgumentException e) {
            resultado = null;
        } finally {
            reader.reset();
        }
        if (resultado == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        final Result leido = resultado;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultHandler != null) {
                    resultHandler.handleResult(leido);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                // sin superficie la vista previa sigue entregando cuadros
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
