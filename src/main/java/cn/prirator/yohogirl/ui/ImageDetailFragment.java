/*
 * Shows one image from a URL in a fragment, with zoom, a progress indicator and a long-press save
 * to the gallery. onCreate reads the url, width and height arguments, and onCreateView wires the
 * views, the PhotoViewAttacher and the tap and long-press listeners. onActivityCreated then picks
 * a path by whether the URL contains "gif". For gifs the file is loaded into the disk cache and
 * its bytes are fed to the ImageViewEx; otherwise ImageLoader displays the bitmap in mImageView.
 * Both paths drive the same smile ClipDrawable through showProgressBar and setToProgress. The host
 * activity must implement OnContentChangedListener, because onAttach casts it.
 */
package cn.prirator.yohogirl.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.photo.view.PhotoViewAttacher;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * Detail page for a single image; each instance is configured only through its arguments bundle
 * and the host activity's intent.
 */
public class ImageDetailFragment extends Fragment {

	  /**
	   * 显示 Bitmap
	   */
	 private ImageView mImageView;
	 
	 /**
	  * 显示 Gif
	  */
	 private ImageViewEx gif;
	 
	 /**
	  * Taken from the "url" argument; onActivityCreated calls contains on it, so the argument must
	  * be supplied.
	  */
	 private String mImageUrl;
	 
	 /**
	  * 区分图片的大小
	  */
	 private int width;
	 private int height;
	 
	 /**
	  * Created in onCreateView over mImageView, and told to update() after each load so the zoom
	  * matrix matches the new image.
	  */
	 private PhotoViewAttacher mAttacher;
	 /**
	  * Set in onAttach from the host activity; both click listeners call it.
	  */
	 private OnContentChangedListener changedListener; 
	 //加载进度的笑脸
	 private ImageView mImgSmileProgress;
	 private ImageView mImgSmileGrey;
	 /**
	  * Container for the two overlapping smile images; showProgressBar shows it and animates it.
	  */
	 private RelativeLayout lly_smile;
	 //图片路径保存
	 public static final String PICTURE_PATH = Environment.getExternalStoragePublicDirectory(
		        Environment.DIRECTORY_DCIM) + "/Yoho!Girls";
	 
	 /**
	  * 按所选语言取字符串的资源
	  */
	 private Resources resources;
	 
	  @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before onCreateView reads MetricsUtil's density and size values to
		// size the smile images.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		// Picks strings for the language passed in the host intent; used by the save toasts in
		// downLoadFile.
		resources = MetricsUtil.chooseLanguage(getActivity(), getActivity().getIntent().getStringExtra("yohoboyLanguage"));
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// A missing key defaults to 0, which turns off the gif resize in onLoadingComplete.
		width = getArguments().getInt("width", 0);
		height = getArguments().getInt("height", 0);
	          
	  }
	  
	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement
		// OnContentChangedListener.
		changedListener = (OnContentChangedListener) activity;
		super.onAttach(activity);
	}
	  
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		 lly_smile = (RelativeLayout)v.findViewById(R.id.lly_smile);
		 mImgSmileProgress = (ImageView) v.findViewById(R.id.bar_smile);
		 mImgSmileGrey = (ImageView) v.findViewById(R.id.bar_smile_gray);
		 
		 android.view.ViewGroup.LayoutParams params_smileProgress = mImgSmileProgress.getLayoutParams();
		 // Scales a 250 by 300 design size to pixels, for example 250 * 320 / 160.0 = 500 px if
		 // the scaled width is 250 on a 320 dpi screen.
		 params_smileProgress.width = (int) (MetricsUtil.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0); 
		 params_smileProgress.height = (int) (MetricsUtil.getCurrentHeightSize(300) * MetricsUtil.CURRENT_DENSITY / 160.0);
		 mImgSmileProgress.setLayoutParams(params_smileProgress); 
                                 
		 // Same size as the coloured smile, so the grey one sits exactly underneath as its
		 // background.
		 android.view.ViewGroup.LayoutParams params_smileProgress2 = mImgSmileGrey.getLayoutParams();
		 params_smileProgress2.width = (int) (MetricsUtil.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0); 
		 params_smileProgress2.height = (int) (MetricsUtil.getCurrentHeightSize(300) * MetricsUtil.CURRENT_DENSITY / 160.0);
		 mImgSmileGrey.setLayoutParams(params_smileProgress2); 
        
		 mImageView = (ImageView) v.findViewById(R.id.image);
		 gif = (ImageViewEx)v.findViewById(R.id.gif);
		 // Below API 16 the gif view is forced to a software layer.
		 if(android.os.Build.VERSION.SDK_INT < 16) { 
			 gif.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		 } 
		 // The coloured smile's drawable must be a ClipDrawable; setToProgress and both
		 // onLoadingComplete callbacks set its level.
		 drawable = (ClipDrawable) mImgSmileProgress.getDrawable();
		 gif.setVisibility(View.GONE);
		 gif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changedListener.onChangedTotal();
			}
		});
		
		 mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changedListener.onChangedTotal();
			}
		});
		 mAttacher = new PhotoViewAttacher(mImageView);
		 // A tap on the photo finishes the host activity.
		 mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			public void onPhotoTap(View arg0, float arg1, float arg2) {
			 getActivity().finish();
			}
		 });
		
		 //长按保存图片
		 mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The dialog callback ignores its operateType and type arguments and always saves
				// mImageUrl.
				SearchDeleteDialog dialog = new SearchDeleteDialog(getActivity(), R.string.image_download_save, R.style.CommentCopyDialog, new SearchDeleteDialog.SearchDialogListener() {
					
					@Override
					public void RefreshSearchDialog(String operateType, int type) {
						 try {
							downLoadFile(mImageUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);
				dialog.show();
				// Returns false, so the long press is not marked as consumed.
				return false;
			}
		});
		 
		 return v;
	 }
	  
	 /**
	  * Saves the image for imgUrl into PICTURE_PATH. If it is already in ImageLoader's disk cache,
	  * the cached file is copied and registered with the gallery. If not, the image is loaded
	  * first and the method calls itself again from onLoadingComplete, when the file is expected
	  * to be cached.
	  */
	 private void downLoadFile(String imgUrl) throws Exception {
		 FileUtil.createFolder(PICTURE_PATH);
		 File cacheFile = DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
		 // The MD5 of the URL plus its suffix gives the same name on every save of one URL, so
		 // repeated saves target one path.
		 String fileName = new Md5FileNameGenerator().generate(imgUrl) + "." + FileUtil.parseSuffix(imgUrl);
		 String fileSavePath = PICTURE_PATH + "/" + fileName;
		 if(cacheFile != null) {
	          try {
			    if(FileUtil.checkSDCard()) {
				  // Saving needs more than 5 in whatever unit FileUtil.getAvailaleSize reports;
				  // otherwise a storage-full toast is shown.
				  if(FileUtil.getAvailaleSize() > 5) {
					    FileUtil.copyAndNotReplaceFile(cacheFile.getAbsolutePath(), fileSavePath);
					    // Inserts the cached file into MediaStore, and the broadcast asks the
					    // media scanner to index the copy just written.
					    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), cacheFile.getAbsolutePath(),  "/Yoho!Boys/" + fileName, null);
					    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					    Uri.parse("file://" + fileSavePath )));
					    FileUtil.t(getActivity(), resources.getString(R.string.image_download_save_sucess));
				 } else {
					 FileUtil.t(getActivity(), resources.getString(R.string.image_download_memeory_full));
				 }
				} else {
				 FileUtil.t(getActivity(), resources.getString(R.string.image_download_check_sd));
				}
			} catch (Exception e) {
				// Any exception from the copy, insert or broadcast ends as a single save-failed
				// toast.
				FileUtil.t(getActivity(), resources.getString(R.string.image_download_save_faild));
			}
		 } else {
			 // Not cached yet: fetch through ImageLoader and retry the save once loading
			 // completes.
			 ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener()  {
				 @Override
				 public void onLoadingCancelled(String imageUri, View view) {
					FileUtil.t(getActivity(), resources.getString(R.string.image_download_save_faild));
					super.onLoadingCancelled(imageUri, view);
				}
				 @Override
				 public void onLoadingComplete(String imageUri, View arg1, Bitmap loadedImage) {
					 try {
						// Re-enters downLoadFile, which now normally finds the file in the disk
						// cache.
						downLoadFile(imageUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onLoadingComplete(imageUri, arg1, loadedImage);
				}
				 @Override
				 public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					 FileUtil.t(getActivity(), resources.getString(R.string.image_download_save_faild));
					 super.onLoadingFailed(arg0, arg1, arg2);
				 }
			 });
		 }
	}
	 
	 /**
	  * The coloured smile's ClipDrawable, assigned in onCreateView.
	  */
	 private ClipDrawable drawable;
	 
	 /**
	  * true shows the indicator at once. false keeps it for a 300 ms animation and hides all three
	  * views when that animation ends.
	  */
	 private void showProgressBar(boolean b) {
		if(b) {
			lly_smile.setVisibility(View.VISIBLE);
			mImgSmileProgress.setVisibility(View.VISIBLE);
			mImgSmileGrey.setVisibility(View.VISIBLE);
			mImgSmileProgress.bringToFront();
		} else {
			// Alpha runs from 1.0 to 1.0, so nothing fades; the animation only delays the hide by
			// 300 ms.
			AlphaAnimation aa = new AlphaAnimation(1.0f,1.0f);
			aa.setDuration(300);
			lly_smile.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					lly_smile.setVisibility(View.GONE);
					mImgSmileProgress.setVisibility(View.GONE);
					mImgSmileGrey.setVisibility(View.GONE);
				}
			});
		}
	}
	 
	 /**
	  * value is a percent. ClipDrawable levels run to 10000, so the level is value * 100, for
	  * example 45 gives 4500. Values up to 20 all give 1000 * 12 / 6 = 2000, so a little of the
	  * smile is always visible at the start.
	  */
	 private void setToProgress(int value) {
		 if (value <= 20) {
			 drawable.setLevel(1000 * 12 / 6);
		 } else {
			 drawable.setLevel(100 * value);
		 }
	 }
	  
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any URL containing "gif" anywhere takes the gif path, not just one ending in .gif.
		if(mImageUrl.contains("gif")) {
			// loadImage has no target view; the decoded bitmap is unused, and only the cached file
			// matters later.
			ImageLoader.getInstance().loadImage(mImageUrl, null, null, new SimpleImageLoadingListener() {
				  @Override
				 public void onLoadingStarted(String imageUri, View view) {
					try {
				       File cacheFile =  DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
				       // A file already in the disk cache loads quickly, so the progress indicator
				       // is skipped.
				       if(cacheFile != null && cacheFile.exists()) {
				    	 return;
				       }
					} catch (Resources.NotFoundException e) {
						 e.printStackTrace();
					}
					showProgressBar(true);
					setToProgress(0);
                }

				 @Override
                 public void onLoadingFailed(String imageUri, View view,
                                 FailReason failReason) {
					   String message = null;
					   // Maps the failure type to a message; the default case leaves message null
					   // before the toast.
					   switch (failReason.getType()) {
                       case DECODING_ERROR:
                             message = getResources().getString(
                                             R.string.image_status_decoding__error);
                             break;
                       case OUT_OF_MEMORY:
                             // Requests a garbage collection before reporting out-of-memory.
                             System.gc();
                             message = getResources().getString(
                                             R.string.image_status_outof_memory);
                             break;
                       case NETWORK_DENIED:
                             message = getResources().getString(
                                             R.string.image_status_network_denied);
                             break;
                       case IO_ERROR:
                             message = getResources().getString(
                                             R.string.image_status_download_error);
                             break;
                       case UNKNOWN:
                             message = getResources().getString(
                                             R.string.image_status_unkown);
                             break;
                       default:
                             break;
                      }
					   FileUtil.t(getActivity(), message);
	                   showProgressBar(false);
                }

                 @Override
                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                      // A level well above 10000 shows the coloured smile fully once loading is
                      // done.
                      drawable.setLevel(1000000);
                      if(mImageUrl.contains("gif")) {
  	                     mImageView.setVisibility(View.GONE);
  	                     try {
  		                   File imageFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
  		                   if(height > 0 && width > 0) {
  		                     // Keeps the aspect ratio at screen width, for example a 400 by 300
  		                     // gif on a 1080-wide screen gives 300 * 1080 / 400 = 810. Multiplying
  		                     // before dividing keeps integer precision.
  		                     int currentHeight = (int) (height * MetricsUtil.CURRENT_SCREEN_WIDTH / width);
  		                     gif.setLayoutParams(new LinearLayout.LayoutParams(
  			                    LinearLayout.LayoutParams.MATCH_PARENT,
  			                    currentHeight));
  		                     gif.setScaleType(ImageView.ScaleType.CENTER_CROP);
  		                   }
		                   gif.setVisibility(View.VISIBLE);
		                   // Feeds the raw cached bytes to the gif view; a null imageFile throws
		                   // here and is caught below.
		                   gif.setSource(FileUtil.getBytes(imageFile.getAbsolutePath()));
  	                  } catch (Resources.NotFoundException e) {
  		                e.printStackTrace();
  	                  } catch (Exception e) {
  		                e.printStackTrace();
  	                  }
  	                }else {
  	                   gif.setVisibility(View.GONE);
  	                   mImageView.setVisibility(View.VISIBLE);
  	                 }
  	                 //更新图片
  	                 mAttacher.update();
  	                 showProgressBar(false);
	        }
      }, new ImageLoadingProgressListener() {
	     @Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
    	// Converts bytes loaded to a percent, for example 512 of 2048 gives 25.
    	int result = (int) (current * 1.0 / total * 1.0 * 100);
		setToProgress(result);
	    }
           });
		}else {
			// Non-gif path: ImageLoader sets the bitmap straight into mImageView.
			ImageLoader.getInstance().displayImage(mImageUrl, mImageView, null, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					try {
	                    File cacheFile =  DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
	                   // Same cache check as the gif path: cached images load without showing
	                   // progress.
	                   if(cacheFile != null && cacheFile.exists()) {
					 return;
	                   }
					} catch (Resources.NotFoundException e) {
						 e.printStackTrace();
					}
					showProgressBar(true);
					setToProgress(0);
	
				}
				
				@Override
                 public void onLoadingFailed(String imageUri, View view,
                                 FailReason failReason) {
					   String message = null;
					   switch (failReason.getType()) {
                       case DECODING_ERROR:
                             message = getResources().getString(
                                             R.string.image_status_decoding__error);
                             break;
                       case OUT_OF_MEMORY:
                             System.gc();
                             message = getResources().getString(
                                             R.string.image_status_outof_memory);
                             break;
                       case NETWORK_DENIED:
                             message = getResources().getString(
                                             R.string.image_status_network_denied);
                             break;
                       case IO_ERROR:
                             message = getResources().getString(
                                             R.string.image_status_download_error);
                             break;
                       case UNKNOWN:
                             message = getResources().getString(
                                             R.string.image_status_unkown);
                             break;
                       default:
                             break;
                      }
					   // Each failure type gets its own toast, and the indicator is then hidden.
					   FileUtil.t(getActivity(), message);
	                   showProgressBar(false);
                }
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					drawable.setLevel(1000000);
				    // Hides the gif view so only the zoomable bitmap view is visible.
				    gif.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
	                 //更新图片
	                mAttacher.update();
	                showProgressBar(false);
				}
	     }, new ImageLoadingProgressListener() {
	    	 @Override
	    		public void onProgressUpdate(String imageUri, View view, int current,
	    				int total) {
	    	       // Same percent conversion as the gif path before updating the smile level.
	    	       int result = (int) (current * 1.0 / total * 1.0 * 100);
	    	       setToProgress(result);
	         }
          });
     }
}

	 /**
	  * Releases the displayed bitmap and stops the indicator animation when the view is torn down.
	  */
	 @Override
	public void onDestroyView() {
		super.onDestroyView();
		if(gif != null && gif.getVisibility() == View.VISIBLE) {
			gif.destroyDrawingCache();
		}
		if(mImageView.getVisibility() == View.VISIBLE) {
			mImageView.setImageBitmap(null);
		}
		lly_smile.clearAnimation();
		// Clears ImageLoader's whole memory cache, not only this fragment's image.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
