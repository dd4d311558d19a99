package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * Response body of the auto-pay switch request; no field is read.
 */
public class AutoPayBean {
}
