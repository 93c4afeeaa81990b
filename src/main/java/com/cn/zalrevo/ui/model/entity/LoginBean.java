/*
 * Carries the login and member responses. data starts as an empty LoginData when a LoginBean is
 * built. LoginData is also what LoginManager caches and stores as JSON.
 */
package com.cn.zalrevo.ui.model.entity;

import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/*
登录、用户信息 (loginMember, codeLogin, infoMember)
 */
public class LoginBean extends BaseResponseData {
    public LoginData data = new LoginData();

    public LoginData getData() { return data; }

    public static class LoginData {
        public String id;
        public String token;
        public String sex;
        public String avatar;
        public ProductBean.Member member;

        public String getId() { return id; }
        public String getToken() { return token; }
        /**
         * The token is the only field of LoginData with a setter.
         */
        public void setToken(String token) { this.token = token; }
        public String getSex() { return sex; }
        public String getAvatar() { return avatar; }
        public ProductBean.Member getMember() { return member; }
    }
}
