package com.elvaria.zhendong

/** The vibration patterns a countdown can end with. */
object Patterns {

    /**
     * Each kind's waveform alternates off and on times in milliseconds, starting with an off time,
     * as VibrationEffect.createWaveform takes them. [label] is what its chip shows.
     */
    enum class Kind(val label: String, val timings: LongArray) {
        ESCALATING("Escalating", longArrayOf(0, 100, 400, 200, 300, 400, 200, 800, 400)),
        PULSE("Pulse", longArrayOf(0, 300, 300, 300, 300, 300, 300)),
        HEARTBEAT("Heartbeat", longArrayOf(0, 120, 120, 240, 700, 120, 120, 240, 700)),
        LONG("Long", longArrayOf(0, 1500, 500))
    }
}
