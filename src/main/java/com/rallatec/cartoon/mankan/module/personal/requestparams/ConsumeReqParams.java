/*
 * Request fields for a consume call, adding a coin amount, a consume type and target ids to the
 * paging parameters.
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class ConsumeReqParams extends PageRequestParams {
    public String coin;
    public String consume_type;
    public String id;
    public String book_id;

}
