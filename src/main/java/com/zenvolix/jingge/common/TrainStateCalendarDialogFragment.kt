package com.zenvolix.jingge.common
