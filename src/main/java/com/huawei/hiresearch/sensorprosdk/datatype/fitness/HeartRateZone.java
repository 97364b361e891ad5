/*
 * Holds heart-rate zone settings: six zone thresholds, a warning switch and limit, and a classify
 * method with maximum and resting values. Each is preset with a default and changed through plain
 * setters.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

/**
 * Heart rate zone information.
 */
public class HeartRateZone {
    /**
     * Default thresholds rise strictly (98, 118, 138, 158, 177, 196), so each zone starts above
     * the previous one. Setters accept any value and do not enforce this order.
     */
    private int fitnessThreshold = 98;
    private int warmUpThreshold = 118;
    private int fatBurnThreshold = 138;
    private int aerobicThreshold = 158;
    private int anaerobicThreshold = 177;
    private int maximumThreshold = 196;

    /**
     * HRWarnSwitch starts at 1. maximumThreshold, HRWarnMax and HRMaxValue all start at 196 but
     * are separate fields, so changing one leaves the others unchanged.
     */
    private int HRWarnSwitch = 1;
    private int HRWarnMax = 196;

    /**
     * HRClassifyMethod starts at 0 and HRRestValue at 69. Like every field here, they are only
     * stored and returned, with no range check.
     */
    private int HRClassifyMethod = 0;
    private int HRMaxValue = 196;
    private int HRRestValue = 69;

    public int getFitnessThreshold() {
        return fitnessThreshold;
    }

    public void setFitnessThreshold(int fitnessThreshold) {
        this.fitnessThreshold = fitnessThreshold;
    }

    public int getWarmUpThreshold() {
        return warmUpThreshold;
    }

    public void setWarmUpThreshold(int warmUpThreshold) {
        this.warmUpThreshold = warmUpThreshold;
    }

    public int getFatBurnThreshold() {
        return fatBurnThreshold;
    }

    public void setFatBurnThreshold(int fatBurnThreshold) {
        this.fatBurnThreshold = fatBurnThreshold;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public int getAnaerobicThreshold() {
        return anaerobicThreshold;
    }

    public void setAnaerobicThreshold(int anaerobicThreshold) {
        this.anaerobicThreshold = anaerobicThreshold;
    }

    public int getMaximumThreshold() {
        return maximumThreshold;
    }

    public void setMaximumThreshold(int maximumThreshold) {
        this.maximumThreshold = maximumThreshold;
    }

    public int getHRWarnSwitch() {
        return HRWarnSwitch;
    }

    public void setHRWarnSwitch(int HRWarnSwitch) {
        this.HRWarnSwitch = HRWarnSwitch;
    }

    public int getHRWarnMax() {
        return HRWarnMax;
    }

    public void setHRWarnMax(int HRWarnMax) {
        this.HRWarnMax = HRWarnMax;
    }

    public int getHRClassifyMethod() {
        return HRClassifyMethod;
    }

    public void setHRClassifyMethod(int HRClassifyMethod) {
        this.HRClassifyMethod = HRClassifyMethod;
    }

    public int getHRMaxValue() {
        return HRMaxValue;
    }

    public void setHRMaxValue(int HRMaxValue) {
        this.HRMaxValue = HRMaxValue;
    }

    public int getHRRestValue() {
        return HRRestValue;
    }

    public void setHRRestValue(int HRRestValue) {
        this.HRRestValue = HRRestValue;
    }

}
