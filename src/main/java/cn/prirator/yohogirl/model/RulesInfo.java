/*
 * Wraps one rules string, which is stored and returned unchanged through getmRulesInfo and
 * setmRulesInfo.
 */
package cn.prirator.yohogirl.model;

public class RulesInfo {

    private String mRulesInfo;

    public String getmRulesInfo() {
        return mRulesInfo;
    }

    public void setmRulesInfo(String rulesInfo) {
        this.mRulesInfo = rulesInfo;
    }

}
