/*
 * Runs the search screen, which has three views: a history list read through SearchDAO, a
 * suggestion list fetched while the user types, and a result list filled by a background search.
 * Each edit calls beforeTextChanged, which starts GetSearchSugTask, and afterTextChanged, which
 * toggles the delete icon and falls back to history when the field is empty. Enter or a tapped row
 * starts GetSearchTask, whose result goes through refreshSearch and is recorded in the history
 * database. History and suggestions share SearchDBInfoList, so whichever loaded last is what
 * mHandler's row positions index. A single result opens ContentDetailActivity directly, and the
 * back icon and back key step from results to history before leaving.
 */
package cn.prirator.yohogirl.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.adapter.SearchAdapter;
import cn.prirator.yohogirl.adapter.WaterfallFlowAdapter;
import cn.prirator.yohogirl.controller.BaseInfoManager;
import cn.prirator.yohogirl.controller.Manager;
import cn.prirator.yohogirl.dao.SearchDAO;
import cn.prirator.yohogirl.model.ContentInfoV2;
import cn.prirator.yohogirl.model.ResultInfo;
import cn.prirator.yohogirl.model.SearchDBInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;
import cn.prirator.yohogirl.utils.DataCacheUtils;
import cn.prirator.yohogirl.utils.NetworkUtils;
import cn.yohoutils.Logger;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import net.frakbot.imageviewex.ImageViewEx;

/**
 * The activity is itself the TextWatcher of the search field and the OnScrollListener of the
 * result list.
 */
@SuppressLint("NewApi")
public class SearchActivity extends Activity implements TextWatcher,OnScrollListener{
	
	private ActionBar actionBar;										
	private RelativeLayout customView;
	private ImageView actionBarSearchBack;
	private LinearLayout frameSearchEdt;
	private ListView lvSearch;
	private SearchAdapter searchAdapter;
	/**
	 * Latest search results, set in GetSearchTask.onPostExecute; cleared and dropped in onDestroy.
	 */
	public ArrayList<ContentInfoV2> mContentInfoList;
	/**
	 * Set from mContentInfoList in refreshSearch; the result item click handler indexes into it
	 * and serializes it for the detail screen.
	 */
	private ArrayList<ContentInfoV2> mShownContentList;										//结果列表当前显示的数据
	private WaterfallFlowAdapter flowAdapter;
	private ListView lvSearchContent;
	private EditText edtSearch;
	private ImageView imgSearch,imgDelete;
	private SearchDAO dao;
	/**
	 * Holds either the stored history or the latest suggestions, replaced as a whole by
	 * getHistoryInfo, returnSearch and GetSearchSugTask; mHandler positions index into whichever
	 * is current.
	 */
	private ArrayList<SearchDBInfo> SearchDBInfoList;											//searchSug数据对象
	private View removeAllHistoryInfo;
	private LinearLayout llSearchDel,llSearchUnderDel;											//清除搜索历史信息ui控件
	private LinearLayout llMoreInfo,llMoreInfoNull;												//更多信息ui控件
	private LinearLayout llNoSearchResult;														//搜不到记录（对应页面）布局
	private ImageView imgNoResult;																//搜不到记录background图标
	private TextView txtNoResult;																//搜不到记录文本信息
	private LinearLayout moreLogoFoot;
	/**
	 * These codes arrive in Message.arg1, while Message.what carries the row position.
	 */
	public final static int TXT_CONTENT = 100;													//搜索页中搜索建议文本事件code
	public final static int ICON_CONTENT = 101;													//搜索页中搜索建议文本前图标事件code
	public final static String TAG = "SearchActivity";											//当前类名
	private GetSearchTask getSearchTask;
	private GetSearchSugTask getSearchSugTask;													//执行searchTask、getSearchSugTask的异步任务对象
	private ImageViewEx ldView;
	private TextView vResultNumText;
	private View moreViewFoot;
	/**
	 * Last touch point on the history list, used by its swipe check; an oldX of 0 is taken as no
	 * recorded press.
	 */
	float oldX=0,oldY=0;
	/**
	 * arg1 code that makes mHandler offer to delete one history row.
	 */
	public final static int LONG_CLICK=102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Runs before initView and initData, which size views through MetricsUtil values.
		MetricsUtil.getCurrentWindowMetrics(this);						
		// initView must come first, because initData's getHistoryInfo uses the lists and the
		// clear-history footer created there.
		initView();
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}
	
	/**
	 * 布局初始化
	 */
	private void initView(){
		ldView = (ImageViewEx) findViewById(R.id.homepage_gif_Loading);
		// Scales the loading GIF view to 300 by 140 base units through setLayoutParams.
		setLayoutParams(ldView, 300, 140);
		ldView.setSource(FileUtil.getBytes(this, "gif_loading_back.gif", true));
		actionBar = this.getActionBar();
		lvSearch = (ListView) findViewById(R.id.search_lv);
		lvSearchContent = (ListView) findViewById(R.id.search_content_lv);
		llMoreInfoNull = (LinearLayout) findViewById(R.id.more_info_null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMoreInfoNull.getLayoutParams();
		// Height is MetricsUtil's scaled value times density over 160, the baseline dpi; a scaled
		// 100 at density 240 gives 150 pixels.
		layoutParams.height=(int)(MetricsUtil.getCurrentHeightSize((int)this.getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom))*MetricsUtil.CURRENT_DENSITY/160.0);
		llMoreInfoNull.setLayoutParams(layoutParams);
		llNoSearchResult = (LinearLayout) findViewById(R.id.no_search_result);
		imgNoResult = (ImageView) findViewById(R.id.img_no_result);
		txtNoResult = (TextView) findViewById(R.id.txt_no_result);
		// Count row built in code; showResultNum adds it above the results only when there are two
		// or more.
		vResultNumText=new TextView(this);
		// AbsListView.LayoutParams are needed because this view is used as a ListView header; it
		// spans the full screen width.
		vResultNumText.setLayoutParams(new AbsListView.LayoutParams((int)MetricsUtil.CURRENT_SCREEN_WIDTH,(int)this.getResources().getDimension(R.dimen.zine_progressbar_width)));
		vResultNumText.setGravity(Gravity.CENTER);
		vResultNumText.setTextSize(18);
		vResultNumText.setTextColor(this.getResources().getColor(R.color.search_result_num));
		
		removeAllHistoryInfo = LayoutInflater.from(this).inflate(R.layout.activity_search_del_history, null);
		// Footer that clears all history; getHistoryInfo and returnSearch keep it attached only
		// while history is non-empty.
		lvSearch.addFooterView(removeAllHistoryInfo);
		removeAllHistoryInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dao = new SearchDAO();
				dao.setContext(SearchActivity.this);
				// Deletes every stored search, then removes the footer. refreshSearchSug(false)
				// reloads the now empty history if the field is blank, or otherwise redraws the
				// current list as non-suggestions.
				dao.deleteAll();
				lvSearch.removeFooterView(removeAllHistoryInfo);
				refreshSearchSug(false);
			}
		});
		
		llSearchDel = (LinearLayout) (removeAllHistoryInfo.findViewById(R.id.search_del_linear));
		llSearchUnderDel = (LinearLayout) (removeAllHistoryInfo.findViewById(R.id.search_del_under_linear));
		llMoreInfo = (LinearLayout) (removeAllHistoryInfo.findViewById(R.id.more_info_linear));
		initMetrics();
		moreViewFoot=LayoutInflater.from(this).inflate(R.layout.activity_homepage_moreinfo, null);
		moreLogoFoot = (LinearLayout) (moreViewFoot.findViewById(R.id.more_info_null));
		ViewGroup.LayoutParams more_layoutParams = moreLogoFoot.getLayoutParams();
		// Sizes the logo area inside the result footer with the same formula used for
		// llMoreInfoNull.
		more_layoutParams.height=(int)(MetricsUtil.getCurrentHeightSize((int)this.getResources().getDimension(R.dimen.activity_splash_textview_logoname_margin_bottom))*MetricsUtil.CURRENT_DENSITY/160.0);
		
		lvSearchContent.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With two or more results the count header takes position 0, so positions are
				// shifted by one, and taps on the header or past the last item are ignored. With 5
				// results, position 3 opens index 2, while positions 0 and 6 do nothing.
				if(!((mShownContentList.size()>1&&(position-1>=mShownContentList.size()))||(mShownContentList.size()>1&&position==0))){
				Intent contentIntent = new Intent(SearchActivity.this,ContentDetailActivity.class);
				Locale locale = SearchActivity.this.getResources().getConfiguration().locale;
				// The device's country code, such as CN, goes along as an extra.
				String mLanguage = locale.getCountry();
				contentIntent.putExtra("yohoboyLanguage", mLanguage);
				// The whole shown list is handed over as JSON under the key content, and the
				// chosen index goes in the postion extra.
				DataCacheUtils.saveData("content", JSON.toJSONString(mShownContentList));
				if(mShownContentList.size()>1){
					contentIntent.putExtra("postion", position-1);
				}else{
					contentIntent.putExtra("postion", position);
				}
				contentIntent.putExtra("isshop", false);
				startActivity(contentIntent);
				}
			}
		});
		
		
		lvSearchContent.setOnScrollListener(this);
		// An empty listener makes the view clickable, so taps on it are taken by it instead of
		// reaching views beneath.
		llMoreInfoNull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		
	}
	
	/**
	 * 关闭键盘
	 */
	public void closeKeyboard(){
		 InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		 // Hides the keyboard from whatever view has focus, but only when the input method reports
		 // being active.
		 if(imm.isActive()){
		     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		   }
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyboard(){
		//显示输入法   
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard through the search field's window token, but only when the input
		// method is not already active.
		if(!imm.isActive()){
		    imm.showSoftInputFromInputMethod(edtSearch.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		// Page timing for the analytics SDK starts here and ends in onPause, so each visit is
		// counted between them.
		MobclickAgent.onPageStart("Search"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Search");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initMetrics() {
		// Applies density-scaled margins and sizes to the clear-history footer parts and to the
		// no-result image and text; initView must already have found these views.
		MetricsUtil.setMargins(llSearchUnderDel, (int) this.getResources().getDimension(R.dimen.activity_search_llSearchUnderDel_marginleft), 0, (int) this.getResources().getDimension(R.dimen.activity_search_llSearchUnderDel_marginright), 0);
		MetricsUtil.setMargins(llSearchDel, (int) this.getResources().getDimension(R.dimen.activity_search_llSearchDel_marginleft), 0, (int) this.getResources().getDimension(R.dimen.activity_search_llSearchDel_marginright), 0);
		MetricsUtil.setMargins(llMoreInfo, (int) this.getResources().getDimension(R.dimen.activity_search_llMoreInfo_marginleft), 0, (int) this.getResources().getDimension(R.dimen.activity_search_llMoreInfo_marginright), 0);
		MetricsUtil.setMargins(imgNoResult, 0, (int) this.getResources().getDimension(R.dimen.activity_search_imgNoResult_margintop), 0, 0);
		setLayoutParamsHeight(llMoreInfo, (int) this.getResources().getDimension(R.dimen.activity_search_llMoreInfo_height));
		setLayoutParams(imgNoResult, (int) this.getResources().getDimension(R.dimen.activity_search_imgNoResult_width), (int) this.getResources().getDimension(R.dimen.activity_search_imgNoResult_height));
		txtNoResult.setTextSize(MetricsUtil.getCurrentTextSize((int) this.getResources().getDimension(R.dimen.activity_search_imgNoResult_textsize)));
	}
	
	@SuppressLint("InflateParams")
	private void initData() {
		// Replaces the standard action bar content with the custom search bar inflated below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		customView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.actionbar_search_view, null);
		customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(customView);
		actionBarSearchBack = (ImageView) customView.findViewById(R.id.actionbar_search_back_icon);
		frameSearchEdt = (LinearLayout) customView.findViewById(R.id.search_edt_frame);
		edtSearch = (EditText) customView.findViewById(R.id.search_content_edt);
		imgSearch = (ImageView) customView.findViewById(R.id.edit_txt_img);
		imgDelete = (ImageView) customView.findViewById(R.id.search_delete_image);
		actionBarSearchBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				returnSearch();
			}
		});
		MetricsActionBar();
		// The Enter key starts a search; text changes drive suggestions and history through this
		// activity's TextWatcher methods.
		edtSearch.setOnKeyListener(onKey);
		edtSearch.addTextChangedListener(this);                    //搜索框文本的监听
		lvSearchContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the results hides the keyboard and moves focus to the back icon, so
				// the field stops holding focus. Returning false lets the list scroll and click as
				// usual.
				closeKeyboard();
				if(actionBarSearchBack!=null){
					actionBarSearchBack.requestFocus();
					actionBarSearchBack.setFocusable(true);
					actionBarSearchBack.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		lvSearch.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				       closeKeyboard();
		               if(actionBarSearchBack!=null){
		            	   actionBarSearchBack.requestFocus();
		            	   actionBarSearchBack.setFocusable(true);
		            	   actionBarSearchBack.setFocusableInTouchMode(true);
				      }
					// On a move, a rightward drag whose horizontal change is at least the vertical
					// one closes the screen with RESULT_CANCELED and a slide animation. If either
					// change is under 5 pixels, the point is only updated and the event consumed.
					// From (100,200), a move to (160,210) closes the screen, but a move to
					// (160,202) does not.
					float curX=0,curY=0;
				    switch (ev.getAction()) {
				    case MotionEvent.ACTION_DOWN:
				    	oldX = ev.getX();
				    	oldY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						curX = ev.getX();
				    	curY = ev.getY();
				    	// An oldX of 0 means no press was recorded, so the move is not consumed.
				    	if(oldX!=0){
				    	if(Math.abs(curX-oldX)>=Math.abs(curY-oldY)){
				    		if(oldX<curX){
				    			if(Math.abs(curX-oldX)<5||Math.abs(curY-oldY)<5){
				    				oldX = curX;
				    				oldY = curY;
				    				return true;
				    			}
				    		oldX = curX;
					    	oldY = curY;
				        	setResult(RESULT_CANCELED);
				        	SearchActivity.this.finish();
				            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				            return false;
				    	}
				    	}
				    	}else{
				    		return false;
				    	}
				    	
						break;
					case MotionEvent.ACTION_UP:
						
						break;
	
					default:
						break;
					}
					
				// Other events, including the press itself, are reported as consumed.
				return true;
			}
		});
		edtSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showKeyboard();
			}
		});
		imgDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which reloads history for the empty
				// field.
				edtSearch.setText("");
			}
		});
		// Focus and keyboard are set up before history loads, so the screen opens ready to type.
		edtSearch.requestFocus();
		//显示输入法
		showKeyboard();
		// These are created up front so shutDownTask has instances to cancel even if no search
		// ran. Each search builds a new task, since an AsyncTask can execute only once.
		getSearchTask = new GetSearchTask();
		getSearchSugTask = new GetSearchSugTask();
		getHistoryInfo();
		
	}
	
	/**
	 * 还原搜索页前页面
	 */
	private void returnSearch() {
		// A visible result list or no-result page means a search was shown, so the screen goes
		// back to stored history instead of closing. From the history view the activity finishes.
		if (llNoSearchResult.getVisibility() == View.VISIBLE ||  lvSearchContent.getVisibility() == View.VISIBLE) {
			// The list may hold suggestions from GetSearchSugTask, so it is cleared and requeried
			// from the database.
			SearchDBInfoList.clear();
			dao = new SearchDAO();
			dao.setContext(SearchActivity.this);
			SearchDBInfoList = dao.queryInfo();
			if (SearchDBInfoList != null && SearchDBInfoList.size() > 0) {
				searchAdapter = new SearchAdapter(SearchActivity.this, SearchDBInfoList,mHandler,false);
				lvSearch.setAdapter(searchAdapter);
				// The footer count check keeps the clear-history footer from being added twice; it
				// is the only footer this list gets.
				if (lvSearch.getFooterViewsCount() == 0) {
					removeAllHistoryInfo.setVisibility(View.VISIBLE);
					lvSearch.addFooterView(removeAllHistoryInfo);
				}
			} else {
				if (SearchDBInfoList != null && SearchDBInfoList.size() == 0) {
					searchAdapter = new SearchAdapter(SearchActivity.this, SearchDBInfoList,mHandler,false);
					lvSearch.setAdapter(searchAdapter);
					if (lvSearch.getFooterViewsCount() > 0) {
						lvSearch.removeFooterView(removeAllHistoryInfo);
					}
				}
			}
			llMoreInfoNull.setVisibility(View.GONE);
			lvSearch.setVisibility(View.VISIBLE);
			lvSearchContent.setVisibility(View.GONE);
			llNoSearchResult.setVisibility(View.GONE);
			
			// Emptying the field also triggers afterTextChanged and its own history reload.
			edtSearch.setText("");
			edtSearch.requestFocus();
		} else {
			SearchActivity.this.finish();
		}
	}

	/**
	 * 图层适配
	 */
	private void MetricsActionBar() {
		// Sizes the custom action bar pieces; imgDelete uses the edit-text height dimen for both
		// sides, which makes it square.
		setLayoutParamsHeight(customView, (int) this.getResources().getDimension(R.dimen.activity_search_customView_height));
		setLayoutParams(actionBarSearchBack, (int) this.getResources().getDimension(R.dimen.activity_search_actionBarSearchBack_width), (int) this.getResources().getDimension(R.dimen.activity_search_actionBarSearchBack_height));
		setLayoutParamsHeight(frameSearchEdt, (int) this.getResources().getDimension(R.dimen.activity_search_frameSearchEdt_height));
		setLayoutParams(imgDelete, (int) this.getResources().getDimension(R.dimen.activity_search_edtSearch_height), (int) this.getResources().getDimension(R.dimen.activity_search_edtSearch_height));
		MetricsUtil.setMargins(frameSearchEdt, (int) this.getResources().getDimension(R.dimen.activity_search_frameSearchEdt_marginleft), 0, (int) this.getResources().getDimension(R.dimen.activity_search_frameSearchEdt_marginright), 0);
		MetricsUtil.setMargins(imgSearch, (int) this.getResources().getDimension(R.dimen.activity_search_imgSearch_marginleft), (int) this.getResources().getDimension(R.dimen.activity_search_imgSearch_margintop), 0, (int) this.getResources().getDimension(R.dimen.activity_search_imgSearch_marginbuttom));
		MetricsUtil.setMargins(imgDelete, 0, (int) this.getResources().getDimension(R.dimen.activity_search_imgSearch_margintop), 0, 0);
		MetricsUtil.setMargins(edtSearch, (int) this.getResources().getDimension(R.dimen.activity_search_edtSearch_marginleft), 0, 0, 0);

	}

	/**
	 * 下载 & 获得搜索历史
	 */
	private void getHistoryInfo() {
		// Reads history from the database and shows it in place of any results.
		dao = new SearchDAO();
		dao.setContext(SearchActivity.this);
		SearchDBInfoList = dao.queryInfo();

		lvSearch.setVisibility(View.VISIBLE);
		lvSearchContent.setVisibility(View.GONE);
		// Non-empty history gets the clear-all footer. Empty history still gets an adapter but
		// loses the footer. A null query result leaves the current adapter in place.
		if (SearchDBInfoList != null && SearchDBInfoList.size() > 0) {
			searchAdapter = new SearchAdapter(this, SearchDBInfoList,mHandler,false);
			lvSearch.setAdapter(searchAdapter);
			if (lvSearch.getFooterViewsCount() == 0) {
				lvSearch.addFooterView(removeAllHistoryInfo);
			}
		} else {
			if (SearchDBInfoList != null && SearchDBInfoList.size() == 0) {
				searchAdapter = new SearchAdapter(this, SearchDBInfoList,mHandler,false);
				lvSearch.setAdapter(searchAdapter);
				if (lvSearch.getFooterViewsCount() > 0) {
					lvSearch.removeFooterView(removeAllHistoryInfo);
				}
			}
		}
	}
	
	/**
	 * 监听返回键，事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key routes through returnSearch, so it steps from results to history first; the
		// event is not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
			returnSearch();
			return result;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True for null, empty, or text made only of spaces, newlines, carriage returns and tabs; "
	 * \t\n" counts as empty, " a " does not. Other whitespace characters count as content.
	 */
	public static boolean isEmpty(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}

		text = text.replaceAll(" ", "");
		if (text == null || text.length() == 0) {
			return true;
		}

		text = text.replaceAll("\n", "");
		text = text.replaceAll("\r", "");
		text = text.replaceAll("\t", "");
		if (text == null || text.length() == 0) {
			return true;
		}

		return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 对布局的Width  Height进行设置
	 */
	private void setLayoutParams(View view,int size1,int size2){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Both sides use MetricsUtil's scaled value times density over 160; if MetricsUtil returns
		// 300 at density 320, the width is 600 pixels.
		layoutParams.width=(int)(MetricsUtil.getCurrentWidthSize(size1)*MetricsUtil.CURRENT_DENSITY/160.0);
		layoutParams.height=(int)(MetricsUtil.getCurrentHeightSize(size2)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * 对布局的Height进行设置
	 */
	private void setLayoutParamsHeight(View view,int size){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height=(int)(MetricsUtil.getCurrentHeightSize(size)*MetricsUtil.CURRENT_DENSITY/160.0);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 搜索输入框按下事件监听器
	 */
	OnKeyListener onKey = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// When offline, a toast is the only effect: the key is still handled and a search may
			// still start.
			if(!NetworkUtils.isNetworkAvalible(SearchActivity.this)){
				FileUtil.t(SearchActivity.this, R.string.network_error);
			}
				// 如果是enter键
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

					// isAddSuccess is cleared on the first Enter and set again by afterTextChanged
					// on the next edit. Because the listener gets both the down and up events of
					// one press, this stops a second search for the same text.
					if (isAddSuccess && !edtSearch.getText().toString().trim().equals("") && edtSearch.getText().toString().trim() != null) {
						SearchDBInfo mSearchDBInfo = new SearchDBInfo();
						String con = edtSearch.getText().toString().trim();
					    mSearchDBInfo.setContent(con);
					    isAddSuccess = false;
						closeKeyboard();
						
			            getSearchTask = new GetSearchTask();
				        getSearchTask.execute();
				        result = true;
					}else{
						// Enter on blank or already searched text is still consumed.
						result = true;
					}
				}
			return result;
		}
	};

	
	
	/**
	 * 为搜索输入框添加文本改变监听器
	 */
	@Override
	public void afterTextChanged(Editable text) {
			// Any edit re-arms Enter for a new search.
			isAddSuccess = true;
			if(llMoreInfoNull!=null){
				llMoreInfoNull.setVisibility(View.GONE);				
			}
			// Non-empty text shows the dark frame and the delete icon. Empty text hides the
			// no-result page and goes back to history with the gray frame.
			if (edtSearch.getText().toString() != null && !edtSearch.getText().toString().equals("")) {			
				frameSearchEdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_black));
				imgDelete.setVisibility(View.VISIBLE);
			}else {
				llNoSearchResult.setVisibility(View.GONE);	
				getHistoryInfo();
				frameSearchEdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_gray));
				imgDelete.setVisibility(View.GONE);
			}
		}
	
	/**
	 * 搜索框事件异步任务GetSearchSugTask,相关操作
	 */
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		//搜索建议监听事件
		getSearchSugTask = new GetSearchSugTask();
		// A new suggestion task starts on every edit. It reads the field's text when
		// doInBackground runs, not the text as it was before this edit.
		getSearchSugTask.execute();
	}

	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}
	
	/**
	 * 刷新搜索建议列表
	 * @param isSug
	 */
	private void refreshSearchSug(boolean isSug) {
		if (llNoSearchResult != null) {
			llNoSearchResult.setVisibility(View.GONE);
		}
		// A blank field means history, not suggestions.
		if (edtSearch != null && edtSearch.getText().toString().trim().equals("")) {
			getHistoryInfo();
		} else {
			if (SearchDBInfoList != null && SearchDBInfoList.size() >= 0) {
				// isSug tells the adapter the rows are suggestions, and the clear-history footer
				// is removed for them.
				searchAdapter = new SearchAdapter(SearchActivity.this, SearchDBInfoList,mHandler,isSug);
				lvSearch.setAdapter(searchAdapter);
				lvSearch.removeFooterView(removeAllHistoryInfo);
				lvSearch.setVisibility(View.VISIBLE);
				lvSearchContent.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新搜索结果列表
	 * @param name
	 */
	private void refreshSearch(String name) {
		
		if (mContentInfoList != null) {
				// Exactly one result skips the list: it is recorded with type "2" and opened
				// straight in the detail screen at index 0.
				if(mContentInfoList.size()==1){
					addNewCheckInfoToDB(name, "2");
					Intent contentIntent = new Intent(SearchActivity.this,ContentDetailActivity.class);
					Locale locale = SearchActivity.this.getResources().getConfiguration().locale;
					String mLanguage = locale.getCountry();
					contentIntent.putExtra("yohoboyLanguage", mLanguage);
					DataCacheUtils.saveData("content", JSON.toJSONString(mContentInfoList));
					contentIntent.putExtra("isPolymerize", true);
					contentIntent.putExtra("postion", 0);
					contentIntent.putExtra("isshop", false);
					startActivity(contentIntent);
				}else{
					// Zero or several results are recorded with type "1" and shown in the list;
					// the count header appears when there are two or more.
					addNewCheckInfoToDB(name, "1");
				showResultNum();
				mShownContentList = mContentInfoList;
				flowAdapter = new WaterfallFlowAdapter(this,mContentInfoList,false,"209");
				lvSearchContent.setAdapter(flowAdapter);
					lvSearchContent.setVisibility(View.VISIBLE);
					if(mContentInfoList.size()==1){
						llMoreInfoNull.setVisibility(View.VISIBLE);
						if(lvSearchContent.getFooterViewsCount()>0){
							lvSearchContent.removeFooterView(moreViewFoot);			
						}
					}else if(mContentInfoList.size()>1){
					llMoreInfoNull.setVisibility(View.GONE);
					}
				lvSearch.setVisibility(View.GONE);
				lvSearch.removeFooterView(removeAllHistoryInfo);
				// An empty result shows the no-result page instead of the list.
				if (mContentInfoList.size() > 0) {
					llNoSearchResult.setVisibility(View.GONE);
					frameSearchEdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_black));
				} else {
					llNoSearchResult.setVisibility(View.VISIBLE);
					llMoreInfoNull.setVisibility(View.GONE);
					if(lvSearchContent.getFooterViewsCount()>0){
						lvSearchContent.removeFooterView(moreViewFoot);
					}
				}
				}
		}
	}

	

	/**
	 * 搜索异步任务类
	 */ 
	private class GetSearchTask extends AsyncTask<String, Void, ResultInfo<ContentInfoV2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading GIF until onPostExecute hides it.
			ldView.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultInfo<ContentInfoV2> doInBackground(String... params) {
			BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
			ResultInfo<ContentInfoV2> info = null;
			String language;
			Locale locale = SearchActivity.this.getResources().getConfiguration().locale;
			String mLanguage = locale.getCountry();
			// Maps the country code to the language string passed to getSearchInfo: CN becomes
			// zh-Hans, TW becomes zh-Hant, and anything else becomes en.
			if (mLanguage.equals("CN")) {
				language = "zh-Hans";
			} else if (mLanguage.equals("TW")) {
				language = "zh-Hant";
			} else {
				language = "en";
			}
			if (baseManager != null && edtSearch != null) {
				// Reads the field from the background thread; a null manager leaves info null.
				info = baseManager.getSearchInfo(edtSearch.getText().toString().trim(), language);
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<ContentInfoV2> result) {
			ldView.setVisibility(View.GONE);
			// A null result only hides the loader; a failed result shows a network error toast.
			if (result != null ) {
				if (result.isSuccess()) {
					mContentInfoList = (ArrayList<ContentInfoV2>) result.getListInfo();

					refreshSearch(edtSearch.getText().toString().trim());
				}else{
					FileUtil.t(SearchActivity.this, getResources().getString(R.string.comment_network_wrong));
				}
			
			}
		}
	}

	/**
	 * 搜索建议异步任务类
	 */
	private class GetSearchSugTask extends AsyncTask<Void, Void, ResultInfo<SearchDBInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultInfo<SearchDBInfo> doInBackground(Void... arg0) {
			BaseInfoManager baseManager = (BaseInfoManager) Manager.get("BaseManager");
			ResultInfo<SearchDBInfo> info = null;
			String language =null;
			Locale locale = SearchActivity.this.getResources().getConfiguration().locale;
			String mLanguage = locale.getCountry();
			if (mLanguage.equals("CN")) {
				language = "zh-Hans";
			} else if (mLanguage.equals("TW")) {
				language = "zh-Hant";
			} else {
				language = "en";
			}
			if (baseManager != null && edtSearch != null) {
				info = baseManager.getSearchSugInfo(edtSearch.getText().toString().trim(), language);
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo<SearchDBInfo> result) {
			if (result != null) {
				if (result.isSuccess()) {
					// Only a successful response replaces the shared list, which then backs both
					// the suggestion rows and mHandler's positions.
					SearchDBInfoList = (ArrayList<SearchDBInfo>) result.getListInfo();

					refreshSearchSug(true);
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 添加新的记录到数据库
	 */
	private void addNewCheckInfoToDB(String name,String type) {
		// Stores the field's trimmed text with the given type; refreshSearch passes "2" for a
		// single result and "1" otherwise.
		SearchDBInfo mSearchDBInfo = new SearchDBInfo();
		String con = edtSearch.getText().toString().trim();
	    mSearchDBInfo.setContent(con);
	    mSearchDBInfo.setType(type);
		SearchDAO dao = new SearchDAO();
		dao.setContext(SearchActivity.this);
		dao.addSearch(mSearchDBInfo);
	}
	
	private boolean isAddSuccess = true;

	/**
	 * Handles row events from SearchAdapter, which is given this handler: arg1 picks the action
	 * and what is the row position in SearchDBInfoList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = 0;
			switch (msg.arg1) {	
			case LONG_CLICK:
				// A long press opens a delete dialog for the row. Its callback deletes the row by
				// id in the database, removes it from the list, and hides the clear-all footer
				// once the list is empty.
				SearchDeleteDialog btDialog = new SearchDeleteDialog(SearchActivity.this, R.string.comment_delete, R.style.CommentCopyDialog, new SearchDeleteDialog.SearchDialogListener() {

					@Override
					public void RefreshSearchDialog(String operateType, int position) {
						dao = new SearchDAO();
						dao.setContext(SearchActivity.this);
						boolean isdel = dao.deleteOne(SearchDBInfoList.get(position).getId());
						SearchDBInfoList.remove(position);
						// The adapter is refreshed only when the database reports the delete.
						if(isdel)
							searchAdapter.notifyDataSetChanged();
						if(SearchDBInfoList.size()==0){
							removeAllHistoryInfo.setVisibility(View.GONE);
						}else{
							removeAllHistoryInfo.setVisibility(View.VISIBLE);
						}
					}

				}, msg.what);
				btDialog.show();
				
				break;
			case TXT_CONTENT:
				
				// Tapping a row's text searches for it at once.
				position = msg.what;
				addDataDb(position);

				break;
			case ICON_CONTENT:
				// Tapping a row's icon only copies the row's text into the field, cut at the first
				// <br/> marker, with the cursor at the end; no search starts. A stored
				// "dress<br/>12" fills in "dress".
				position = msg.what;
                                if(SearchDBInfoList!=null&&SearchDBInfoList.size()>=position){
                                    if(SearchDBInfoList.get(position).getContent().contains("<br/>")){
                                      int index = SearchDBInfoList.get(position).getContent().indexOf("<br/>");
                                      edtSearch.setText(SearchDBInfoList.get(position).getContent().substring(0, index));
                                      edtSearch.setSelection(SearchDBInfoList.get(position).getContent().substring(0, index).length());
                                    }else{
                                        edtSearch.setText(SearchDBInfoList.get(position).getContent());//查询框中的内容
                                      edtSearch.setSelection(SearchDBInfoList.get(position).getContent().length());//焦点设置在文字末尾
                                    }
                                }
			
				break;
				
			
			default:
				break;
			}
		};
	};

	
	private void addDataDb(int what){//添加搜索记录
		// Fills the field from the row, cut at <br/> as in the icon case, then runs a search and
		// hides the keyboard. The setText fires afterTextChanged, which re-arms isAddSuccess, and
		// beforeTextChanged, which starts a suggestion task alongside the search.
		if (SearchDBInfoList!=null) {
			int position = what;
			if(SearchDBInfoList.size() > 0){
				if(!NetworkUtils.isNetworkAvalible(SearchActivity.this)){
					FileUtil.t(SearchActivity.this, R.string.network_error);
				}
				if(SearchDBInfoList.get(position).getContent().contains("<br/>")){
				int index = SearchDBInfoList.get(position).getContent().indexOf("<br/>");
				edtSearch.setText(SearchDBInfoList.get(position).getContent().substring(0, index));
				edtSearch.setSelection(SearchDBInfoList.get(position).getContent().substring(0, index).length());
				}else{
					edtSearch.setText(SearchDBInfoList.get(position).getContent());
					edtSearch.setSelection(SearchDBInfoList.get(position).getContent().length());
				}
	            getSearchTask = new GetSearchTask();
		        getSearchTask.execute();
				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
			     imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);


			}
		}
	}
	
	private void showToast(){
		// Shows a count toast, only for two or more results.
		if(mContentInfoList.size()>1){
			FileUtil.t(SearchActivity.this, mContentInfoList.size()+(this.getResources().getString(R.string.search_result_number)));			
		}
	}

	private void showResultNum(){
		if(mContentInfoList.size()>1){
			// Any existing header is removed first, so repeated searches keep a single count row;
			// 12 results reads "12  results".
			int count=lvSearchContent.getHeaderViewsCount();
			if(count>0){
				lvSearchContent.removeHeaderView(vResultNumText);		
			}
			lvSearchContent.addHeaderView(vResultNumText);	
			vResultNumText.setText(mContentInfoList.size()+"  results");
		}else{
			lvSearchContent.removeHeaderView(vResultNumText);	
		}
	}

	@Override
	protected void onDestroy() {
		//取消异步搜索任务
		shutDownTask();
		
		// 对象置空
		if (SearchDBInfoList != null) {
			// Tasks are cancelled first, so no onPostExecute runs against the views released
			// below.
			SearchDBInfoList.clear();
		}
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
		if (mContentInfoList!=null) {
			mContentInfoList.clear();
		}
		if (flowAdapter!=null) {
			flowAdapter.notifyDataSetChanged();
		}
		
		SearchDBInfoList = null;
		searchAdapter = null;
		mContentInfoList = null;
		flowAdapter = null;
		
		// View置空
		actionBarSearchBack = null;
		frameSearchEdt = null;
		edtSearch = null;
		imgSearch = null;
		dao = null;
		removeAllHistoryInfo = null;
		llSearchDel = null;
		llMoreInfo = null;
		llNoSearchResult = null;		
		mHandler.removeMessages(0);
		//置空动画View
		if(ldView!=null){
			ldView.setVisibility(View.GONE);
			ldView.setImageBitmap(null);
		}
		// 内存回收
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 取消异步搜索任务
	 */
	public void shutDownTask(){
		if (getSearchTask != null) {
			// cancel(true) may interrupt doInBackground, and a cancelled task calls onCancelled
			// instead of onPostExecute.
			getSearchTask.cancel(true);
			getSearchTask = null;
		}
		if (getSearchSugTask != null) {
			getSearchSugTask.cancel(true);
			getSearchSugTask = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int position, int firstVisibleItem,
			int visibleItemCount) {
		// Only logs; scrolling triggers no loading.
		Logger.d("tester","onScroll");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.d("tester","onScrollStateChanged");
	}
	
	public void onBackPressed() {
		// Finishes with RESULT_OK and loginback set to 1, unlike the swipe on history, which
		// finishes with RESULT_CANCELED.
		Intent data = new Intent();
		data.putExtra("loginback", 1);
		this.setResult(RESULT_OK, data);
		this.finish();
	}
	
}
