/*
 * Static client for the authentication server's account API, covering registration, login, logout
 * and fetching a user by ticket. Each call first requires Constants.SERVER, which
 * AuthenticateInterceptor.setServer sets, then checks its own arguments. It then opens a fresh
 * HTTPS client, closed by try-with-resources, and sends one request. A successful reply with a
 * usable result is returned. A failed reply goes to ResponsedUtils.fail, and a non-OK status
 * throws UtilsException carrying the response body.
 */
package org.daltaza.ferryman.utils;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.daltaza.doraemon.entity.User;
import org.daltaza.doraemon.entity.consts.Sex;
import org.daltaza.doraemon.security.exception.AuthenticationException;
import org.daltaza.doraemon.security.exception.UtilsException;
import org.daltaza.doraemon.security.response.Responsed;
import org.daltaza.doraemon.utils.HttpClientUtils;
import org.daltaza.doraemon.utils.ResponsedUtils;
import org.daltaza.ferryman.security.consts.Constants;

/**
 *
 * 描述 : 账户工具类
 *
 */
public class AccountUtils {
    /**
     * Decodes error response bodies into exception messages.
     */
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    private static final String API_REGISTER = "{0}/api/1.0/account/register";
    private static final String API_LOGIN = "{0}/api/1.0/account/login";
    private static final String API_LOGOUT = "{0}/api/1.0/account/logout";
    /**
     * Index {1} takes the ticket, which becomes part of the URL path rather than a parameter.
     */
    private static final String API_USER_INFO = "{0}/api/1.0/user/ticket/{1}";

    /**
     * 用户注册
     * @param username
     * @param password
     * @param isInternal
     * @param name
     * @param nickname
     * @param headImgUrl
     * @param sex
     * @return
     * @throws Exception
     */
    public static User register(String username, String password, Boolean isInternal,
                                String name, String nickname, String headImgUrl, Sex sex) throws Exception {
        // The server is checked before the arguments, so a missing address is reported even when
        // the arguments are also blank.
        if (StringUtils.isBlank(Constants.SERVER)) {
            throw new UtilsException("认证系统服务器地址不能为空");
        }
        if (StringUtils.isBlank(username)) {
            throw new UtilsException("账户登录名称不能为空");
        }
        if (StringUtils.isBlank(password)) {
            throw new UtilsException("账户登录密码不能为空");
        }
        // Only username, password and isInternal are required. name, nickname, headImgUrl and sex
        // may be null and still go into the parameter map.
        if (isInternal == null) {
            throw new UtilsException("账户域标识不能为空");
        }

        try (CloseableHttpClient client = HttpClientUtils.createHttpsClient()) {
            String api = MessageFormat.format(API_REGISTER, Constants.SERVER);

            Map<String,Object> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            params.put("isInternal", isInternal);
            params.put("name", name);
            params.put("nickname", nickname);
            params.put("headImgUrl", headImgUrl);
            params.put("sex", sex);

            HttpPost post = HttpClientUtils.post(api, null, params);
            HttpResponse response = client.execute(post);
            // The Responsed envelope is parsed only on an OK status. A null user counts as failure
            // even when success is reported.
            if (HttpClientUtils.isOk(response)) {
                Responsed<User> resp = HttpClientUtils.parse(response, new TypeToken<Responsed<User>>(){}.getType());
                if (resp.getSuccess() && resp.getResult() != null) {
                    return resp.getResult();
                }
                ResponsedUtils.fail(resp);
            }
            // Reached on a non-OK status, or when ResponsedUtils.fail returns. The body is read as
            // UTF-8 text for the message.
            throw new UtilsException(EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET));
        }
    }

    /**
     * 用户登录
     * @param username
     * @param password
     * @return  返回票据
     * @throws Exception
     */
    public static String login(String username, String password) throws Exception {
        // Makes the same server and credential checks as register, without the isInternal flag.
        if (StringUtils.isBlank(Constants.SERVER)) {
            throw new UtilsException("认证系统服务器地址不能为空");
        }
        if (StringUtils.isBlank(username)) {
            throw new UtilsException("账户登录名称不能为空");
        }
        if (StringUtils.isBlank(password)) {
            throw new UtilsException("账户登录密码不能为空");
        }

        try (CloseableHttpClient client = HttpClientUtils.createHttpsClient()) {
            String api = MessageFormat.format(API_LOGIN, Constants.SERVER);

            Map<String,Object> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);

            HttpPost post = HttpClientUtils.post(api, null, params);
            HttpResponse response = client.execute(post);
            if (HttpClientUtils.isOk(response)) {
                Responsed<String> resp = HttpClientUtils.parse(response, new TypeToken<Responsed<String>>(){}.getType());
                // The result is the ticket string. A blank one is treated as a failed login even
                // when the server reports success.
                if (resp.getSuccess() && StringUtils.isNotBlank(resp.getResult())) {
                    return resp.getResult();
                }
                ResponsedUtils.fail(resp);
            }
            throw new UtilsException(EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET));
        }
    }

    /**
     * 退出登录
     * @param ticket
     * @return
     * @throws Exception
     */
    public static boolean logout(String ticket) throws Exception {
        if (StringUtils.isBlank(Constants.SERVER)) {
            throw new UtilsException("认证系统服务器地址不能为空");
        }
        if (StringUtils.isBlank(ticket)) {
            // A blank ticket raises AuthenticationException, not the UtilsException used for the
            // server and credential checks.
            throw new AuthenticationException("无效的票据凭证");
        }

        try (CloseableHttpClient client = HttpClientUtils.createHttpsClient()) {
            String api = MessageFormat.format(API_LOGOUT, Constants.SERVER);

            Map<String,Object> params = new HashMap<>();
            params.put("ticket", ticket);

            HttpPost post = HttpClientUtils.post(api, null, params);
            HttpResponse response = client.execute(post);
            if (HttpClientUtils.isOk(response)) {
                // Parsed as a raw Responsed, since no result payload is read.
                Responsed resp = HttpClientUtils.parse(response, Responsed.class);
                if (resp.getSuccess()) {
                    // Inside this branch getSuccess is true, so the method either returns true or
                    // leaves by an exception.
                    return resp.getSuccess();
                }
                ResponsedUtils.fail(resp);
            }
            throw new UtilsException(EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET));
        }
    }

    /**
     * 获取用户信息
     * @param ticket
     * @return
     * @throws Exception
     */
    public static User getUser(String ticket) throws Exception {
        if (StringUtils.isBlank(Constants.SERVER)) {
            throw new UtilsException("认证系统服务器地址不能为空");
        }
        // Same ordering as logout: the server address is checked first, then the ticket.
        if (StringUtils.isBlank(ticket)) {
            throw new AuthenticationException("无效的票据凭证");
        }

        try (CloseableHttpClient client = HttpClientUtils.createHttpsClient()) {
            // The ticket is placed into the path as given. Example: ticket "4b" yields the server
            // address followed by "/api/1.0/user/ticket/4b".
            String api = MessageFormat.format(API_USER_INFO, Constants.SERVER, ticket);

            // Uses a GET with no body; the other three calls pass a parameter map through
            // HttpClientUtils.post.
            HttpGet get = new HttpGet(api);
            HttpResponse response = client.execute(get);
            if (HttpClientUtils.isOk(response)) {
                Responsed<User> resp = HttpClientUtils.parse(response, new TypeToken<Responsed<User>>(){}.getType());
                // As in register, a successful reply without a user counts as failure and goes to
                // ResponsedUtils.fail.
                if (resp.getSuccess() && resp.getResult() != null) {
                    return resp.getResult();
                }
                ResponsedUtils.fail(resp);
            }
            throw new UtilsException(EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET));
        }
    }

}
