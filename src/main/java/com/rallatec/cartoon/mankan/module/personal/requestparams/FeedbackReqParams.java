/*
 * Request fields for sending feedback: an error category, its text and a contact.
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class FeedbackReqParams extends BaseRequestParams {
    public String wrong_type;
    public String wrong_content;
    public String contact;

}
