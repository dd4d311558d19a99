package com.rallatec.cartoon.mankan.common.progressmanager;

/**
 * One progress update handed to ProgressListener.onProgress. No caller reads a member of it.
 */
public class ProgressInfo {
}
