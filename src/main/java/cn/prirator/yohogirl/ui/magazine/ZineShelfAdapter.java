/*
 * Lays out magazine covers three to a row in a shelf list and turns taps on each cover into
 * reading, downloading, pausing or selecting it for deletion. getView inflates a row, bindView
 * picks up to three magazines for it, and initial sets each cover's title, progress and state from
 * the magazine record and the files on disk. OnShelfItemClick holds one magazine and its cover,
 * and routes taps through either the H5 path or the single-archive path. Delete mode is shared
 * state: the flag, the selected lists and the count are rebuilt by setZineViewDeleteStates and
 * reported to the ILongClickCallback, which must be set before a long press or a delete.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.controller.DeleteFilesThread;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownLoadInfo;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.Magazine.DownloadStatus;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.ui.MagazineDeleteDialog;
import cn.prirator.yohogirl.ui.MagazineDeleteDialog.DeleteDialogListener;
import cn.prirator.yohogirl.ui.MagazineDownloadDialog;
import cn.prirator.yohogirl.ui.MagazineDownloadDialog.DownloadDialogListener;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.PublicFunction;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter whose positions are shelf rows, not magazines: row p shows the magazines at indices
 * 3p, 3p+1 and 3p+2 of the data list.
 */
public class ZineShelfAdapter extends BaseAdapter{
	
	private final String TAG=ZineShelfAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	private List<Magazine> mMagazines;
	private List<Magazine> mDatalist;
	private int mItemLayout;
	/**
	 * Covers per row; calculate, bindView and the last-row switch all depend on this value.
	 */
	private static final int BASECOUNT = 3;
	/**
	 * Map from magazine id to the cover showing it, shared with whoever built the adapter. A cover
	 * is put here before its download is started or resumed, and while it shows a running,
	 * connecting or finished download.
	 */
	private HashMap<String,ZineView> viewMap;
	private Handler mHandler;
	private MagazineManager mManager;
	/**
	 * Odd values make taps outside delete mode do nothing; set through setSwitcher.
	 */
	private int switcher;
	/**
	 * True while covers are being picked for deletion; taps then toggle the selection instead of
	 * opening or downloading.
	 */
	private boolean isDeleteState = false;
	/**
	 * Number of magazines in the current selection, reset from deleteMagazine on every selection
	 * change.
	 */
	private int MagazineDeleteCount=0;
	/**
	 * Selection limit: once the count reaches 10, a tap can only remove a magazine that is already
	 * selected.
	 */
	private final int MAX_DELETE_COUNT=10;
	/**
	 * Receives the selection after each change, and null, null when delete mode ends.
	 */
	private ILongClickCallback callback;
	/**
	 * Both lists stay null until the first selection change, which is why clearDeleteState checks
	 * for null.
	 */
	private List<ZineView> deleteViews ;
	private List<Magazine> deleteMagazine ;
	
    /**
     * Told the selected magazines and covers after each change, so the host screen can update its
     * delete controls.
     */
    public interface ILongClickCallback{
    	void onSelectedMagazine(List<Magazine> magazines,List<ZineView> delViews);
	}
	
	public void setILongclickCallback(ILongClickCallback listener){
		callback = listener;
	}
	
	public List<ZineView> getDeleteIds() {
		return deleteViews;
	}
	
	public List<Magazine> getDeleteMagazines() {
		return deleteMagazine;
	}

	/**
	 * Clears the current selection: removes the delete mark from each recorded cover, drops each
	 * magazine's needDeleted flag, empties the list and redraws the shelf.
	 */
	public void setDeleteMagazines(List<Magazine> delMagazines,List<ZineView> delViews) {
		for(int i = 0 ; i<deleteViews.size();i++){
			deleteViews.get(i).showDelete(false,true);
		}
		for(int i = 0 ; i<deleteMagazine.size();i++){
			deleteMagazine.get(i).setNeedDeleted(false);
		}
		deleteMagazine.clear();
		notifyDataSetChanged();
	}
	
/**
 * Asks for confirmation and, on "ok", removes each given magazine's local content and resets its
 * record so the shelf shows it as not downloaded. isMine also removes the magazine from the
 * shelf's own list.
 */
public void DeleteSelectedMagazines(final List<Magazine> magazines,final List<ZineView> views, final boolean isMine) {
		
		MagazineDeleteDialog delDialog = new MagazineDeleteDialog(context, new DeleteDialogListener() {
			@Override
			public void refreshPriorityUI(String clickBtn) {
				// Any answer other than "ok" changes nothing, so the selection and delete mode
				// stay as they were.
				if("ok".equals(clickBtn)){
					for (int i = 0; i < magazines.size(); i++) {
						// The download is paused before its files are deleted, so no running
						// transfer writes into paths that are being removed.
						mManager.pausedDownLoad(magazines.get(i), true);
						if(cn.yohoutils.FileUtil.isFileExist(ConfigManager.SOURCE+magazines.get(i).getId() + ConfigManager.ZINE_SUFFIX))
							cn.yohoutils.FileUtil.deleteFile(ConfigManager.SOURCE+magazines.get(i).getId() + ConfigManager.ZINE_SUFFIX);
						PublicFunction.clearZinebookmark(context, magazines.get(i).getId());
						
						// Remaining files are deleted on a new thread, so the dialog callback
						// returns without waiting for the disk work.
						DeleteFilesThread deleteTask = new DeleteFilesThread(magazines.get(i).getId());
						Thread thread = new Thread(deleteTask);
						thread.start();
						
						if(isMine){
							mDatalist.remove(magazines.get(i));
						}
						
						// The record goes back to INIT with unknown size (-1), not unpacked and
						// marked deleted, and is saved, so initial later shows the plain
						// not-downloaded state.
						magazines.get(i).setDownLoadStatus(Magazine.DownloadStatus.INIT);
						magazines.get(i).setTotalBytes(-1);
						magazines.get(i).setIsUncompress(0);
						magazines.get(i).setIsDeleted(1);
						magazines.get(i).setNeedDeleted(false);
						DAOFactory.getIMagazineDAOInstance(context).updateOperation(magazines.get(i));
						
						// H5 magazines also lose their section folders and section states, and
						// their need-update flag is reset to 0.
						if (magazines.get(i).getIsH5()==1){
							resetH5MagazineSection(magazines.get(i));
							DAOFactory.getIMagazineDAOInstance(context).updateMagazineNeedUpdate(magazines.get(i), 0);
						}
					}
					// Runs after the loop so every magazine above is already updated when the
					// shelf redraws.
					setDeleteMagazines(magazines,views);
					isDeleteState=false;
				    callback.onSelectedMagazine(null,null);
				}else if("cancel".equals(clickBtn)){
					
				}
			}
		});
		// The dialog gets the adapter's current selection, not the list passed in.
		delDialog.setDeleteMagazine(deleteMagazine);
		delDialog.show();
	}

	/**
	 * Only the inflater and layout are set here; the data list, the view map and the manager come
	 * from the other constructor.
	 */
	public ZineShelfAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemLayout = getItemLayout();
	}

	/**
	 * Main constructor: the data list may be null or empty, in which case the shelf has no rows.
	 */
	public ZineShelfAdapter(Context context, List<Magazine> dataList, HashMap<String,ZineView> viewMap, MagazineManager manager){
		this(context);
		this.setDataSource(dataList);
		this.context = context;
		this.viewMap = viewMap;
		this.mManager = manager;
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}

	/**
	 * Replaces the list the rows read from. The shelf redraws only when the new list gives at
	 * least one row.
	 */
	public void setDataSource(List<Magazine> dataList){
		mDatalist = dataList;
		
		if (mDatalist != null && getCount() > 0) {
			this.notifyDataSetChanged();
		}
	}
	

	private int getItemLayout(){
		return R.layout.zine_shelf_list_item;
	}

	@Override
	public int getCount() {
		return calculate();
	}
	
	/**
	 * Rows needed to hold every magazine, rounded up: 7 magazines give 7 / 3 = 2 with remainder 1,
	 * so 3 rows.
	 */
	private int calculate(){
		int result = 0;
		
		if(mDatalist == null || mDatalist.size() == 0){
            return result;
        }
		result = mDatalist.size() % BASECOUNT == 0 ? mDatalist.size() / BASECOUNT : mDatalist.size() / BASECOUNT + 1;
		return result;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row ids equal positions, which stay fixed while the list itself does not change.
	 */
	@Override
	public boolean hasStableIds(){
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		ViewHolder holder;
		// Runs before the margin and height math below, which reads MetricsUtil.
		MetricsUtil.getCurrentWindowMetrics(context);
		holder = new ViewHolder();
		convertView = mInflater.inflate(mItemLayout, paret, false);
		holder.shelfItem0 = (ZineView) convertView.findViewById(R.id.shelfitem0);
		holder.shelfItem1 = (ZineView) convertView.findViewById(R.id.shelfitem1);
		holder.shelfItem2 = (ZineView) convertView.findViewById(R.id.shelfitem2);
		holder.vImageShade = (ImageView) convertView.findViewById(R.id.image_shelf_item_shade);
		// The shelf shade starts hidden on every row; bindView shows it only on the last row.
		holder.vImageShade.setVisibility(View.GONE);
		convertView.setTag(holder);
       
		// Left margins are design widths, scaled like the covers: 68 is 68 / 1080 of the screen width.
		MetricsUtil.setMargins(holder.shelfItem0, (int)(MetricsUtil.getCurrentWidthSize(68) * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0, 0);
		MetricsUtil.setMargins(holder.shelfItem1, (int)(MetricsUtil.getCurrentWidthSize(87) * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0, 0);
		MetricsUtil.setMargins(holder.shelfItem2, (int)(MetricsUtil.getCurrentWidthSize(87) * MetricsUtil.CURRENT_DENSITY / 160.0), 0, 0, 0);
		// The shade height goes through the same scaling as the margins, by way of
		// setLayoutParamsHeight.
		setLayoutParamsHeight(holder.vImageShade, (int) context.getResources().getDimension(R.dimen.zine_shade_height));
		
		bindView(convertView, position);

		return convertView;
	}
	
	 private class ViewHolder {
		ZineView shelfItem0;
		ZineView shelfItem1;
		ZineView shelfItem2;
		ImageView  vImageShade;
	}
	
	/**
	 * Chooses which magazines fill the three slots of a row and sets up each filled slot. Slots
	 * without a magazine are hidden but keep their space (INVISIBLE), so the covers that are shown
	 * stay aligned.
	 */
	protected void bindView(View v, int position){	

		Magazine first;
		Magazine second;
		Magazine third;
		first = second = third = null;
		ViewHolder holder = (ViewHolder) v.getTag();
		
		// Every row before the last is always full, so three magazines are read directly.
		if (position != getCount() - 1) {
			holder.shelfItem0.setVisibility(View.VISIBLE);
			holder.shelfItem1.setVisibility(View.VISIBLE);
			holder.shelfItem2.setVisibility(View.VISIBLE);
			first = mDatalist.get(position * BASECOUNT);
			second = mDatalist.get(position * BASECOUNT + 1);
			third = mDatalist.get(position * BASECOUNT + 2);
		}else {
			holder.vImageShade.setVisibility(View.VISIBLE);
			// The remainder tells how full the last row is. With 6 magazines, row 1 has remainder
			// 0 and shows indices 3, 4 and 5; with 7, row 2 has remainder 1 and shows only index
			// 6.
			switch (mDatalist.size() % BASECOUNT) {
			case 0:
				holder.shelfItem0.setVisibility(View.VISIBLE);
				holder.shelfItem1.setVisibility(View.VISIBLE);
				holder.shelfItem2.setVisibility(View.VISIBLE);
				first = mDatalist.get((position) * BASECOUNT);
				second = mDatalist.get((position) * BASECOUNT + 1);
				third = mDatalist.get((position) * BASECOUNT + 2);
				break;
			case 1:
				holder.shelfItem0.setVisibility(View.VISIBLE);
				holder.shelfItem1.setVisibility(View.INVISIBLE);
				holder.shelfItem2.setVisibility(View.INVISIBLE);
				first = mDatalist.get(position * BASECOUNT);
				break;
			case 2:
				holder.shelfItem0.setVisibility(View.VISIBLE);
				holder.shelfItem1.setVisibility(View.VISIBLE);
				holder.shelfItem2.setVisibility(View.INVISIBLE);
				first = mDatalist.get(position * BASECOUNT);
				second = mDatalist.get(position * BASECOUNT + 1);
				break;
			}
		}
		// Each filled slot gets a new click handler bound to its magazine and cover, because rows
		// are rebuilt on each getView.
		if(first != null){
			holder.shelfItem0.setIclickCallback(new OnShelfItemClick(first, holder.shelfItem0));
			String url = first.getCover();
			holder.shelfItem0.setImageZine(url);
			holder.shelfItem0.setImageHeight(first.getIsH5());
			/** initial the view status */
			initial(holder.shelfItem0, first);
		}
		
		if(second != null){
			
			holder.shelfItem1.setIclickCallback(new OnShelfItemClick(second, holder.shelfItem1));
			String url = second.getCover();
			
			holder.shelfItem1.setImageZine(url);
			holder.shelfItem1.setImageHeight(second.getIsH5());
			
			/** initial the view status */
			initial(holder.shelfItem1, second);
		}
		
		if(third != null){
			
			holder.shelfItem2.setIclickCallback(new OnShelfItemClick(third, holder.shelfItem2));
			String url = third.getCover();
			holder.shelfItem2.setImageZine(url);
			holder.shelfItem2.setImageHeight(third.getIsH5());
			
			/** initial the view status */
			initial(holder.shelfItem2, third);
		}
	}
	
	/**
	 * Click handler for one cover. It keeps the magazine and its cover, so every dialog callback
	 * below acts on the magazine that was tapped.
	 */
	class OnShelfItemClick implements ZineView.IClickCallback {
		
		private Magazine magazine;
		private ZineView view;
		
		public OnShelfItemClick(Magazine magazine, ZineView view){
			this.magazine = magazine;
			this.view = view;
		}

		@Override
		public void onZineClick() {
			if(magazine.getIsH5() == 1){
				h5MagzineClick();
			}else{
				isNoH5MagzineClick();
			}
		}

		@Override
		public void onDeleteClick() {
			
		}
		
		/**
		 * A long press enters delete mode with an empty selection, but not on ZineCategoryActivity
		 * and not when already in delete mode.
		 */
		@Override
		public void showDeleteClick() {
			if(!(context instanceof ZineCategoryActivity)){
				if(!isDeleteState){
					isDeleteState = true;
					FileUtil.t(context, R.string.magazines_delete_state);
					setZineViewDeleteStates(magazine,view,false);
				}
			}
		}
		
		/**
		 * Tap on an archive magazine. The first matching case wins: delete-mode selection, the
		 * odd-switcher no-op, open a complete archive, pause a running thread, check an unpacked
		 * copy, start a fresh download, or resume.
		 */
		public void isNoH5MagzineClick(){
			
			if( isDeleteState ){
				// Below the limit a tap toggles the selection. At the limit, a tap on an
				// unselected magazine only shows a message, while a selected one can still be
				// removed.
				if(MagazineDeleteCount<MAX_DELETE_COUNT){
					setZineViewDeleteStates(magazine,view,true);
				}else if(!magazine.isNeedDeleted()){
					FileUtil.t(context, R.string.magazines_count);
				}else{
					setZineViewDeleteStates(magazine,view,true);
				}
				
			}else if(switcher % 2 == 1){
				return;
			}else{
				// The archive counts as present only when its size equals the expected size, so a
				// partial file falls through to the download cases.
				if (isNoH5FileExists(magazine)) {
					String sourcePath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
					Intent intent = new Intent(context, MagazineStartActivity.class);
					intent.putExtra("path", sourcePath);
					intent.putExtra("magazine", magazine);
					context.startActivity(intent);
					return;
				}
				
				// A running thread is paused, except when the record says finished and not
				// unpacked; both cases return without starting anything.
				if (DownloadManager.checkThreadExist(magazine.getId())){
					if(magazine.getIsUncompress() != 0 
							|| magazine.getDownLoadStatus() != DownloadStatus.FINISHED){
						mManager.pausedDownLoad(magazine, false);	
					}
					return;
				}
				
				// The record says unpacked. If the archive is gone, the record is reset and a
				// re-download is offered.
				if (magazine.getIsUncompress()==1) {
				    final String sourcePath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
				    boolean fileExists = cn.yohoutils.FileUtil.isFileExist(sourcePath);
				    if(fileExists){
				    	File file = new File(sourcePath);
				    	long fileSize = cn.yohoutils.FileUtil.getFileSize(file);
					    // A size matching neither the total size nor the expected size means the
					    // archive is corrupt or partial: the unpacked flag is cleared and
					    // reinstalling is offered.
					    if ((fileSize != magazine.getTotalBytes())&&(fileSize !=magazine.getmIdfBytes())) {
							magazine.setIsUncompress(0);
							DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
							MagazineDownloadDialog downLoadDia = new MagazineDownloadDialog(context, new DownloadDialogListener() {
								@Override
								public void refreshPriorityUI(String clickBtn) {
									if("ok".equals(clickBtn)){
										if(!ConfigManager.isNetAvailable){
											FileUtil.t(context, R.string.network_error);
										}else{
											viewMap.put(magazine.getId(), view);
											mManager.downLoadMagazine(magazine);
										}
									}else if("cancel".equals(clickBtn)){
										view.pauseDownload();
									}
								}
							});
							downLoadDia.setMagazine(magazine);
							downLoadDia.setDownLoadInfo(context.getResources().getString(R.string.reinstall));
							downLoadDia.show();
					    }else{
					    	// The size is valid, so the magazine opens only if its unpacked folder
					    	// is also present; otherwise the unpacked flag is cleared and
					    	// reinstalling is offered.
					    	String path = ConfigManager.ZINE + magazine.getId();
							File f=new File(path);
							if (f.exists()) {
								Intent intent = new Intent(context, MagazineStartActivity.class);
								intent.putExtra("path", sourcePath);
								intent.putExtra("magazine", magazine);
								context.startActivity(intent);
							}else{
								magazine.setIsUncompress(0);
								DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
								MagazineDownloadDialog downLoadDia = new MagazineDownloadDialog(context, new DownloadDialogListener() {
									@Override
									public void refreshPriorityUI(String clickBtn) {
										if("ok".equals(clickBtn)){
											viewMap.put(magazine.getId(), view);
											mManager.downLoadMagazine(magazine);
										}else if("cancel".equals(clickBtn)){
											view.pauseDownload();
										}
									}
								});
								downLoadDia.setMagazine(magazine);
								downLoadDia.setDownLoadInfo(context.getResources().getString(R.string.reinstall));
								downLoadDia.show();
							}
					    }
				    }else{
				    	// Same reset as a deletion, so the cover returns to its initial state
				    	// before the re-download prompt appears.
				    	magazine.setDownLoadStatus(DownloadStatus.INIT);
						magazine.setTotalBytes(-1);
						magazine.setIsDeleted(1);
						magazine.setIsUncompress(0);
						DAOFactory.getIMagazineDAOInstance(context).updateOperation(magazine);
						
						view.initStatus();
						
						MagazineDownloadDialog downLoadDia = new MagazineDownloadDialog(context, new DownloadDialogListener() {
							@Override
							public void refreshPriorityUI(String clickBtn) {
								if("ok".equals(clickBtn)){
									if(!ConfigManager.isNetAvailable){
										FileUtil.t(context, R.string.network_error);
									}else{
										MobclickAgent.onEvent(context, "NormalZineDownload");
										download(false);
									}
								}else if("cancel".equals(clickBtn)){
									view.initStatus();
								}
							}
						});
						downLoadDia.setMagazine(magazine);
						downLoadDia.setDownLoadInfo(context.getResources().getString(R.string.redownload));
						downLoadDia.show();
				    }
					return;
				}
				
				// INIT means nothing has been fetched, so a network connection is needed before
				// the download dialog is shown.
				if(magazine.getDownLoadStatus() == DownloadStatus.INIT){
					if(!ConfigManager.isNetAvailable){
						FileUtil.t(context, R.string.network_error);
					}else{
						MobclickAgent.onEvent(context, "NormalZineDownload");
						download(false);
					}
				}else{
					// Any other status resumes the download. It is blocked only when the file is
					// incomplete and there is no network; a missing file counts as size 0.
					String sourcePath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
					File file = new File(sourcePath);
					long fileSize = 0;
					if(!file.exists()){
						fileSize = 0;
					}else{
						fileSize = cn.yohoutils.FileUtil.getFileSize(file);
					}
					
					if((fileSize != magazine.getTotalBytes())&&(!ConfigManager.isNetAvailable)){
						FileUtil.t(context, R.string.network_error);
					}else{
						viewMap.put(magazine.getId(), view);
						mManager.downLoadMagazine(magazine);
					}
				}
			}
		}
		
		/**
		 * Confirms and starts the download of this magazine. Off Wi-Fi, a second dialog must also
		 * be accepted; "cancel" on either dialog does nothing. The cover is put in viewMap before
		 * downLoadMagazine is called.
		 */
		public void download(boolean isNeedUpdate) {
			TextView text = new TextView(context);
			text.setTextSize(16);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			text.setText(String.format(context.getResources().getString(R.string.downloadinfo), magazine.getTitle(),magazine.getJournal(),magazine.getIdfSize()));
			MagazineDownloadDialog downLoadDia = new MagazineDownloadDialog(context, new DownloadDialogListener() {
				@Override
				public void refreshPriorityUI(String clickBtn) {
					if("ok".equals(clickBtn)){
						// ConfigManager.NET_TYPE is compared with the exact string "WiFi"; any
						// other value, null included, triggers the extra mobile-data prompt.
						if(!"WiFi".equals(ConfigManager.NET_TYPE)){
							MagazineDownloadDialog downLoadDia = new MagazineDownloadDialog(context, new DownloadDialogListener() {
								@Override
								public void refreshPriorityUI(String clickBtn) {
									if("ok".equals(clickBtn)){
										viewMap.put(magazine.getId(), view);
										mManager.downLoadMagazine(magazine);
									}
								}
							});	
							downLoadDia.setMagazine(magazine);
							downLoadDia.setDownLoadInfo(context.getResources().getString(R.string.net_work_not_wifi));
							downLoadDia.show();
						}else{
							viewMap.put(magazine.getId(), view);
							mManager.downLoadMagazine(magazine);
						}
					}
				}
			});
			downLoadDia.setMagazine(magazine);
			if(isNeedUpdate){
				downLoadDia.setIsNeedUpdate();
			}
			downLoadDia.show();
		}
		
		/**
		 * Tap on an H5 magazine. Delete mode and the switcher are handled as for archives;
		 * otherwise the action depends on the download status recorded for the magazine.
		 */
		public void h5MagzineClick(){
			
			if( isDeleteState ){
				if(MagazineDeleteCount<MAX_DELETE_COUNT){
					setZineViewDeleteStates(magazine,view,true);
				}else if(!magazine.isNeedDeleted()){
					FileUtil.t(context, R.string.magazines_count);
				}else{
					setZineViewDeleteStates(magazine,view,true);
				}
				
			}else if(switcher % 2 == 1){
				return;
			}else{
				// Section rows are read fresh from the database to compute progress when no
				// download thread exists.
				List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context).findMagazineSectionsByMagId(magazine.getId());
				if(magazine.getDownLoadStatus() == DownloadStatus.INIT){
					
					if(!ConfigManager.isNetAvailable){
						FileUtil.t(context, R.string.network_error);
					}else{
						MobclickAgent.onEvent(context, "H5ZineDownload");
						download(false);
					}
				}
				else if(magazine.getDownLoadStatus() == DownloadStatus.PAUSED){
						viewMap.put(magazine.getId(), view);
						mManager.downLoadMagazine(magazine);
				}
				else if(magazine.getDownLoadStatus() == DownloadStatus.DOWNLOADING 
						|| magazine.getDownLoadStatus() == DownloadStatus.CONNECTING){
					// With no live thread the status is stale: the cover shows the progress
					// computed from the sections, and the handler receives message 6 carrying the
					// magazine id, so it can move the record to paused.
					if(DownloadManager.checkThreadExist(magazine.getId())){
						mManager.pausedDownLoad(magazine, false);	
					}else{
						view.setProgress(getH5Progress(caculateH5DownBytes(lsMagazineSection), magazine.getTotalBytes()));
						Message msg6 = new Message();
						DownLoadInfo pauseInfo = new DownLoadInfo();
						msg6.what = 6;
						pauseInfo.setMagazineId(magazine.getId());
						msg6.obj = pauseInfo;
						mHandler.sendMessage(msg6);
					}
				}else if(magazine.getDownLoadStatus() == DownloadStatus.FINISHED){
					// A pending update takes priority over opening: the local sections are deleted
					// and the download dialog runs in update mode.
					if (magazine.getIsNeedUpdate() == 1){
						if(!ConfigManager.isNetAvailable){
							FileUtil.t(context, R.string.network_error);
						}else{
							resetH5MagazineSection(magazine);
							MobclickAgent.onEvent(context, "H5ZineDownload");
							download(true);
						}
					} else if (isH5FileExists(magazine)){
						// When the first six sections are complete, the magazine opens from its
						// section folder, and the magazine is also handed to the manager's
						// download.
						Intent intent = new Intent(context, MagazineStartActivity.class);
						intent.putExtra("path", getH5UnzipPath(magazine.getId()));
						intent.putExtra("magazine", magazine);
						context.startActivity(intent);
						viewMap.put(magazine.getId(), view);
						mManager.downLoadMagazine(magazine);
					}else if(!ConfigManager.isNetAvailable){
						FileUtil.t(context, R.string.network_error);
					}else{
						resetH5MagazineSection(magazine);
						MobclickAgent.onEvent(context, "H5ZineDownload");
						download(false);
					}
				}
			}
		}
		
		/**
		 * True when the first up to six sections all have a download state other than 0; later
		 * sections and an empty list do not make it false.
		 */
		private boolean isOpenH5(List<MagazineSession> lsMagazineSection){
			boolean isOpen = true;
			if(lsMagazineSection.size() <= 6){
				for (MagazineSession section : lsMagazineSection)
				{
					if(section.getDownLoadState() == 0){
						isOpen = false;
						break;
					}else{
						isOpen = true;
					}
				}
			}else{
				for (int i = 0; i < lsMagazineSection.size(); i++) 
				{
					if(i >= 6){
						isOpen = true;
						break;
					}
					
					if(lsMagazineSection.get(i).getDownLoadState() == 0){
						isOpen = false;
						break;
					}else{
						isOpen = true;
					}
				}
			}
			return isOpen;
		}
		
		/**
		 * Folder that holds an H5 magazine's sections: the source root, then the id, then a
		 * trailing separator.
		 */
		private String getH5UnzipPath(String magId){
			String unzipPath = ConfigManager.SOURCE + magId + File.separator;
			return unzipPath;
		}
	}
	
	/**
	 * Sets a cover's title and status from the magazine record and the files on disk, then its
	 * delete mark. It updates viewMap and the database where the record is behind the files.
	 */
	private void initial(ZineView v, Magazine magazine){
		// Fashion issues show title and journal; other H5 issues show only the journal, and the
		// rest only the title.
		if (magazine != null) {
			if(magazine.getMagazineType() == Magazine.MagazineType.GIRL_FASHION){
				v.setMagazineTitle(magazine.getTitle()+" "+magazine.getJournal());
			}else{
				if(magazine.getIsH5()==1){
					v.setMagazineTitle(magazine.getJournal());
				}else{
					v.setMagazineTitle(magazine.getTitle());
				}
			}
		}
		
		int isUnCompressFlag = magazine.getIsUncompress();
		DownloadStatus status = magazine.getDownLoadStatus();
		
		String releaseDateStr = magazine.getReleaseDate();
		// The release date must be a numeric string, since Long.parseLong throws on anything else.
		long releaseDate = Long.parseLong(releaseDateStr);
		
		boolean isShowNew = PublicFunction.isShowNew(releaseDate);
		if(isShowNew && magazine.getIsDeleted() == 0){
		}
		// An unpacked flag of 1 overrides the download status and shows the cover as ready to
		// read.
		if (isUnCompressFlag == 1) {
			v.finishUnCompress();
		}else{
			
			// Only covers shown as finished archives, downloading or connecting are put in
			// viewMap; paused and INIT covers are not.
			switch (status) {
			case FINISHED:
				if (magazine.getIsH5()==1) {
					if(magazine.getIsNeedUpdate() == 1){
						v.initStatus();
					}else{
						v.finishUnCompress();
					}
				}else {
					v.finishDownload();
					viewMap.put(magazine.getId(), v);
				}
                break;
			
			case DOWNLOADING:
				v.startDownload();
				viewMap.put(magazine.getId(), v);
				if (magazine.getIsH5()==1) {
					List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context).findMagazineSectionsByMagId(magazine.getId());
					v.updateBarValue(getH5Progress(caculateH5DownBytes(lsMagazineSection),magazine.getTotalBytes()));
				}else {
					v.updateBarValue(getProgress(magazine));
				}
				
				break;
				
			case PAUSED:
				if (magazine.getIsH5()==1) {
					List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context).findMagazineSectionsByMagId(magazine.getId());
					v.setProgress(getH5Progress(caculateH5DownBytes(lsMagazineSection),magazine.getTotalBytes()));
					v.pauseDownload();
				}else {
					v.setProgress(getProgress(magazine));
					v.pauseDownload();
				}
			     break;
			
			case CONNECTING:
				v.startConneting();
				viewMap.put(magazine.getId(), v);
				break;
				
			// An INIT record whose files are in fact complete is moved to FINISHED in memory and
			// in the database. For H5 the cover's state is not set in this pass.
			case INIT:
				if (magazine.getIsH5()==1) {
					if (isH5FileExists(magazine)) {
						// The database is updated through a temporary object that carries only the
						// id and the new status.
						Magazine magazineTemp = new Magazine();
						magazineTemp.setId(magazine.getId());
						magazineTemp.setDownLoadStatus(DownloadStatus.FINISHED);
						magazine.setDownLoadStatus(DownloadStatus.FINISHED);
						DAOFactory.getIMagazineDAOInstance(context).updateDownloadStatus(magazineTemp);
					}else{
						v.initStatus();
					}
				}else {
					if (isNoH5FileExists(magazine)) {
						Magazine magazineTemp = new Magazine();
						magazineTemp.setId(magazine.getId());
						magazineTemp.setDownLoadStatus(DownloadStatus.FINISHED);
						magazineTemp.setIsUncompress(1);
						magazine.setDownLoadStatus(DownloadStatus.FINISHED);
						magazine.setIsUncompress(1);
						DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazineTemp);
						DAOFactory.getIMagazineDAOInstance(context).updateDownloadStatus(magazineTemp);
						v.finishUnCompress();
					}else {
						v.initStatus();
					}
				}
				break;
				
			default:break;
			}
		}
		
		// In delete mode the cover shows its selection mark; otherwise it shows whatever
		// needDeleted holds.
		if(isDeleteState == true ){
			// When a preset list came from setMagazinesDelete, every magazine in it is flagged,
			// and a matching magazine is unflagged first so that toggling it selects it and
			// rebuilds the lists. The method returns early, and no magazine outside the list gets
			// a mark here.
			if(mMagazines != null){
				for(int i=0;i<mMagazines.size();i++){
					mMagazines.get(i).setNeedDeleted(true);
				}
				for(int i=0;i<mMagazines.size();i++){
					if(magazine.getId().equals(mMagazines.get(i).getId())){
						magazine.setNeedDeleted(false);
						setZineViewDeleteStates(magazine,v,true);
					}
				}
				return;
			}
			boolean needDeleted = magazine.isNeedDeleted();
			v.showDelete(needDeleted,false);
		}else{
			boolean needDeleted = magazine.isNeedDeleted();
			v.showDelete(needDeleted,false);
		}
	}

	/**
	 * True only when the archive's size equals the expected size; a missing archive gives false.
	 */
	private boolean isNoH5FileExists(Magazine magazine) {
		boolean isSizeFlag = false;
		try {
			String zipName = ConfigManager.SOURCE+magazine.getId()+ConfigManager.ZINE_SUFFIX;
			long fileSize = FileUtil.getFileSize(zipName);
			if (fileSize == magazine.getmIdfBytes()) {
				isSizeFlag = true;
			}else{
				isSizeFlag = false;
			}
		} catch (FileNotFoundException e) {
			isSizeFlag = false;
		}
		return isSizeFlag;
	}

	/**
	 * Checks each section folder's size against its stored size and writes state 1 or 0 to both
	 * the database and the in-memory section. The result is true only when the list is not empty
	 * and the first six sections all match; sections after the sixth are updated but never change
	 * the result.
	 */
	private boolean isH5FileExists(Magazine magzine){
		
		boolean isSizeFlag = true;
		List<MagazineSession> lsMagSession = magzine.getLsMagSession();
		if (lsMagSession.size() == 0) {
			isSizeFlag = false;
		}
		if (lsMagSession.size()<=6) {
			for (MagazineSession magazineSession : lsMagSession) {
				try {
					long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(), magazineSession.getSectionId()+""));
					if (folderSize == magazineSession.getFoldSize()) {
						DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"","1",0);
						magazineSession.setDownLoadState(1);
					}else {
						DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
						magazineSession.setDownLoadState(0);
						isSizeFlag = false;
					}
				} catch (FileNotFoundException e) {
					DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
					magazineSession.setDownLoadState(0);
					isSizeFlag = false;
				}
			}
		}else {
			for (int i = 0; i < lsMagSession.size(); i++) {
				MagazineSession magazineSession = lsMagSession.get(i);
				// only the first six sections decide the result
				if (i < 6) {
					try {
						long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(), magazineSession.getSectionId()+""));
						if (folderSize == magazineSession.getFoldSize()) {
							DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "1", 0);
							magazineSession.setDownLoadState(1);
						}else {
							DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
							magazineSession.setDownLoadState(0);
							isSizeFlag = false;
						}
					} catch (FileNotFoundException e) {
						DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
						magazineSession.setDownLoadState(0);
						isSizeFlag = false;
					}
				}else {
					try {
						long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(), magazineSession.getSectionId()+""));
						if (folderSize == magazineSession.getFoldSize()) {
							DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "1", 0);
							magazineSession.setDownLoadState(1);
						}else {
							DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
							magazineSession.setDownLoadState(0);
						}
					} catch (FileNotFoundException e) {
						DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
						magazineSession.setDownLoadState(0);
					}
				}
			}
		}
		return isSizeFlag;
	}
	
	/**
	 * Bytes downloaded so far for an H5 magazine, counted over the first six sections at most.
	 * Complete sections add their full size, and the first incomplete one adds its partial bytes
	 * and ends the count: complete 100 and 200 plus 50 of the third gives 350.
	 */
	private long caculateH5DownBytes(List<MagazineSession> lsMagazineSection){
		long result = 0;
		if(lsMagazineSection.size() <= 6){
			for(MagazineSession section : lsMagazineSection){
				if(section.getDownLoadState() == 0){
					result = result + section.getDownLoadBytes();
					break;
				}else{
					result = result + section.getSectionBytes();
				}
			}
		}else{
			for (int i = 0; i < lsMagazineSection.size(); i++) 
			{
				if(i >= 6){
					break;
				}
				if(lsMagazineSection.get(i).getDownLoadState() == 0){
					result = result + lsMagazineSection.get(i).getDownLoadBytes();
					break;
				}else{
					result = result + lsMagazineSection.get(i).getSectionBytes();
				}
			}
		}
		return result;
	}
	
	/**
	 * Percent done, truncated: 3,000 of 12,000 bytes gives 25. A totalBytes of 0 makes the double
	 * division infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
	 */
	private int getH5Progress(long fileSize, long totalBytes)
	{
		int result = 0;
		result = (int)((double)fileSize * 100 / totalBytes);
		return result;
	}
	
	/**
	 * Copies the given magazines into a new list; while in delete mode, initial reads it to
	 * preselect them.
	 */
	public void setMagazinesDelete(ArrayList<Magazine> magazines) {
		
	    mMagazines = new ArrayList<Magazine>();
	    mMagazines.clear();
		mMagazines.addAll(magazines);
	}
	
	/**
	 * Percent of the archive file written so far. A missing file counts as 0, and an unknown total
	 * (not positive) or a file larger than the total gives 0: 512 of 2,048 bytes gives 25.
	 */
	private int getProgress(Magazine magazine){
		
		String magazineId = magazine.getId();
		long fileSize = 0;
		int result = 0;
		
		String downLoadPath =  ConfigManager.SOURCE + magazineId + ConfigManager.ZINE_SUFFIX;
		File downLoadFile = new File(downLoadPath);
		if(downLoadFile.exists())
			fileSize = downLoadFile.length();
		
		long fileTotalSize = magazine.getTotalBytes();
		if(fileTotalSize > 0 && fileTotalSize >= fileSize)
			result = (int)((double)fileSize * 100 / fileTotalSize);
		
		return result;
	}
	
	/**
	 * Only whether the value is odd is used: odd values make taps outside delete mode do nothing.
	 */
	public void setSwitcher(int switchers)
	{
		this.switcher = switchers;
	}
	
	/**
	 * Scales a design height with the same formula used for the cover margins and applies it to
	 * the view's existing layout params.
	 */
	private void setLayoutParamsHeight(View v, int defaultHeight) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = (int) (MetricsUtil.getCurrentHeightSize(defaultHeight) * MetricsUtil.CURRENT_DENSITY / 160.0);
		
		v.setLayoutParams(params);
	}
	
	/**
	 * Leaves delete mode: shows a message, clears every selected mark and flag, and tells the
	 * callback the selection is empty.
	 */
	public void outToDeleteState(){
		isDeleteState = false;
		FileUtil.t(context, R.string.magazines_delete_out_state);
		clearDeleteState();
		callback.onSelectedMagazine(null,null);
	}
	
	/**
	 * Deletes each section folder of an H5 magazine and marks it not downloaded in the database
	 * and in memory. An exception on one section skips the rest of that section's steps, and the
	 * loop moves on to the next.
	 */
	private void resetH5MagazineSection(Magazine magzine){
		List<MagazineSession> lsMagSession = magzine.getLsMagSession();
		for (int i=0;i<lsMagSession.size();i++) {
			MagazineSession magazineSession = lsMagSession.get(i);
			try{
				String sectionPath = FileUtil.getSectionFilePath(magzine.getId(), magazineSession.getSectionId()+"");
				FileUtil.deleteFolder(sectionPath);
				DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(), magazineSession.getSectionId()+"", "0", 0);
				magazineSession.setDownLoadState(0);
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Rebuilds the selection from scratch. With isDo the tapped magazine's flag and mark are
	 * toggled first; then every flagged magazine in the data list is collected. Without isDo the
	 * lists stay empty and the count drops to 0.
	 */
	private void setZineViewDeleteStates(Magazine magazine,ZineView view,boolean isDo){
		deleteViews = new ArrayList<ZineView>();
		deleteMagazine = new ArrayList<Magazine>();
		if(isDo){
			if(magazine.isNeedDeleted()){
				view.showDelete(false,true);
				magazine.setNeedDeleted(false);
				for(int i=0;i<mDatalist.size();i++){
					if(mDatalist.get(i).isNeedDeleted()){
						deleteViews.remove(view);
						deleteMagazine.add(mDatalist.get(i));
					}
				}
			}else{
				view.showDelete(true,true);
				magazine.setNeedDeleted(true);
				for(int i =0;i < mDatalist.size();i++){
					if(mDatalist.get(i).isNeedDeleted()){
						deleteViews.add(view);
						deleteMagazine.add(mDatalist.get(i));
					}
				}
			}
		}
		// The count comes from the rebuilt magazine list, so the limit check in the tap handlers
		// always sees the current selection.
		MagazineDeleteCount=deleteMagazine.size();		
		callback.onSelectedMagazine(deleteMagazine,deleteViews);
	}
	
	/**
	 * Does nothing until a selection has been built once; otherwise it removes every mark and
	 * flag, resets the count and redraws.
	 */
	private void clearDeleteState(){
		if(deleteViews != null){
			for(int i = 0 ; i<deleteViews.size();i++){
				deleteViews.get(i).showDelete(false,true);
			}
			for(int j=0;j<deleteMagazine.size();j++){
				deleteMagazine.get(j).setNeedDeleted(false);
			}
			deleteMagazine.clear();
			MagazineDeleteCount=0;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the mode flag directly, without clearing marks or notifying the callback, unlike
	 * outToDeleteState.
	 */
	public void setIsDeleteState(boolean isdeleteState) {
		this.isDeleteState = isdeleteState;
	}
	
	public boolean getIsDeleteState(){
		return isDeleteState;
	}

}
