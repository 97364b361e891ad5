/*
 * Binds the generic result-body data parser to a TodayStatics payload.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.entity.TodayStatics
import com.zenvolix.jingge.network.ResultBodyDataParser

class StartTrainingTodayStaticsParser : ResultBodyDataParser<TodayStatics>()
