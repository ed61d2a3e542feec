/*
 * Two static helpers. One downloads a URL into a file and can show the result in an ImageView,
 * posting that update through the given Handler. The other checks connectivity and records the
 * result in ConfigManager's static fields.
 */
package cn.prirator.yohogirl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import cn.yohoutils.FileUtil;
import cn.yohoutils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：公共工具类
 */
public class YohoBoyUtils {
    public static final int IO_BUFFER_SIZE = 8192;

    /**
     * From URL
     * @param urlString
     * @return from url
     */
    public static boolean donwLoadFile(String urlString, String destPath, final ImageView view, Handler mhander) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        // These properties apply to the whole JVM, so every later connection in the process gets
        // 30 s connect and read timeouts.
        System.setProperty("sun.net.client.defaultConnectTimeout", "30000");
        System.setProperty("sun.net.client.defaultReadTimeout", "30000");
        // After an IOException here, in stays null: no bytes are copied, the file is left empty
        // and the method returns false.
        try {
            URL url = new URL(urlString);
            if (null != url) {
            	urlConnection = (HttpURLConnection) url.openConnection();
            }
            if (null != urlConnection) {
            	in = new BufferedInputStream(urlConnection.getInputStream(),IO_BUFFER_SIZE);
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
        // When external storage is not mounted, nothing is saved. The stream is decoded straight
        // into the view, if there is one, and the method returns false even when the image is
        // shown.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (view != null) { // bitmap display or storage
    			try {
    				final Bitmap bitmap = BitmapFactory.decodeStream(in);
    				// mhander must be non-null whenever view is non-null.
    				mhander.post(new Runnable() {
    					public void run() {
    						view.setImageBitmap(bitmap);
    					}
    				});							
    			} catch (OutOfMemoryError e) {			
    				e.printStackTrace();
    			}
            }
        	return false;
        }
    	final File file = FileUtil.createFile(destPath);
    	try {
    		// Creates any missing parent folders so that createNewFile can succeed for a nested
    		// destPath.
    		file.getParentFile().mkdirs();
    		if (!file.exists()) {
    			file.createNewFile();
    		} else {
            	if (null != in) {
                    if (in.available() > 0) {
                    	file.deleteOnExit();
                    	file.createNewFile();
                    }
            	}
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}
        BufferedOutputStream out = null;
 		try {
        	out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
            byte[] buffer = new byte[1024];
            if (null != in) {
                while (true) {
                    int len = in.read(buffer);
                    if ( len == -1) break;
                    out.write(buffer, 0, len);
                    out.flush();
                }
            }   			
 		} catch (IOException e) {
			// A failed copy deletes the partial file, so its length is 0 and the method returns
			// false.
			if (file.exists()) {
				file.delete();
			}
			Logger.e("", "Error in downloadBitmap - " + e);
		} finally {
		    if (out != null) {
		        try {
					out.close();
				} catch (IOException e) {
					Log.e("", "Error in downloadBitmap - " + e);					
				}
		    }
		    if (urlConnection != null) {
		        urlConnection.disconnect();
		    }
		}
 		
 		// Success is judged only by file length, whether or not the bitmap decodes: 0 bytes gives
 		// false and any positive length gives true.
 		if (file.length() > 0) {
            if (view != null) {
            	try {
                	final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            		mhander.post(new Runnable() {
                        public void run() {
                        	view.setImageBitmap(bitmap);
                        }
                    });							
				} catch (OutOfMemoryError e) {			
					e.printStackTrace();
				}
            }
    		return true;
 		}
    	return false;
    }
        
    /**
     * 检测网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // NET_TYPE is written only while connected, so after a disconnect it keeps its last value
        // while isNetAvailable becomes false.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            	isConnected = true;
            	// Any connected type other than Wi-Fi is reported as "WWAN".
            	if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            		ConfigManager.NET_TYPE = "WiFi";
            	} else {
            		ConfigManager.NET_TYPE = "WWAN";
            	}
            }
        }
        ConfigManager.isNetAvailable = isConnected;
        return isConnected;
    }	
}
