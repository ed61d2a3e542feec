/*
 * Serializable data record for one magazine issue: catalogue text (title, description, release
 * date, cover), size strings, download and unpack progress, and local flags for deletion, update,
 * H5 mode and red-point display. Three nested enums carry the magazine category, the device screen
 * class and the download status. Each enum has switch-based converters between constants and ints,
 * so the values can be stored as plain integers. Most int flags take their meaning from the 0/1
 * constants declared at the top. Identity rests on id alone: equals and hashCode ignore every
 * other field, so two instances with the same id count as one magazine in sets and maps.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;
import java.util.List;

public class Magazine implements Serializable{
    /**
     * Fixed so that serialized instances still deserialize after compatible changes to the class;
     * altering it makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = 4669240906250502761L;
    private String id;
    private String title;
    private String description;
    private String releaseDate;
    private String journal;
    private String size;
    private String idfSize;
    private String cover;
    private String bestVersion;
    /**
     * Plain int flag rather than a boolean; ISNEEDUPDATE (1) is its "needs update" value.
     */
    private int isNeedUpdate;
    private boolean isH5FileChecked;//是否已经检测过h5版本的离线包
    private boolean isRedPoint;//是否显示红点
    
    /**
     * Download result codes 0 and 1, kept separate from the five-state DownloadStatus enum below,
     * whose codes run from 0 to 4.
     */
    public static final int DOWN_LOAD_PAUSE = 0;
    public static final int DOWN_LOAD_FINISH = 1;
    /**
     * isDeleted is held as an int, and this pair names its two values.
     */
    public static final int ISDELETED = 1;// 已删除
    public static final int ISNOTDELETED = 0;// 未删除
    /**
     * Values for isUncompress; the field defaults to 0, which is ISCOMPRESS.
     */
    public static final int ISUNCOMPRESS = 1;// 已解压缩
    public static final int ISCOMPRESS = 0;// 已压缩
    public static final int DOWN_LOAD_SECTION_SIZE = 6; // 帖子开启来线程数目
    public static final int ISNEEDUPDATE = 1;// 表示需要更新
    public static final int ISH5 = 1;// 表示是h5模式

    /**
     * Download states, each tied to an int code from 0 to 4 so it can be stored as an integer.
     */
    public static enum DownloadStatus {
        INIT(0),
        CONNECTING(1),
        DOWNLOADING(2),
        PAUSED(3),
        FINISHED(4);
        private DownloadStatus(int value) {
            mValue = value;
        }

        /**
         * Maps a state to its code with a switch, giving the same numbers as the constructor
         * values; mValue has no getter here, so this switch is how the code is read. A null
         * argument throws NullPointerException from the switch.
         */
        public static int intOf(DownloadStatus downloadStatus) {
            int ret = 0;
            switch (downloadStatus) {
                case INIT:
                    ret = 0;
                    break;
                case CONNECTING:
                    ret = 1;
                    break;
                case DOWNLOADING:
                    ret = 2;
                    break;
                case PAUSED:
                    ret = 3;
                    break;
                case FINISHED:
                    ret = 4;
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with an int form. Unknown codes fall back
         * to INIT, so valueOf(7) and valueOf(0) both return INIT, and the result is never null.
         */
        public static DownloadStatus valueOf(int value) {
            DownloadStatus ret = DownloadStatus.INIT;
            switch (value) {
                case 1:
                    ret = CONNECTING;
                    break;
                case 2:
                    ret = DOWNLOADING;
                    break;
                case 3:
                    ret = PAUSED;
                    break;
                case 4:
                    ret = FINISHED;
                    break;
                default:
                    break;
            }
            return ret;
        }

        int mValue;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
    
    /**
     * Falls back to size when idfSize is null or empty: with idfSize "" and size "35M" this
     * returns "35M". A non-empty idfSize is returned as is.
     */
    public String getIdfSize() {
        if(idfSize==null||"".equals(idfSize)){
            return size;
        }
        return idfSize;
    }

    public void setIdfSize(String idfSize) {
        this.idfSize = idfSize;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBestVersion() {
        return bestVersion;
    }

    public void setBestVersion(String bestVersion) {
        this.bestVersion = bestVersion;
    }

    /**
     * Defaults to FASHION, so a magazine whose type is never set reads as FASHION, not UNKNOW.
     */
    private MagazineType magazineType = MagazineType.FASHION;

    /**
     * Defaults to SMALL_SCREEN, the same value DeviceType.valueOf returns for unknown codes.
     */
    private DeviceType deviceType = DeviceType.SMALL_SCREEN;

    /**
     * Category codes 0 to 4; value() and intOf give the same int for each constant, and valueOf
     * maps that int back.
     */
    public static enum MagazineType {
        UNKNOW(0), FASHION(1), SPECIAL(2),GIRL_FASHION(3),GIRL_SPECIAL(4); // 时装，专辑

        private MagazineType(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * The starting 1 is never returned for a non-null type, because all five constants have a
         * case; a null type throws NullPointerException.
         */
        public static int intOf(MagazineType type) {
            int ret = 1;
            switch (type) {
                case UNKNOW:
                    ret = 0;
                    break;
                case FASHION:
                    ret = 1;
                    break;
                case SPECIAL:
                    ret = 2;
                    break;
                case GIRL_FASHION:
                    ret = 3;
                    break;
                case GIRL_SPECIAL:
                    ret = 4;
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Unlike the int lookups of the other two enums, this one yields null for unknown codes:
         * valueOf(5) or valueOf(-1) returns null, so the result must be checked before use.
         */
        public static MagazineType valueOf(int index) {
            MagazineType ret = null;
            switch (index) {
                case 0:
                    ret = UNKNOW;
                    break;
                case 1:
                    ret = FASHION;
                    break;
                case 2:
                    ret = SPECIAL;
                    break;
                case 3:
                    ret = GIRL_FASHION;
                    break;
                case 4:
                    ret = GIRL_SPECIAL;
                    break;
                default:
                    break;
            }
            return ret;
        }

        int mValue;
    }

    /**
     * Screen classes with codes 0 to 3; value() and intOf agree for every constant.
     */
    public static enum DeviceType {
        SMALL_SCREEN(0), MIDDLE_SCREEN(1), LARGE_SCREEN(2), HUGE_SCREEN(3); // 小屏，标准,大屏,巨屏

        private DeviceType(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        public static int intOf(DeviceType type) {
            int ret = 0;
            switch (type) {
                case SMALL_SCREEN:
                    ret = 0;
                    break;
                case MIDDLE_SCREEN:
                    ret = 1;
                    break;
                case LARGE_SCREEN:
                    ret = 2;
                    break;
                case HUGE_SCREEN:
                    ret = 3;
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Codes outside 0 to 3 keep the starting SMALL_SCREEN, so valueOf(9) returns SMALL_SCREEN
         * and never null.
         */
        public static DeviceType valueOf(int index) {
            DeviceType ret = SMALL_SCREEN;
            switch (index) {
                case 0:
                    ret = SMALL_SCREEN;
                    break;
                case 1:
                    ret = MIDDLE_SCREEN;
                    break;
                case 2:
                    ret = LARGE_SCREEN;
                    break;
                case 3:
                    ret = HUGE_SCREEN;
                    break;
                default:
                    break;
            }
            return ret;
        }

        int mValue;
    }

    public MagazineType getMagazineType() {
        return magazineType;
    }

    public void setMagazineType(MagazineType magazineType) {
        this.magazineType = magazineType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    
    /**
     * Int state with no constant in this class naming its values; defaults to 0.
     */
    private int magazineState;
    public int getMagazineState() {
        return magazineState;
    }

    public void setMagazineState(int magazineState) {
        this.magazineState = magazineState;
    }

    /**
     * Static access to the serialization id; returns the same constant whichever instance is
     * involved.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Starts at INIT. Enums serialize by constant name, so renaming a DownloadStatus constant
     * stops older serialized objects from being read, while reordering the constants does not.
     */
    private DownloadStatus downLoadStatus = DownloadStatus.INIT;

    // 下载状态
    public DownloadStatus getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(DownloadStatus downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    /**
     * Total size in bytes, held as a long so that values beyond the int range fit.
     */
    private long totalBytes;

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Default 0 equals ISCOMPRESS, so a new record counts as still compressed until this is set to
     * ISUNCOMPRESS.
     */
    private int isUncompress;

    public int getIsUncompress() {
        return isUncompress;
    }

    public void setIsUncompress(int isUncompress) {
        this.isUncompress = isUncompress;
    }

    // 删除
    private int isDeleted;

    /**
     * Returns the int flag, which is 0 (ISNOTDELETED) unless set. It is separate from the boolean
     * isNeedDeleted below, and neither setter touches the other.
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    // 是否需要删除
    private boolean isNeedDeleted = false;

    public boolean isNeedDeleted() {
        return isNeedDeleted;
    }

    public void setNeedDeleted(boolean isNeedDeleted) {
        this.isNeedDeleted = isNeedDeleted;
    }

    // 是否已下载
    private boolean isDownloaded = false;

    /**
     * Boolean flag kept apart from downLoadStatus and DOWN_LOAD_FINISH; setting one does not
     * update the others.
     */
    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * Hashes only id, so it matches equals: the result is 31 * 1 + id.hashCode(), or 31 when id is
     * null.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Equal only for the exact same runtime class with equal ids. Two instances with null ids are
     * equal, and a subclass instance never equals a plain Magazine because getClass is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass())
            return false;
        Magazine other = (Magazine) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
    
    private long mIdfBytes;//源文件总字节数
    /**
     * Held as an int, so it covers at most 2,147,483,647 bytes, while mIdfBytes above is a long.
     */
    private int mBytes;//压缩包字节数

    public long getmIdfBytes() {
                return mIdfBytes;
            }

    public void setmIdfBytes(long mIdfBytes) {
                this.mIdfBytes = mIdfBytes;
            }

    public int getmBytes() {
        return mBytes;
    }

    public void setmBytes(int mBytes) {
        this.mBytes = mBytes;
    }
    
    /**
     * Defaults to 0; ISH5 (1) is the value that marks H5 mode.
     */
    private int isH5;

    public int getIsH5() {
        return isH5;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }
    
    //多章节杂志时，保存单个杂志章节信息 ****请注意判空
    private List<MagazineSession> lsMagSession;
    
    public List<MagazineSession> getLsMagSession() {
        return lsMagSession;
    }

    public void setLsMagSession(List<MagazineSession> lsMagSession) {
        this.lsMagSession = lsMagSession;
    }
    
    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(int isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public boolean isH5FileChecked() {
        return isH5FileChecked;
    }

    public void setH5FileChecked(boolean isH5FileChecked) {
        this.isH5FileChecked = isH5FileChecked;
    }


    public boolean isRedPoint() {
        return isRedPoint;
    }

    public void setRedPoint(boolean isRedPoint) {
        this.isRedPoint = isRedPoint;
    }

}
