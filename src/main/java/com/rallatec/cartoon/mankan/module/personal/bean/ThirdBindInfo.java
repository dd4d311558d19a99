package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Reply of the third-party bind query; the callers read no field of it.
 */
public class ThirdBindInfo {
}
