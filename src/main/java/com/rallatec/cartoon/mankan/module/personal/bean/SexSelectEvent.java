package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Posted when the reading channel (sex) has been chosen.
 */
public class SexSelectEvent {
}
