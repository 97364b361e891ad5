/*
 * Binds the generic result-body array parser to TrainPlan elements.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.network.ResultBodyArrayParser

class TrainPlanListParser : ResultBodyArrayParser<TrainPlan>()
