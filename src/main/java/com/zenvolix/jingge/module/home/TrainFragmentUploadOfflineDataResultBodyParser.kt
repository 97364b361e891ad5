/*
 * A parser for result bodies whose data type is Any; it adds nothing to ResultBodyParser.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.network.ResultBodyParser

class TrainFragmentUploadOfflineDataResultBodyParser : ResultBodyParser<Any>()
