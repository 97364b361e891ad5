/*
 * Binds the generic result-body data parser to a Long payload.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.network.ResultBodyDataParser

class StartTrainingLongParser : ResultBodyDataParser<Long>()
