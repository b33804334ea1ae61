/*
 * Holds an order-info response with every field as a string; the snake_case names follow the
 * WeChat Pay order reply, next to the camel-case timeStamp and packageValue.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.JsonResult;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetWXPayOrderInfoResult extends JsonResult {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String prepay_id;
    private String trade_type;
    private String timeStamp;
    private String packageValue;
}
