/*
 * Shows a magazine shelf as list rows of up to three covers each, in two sections: GIRL_FASHION
 * magazines first, then GIRL_SPECIAL ones, each section holding at most six magazines taken in
 * list order. setDataSource fills the two section lists, calculate turns their sizes into a row
 * count, and getView with bindView maps each row position to a section and to up to three
 * magazines. Each cover is bound through initial, which matches the cover's download state to the
 * files on disk and the DAO. Clicks go to OnShelfItemClick, which opens the reader, pauses, or
 * starts a MagazineManager download, often after MagazineDownloadDialog confirmations. viewMap,
 * shared with the caller, links magazine ids to the ZineView showing them, and mZineView is the
 * view for MagazineId that DownLoadMagaine uses.
 */
package cn.prirator.yohogirl.ui.magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.controller.MagazineManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownLoadInfo;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.Magazine.DownloadStatus;
import cn.prirator.yohogirl.model.Magazine.MagazineType;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.ui.MagazineDownloadDialog;
import cn.prirator.yohogirl.ui.MagazineDownloadDialog.DownloadDialogListener;
import cn.prirator.yohogirl.ui.magazine.ZineView.IClickCallback;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.util.MetricsUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the five-argument constructor sets viewMap, mManager and MagazineId, and the click and
 * download paths below write to viewMap and call mManager. Those paths therefore need an adapter
 * built with that constructor.
 */
public class EzineAdapter extends BaseAdapter {
    private final String TAG = "EzineAdapter";

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The full list passed to setDataSource. Only the first six magazines of each of the two types
     * are shown; magazines of any other type are ignored.
     */
    private List<Magazine> mDatalist;
    /**
     * Layout resource inflated for each new row. The constructor sets it once, from getItemLayout.
     */
    private int mItemLayout;
    /**
     * Caps each section at six magazines. It also limits how many H5 sections count in isOpenH5,
     * isH5FileExists and caculateH5DownBytes.
     */
    private final int ZINENUM = 6;
    /**
     * Receives a message with what set to 6 from h5MagzineClick. Until setHandler is called it is
     * null, and that branch would then throw a NullPointerException at sendMessage.
     */
    private Handler mHandler;
    /**
     * Number of shelf rows used by the fashion section, recomputed on every calculate call.
     * bindView calls getCount before it reads this field, so its value always matches the current
     * lists.
     */
    private int fashionCount;
    private int specialCount;

    /**
     * Both section lists stay null until setLists runs, which happens only when setDataSource gets
     * a non-empty list.
     */
    private List<Magazine> fashionMagazines;
    private List<Magazine> specialMagazines;
    private MagazineManager mManager;
    /**
     * Shared map from magazine id to the ZineView that displays that magazine. It is filled
     * whenever a download is started or a downloading, connecting or finished non-H5 cover is
     * bound.
     */
    private HashMap<String, ZineView> viewMap;
    /**
     * The cover view whose magazine id equals MagazineId, recorded during bindView. It stays null
     * until such a cover is bound and is never cleared. Rows are recycled, so it holds whichever
     * view last bound that id.
     */
    private ZineView mZineView;

    /**
     * Number of cover slots per row. calculate divides by it with rounding up.
     */
    private final static int BASECOUNT = 3;

    /**
     * Id of the magazine whose cover should become mZineView. Null or empty disables the matching
     * in bindView.
     */
    private String MagazineId;

    /**
     * 保存需要关联下载视图的magazine Id
     * @param magazingId
     */
    public void setMagazineId(String magazingId) {
        // Takes effect only when bindView next binds a cover with this id. An mZineView recorded
        // earlier is kept until then.
        this.MagazineId = magazingId;
    }

    /**
     * Writes the boolean "isDown" into the private preferences file. DownLoadMagaine passes true
     * when it starts a download and false when it opens the reader instead. commit writes
     * synchronously before returning.
     */
    private void saveIsDownLoad(boolean isDown) {
        SharedPreferences settings = context.getSharedPreferences("shared_file_sub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isDown", isDown);
        editor.commit();
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Starts or resumes a download without asking the user, for callers outside the shelf. It
     * works on mZineView rather than on a clicked view. Every path that starts a download first
     * maps the id to mZineView in viewMap, which may store null if no bound cover matched
     * MagazineId.
     */
    public void DownLoadMagaine(final Magazine magazine) {

        // For H5 magazines, only INIT and PAUSED statuses lead to any action. Those start a
        // download when the network is up and show a network toast otherwise. Any other status
        // does nothing.
        if (magazine.getIsH5() == 1) {
            if (magazine.getDownLoadStatus() == DownloadStatus.INIT
                    || magazine.getDownLoadStatus() == DownloadStatus.PAUSED) {
                if (!ConfigManager.isNetAvailable) {
                    FileUtil.t(context, R.string.network_error);
                } else {
                    MobclickAgent.onEvent(context, "H5ZineDownload");
                    viewMap.put(magazine.getId(), mZineView);
                    mManager.downLoadMagazine(magazine);
                }
            }
        } else {
            // Non-H5 magazines are handled only when no download thread exists for the id. While a
            // thread runs, the call does nothing.
            if (!DownloadManager.checkThreadExist(magazine.getId())) {// 未下载
                // The flag says the zip was already uncompressed, so the zip under SOURCE is
                // checked before the reader is opened.
                if (magazine.getIsUncompress() == 1) {
                    String path = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
                    if (cn.yohoutils.FileUtil.isFileExist(path)) {
                        File file = new File(path);
                        long size = cn.yohoutils.FileUtil.getFileSize(file);
                        // The zip counts as usable only if its size equals totalBytes or
                        // mIdfBytes. For example, with totalBytes 1000 and mIdfBytes 1200, a file
                        // of 800 bytes clears the flag, saves that to the DAO and downloads again.
                        if (size != magazine.getTotalBytes() && size != magazine.getmIdfBytes()) {
                            magazine.setIsUncompress(0);
                            DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
                            viewMap.put(magazine.getId(), mZineView);
                            mManager.downLoadMagazine(magazine);
                            saveIsDownLoad(true);
                        } else {
                            // A zip of the right size still needs its unpacked folder under ZINE.
                            // If that folder is missing, the flag is cleared and the magazine is
                            // downloaded again.
                            String unzipPath = ConfigManager.ZINE + magazine.getId();
                            File unZips = new File(unzipPath);
                            if (unZips.exists()) {
                                Intent intent = new Intent(context, MagazineStartActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("magazine", magazine);
                                context.startActivity(intent);
                                saveIsDownLoad(false);
                            } else {
                                magazine.setIsUncompress(0);
                                DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
                                viewMap.put(magazine.getId(), mZineView);
                                mManager.downLoadMagazine(magazine);
                                saveIsDownLoad(true);
                            }
                        }
                    } else {
                        // The zip is gone, so the record is reset. Status becomes INIT, totalBytes
                        // -1, isDeleted 1 and isUncompress 0, all written through updateOperation.
                        // The view is reset before the fresh download starts.
                        magazine.setDownLoadStatus(DownloadStatus.INIT);
                        magazine.setTotalBytes(-1);
                        magazine.setIsDeleted(1);
                        magazine.setIsUncompress(0);
                        DAOFactory.getIMagazineDAOInstance(context).updateOperation(magazine);
                        if (mZineView != null) {
                            mZineView.initStatus();
                        }
                        viewMap.put(magazine.getId(), mZineView);
                        mManager.downLoadMagazine(magazine);
                        saveIsDownLoad(true);
                    }
                } else {
                    // Not yet uncompressed. An INIT magazine starts straight away; any other
                    // status goes through the resume check below.
                    if (magazine.getDownLoadStatus() == DownloadStatus.INIT) {
                        viewMap.put(magazine.getId(), mZineView);
                        mManager.downLoadMagazine(magazine);
                        saveIsDownLoad(true);
                    } else {
                        String zipPath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
                        File zipFile = new File(zipPath);
                        // fileSize stays 0 when no zip exists, so a missing file never equals a
                        // positive totalBytes.
                        long fileSize = 0;
                        if (zipFile != null && zipFile.exists()) {
                            fileSize = cn.yohoutils.FileUtil.getFileSize(zipFile);
                        }
                        // A resume goes ahead offline only when the zip is already complete. For
                        // example, offline with 500 of 1000 bytes on disk shows the network toast,
                        // while 1000 of 1000 proceeds. Online, it always proceeds.
                        if (fileSize == magazine.getTotalBytes() || ConfigManager.isNetAvailable) {
                            if (mZineView != null) {
                                mZineView.startConneting();
                            }
                            viewMap.put(magazine.getId(), mZineView);
                            mManager.downLoadMagazine(magazine);
                            saveIsDownLoad(true);
                        } else {
                            FileUtil.t(context, R.string.network_error);
                        }
                    }

                }

            }
        }

    }

    /**
     * Measures the window and caches the inflater and row layout. No data is set, so getCount
     * returns 0 until setDataSource is called.
     */
    public EzineAdapter(Context context) {
        // 获取屏幕参数
        MetricsUtil.getCurrentWindowMetrics(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取ItemLayout
        mItemLayout = getItemLayout();

        this.context = context;
    }

    /**
     * Delegates to the basic constructor, then setDataSource builds the sections and notifies
     * observers.
     */
    public EzineAdapter(Context context, List<Magazine> mDatalist) {
        this(context);
        // 获取屏幕参数
        MetricsUtil.getCurrentWindowMetrics(context);

        setDataSource(mDatalist);
    }

    /**
     * The full constructor. On top of the data list it supplies the shared viewMap, the
     * MagazineManager that performs downloads, and the id whose cover becomes mZineView.
     */
    public EzineAdapter(Context context, List<Magazine> mDatalist, HashMap<String, ZineView> viewMap,
            MagazineManager mManager, String Id) {
        this(context, mDatalist);
        // 获取屏幕参数
        MetricsUtil.getCurrentWindowMetrics(context);
        this.viewMap = viewMap;
        this.mManager = mManager;
        this.MagazineId = Id;
    }

    /**
     * A null or empty list is still stored, so calculate returns 0 rows. The sections are not
     * rebuilt on that path, though notifyDataSetChanged is still called.
     */
    public void setDataSource(List<Magazine> mDatalist) {
        this.mDatalist = mDatalist;
        if ((mDatalist == null) || (this.mDatalist.size() <= 0)) {
            notifyDataSetChanged();
            return;
        }
        // The sections are rebuilt before notifyDataSetChanged, so the list asks getCount for the
        // new row count.
        setLists();
        notifyDataSetChanged();
    }

    /**
     * Makes two passes over mDatalist, collecting up to ZINENUM magazines of each type in list
     * order. For example, ten fashion and two special magazines give sections of six and two. New
     * lists are created each time, so earlier sections are dropped.
     */
    private void setLists() {
        this.fashionMagazines = new ArrayList<Magazine>();
        this.specialMagazines = new ArrayList<Magazine>();
        for (int i = 0; i < this.mDatalist.size(); i++) {
            Magazine magazine = this.mDatalist.get(i);
            // The cap is checked before the type test, so the pass stops once six are collected,
            // even if more magazines of that type follow.
            if (fashionMagazines.size() == ZINENUM) {
                break;
            }
            if (magazine.getMagazineType() == MagazineType.GIRL_FASHION) {
                fashionMagazines.add(magazine);
            }
        }
        for (int i = 0; i < this.mDatalist.size(); i++) {
            Magazine magazine = this.mDatalist.get(i);
            if (specialMagazines.size() == ZINENUM) {
                break;
            }
            if (magazine.getMagazineType() == MagazineType.GIRL_SPECIAL) {
                specialMagazines.add(magazine);
            }
        }
    }

    private int getItemLayout() {
        return R.layout.zine_shelf_list_item;
    }

    @Override
    public int getCount() {
        return calculate();
    }

    /**
     * Each section takes ceiling(size / 3) rows, computed as (size + 2) / 3. For example, five
     * fashion and two special magazines give 2 + 1 = 3 rows, and a full six gives 2 rows. An empty
     * data list returns 0 without resetting the two counts.
     */
    private int calculate() {
        int count = 0;
        if ((mDatalist == null) || (mDatalist.size() == 0)) {
            return count;
        }
        this.fashionCount = 0;
        this.specialCount = 0;
        if ((this.fashionMagazines != null) && (this.fashionMagazines.size() > 0)) {
            this.fashionCount = (this.fashionMagazines.size() + BASECOUNT - 1) / BASECOUNT;
        }
        if ((this.specialMagazines != null) && (this.specialMagazines.size() > 0)) {
            this.specialCount = (this.specialMagazines.size() + BASECOUNT - 1) / BASECOUNT;
        }
        return this.fashionCount + this.specialCount;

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
     * Kept as a field rather than a local. getView sets it, and the bindView call that follows
     * reads it, so bindView must only run right after getView has set it for the same row.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // 初始化视图
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(mItemLayout, null);
            holder.vImageType = (TextView) v.findViewById(R.id.image_type);
            holder.vImageMore = (TextView) v.findViewById(R.id.imagemore);
            holder.shelfItem0 = (ZineView) v.findViewById(R.id.shelfitem0);
            holder.shelfItem1 = (ZineView) v.findViewById(R.id.shelfitem1);
            holder.shelfItem2 = (ZineView) v.findViewById(R.id.shelfitem2);
            holder.vImageShade = (ImageView) v.findViewById(R.id.image_shelf_item_shade);
            holder.topSpace = v.findViewById(R.id.shelf_top_space);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // 调整item内部图片尺寸
        int leftMagin = (int) (MetricsUtil.getCurrentWidthSize(68) * MetricsUtil.CURRENT_DENSITY / 160.0);
        int itemGap = (int) (MetricsUtil.getCurrentWidthSize(87) * MetricsUtil.CURRENT_DENSITY / 160.0);
        MetricsUtil.setMargins(holder.shelfItem0, leftMagin, 0, 0, 0);
        MetricsUtil.setMargins(holder.shelfItem1, itemGap, 0, 0, 0);
        MetricsUtil.setMargins(holder.shelfItem2, itemGap, 0, 0, 0);
        // The shade is hidden on every bind, and bindView shows it again only for the last row.
        // Without this, a recycled last row would keep its shade in a middle position.
        holder.vImageShade.setVisibility(View.GONE);
        setLayoutParamsHeight(holder.vImageShade, (int) context.getResources().getDimension(
                R.dimen.zine_shade_height));

        initTextStyle(holder);
        // 绑定数据
        bindView(v, position);

        return v;
    }

    private void initTextStyle(ViewHolder holder) {
        // The typeface is created from the asset on each call, and getView makes that call for
        // every row it binds.
        Typeface Roboto_Medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto/Roboto-Medium.ttf");
        holder.vImageType.setTypeface(Roboto_Medium);
        holder.vImageMore.setTypeface(Roboto_Medium);
        // 类别名称
        holder.vImageType.setTextSize(MetricsUtil.getCurrentTextSize((int) context.getResources().getDimension(
                R.dimen.activity_magazine_library_forword_textsize)));
        // This colour is overridden with white in bindView for the header rows, which are the only
        // rows where the label is visible.
        holder.vImageType.setTextColor(context.getResources().getColor(R.color.magazine_tabhost_select));
        MetricsUtil.setMargins(holder.vImageType,
                (int) context.getResources().getDimension(R.dimen.activity_magazine_library_textview_margin_left),
                (int) context.getResources().getDimension(R.dimen.activity_magazine_library_textview_margin_top), 0, 0);

        // 更多
        holder.vImageMore.setText(R.string.magazine_library_more);
        holder.vImageMore.setTextSize(MetricsUtil.getCurrentTextSize((int) context.getResources().getDimension(
                R.dimen.activity_magazine_library_more_textsize)));
        holder.vImageMore.setTextColor(context.getResources().getColor(R.color.magazine_tabhost_select));
        MetricsUtil.setMargins(
                holder.vImageMore,
                0,
                (int) context.getResources().getDimension(R.dimen.activity_magazine_library_more_margin_top),
                (int) context.getResources().getDimension(R.dimen.activity_magazine_library_more_margin_right), 0);
    }

    /**
     * 为每行的item绑定杂志数据
     */
    protected void bindView(View v, int position) {
        // Rows 0 to fashionCount - 1 show fashion magazines and the rest show special ones. For
        // example, with five fashion and four special: row 1 holds fashion items 3 and 4; row 2
        // holds special items 0 to 2; row 3 holds special item 3. Header widgets are hidden first
        // so a recycled row does not keep a section header.
        holder.vImageType.setVisibility(View.GONE);
        holder.vImageMore.setVisibility(View.GONE);
        holder.topSpace.setVisibility(View.GONE);
        Magazine magazine0 = null;
        Magazine magazine1 = null;
        Magazine magazine2 = null;
        // getCount also refreshes fashionCount and specialCount, which the branches below depend
        // on.
        if (position == getCount() - 1) {
            holder.vImageShade.setVisibility(View.VISIBLE);
        }
        if (position < fashionCount) {
            // The first fashion row carries the section header. Its "more" link opens
            // ZineCategoryActivity with the fashion type's int value, as a string, inside a bundle
            // under "bundle".
            if (position == 0) {
                holder.vImageType.setText(R.string.magazine_library_yohogirl_name);
                holder.vImageType.setTextColor(context.getResources().getColor(R.color.white));
                holder.vImageType.setVisibility(View.VISIBLE);
                holder.vImageMore.setVisibility(View.VISIBLE);
                holder.topSpace.setVisibility(View.VISIBLE);
                holder.vImageMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ZineCategoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("magazineType",
                                String.valueOf(MagazineType.intOf(MagazineType.GIRL_FASHION)));
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                        Activity activity = (Activity) context;
                    }
                });
            }
            // 数据为空时，不做处理
            if (fashionMagazines.size() == 0) {
                return;
            }
            // Any fashion row that is not the last one is full. With six entries at most and three
            // per row, only row 0 can be such a row, so indices 0 to 2 always exist.
            if (position != fashionCount - 1) {

                holder.shelfItem0.setVisibility(View.VISIBLE);
                holder.shelfItem1.setVisibility(View.VISIBLE);
                holder.shelfItem2.setVisibility(View.VISIBLE);
                magazine0 = fashionMagazines.get(position * 3);
                magazine1 = fashionMagazines.get(position * 3 + 1);
                magazine2 = fashionMagazines.get(position * 3 + 2);
            } else {
                // 数据为空时，不做处理
                if (fashionMagazines == null || fashionMagazines.size() == 0) {
                    return;
                }
                // The remainder picks how many covers the last row shows. For example, five
                // magazines give 5 % 3 = 2: items 3 and 4, with the third slot INVISIBLE.
                // INVISIBLE, unlike GONE, keeps the slot's space so the shown covers stay aligned.
                switch (fashionMagazines.size() % 3) {
                case 0:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.VISIBLE);
                    holder.shelfItem2.setVisibility(View.VISIBLE);
                    magazine0 = fashionMagazines.get(position * 3);
                    magazine1 = fashionMagazines.get(position * 3 + 1);
                    magazine2 = fashionMagazines.get(position * 3 + 2);
                    break;
                case 1:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.INVISIBLE);
                    holder.shelfItem2.setVisibility(View.INVISIBLE);
                    magazine0 = fashionMagazines.get(position * 3);
                    break;
                case 2:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.VISIBLE);
                    holder.shelfItem2.setVisibility(View.INVISIBLE);
                    magazine0 = fashionMagazines.get(position * 3);
                    magazine1 = fashionMagazines.get(position * 3 + 1);
                    break;
                }
            }

        } else {
            // The special header sits on the first row after the fashion rows. With no fashion
            // magazines, fashionCount is 0 and it lands on row 0.
            if (position == fashionCount) {
                holder.vImageType.setText(R.string.magazine_library_special_name);
                holder.vImageType.setTextColor(context.getResources().getColor(R.color.white));
                holder.vImageType.setVisibility(View.VISIBLE);
                holder.vImageMore.setVisibility(View.VISIBLE);
                holder.topSpace.setVisibility(View.VISIBLE);
                holder.vImageMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ZineCategoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("magazineType",
                                String.valueOf(MagazineType.intOf(MagazineType.GIRL_SPECIAL)));
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                });
            }
            // 数据为空时，不做处理
            if (specialMagazines.size() == 0) {
                return;
            }
            // Special rows come after all fashion rows, so the last special row is the last row of
            // the list.
            if (position != getCount() - 1) {
                holder.shelfItem0.setVisibility(View.VISIBLE);
                holder.shelfItem1.setVisibility(View.VISIBLE);
                holder.shelfItem2.setVisibility(View.VISIBLE);
                // Subtracting fashionCount turns the list position into a row index within the
                // special section. For example, position 3 with fashionCount 2 reads items 3 to 5.
                magazine0 = specialMagazines.get((position - fashionCount) * 3);
                magazine1 = specialMagazines.get((position - fashionCount) * 3 + 1);
                magazine2 = specialMagazines.get((position - fashionCount) * 3 + 2);
            } else {
                // 数据为空时，不做处理
                if (specialMagazines == null || specialMagazines.size() == 0) {
                    return;
                }
                switch (specialMagazines.size() % 3) {
                case 0:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.VISIBLE);
                    holder.shelfItem2.setVisibility(View.VISIBLE);
                    magazine0 = specialMagazines.get((position - fashionCount) * 3);
                    magazine1 = specialMagazines.get((position - fashionCount) * 3 + 1);
                    magazine2 = specialMagazines.get((position - fashionCount) * 3 + 2);
                    break;
                case 1:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.INVISIBLE);
                    holder.shelfItem2.setVisibility(View.INVISIBLE);
                    magazine0 = specialMagazines.get((position - fashionCount) * 3);
                    break;
                case 2:
                    holder.shelfItem0.setVisibility(View.VISIBLE);
                    holder.shelfItem1.setVisibility(View.VISIBLE);
                    holder.shelfItem2.setVisibility(View.INVISIBLE);
                    magazine0 = specialMagazines.get((position - fashionCount) * 3);
                    magazine1 = specialMagazines.get((position - fashionCount) * 3 + 1);
                    break;
                }
            }
        }
        // Each filled slot gets a new click callback bound to its magazine and view, plus its
        // cover image, a height chosen by the H5 flag, and its title and status through initial.
        // Slots left INVISIBLE are not rebound, so they keep whatever the recycled view held.
        if (magazine0 != null) {
            // When the slot's magazine is the watched one, its view becomes mZineView for later
            // DownLoadMagaine calls.
            if (MagazineId != null && !"".equals(MagazineId)) {

                if (MagazineId.equals(magazine0.getId())) {
                    mZineView = holder.shelfItem0;
                }
            }
            holder.shelfItem0.setIclickCallback(new OnShelfItemClick(magazine0, holder.shelfItem0));
            String imagePath = magazine0.getCover();
            holder.shelfItem0.setImageZine(imagePath);
            holder.shelfItem0.setImageHeight(magazine0.getIsH5());
            initial(holder.shelfItem0, magazine0);
        }

        if (magazine1 != null) {
            if (MagazineId != null && !"".equals(MagazineId)) {

                if (MagazineId.equals(magazine1.getId())) {
                    mZineView = holder.shelfItem1;
                }
            }
            holder.shelfItem1.setIclickCallback(new OnShelfItemClick(magazine1, holder.shelfItem1));
            String imagePath = magazine1.getCover();
            holder.shelfItem1.setImageZine(imagePath);
            holder.shelfItem1.setImageHeight(magazine1.getIsH5());
            initial(holder.shelfItem1, magazine1);
        }

        if (magazine2 != null) {
            if (MagazineId != null && !"".equals(MagazineId)) {

                if (MagazineId.equals(magazine2.getId())) {
                    mZineView = holder.shelfItem2;
                }
            }
            holder.shelfItem2.setIclickCallback(new OnShelfItemClick(magazine2, holder.shelfItem2));
            String imagePath = magazine2.getCover();
            holder.shelfItem2.setImageZine(imagePath);
            holder.shelfItem2.setImageHeight(magazine2.getIsH5());
            initial(holder.shelfItem2, magazine2);
        }

    }

    /**
     * One instance per bound cover. It captures the magazine and view so a click acts on the cover
     * as it was bound. The two delete callbacks take no action here.
     */
    class OnShelfItemClick implements IClickCallback {
        private Magazine magazine;
        private ZineView view;

        public OnShelfItemClick(Magazine magazine, ZineView view) {
            this.magazine = magazine;
            this.view = view;
        }

        @Override
        public void showDeleteClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onZineClick() {
            // 点击图片后把小红点设置为false
            magazine.setRedPoint(false);
            view.setRedPointGone();
            // isH5 equal to 1 selects the section-based H5 flow; any other value uses the
            // single-zip flow.
            if (magazine.getIsH5() == 1) {
                h5MagzineClick();
            } else {
                isNoH5MagzineClick();
            }
        }

        /**
         * H5杂志点击处理
         */
        public void h5MagzineClick() {
            // Section states are read fresh from the DAO. Only the stale-download branch below
            // uses them, to compute the shown progress.
            List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context)
                    .findMagazineSectionsByMagId(magazine.getId());
            // INIT needs the network and a confirmation dialog. PAUSED resumes at once, with no
            // dialog or network check.
            if (magazine.getDownLoadStatus() == DownloadStatus.INIT) {
                if (!ConfigManager.isNetAvailable) {
                    FileUtil.t(context, R.string.network_error);
                } else {
                    MobclickAgent.onEvent(context, "H5ZineDownload");
                    download(false);
                }
            } else if (magazine.getDownLoadStatus() == DownloadStatus.PAUSED) {
                viewMap.put(magazine.getId(), view);
                mManager.downLoadMagazine(magazine);
            } else if (magazine.getDownLoadStatus() == DownloadStatus.DOWNLOADING
                    || magazine.getDownLoadStatus() == DownloadStatus.CONNECTING) {// 下载状态下、链接状态
                // A live download thread is paused. With no thread, the stored status is out of
                // date: the bar is set from the section bytes, and a message with what 6 and the
                // magazine id goes to mHandler.
                if (DownloadManager.checkThreadExist(magazine.getId())) {
                    mManager.pausedDownLoad(magazine, false);
                } else {
                    view.setProgress(getH5Progress(caculateH5DownBytes(lsMagazineSection), magazine.getTotalBytes()));
                    Message msg = new Message();
                    DownLoadInfo downloadInfo = new DownLoadInfo();
                    msg.what = 6;
                    downloadInfo.setMagazineId(magazine.getId());
                    msg.obj = downloadInfo;
                    mHandler.sendMessage(msg); // 发送消息
                }
            } else if (magazine.getDownLoadStatus() == DownloadStatus.FINISHED) {

                // A finished magazine that needs an update clears its section folders and states,
                // then downloads through the dialog in update mode. This requires the network.
                if (magazine.getIsNeedUpdate() == 1) {
                    if (!ConfigManager.isNetAvailable) {
                        FileUtil.t(context, R.string.network_error);
                    } else {
                        resetH5MagazineSection(magazine);
                        download(true);
                    }
                } else {
                    // isH5FileExists also rewrites each section's state in the DAO and in memory
                    // while it checks.
                    if (isH5FileExists(magazine)) {
                        Intent intent = new Intent(context, MagazineStartActivity.class);
                        intent.putExtra("path", getH5UnzipPath(magazine.getId()));
                        intent.putExtra("magazine", magazine);
                        context.startActivity(intent);
                        // After the reader is started, the view is mapped in viewMap and
                        // downLoadMagazine is called for the same magazine.
                        viewMap.put(magazine.getId(), view);
                        mManager.downLoadMagazine(magazine);
                    } else {
                        if (!ConfigManager.isNetAvailable) {
                            FileUtil.t(context, R.string.network_error);
                        } else {
                            resetH5MagazineSection(magazine);
                            download(false);
                        }
                    }
                }

            }

        }

        private void resetH5MagazineSection(Magazine magzine) {
            // Deletes each section's folder and sets its state to 0, both in the DAO and in
            // memory. A section whose delete throws is skipped with its DAO state unchanged, and
            // the loop moves on to the next section.
            List<MagazineSession> lsMagazineSession = magzine.getLsMagSession();
            for (int i = 0; i < lsMagazineSession.size(); i++) {
                MagazineSession magazineSection = lsMagazineSession.get(i);
                try {
                    FileUtil.deleteFolder(FileUtil.getSectionFilePath(magzine.getId(),
                            String.valueOf(magazineSection.getSectionId())));
                    DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                            String.valueOf(magazineSection.getSectionId()), String.valueOf(0), 0);
                    magazineSection.setDownLoadState(0);
                } catch (Exception e) {
                    continue;
                }
            }
        }

        private String getH5UnzipPath(String magId) {
            // The reader path is SOURCE followed by the id and a separator. For example, id 42
            // gives SOURCE + "42" + "/" on a system whose separator is "/".
            return ConfigManager.SOURCE + magId + File.separator;
        }

        /**
         * Returns true when none of the first ZINENUM sections has state 0. Sections past the
         * sixth are not checked, and an empty list gives true. Both branches compute the same
         * result.
         */
        private boolean isOpenH5(List<MagazineSession> lsMagazineSection) {

            boolean isOpen = true;

            if (lsMagazineSection.size() <= ZINENUM) {
                for (MagazineSession magazineSession : lsMagazineSection) {
                    if (magazineSession.getDownLoadState() == 0) {
                        isOpen = false;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < lsMagazineSection.size(); i++) {
                    if (i == ZINENUM) {
                        break;
                    }
                    if (lsMagazineSection.get(i).getDownLoadState() == 0) {
                        isOpen = false;
                        break;
                    }
                }
            }

            return isOpen;
        }

        /**
         * 非H5杂志点击处理
         */
        public void isNoH5MagzineClick() {
            // A zip whose size equals mIdfBytes opens the reader directly, with no network check.
            if (isNoH5FileExists(magazine)) {
                String path = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
                Intent intent = new Intent(context, MagazineStartActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("magazine", magazine);
                context.startActivity(intent);
            } else {

                // With a thread running, a click pauses it. The exception is a record marked
                // FINISHED and not uncompressed, where the click does nothing.
                if (DownloadManager.checkThreadExist(magazine.getId())) {// 正在下载
                    if (magazine.getIsUncompress() == 0
                            && magazine.getDownLoadStatus() == DownloadStatus.FINISHED) {
                        return;
                    }
                    mManager.pausedDownLoad(magazine, false);
                } else {
                    // The record claims the zip was uncompressed, but the size check above failed,
                    // so the zip's presence and size decide among reinstalling, opening, or
                    // redownloading.
                    if (magazine.getIsUncompress() == 1) {
                        String path = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
                        if (cn.yohoutils.FileUtil.isFileExist(path)) {
                            File file = new File(path);
                            long size = cn.yohoutils.FileUtil.getFileSize(file);
                            // A size matching neither totalBytes nor mIdfBytes clears the flag in
                            // the DAO and asks for a reinstall. OK downloads if online; cancel
                            // puts the view in the paused state.
                            if (size != magazine.getTotalBytes() && size != magazine.getmIdfBytes()) {
                                magazine.setIsUncompress(0);
                                DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
                                MagazineDownloadDialog magazineDownloadDialog = new MagazineDownloadDialog(context,
                                        new DownloadDialogListener() {

                                            @Override
                                            public void refreshPriorityUI(String feature) {
                                                if ("ok".equals(feature)) {
                                                    if (!ConfigManager.isNetAvailable) {
                                                        FileUtil.t(context, R.string.network_error);
                                                    } else {
                                                        viewMap.put(magazine.getId(), view);
                                                        mManager.downLoadMagazine(magazine);
                                                    }
                                                } else if ("cancel".equals(feature)) {
                                                    view.pauseDownload();
                                                }
                                            }
                                        });
                                magazineDownloadDialog.setMagazine(magazine);
                                magazineDownloadDialog
                                        .setDownLoadInfo(context.getResources().getString(R.string.reinstall));
                                magazineDownloadDialog.show();
                            } else {
                                // A matching size opens the reader only when the unpacked folder
                                // under ZINE exists. Otherwise the flag is cleared and the same
                                // reinstall dialog is shown.
                                String unzipPath = ConfigManager.ZINE + magazine.getId();
                                File unZips = new File(unzipPath);
                                if (unZips.exists()) {
                                    Intent intent = new Intent(context, MagazineStartActivity.class);
                                    intent.putExtra("path", path);
                                    intent.putExtra("magazine", magazine);
                                    context.startActivity(intent);
                                } else {
                                    magazine.setIsUncompress(0);
                                    DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(magazine);
                                    MagazineDownloadDialog magazineDownloadDialog = new MagazineDownloadDialog(
                                            context, new DownloadDialogListener() {

                                                @Override
                                                public void refreshPriorityUI(String feature) {
                                                    if ("ok".equals(feature)) {
                                                        if (!ConfigManager.isNetAvailable) {
                                                            FileUtil.t(context, R.string.network_error);
                                                        } else {
                                                            viewMap.put(magazine.getId(), view);
                                                            mManager.downLoadMagazine(magazine);
                                                        }
                                                    } else if ("cancel".equals(feature)) {
                                                        view.pauseDownload();
                                                    }
                                                }
                                            });
                                    magazineDownloadDialog.setMagazine(magazine);
                                    magazineDownloadDialog.setDownLoadInfo(context.getResources().getString(
                                            R.string.reinstall));
                                    magazineDownloadDialog.show();
                                }
                            }
                        } else {
                            // With the zip gone, the record is reset the same way as in
                            // DownLoadMagaine. A redownload dialog is shown, and OK goes through
                            // download(false), which shows its own confirmation chain.
                            magazine.setDownLoadStatus(DownloadStatus.INIT);
                            magazine.setTotalBytes(-1);
                            magazine.setIsDeleted(1);
                            magazine.setIsUncompress(0);
                            DAOFactory.getIMagazineDAOInstance(context).updateOperation(magazine);
                            view.initStatus();
                            MagazineDownloadDialog magazineDownloadDialog = new MagazineDownloadDialog(context,
                                    new DownloadDialogListener() {

                                        @Override
                                        public void refreshPriorityUI(String feature) {
                                            if ("ok".equals(feature)) {
                                                if (!ConfigManager.isNetAvailable) {
                                                    FileUtil.t(context, R.string.network_error);
                                                } else {
                                                    download(false);
                                                }
                                            } else if ("cancel".equals(feature)) {
                                                view.initStatus();
                                            }
                                        }
                                    });
                            magazineDownloadDialog.setMagazine(magazine);
                            magazineDownloadDialog.setDownLoadInfo(context.getResources().getString(
                                    R.string.redownload));
                            magazineDownloadDialog.show();
                        }
                    } else {
                        // Not yet uncompressed. INIT starts the confirmed download flow and logs
                        // the "NormalZineDownload" event; any other status uses the same offline
                        // rule as DownLoadMagaine, with no dialog.
                        if (magazine.getDownLoadStatus() == DownloadStatus.INIT) {
                            if (!ConfigManager.isNetAvailable) {
                                FileUtil.t(context, R.string.network_error);
                            } else {
                                MobclickAgent.onEvent(context, "NormalZineDownload");
                                download(false);
                            }

                        } else {
                            String zipPath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
                            File zipFile = new File(zipPath);
                            long fileSize = 0;
                            if (zipFile != null && zipFile.exists()) {
                                fileSize = cn.yohoutils.FileUtil.getFileSize(zipFile);
                            }
                            if (fileSize == magazine.getTotalBytes() || ConfigManager.isNetAvailable) {
                                viewMap.put(magazine.getId(), view);
                                mManager.downLoadMagazine(magazine);
                            } else {
                                FileUtil.t(context, R.string.network_error);
                            }
                        }

                    }
                }
            }

        }

        /**
         * 用户点击下载杂志，会显示提示点击"确认"提示正在下载，切换网络提示
         * 
         * @param isNeedUpdate
         *            否需要更新
         */
        public void download(boolean isNeedUpdate) {
            MagazineDownloadDialog magazineDownloadDialog = new MagazineDownloadDialog(context,
                    new DownloadDialogListener() {

                        @Override
                        public void refreshPriorityUI(String feature) {
                            // Only "ok" acts; any other feature string closes the flow without
                            // downloading. When NET_TYPE is not "WiFi", a second dialog warns
                            // about mobile data, and only its "ok" starts the download.
                            if ("ok".equals(feature)) {
                                if (!"WiFi".equals(ConfigManager.NET_TYPE)) {// 如果不是在wifi中提示用户3g/2g
                                    // 流量
                                    MagazineDownloadDialog magazineDownloadDialog = new MagazineDownloadDialog(
                                            context, new DownloadDialogListener() {

                                                @Override
                                                public void refreshPriorityUI(String feature) {
                                                    if ("ok".equals(feature)) {
                                                        viewMap.put(magazine.getId(), view);
                                                        mManager.downLoadMagazine(magazine);
                                                    }
                                                }
                                            });
                                    magazineDownloadDialog.setMagazine(magazine);
                                    magazineDownloadDialog.setDownLoadInfo(context.getResources().getString(
                                            R.string.net_work_not_wifi));
                                    magazineDownloadDialog.show();
                                } else {
                                    viewMap.put(magazine.getId(), view);
                                    mManager.downLoadMagazine(magazine);
                                }

                            }
                        }
                    });
            magazineDownloadDialog.setMagazine(magazine);
            // The update case differs only in setIsNeedUpdate being called on the first dialog;
            // the download call itself is the same.
            if (isNeedUpdate) {
                magazineDownloadDialog.setIsNeedUpdate();
            }
            magazineDownloadDialog.show();
        }
    }

    /**
     * 初始化条目数据
     * 
     * @param shelfItem
     * @param magazine
     */
    private void initial(ZineView shelfItem, Magazine magazine) {
        // Fashion covers show the title, a space and the journal; for example, title "Spring" and
        // journal "Issue 3" give "Spring Issue 3". Other covers show only the journal when H5 and
        // only the title otherwise.
        if (magazine != null) {
            if (magazine.getMagazineType() == MagazineType.GIRL_FASHION) {
                shelfItem.setMagazineTitle(magazine.getTitle() + " " + magazine.getJournal());
            } else {
                // H5杂志显示期刊
                if (magazine.getIsH5() == 1) {
                    shelfItem.setMagazineTitle(magazine.getJournal());
                } else {
                    shelfItem.setMagazineTitle(magazine.getTitle());
                }
            }
        }
        // 判断是否需要显示小红点
        if (magazine.isRedPoint()) {
            shelfItem.setRedPointVisiable();
        } else {
            shelfItem.setRedPointGone();
        }
        int isUnCompressFlag = magazine.getIsUncompress();
        DownloadStatus status = magazine.getDownLoadStatus();
        // isUncompress equal to 1 overrides the download status, and the cover is shown as
        // finished whatever the status says.
        if (isUnCompressFlag == 1) {
            shelfItem.finishUnCompress();
        } else {
            switch (status) {
            case INIT:
                if (magazine.getIsH5() == 1) {// 如果是h5杂志需要判断文件是否存在
                    // isH5FileChecked makes the disk scan run at most once per in-memory Magazine
                    // object, since isH5FileExists walks each section folder and writes to the
                    // DAO. Complete files move the status to FINISHED in memory and in the DAO.
                    if (!magazine.isH5FileChecked()) {// 如果已经检查过就不需要再检查了
                        if (isH5FileExists(magazine)) {
                            // 此处更新数据库状态，只更新状态
                            Magazine magazineTemp = new Magazine();
                            magazineTemp.setId(magazine.getId());
                            magazineTemp.setDownLoadStatus(DownloadStatus.FINISHED);
                            magazine.setDownLoadStatus(DownloadStatus.FINISHED);
                            DAOFactory.getIMagazineDAOInstance(context).updateDownloadStatus(magazineTemp);
                            shelfItem.finishUnCompress();
                        } else {
                            shelfItem.initStatus();
                        }
                        magazine.setH5FileChecked(true);
                    } else {
                        shelfItem.initStatus();
                    }
                } else {
                    // 非H5杂志检查本地文件是否完整
                    if (isNoH5FileExists(magazine)) {
                        // 更新数据库中杂志状态为已完成
                        Magazine currentMagazine = new Magazine();
                        currentMagazine.setId(magazine.getId());
                        currentMagazine.setDownLoadStatus(DownloadStatus.FINISHED);
                        currentMagazine.setIsUncompress(1);
                        magazine.setDownLoadStatus(DownloadStatus.FINISHED);
                        magazine.setIsUncompress(1);
                        DAOFactory.getIMagazineDAOInstance(context).updateCompressStatus(currentMagazine);
                        DAOFactory.getIMagazineDAOInstance(context).updateDownloadStatus(currentMagazine);
                        shelfItem.finishUnCompress();
                    } else {
                        shelfItem.initStatus();
                    }
                }
                break;
            case DOWNLOADING:
                // A downloading cover is registered in viewMap. Its bar shows H5 progress from the
                // section states, or the zip size against totalBytes.
                shelfItem.startDownload();
                viewMap.put(magazine.getId(), shelfItem);
                if (magazine.getIsH5() == 1) {
                    List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context)
                            .findMagazineSectionsByMagId(magazine.getId());

                    shelfItem.updateBarValue(getH5Progress(caculateH5DownBytes(lsMagazineSection),
                            magazine.getTotalBytes()));
                } else {
                    shelfItem.updateBarValue(getProgress(magazine));
                }
                break;
            case PAUSED:
                // Paused covers show their progress and the paused state, but are not added to
                // viewMap.
                if (magazine.getIsH5() == 1) {
                    List<MagazineSession> lsMagazineSection = DAOFactory.getIMagazineDAOInstance(context)
                            .findMagazineSectionsByMagId(magazine.getId());
                    shelfItem.setProgress(getH5Progress(caculateH5DownBytes(lsMagazineSection), magazine
                            .getTotalBytes()));
                    shelfItem.pauseDownload();
                } else {
                    shelfItem.setProgress(getProgress(magazine));
                    shelfItem.pauseDownload();
                }
                break;
            case CONNECTING:
                shelfItem.startConneting();
                viewMap.put(magazine.getId(), shelfItem);
                break;
            case FINISHED:
                // A finished H5 magazine that needs an update shows its initial state, and a click
                // then leads to the update download. Finished non-H5 covers are registered in
                // viewMap.
                if (magazine.getIsH5() == 1) {
                    if (magazine.getIsNeedUpdate() == 1) {
                        shelfItem.initStatus();
                    } else {
                        shelfItem.finishUnCompress();
                    }

                } else {
                    shelfItem.finishDownload();
                    viewMap.put(magazine.getId(), shelfItem);
                }
                break;
            }
        }

    }

    /**
     * 检查H5杂志各片段文件是否完整，并同步片段下载状态
     * 
     * @param magzine
     * @return
     */
    private boolean isH5FileExists(Magazine magzine) {
        // Compares each section folder's size with its recorded getFoldSize and writes state 1 on
        // a match, 0 on a mismatch or missing folder. Only the first ZINENUM sections affect the
        // result. For example, eight sections with only the seventh mismatched still return true,
        // though the seventh is stored as 0. An empty list returns false.
        boolean isEx = true;
        List<MagazineSession> lsMagazineSection = magzine.getLsMagSession();
        if (lsMagazineSection.size() == 0) {
            isEx = false;
        }

        if (lsMagazineSection.size() <= ZINENUM) {
            for (MagazineSession magazineSession : lsMagazineSection) {
                try {
                    long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(),
                            String.valueOf(magazineSession.getSectionId())));
                    if (folderSize == magazineSession.getFoldSize()) {
                        DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId()), String.valueOf(1), 0);
                        magazineSession.setDownLoadState(1);

                    } else {
                        DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId()), String.valueOf(0), 0);
                        magazineSession.setDownLoadState(0);
                        isEx = false;
                    }
                } catch (FileNotFoundException e) {
                    DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                            String.valueOf(magazineSession.getSectionId()), String.valueOf(0), 0);
                    magazineSession.setDownLoadState(0);
                    isEx = false;
                }
            }
        } else {
            for (int i = 0; i < lsMagazineSection.size(); i++) {
                MagazineSession magazineSession = lsMagazineSection.get(i);
                if (i < ZINENUM) {
                    try {
                        long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId())));
                        if (folderSize == magazineSession.getFoldSize()) {
                            DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(
                                    magzine.getId(), String.valueOf(magazineSession.getSectionId()), String.valueOf(1),
                                    0);
                            magazineSession.setDownLoadState(1);

                        } else {
                            DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(
                                    magzine.getId(), String.valueOf(magazineSession.getSectionId()), String.valueOf(0),
                                    0);
                            magazineSession.setDownLoadState(0);
                            isEx = false;
                        }
                    } catch (FileNotFoundException e) {
                        DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId()), String.valueOf(0), 0);
                        magazineSession.setDownLoadState(0);
                        isEx = false;
                    }
                } else {
                    try {
                        long folderSize = FileUtil.getFolderSize(FileUtil.getSectionFilePath(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId())));
                        if (folderSize == magazineSession.getFoldSize()) {
                            DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(
                                    magzine.getId(), String.valueOf(magazineSession.getSectionId()), String.valueOf(1),
                                    0);
                            magazineSession.setDownLoadState(1);

                        } else {
                            DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(
                                    magzine.getId(), String.valueOf(magazineSession.getSectionId()), String.valueOf(0),
                                    0);
                            magazineSession.setDownLoadState(0);
                        }
                    } catch (FileNotFoundException e) {
                        DAOFactory.getIMagazineDAOInstance(context).updateMagazineSectionDownStates(magzine.getId(),
                                String.valueOf(magazineSession.getSectionId()), String.valueOf(0), 0);
                        magazineSession.setDownLoadState(0);
                    }
                }
            }
        }
        return isEx;

    }

    /**
     * 非H5杂志检查文件是否存在
     * 
     * @param magazine
     * @return
     */
    private boolean isNoH5FileExists(Magazine magazine) {
        // Complete means the zip's size equals mIdfBytes exactly; totalBytes is not considered. A
        // missing file returns false.
        try {
            String filePath = ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX;
            long fileSize = FileUtil.getFileSize(filePath);
            if (fileSize != magazine.getmIdfBytes()) {
                return false;
            }
        } catch (FileNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 计算出片段的下载量
     * 
     * @param lsMagazineSection
     */
    private long caculateH5DownBytes(List<MagazineSession> lsMagazineSection) {
        // Adds up sectionBytes for finished sections in list order, until the first unfinished
        // one. That section adds its downLoadBytes, and the loop stops. For example, states 1, 1,
        // 0 with 100 and 200 section bytes and 50 downloaded give 350. Only the first ZINENUM
        // sections are counted.
        long downByte = 0;

        if (lsMagazineSection.size() <= ZINENUM) {
            for (MagazineSession magazineSession : lsMagazineSection) {
                if (magazineSession.getDownLoadState() == 0) {
                    downByte = downByte + magazineSession.getDownLoadBytes();
                    break;
                } else {
                    downByte = downByte + magazineSession.getSectionBytes();
                }
            }
        } else {
            for (int i = 0; i < lsMagazineSection.size(); i++) {
                if (i >= ZINENUM) {
                    break;
                }
                if (lsMagazineSection.get(i).getDownLoadState() == 0) {
                    downByte = downByte + lsMagazineSection.get(i).getDownLoadBytes();
                    break;
                } else {
                    downByte = downByte + lsMagazineSection.get(i).getSectionBytes();
                }

            }
        }
        return downByte;
    }

    /**
     * 获取下载进度
     * 
     * @param magazine
     * @return
     */
    private int getProgress(Magazine magazine) {
        // Gives the zip's size on disk as a truncated percentage of totalBytes; for example, 250
        // of 1000 gives 25. It returns 0 when totalBytes is not positive, such as the -1 set on
        // reset, or when the file is larger than totalBytes.
        String magazineId = magazine.getId();
        long fileSize = 0;
        String filePath = ConfigManager.SOURCE + magazineId + ConfigManager.ZINE_SUFFIX;
        File file = new File(filePath);
        if (file.exists()) {
            fileSize = file.length();
        }
        int value = 0;
        long totalBytes = magazine.getTotalBytes();
        if ((totalBytes > 0) && (totalBytes >= fileSize)) {
            value = (int) (fileSize * 100.0 / totalBytes);
        }
        return value;
    }

    private int getH5Progress(long fileSize, long totalBytes) {
        // Truncated percentage with no guard; for example, 350 of 1400 gives 25. With totalBytes 0
        // the double division yields Infinity, or NaN for 0 / 0, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int value = 0;
        value = (int) (fileSize * 100.0 / totalBytes);
        return value;
    }

    /**
     * 设置view高度
     * 
     * @param view
     *            要设置的view
     * @param height
     *            高度值
     */
    private void setLayoutParamsHeight(View view, int height) {
        // The view must already have LayoutParams. The height is scaled like the margins in
        // getView: the MetricsUtil result multiplied by CURRENT_DENSITY / 160.
        LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Caches one row's widgets in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView vImageType;
        public TextView vImageMore;
        public ZineView shelfItem0;
        public ZineView shelfItem1;
        public ZineView shelfItem2;
        public ImageView vImageShade;
        public View topSpace;
    }

}
