/*
 * Six named constants with no fields or methods of their own.
 */
package mvc.volley.com.volleymvclib.com.common.model;

public enum LinkType {
    LINK_TYPE, MENTION_TYPE, MENTION_URL_TYPE, MOBILE_TYPE, HYPER_LINK_TYPE, SELF
}
