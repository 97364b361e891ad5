package com.zenvolix.jingge.module.video

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The player engine of the Jzvd screens: Android's MediaPlayer, through the player's own JZMediaSystem.
 */
class JZMediaAliyun(jzvd: Jzvd) : JZMediaSystem(jzvd)
