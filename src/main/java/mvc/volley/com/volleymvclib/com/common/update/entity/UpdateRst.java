/*
 * Server reply to an update check: code, message and offered config.
 */
package mvc.volley.com.volleymvclib.com.common.update.entity;

/**
 * 版本更新服务器返回结果实体类
 */
public class UpdateRst {
    public int retCode;
    public String retMsg;
    public UpdateConfig UpdateConfig;
}
