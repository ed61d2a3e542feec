package cn.prirator.yohogirl.model;

/**
 * Unlike Magazine, types, dates and sizes are plain ints here. Converting magazineType through
 * Magazine.MagazineType.valueOf yields null for codes outside 0..4.
 */
public class MagazineInfo {
    private String magazineId;

    private String title;

    private String description;

    /**
     * An int, whereas Magazine keeps releaseDate as a String. Moving the value between the two
     * needs an explicit conversion.
     */
    private int releaseDate;

    private int magazineType;

    /**
     * Passed to Magazine.DeviceType.valueOf, any code outside 0..3 silently becomes SMALL_SCREEN.
     */
    private int deviceType;

    private int journal;

    private int size;

    private int idfSize;

    private int bytes;

    /**
     * An int here, but Magazine.mIdfBytes is a long. Values above 2,147,483,647 cannot be stored
     * in this field.
     */
    private int idfBytes;

    private String cover;

    private String bestVersion;

    private int label;

    /**
     * A boxed Boolean, so it is null until set. Unboxing it into a boolean then throws
     * NullPointerException.
     */
    private Boolean isDelete;

    /**
     * @return magazineId
     */
    public String getMagazineId() {
        return magazineId;
    }

    /**
     * @param magazineId
     *            要设置的 magazineId
     */
    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            要设置的 title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            要设置的 description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return releaseDate
     */
    public int getReleaseDate() {
        return releaseDate;
    }

    /**
     * @param releaseDate
     *            要设置的 releaseDate
     */
    public void setReleaseDate(int releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * @return magazineType
     */
    public int getMagazineType() {
        return magazineType;
    }

    /**
     * @param magazineType
     *            要设置的 magazineType
     */
    public void setMagazineType(int magazineType) {
        this.magazineType = magazineType;
    }

    /**
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType
     *            要设置的 deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return journal
     */
    public int getJournal() {
        return journal;
    }

    /**
     * @param journal
     *            要设置的 journal
     */
    public void setJournal(int journal) {
        this.journal = journal;
    }

    /**
     * @return size
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size
     *            要设置的 size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @return idfSize
     */
    public int getIdfSize() {
        return idfSize;
    }

    /**
     * @param idfSize
     *            要设置的 idfSize
     */
    public void setIdfSize(int idfSize) {
        this.idfSize = idfSize;
    }

    /**
     * @return bytes
     */
    public int getBytes() {
        return bytes;
    }

    /**
     * @param bytes
     *            要设置的 bytes
     */
    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    /**
     * @return idfBytes
     */
    public int getIdfBytes() {
        return idfBytes;
    }

    /**
     * @param idfBytes
     *            要设置的 idfBytes
     */
    public void setIdfBytes(int idfBytes) {
        this.idfBytes = idfBytes;
    }

    /**
     * @return cover
     */
    public String getCover() {
        return cover;
    }

    /**
     * @param cover
     *            要设置的 cover
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * @return bestVersion
     */
    public String getBestVersion() {
        return bestVersion;
    }

    /**
     * @param bestVersion
     *            要设置的 bestVersion
     */
    public void setBestVersion(String bestVersion) {
        this.bestVersion = bestVersion;
    }

    /**
     * @return label
     */
    public int getLabel() {
        return label;
    }

    /**
     * @param label
     *            要设置的 label
     */
    public void setLabel(int label) {
        this.label = label;
    }

    /**
     * @return isDelete
     */
    public Boolean getIsDelete() {
        return isDelete;
    }

    /**
     * @param isDelete
     *            要设置的 isDelete
     */
    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

}
