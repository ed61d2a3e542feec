/*
 * Opens a downloaded magazine file passed in as the "path" extra. It warns if external storage is
 * not mounted, goes full screen, resets the shared reader state in ZineStaticVariable and checks
 * that the file exists. For an existing file it records the path and the magazine id, restores the
 * saved section, warns when the file format is newer than the reader, builds the share text and
 * scales the logo. Loading is then handed to SysLoadThread, which gets the magazine and path only
 * for H5 magazines.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.IDFParse;
import cn.prirator.yohogirl.utils.PublicFunction;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MagazineStartActivity extends Activity {
	private Magazine magazine;
	private String path;
	private String sdCardState;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is only a warning; the activity goes on even when storage is unavailable.
		sdCardState = Environment.getExternalStorageState();
        if(!sdCardState.equals(Environment.MEDIA_MOUNTED)){
        	FileUtil.t( this, "SD不可用");
        }
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature( Window. FEATURE_NO_TITLE );   
		getWindow().setFlags( WindowManager.LayoutParams. FLAG_FULLSCREEN ,  
			                 WindowManager.LayoutParams. FLAG_FULLSCREEN);    
        setContentView(R.layout.activity_magazine_start);

        ZineStaticVariable.clearCurInfo(this.getApplicationContext(), false, 0);
        
        final Intent intent = getIntent();
        path = intent.getStringExtra("path");
        final File file = new File(path);
        if(!file.exists()){
        	// finish does not end onCreate, so the toast still shows, and nothing in the else
        	// branch runs.
        	this.finish();
        	FileUtil.t( this, "文件不存在，请重新下载");
        }else{
            ZineStaticVariable.mIDFFilePath = path;
            
            magazine = (Magazine) intent.getSerializableExtra("magazine");
            String subTitle = "";
            String journal = "";
            if (magazine != null) {
            	ZineStaticVariable.mMagazineID = magazine.getId();
            	int isFinishNormal = PublicFunction.getIntDataFromSharedPreferences(MagazineStartActivity.this, "finish", ZineStaticVariable.mMagazineID);
            	// A "finish" value of 0 for this magazine resumes at the saved "zinebookmark"
            	// section, and any other value starts at section 0. The flag is then set to 1 as
            	// reading begins.
            	if(isFinishNormal == 0){
            		ZineStaticVariable.mCurSectionIndex = PublicFunction.getIntDataFromSharedPreferences(MagazineStartActivity.this, "zinebookmark", ZineStaticVariable.mMagazineID);
            	}else{
            		ZineStaticVariable.mCurSectionIndex = 0;
            	}
            	PublicFunction.saveIntDataBySharedPreferences(MagazineStartActivity.this, "finish", ZineStaticVariable.mMagazineID, 1);
            	subTitle = magazine.getTitle();
            	journal = magazine.getJournal();
            	
            	//检测版本是否是最新版本
            	Float fileverF = IDFParse.getFormatVer(path);
            	// Versions are compared as integers after scaling by 1000 and truncating. A file
            	// at 1.5 becomes 1500 and a reader at 1.25 becomes 1250, which shows the warning.
            	int filever = (int)(fileverF*1000);
            	int curver = (int)(Const.ZINE_VER*1000);
            	if(filever>curver){
            		FileUtil.t(MagazineStartActivity.this, "杂志阅读器版本较低，可能导致区域区域无法显示，请下载最新版本");
            	}
            }
            
            ZineStaticVariable.mShareTitle = journal;
        	// A null magazine falls to the else branch, with an empty subtitle and journal.
        	if(magazine != null && magazine.getMagazineType() == Magazine.MagazineType.SPECIAL){
        		ZineStaticVariable.mShareString = getString(R.string.zine_share_yoho_message, journal);
        	}else{
        		ZineStaticVariable.mShareString = getString(R.string.zine_share_message, subTitle, journal);
        	}
            
            
            final Bitmap imageTemp = BitmapFactory.decodeResource(this.getResources(),R.drawable.yello_smile);
    		if(imageTemp !=null){
    			   ImageView imageview = (ImageView)findViewById(R.id.logo);
    			   
    			   //根据比例和手机分辨率修改图片大小区域
    			   ViewGroup.LayoutParams lLayoutParams = imageview.getLayoutParams();
    			   // The base size of 250 by 300 is scaled through MetricsUtil, multiplied by the
    			   // density and divided by 160.
    			   lLayoutParams.width = (int) (MetricsUtil
   						.getCurrentWidthSize(250) * MetricsUtil.CURRENT_DENSITY / 160.0);
   				   lLayoutParams.height = (int) (MetricsUtil
   						.getCurrentHeightSize(300) * MetricsUtil.CURRENT_DENSITY / 160.0);
   				   imageview.setLayoutParams(lLayoutParams);
			       imageview.setImageBitmap(imageTemp);
    		}
           
            
            if(magazine != null && magazine.getIsH5() == 1){
            	(new SysLoadThread(this, magazine,path)).start();
            } else {
            	(new SysLoadThread(this)).start();
            }
        }
	}
	
	/**
	 * Walks every section of the parsed IDF file and requests page 0 of each one in the
	 * background.
	 */
	private class LoadPagesTask extends AsyncTask<Void, Void, Void> {
	       @Override
	       protected Void doInBackground(Void... params) {
	    	   IDFParse pageManger = new IDFParse(ZineStaticVariable.mIDFFilePath);
	    	   if(pageManger != null){
	    		   int sctionCount = pageManger.getSectionCount();
	    		   for(int i = 0;i<sctionCount;i++){
	    			   pageManger.getPage(i,0);
	    		   }
	    	   }
	    	   return null;
	       }
	  }

    /**
     * The analytics pause and resume calls are paired with the activity lifecycle.
     */
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
