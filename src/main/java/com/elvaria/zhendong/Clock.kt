package com.elvaria.zhendong

/** [ms] as mm:ss, rounded up to the whole second; minutes go past 59 (90 min is "90:00"). */
fun formatClock(ms: Long): String {
    val s = (ms + 999L) / 1000L
    return "%02d:%02d".format(s / 60, s % 60)
}
