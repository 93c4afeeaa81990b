/*
 * Declares the single-method contract that turns a decoded log request entity into the response
 * entity sent back.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;

public interface RequestHandler {

    /**
     * 处理来源于客户端的请求
     *
     * @param request The request handle.
     */
    ResponseEntity handleRequest(RequestEntity request);
}
