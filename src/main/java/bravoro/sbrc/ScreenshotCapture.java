/*
 * Runnable that captures an activity's window as JPEG bytes and hands them back through a one-slot
 * array. It enables the decor view's drawing cache, compresses the cached bitmap at quality 85,
 * then opens the ConditionVariable so a thread blocked on it can read the result.
 */
package bravoro.sbrc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class ScreenshotCapture implements Runnable {

  final SbrcClient owner;

  final Activity activity;
  final byte[][] imageHolder;
  final ConditionVariable finished;

  ScreenshotCapture(SbrcClient client, Activity activity, byte[][] imageHolder,
      ConditionVariable finished) {
    owner = client;
    this.activity = activity;
    this.imageHolder = imageHolder;
    this.finished = finished;
  }

  @Override
  public final void run() {
    final View decorView = activity.getWindow().getDecorView();
    // use drawing cache to grab the image
    decorView.setDrawingCacheEnabled(true);

    final Bitmap bitmap = decorView.getDrawingCache();

    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // compress to jpeg
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);

    // Runs only after compression, since turning the cache off releases the bitmap that was just
    // encoded.
    decorView.setDrawingCacheEnabled(false);
    // The bytes are stored before open(), so a thread woken by the condition finds the slot
    // already filled.
    imageHolder[0] = stream.toByteArray();
    finished.open();
    try {
      stream.close();
    } catch (IOException e) {
      // ignore closing exception since we're not writing on it.
    }
  }

}
