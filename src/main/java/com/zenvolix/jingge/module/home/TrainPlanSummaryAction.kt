/*
 * Suspend callback that has the fragment load its training plan summary.
 */
package com.zenvolix.jingge.module.home

internal class TrainPlanSummaryAction(private val fragment: TrainFragment) : suspend () -> Unit {
    override suspend fun invoke() {
        fragment.getTrainPlanSummary()
    }

}
