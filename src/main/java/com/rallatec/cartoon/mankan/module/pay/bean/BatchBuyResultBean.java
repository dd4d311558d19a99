package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * Response body of a batch buy; only its status is read.
 */
public class BatchBuyResultBean {
}
