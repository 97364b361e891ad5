/*
 * Parses a response's data body into a SignInfo for the letter screen.
 */
package com.zenvolix.jingge.module.membership

import com.zenvolix.jingge.entity.SignInfo
import com.zenvolix.jingge.network.ResultBodyDataParser

class SignInfoParser : ResultBodyDataParser<SignInfo>()
