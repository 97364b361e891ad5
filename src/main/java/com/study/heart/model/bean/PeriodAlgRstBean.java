/*
 * Result holder of a flag byte and arrays of PeriodPpgRstBean and PeriodRriRstBean; it has getters
 * only, and nothing in the class assigns the fields.
 */
package com.study.heart.model.bean;

public class PeriodAlgRstBean {
    private byte algRstFlag;
    private PeriodPpgRstBean[] ppgRstBeans;
    private PeriodRriRstBean[] rriRstBeans;

    public byte getAlgRstFlag() {
        return algRstFlag;
    }

    public PeriodPpgRstBean[] getPpgRstBeans() {
        return ppgRstBeans;
    }

    public PeriodRriRstBean[] getRriRstBeans() {
        return rriRstBeans;
    }
}
