package com.example.tjhd.three_point_zero.quality_acceptance.eventbus;

/** Posted when a quality check result has changed; the check list reloads. */
public class quality_eventbus {
}
