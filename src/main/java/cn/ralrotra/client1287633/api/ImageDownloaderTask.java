package cn.ralrotra.client1287633.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images off the main thread and sets them on their ImageView when done.
 */
public class ImageDownloaderTask {
	private Handler handler;

	public ImageDownloaderTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Shows the image at url in imageView, or defaultImage when the download fails. width,
	 * height, tag and flags are taken as the caller gives them and change nothing here.
	 */
	public void download(Context context, final String url, final ImageView imageView, final int defaultImage,
			int width, int height, Object tag, int flags) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					LogPrint.d("ImageDownloaderTask", url + ": " + e.getMessage());
				}
				final Bitmap image = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (image != null)
							imageView.setImageBitmap(image);
						else
							imageView.setImageResource(defaultImage);
					}
				});
			}
		}).start();
	}
}
