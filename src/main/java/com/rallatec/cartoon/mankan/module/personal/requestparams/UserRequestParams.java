package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * Request of the user info: the common fields, user_id among them.
 */
public class UserRequestParams extends BaseRequestParams {
}
