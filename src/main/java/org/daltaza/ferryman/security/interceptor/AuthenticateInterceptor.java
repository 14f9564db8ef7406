/*
 * Spring MVC interceptor that lets a request through when its path matches an excluded Ant
 * pattern. Otherwise it posts the Authorization header value as a ticket to the configured
 * authentication server and passes the request only on a successful reply. Its server setter also
 * publishes the address to Constants.SERVER, which AccountUtils reads.
 */
package org.daltaza.ferryman.security.interceptor;

import com.google.gson.reflect.TypeToken;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.daltaza.doraemon.security.exception.LoginFailException;
import org.daltaza.doraemon.security.exception.UtilsException;
import org.daltaza.doraemon.security.response.Responsed;
import org.daltaza.doraemon.utils.HttpClientUtils;
import org.daltaza.doraemon.utils.ResponsedUtils;
import org.daltaza.ferryman.security.consts.Constants;
import org.daltaza.ferryman.security.consts.HttpHeaderName;

/**
 *
 * 描述 : 认证拦截器
 *
 */
public class AuthenticateInterceptor extends HandlerInterceptorAdapter {
    private AntPathMatcher matcher = new AntPathMatcher();
    private final String AUTHENTICATE_API = "{0}/api/1.0/authenticate";

    private List<String> excludes;
    private String server;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String url = request.getRequestURI().substring(request.getContextPath().length());

        // A null or empty exclude list means every path needs a ticket.
        if (this.excludes != null && !this.excludes.isEmpty()) {
            for (String p : this.excludes) {
                if (this.matcher.match(p, url)) {
                    return true;
                }
            }
        }

        String ticket = request.getHeader(HttpHeaderName.AUTHORIZATION);
        // A missing or blank header fails before any network call.
        if (StringUtils.isBlank(ticket)) {
            throw new LoginFailException("登录失败,请重新登录");
        }

        // A new HTTPS client is made per request and closed when the block exits, including on
        // exceptions.
        try (CloseableHttpClient client = HttpClientUtils.createHttpsClient()) {

            Map<String, Object> params = new HashMap<>();
            params.put("ticket", ticket);

            // Sends the ticket as parameter "ticket". If setServer was never called, MessageFormat
            // renders the null server as the text "null".
            HttpPost post = HttpClientUtils.post(MessageFormat.format(this.AUTHENTICATE_API, server), null, params);

            HttpResponse _response = client.execute(post);
            if (HttpClientUtils.isOk(_response)) {
                Responsed<String> responsed = HttpClientUtils.parse(_response, new TypeToken<Responsed<String>>(){}.getType());
                if (responsed.getSuccess()) {
                    return true;
                }
                //如果请求失败,则抛出异常
                ResponsedUtils.fail(responsed);
            }

            // Reached on a non-OK status, or when ResponsedUtils.fail returns without throwing.
            // The response body becomes the exception message.
            throw new UtilsException(HttpClientUtils.parse(_response, String.class));
        }
    }

    public void setServer(String server) {
        this.server = server;
        // Static write: each call overwrites the one address that all AccountUtils calls use.
        Constants.SERVER = server;
    }

    public void setExcludes(List<String> excludes) {
        this.excludes = excludes;
    }

}
