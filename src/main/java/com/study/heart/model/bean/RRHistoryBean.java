/*
 * Holds fifteen integer tallies with plain getters and setters and no logic linking them. Six
 * fields count activities and periods as valid, af or prem. The other nine form a three-by-three
 * grid of heart-beat counts, one row each for the normal, af and prem groups and one column each
 * for all, abnormal and prem beats.
 */
package com.study.heart.model.bean;

public class RRHistoryBean {
    /**
     * Every field starts at 0, and no setter checks range or relation, so afActiveCount can be set
     * above validActiveCount without complaint; no ratio is computed here.
     */
    private int validActiveCount;
    private int afActiveCount;
    private int validPeriodCount;
    private int afPeriodCount;
    private int premActiveCount;
    private int premPeriodCount;

    /**
     * Grid of beat counts: the prefix names the group (normal, af, prem) and the suffix names the
     * beat kind (All, Abnormal, Prem). For example, afPremHeartBeat is the Prem column of the af
     * row. Nothing keeps Abnormal or Prem at or below All.
     */
    private int normalAllHeartBeat;
    private int normalAbnormalHeartBeat;
    private int normalPremHeartBeat;
    private int afAllHeartBeat;
    private int afAbnormalHeartBeat;
    private int afPremHeartBeat;
    private int premAllHeartBeat;
    private int premAbnormalHeartBeat;
    private int premPremHeartBeat;

    public int getValidActiveCount() {
        return validActiveCount;
    }

    /**
     * Setters overwrite rather than add, so accumulating a count means reading it, adding, and
     * writing the sum back; an int sum past Integer.MAX_VALUE wraps to a negative value.
     */
    public void setValidActiveCount(int validActiveCount) {
        this.validActiveCount = validActiveCount;
    }

    public int getAfActiveCount() {
        return afActiveCount;
    }

    public void setAfActiveCount(int afActiveCount) {
        this.afActiveCount = afActiveCount;
    }

    public int getValidPeriodCount() {
        return validPeriodCount;
    }

    public void setValidPeriodCount(int validPeriodCount) {
        this.validPeriodCount = validPeriodCount;
    }

    public int getAfPeriodCount() {
        return afPeriodCount;
    }

    public void setAfPeriodCount(int afPeriodCount) {
        this.afPeriodCount = afPeriodCount;
    }

    public int getPremActiveCount() {
        return premActiveCount;
    }

    public void setPremActiveCount(int premActiveCount) {
        this.premActiveCount = premActiveCount;
    }

    public int getPremPeriodCount() {
        return premPeriodCount;
    }

    public void setPremPeriodCount(int premPeriodCount) {
        this.premPeriodCount = premPeriodCount;
    }

    /**
     * First row of the grid, the normal group; its All, Abnormal and Prem cells are the next three
     * pairs.
     */
    public int getNormalAllHeartBeat() {
        return normalAllHeartBeat;
    }

    public void setNormalAllHeartBeat(int normalAllHeartBeat) {
        this.normalAllHeartBeat = normalAllHeartBeat;
    }

    public int getNormalAbnormalHeartBeat() {
        return normalAbnormalHeartBeat;
    }

    public void setNormalAbnormalHeartBeat(int normalAbnormalHeartBeat) {
        this.normalAbnormalHeartBeat = normalAbnormalHeartBeat;
    }

    public int getNormalPremHeartBeat() {
        return normalPremHeartBeat;
    }

    public void setNormalPremHeartBeat(int normalPremHeartBeat) {
        this.normalPremHeartBeat = normalPremHeartBeat;
    }

    /**
     * Second row, the af group.
     */
    public int getAfAllHeartBeat() {
        return afAllHeartBeat;
    }

    public void setAfAllHeartBeat(int afAllHeartBeat) {
        this.afAllHeartBeat = afAllHeartBeat;
    }

    public int getAfAbnormalHeartBeat() {
        return afAbnormalHeartBeat;
    }

    public void setAfAbnormalHeartBeat(int afAbnormalHeartBeat) {
        this.afAbnormalHeartBeat = afAbnormalHeartBeat;
    }

    public int getAfPremHeartBeat() {
        return afPremHeartBeat;
    }

    public void setAfPremHeartBeat(int afPremHeartBeat) {
        this.afPremHeartBeat = afPremHeartBeat;
    }

    /**
     * Third row, the prem group; premPremHeartBeat below is its Prem cell.
     */
    public int getPremAllHeartBeat() {
        return premAllHeartBeat;
    }

    public void setPremAllHeartBeat(int premAllHeartBeat) {
        this.premAllHeartBeat = premAllHeartBeat;
    }

    public int getPremAbnormalHeartBeat() {
        return premAbnormalHeartBeat;
    }

    public void setPremAbnormalHeartBeat(int premAbnormalHeartBeat) {
        this.premAbnormalHeartBeat = premAbnormalHeartBeat;
    }

    public int getPremPremHeartBeat() {
        return premPremHeartBeat;
    }

    public void setPremPremHeartBeat(int premPremHeartBeat) {
        this.premPremHeartBeat = premPremHeartBeat;
    }
}
