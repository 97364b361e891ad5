/*
 * Parser type that reads a TodayStatics object from the result body's data.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.entity.TodayStatics
import com.zenvolix.jingge.network.ResultBodyDataParser

class TodayStaticsParser : ResultBodyDataParser<TodayStatics>()
