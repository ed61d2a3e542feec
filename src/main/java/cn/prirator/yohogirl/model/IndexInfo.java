/*
 * Describes one indexed data block from a header: its MD5 string, start position, length and type
 * code, stored and returned unchanged.
 */
package cn.prirator.yohogirl.model;

/**
 * header中更新信息
 */
public class IndexInfo {
    /**
     * 数据MD5
     */
    private String mMD5;
    /**
     * 起始位置
     */
    private long mStartPos;
    /**
     * 大小
     */
    private int mLength;
    /**
     * 数据类型
     */
    private int mType;

    public String getmMD5() {
        return mMD5;
    }

    public void setmMD5(String mMD5) {
        this.mMD5 = mMD5;
    }

    /**
     * The start position is a long while the length is an int, so positions can pass the int range
     * but one block's length cannot.
     */
    public long getmStartPos() {
        return mStartPos;
    }

    public void setmStartPos(long mStartPos) {
        this.mStartPos = mStartPos;
    }

    public int getmLength() {
        return mLength;
    }

    public void setmLength(int mLength) {
        this.mLength = mLength;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
