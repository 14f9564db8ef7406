/*
 * End-to-end tests that start the in-memory sign-on server on a free local port, then drive
 * AccountUtils and one shared AuthenticateInterceptor against it. startServer runs once before any
 * test and points the interceptor at that server. The server keeps accounts and tickets for the
 * whole run, so tests use different usernames to avoid clashing registrations. Failures reported
 * by the server are expected as UtilsException, and missing or empty tickets as
 * AuthenticationException or its subclass.
 */
package org.daltaza.ferryman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.daltaza.doraemon.entity.User;
import org.daltaza.doraemon.entity.consts.Sex;
import org.daltaza.doraemon.security.exception.AuthenticationException;
import org.daltaza.doraemon.security.exception.LoginFailException;
import org.daltaza.doraemon.security.exception.UtilsException;
import org.daltaza.ferryman.security.consts.HttpHeaderName;
import org.daltaza.ferryman.security.interceptor.AuthenticateInterceptor;
import org.daltaza.ferryman.stub.SignOnServer;
import org.daltaza.ferryman.utils.AccountUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

//AccountUtils 与 AuthenticateInterceptor 对认证系统替身的调用
public class SignOnTest {
    /**
     * Shared by all tests and configured only in startServer, so its settings apply to every call.
     */
    private static final AuthenticateInterceptor INTERCEPTOR = new AuthenticateInterceptor();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS choose a free port; getPort reads back the one actually bound.
        INTERCEPTOR.setServer("http://127.0.0.1:" + SignOnServer.start(0).getAddress().getPort());
        // The pattern covers every path under /account, so the account paths pass without a
        // ticket.
        INTERCEPTOR.setExcludes(Collections.singletonList("/account/**"));
    }

    /**
     * Returns preHandle's verdict directly. When ticket is null the header is left off, which lets
     * tests cover the missing-ticket branch; the handler argument is null.
     */
    private static boolean intercept(String uri, String ticket) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        if (ticket != null) {
            request.addHeader(HttpHeaderName.AUTHORIZATION, ticket);
        }
        return INTERCEPTOR.preHandle(request, new MockHttpServletResponse(), null);
    }

    @Test
    public void registerLoginGetUserLogout() throws Exception {
        User user = AccountUtils.register("alice", "secret", false, "Alice", "ali", null, Sex.FEMALE);
        assertNotNull(user.getId());
        assertEquals(Sex.FEMALE, user.getSex());

        String ticket = AccountUtils.login("alice", "secret");
        assertEquals(user.getId(), AccountUtils.getUser(ticket).getId());
        // A live ticket on a protected path must pass the interceptor.
        assertTrue(intercept("/user", ticket));

        assertTrue(AccountUtils.logout(ticket));
        // After logout, both the direct lookup and the interceptor check are expected to fail with
        // the server's refusal rather than an authentication error.
        assertThrows(UtilsException.class, () -> AccountUtils.getUser(ticket));
        assertThrows(UtilsException.class, () -> intercept("/user", ticket));
    }

    @Test
    public void errorsReachTheCaller() throws Exception {
        // A blank username and an empty password are both expected to be refused by the server.
        assertThrows(UtilsException.class, () -> AccountUtils.login(" ", "secret"));
        assertThrows(UtilsException.class, () -> AccountUtils.register("bob", "", false, null, null, null, null));
        AccountUtils.register("carol", "secret", true, null, null, null, null);
        // The server's message must reach the caller unchanged through UtilsException.
        assertEquals("账户登录名称或密码错误",
                assertThrows(UtilsException.class, () -> AccountUtils.login("carol", "wrong")).getMessage());
        // Empty and null tickets are expected to fail as AuthenticationException rather than
        // UtilsException.
        assertThrows(AuthenticationException.class, () -> AccountUtils.logout(""));
        assertThrows(AuthenticationException.class, () -> AccountUtils.getUser(null));
    }

    @Test
    public void interceptorExcludesAndRequiresTicket() throws Exception {
        assertTrue(intercept("/account/login", null));
        // A protected path with no ticket is expected to fail with LoginFailException, not to
        // return false.
        assertThrows(LoginFailException.class, () -> intercept("/user", null));
    }
}
