package io.tellatro.poepoe.data

/** A care action on the stone; [StoneRepository.apply] ticks the stone, then raises that need. */
enum class Action { Feed, Water, Wash }
