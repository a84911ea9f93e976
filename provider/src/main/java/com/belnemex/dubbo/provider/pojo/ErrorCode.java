/*
 * Pairs each error code number, 1000 through 1010, with its message; each number is used by
 * exactly one constant, in declaration order.
 */
package com.belnemex.dubbo.provider.pojo;

public enum ErrorCode {


    INVOKE_ERROR("成功",       1000),
    TOKEN_ID_NOT_EXISTS("密钥不存在",       1001),
    /**
     * The [%s] here and in SEARCH_BATCH_QUOTA is a format placeholder that must be filled in
     * before the message is shown.
     */
    NO_PERMISSION_QUERY("无权限查询[%s]信息",       1002),
    SEARCH_BATCH_QUOTA("查询集合大小超过限制[%s]",       1003),
    INTERFACE_QUOTA_INSUFFICIENT("接口配额不足",       1004),
    INTERFACE_CONCURRENT_EXCESS("接口并发超限额",       1005),
    PARAMETER_ERROR("参数有误",       1006),
    TOKEN_DISABLED("密钥已禁用",       1007),
    COMMAND_SUCCESS("指令发送全部成功",       1008),
    COMMAND_FAILED_ALL("指令发送全部失败",       1009),
    COMMAND_FAIED_PART("指令下发部分成功，部分失败",       1010),;

    public String errorMessage;
    public Integer errorCode;

    /**
     * Both values are stored as given and exposed through public fields.
     */
    ErrorCode(String errorMessage, Integer errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
