/*
 * Exposes ppgFiltRes through a getter only; nothing in the class assigns it, so it is null by
 * default.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ppg;

import java.util.List;

public class PpgFiltRstBean {
    private List<Double> ppgFiltRes;

    public List<Double> getPpgFiltRes() {
        return ppgFiltRes;
    }
}
