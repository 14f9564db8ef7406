/*
 * Stand-in for the sign-on server, which these machines lack. Not the real service:
 * accounts and tickets live in memory and end with the process. It answers the five
 * calls that AccountUtils and AuthenticateInterceptor make. Start: main(port).
 */
package org.daltaza.ferryman.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.daltaza.doraemon.entity.User;
import org.daltaza.doraemon.security.response.Responsed;
import org.daltaza.doraemon.utils.GsonUtils;
import org.daltaza.ferryman.entity.ServiceTicket;
import org.daltaza.ferryman.entity.TicketGrantingTicket;

/**
 *
 * 描述 : 认证系统服务器的替身
 *
 */
public class SignOnServer {
    private static final String API = "/api/1.0/";
    private static final String USER = API + "user/ticket/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, ServiceTicket> serviceTickets = new HashMap<>();
    private final Map<String, TicketGrantingTicket> grantingTickets = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SignOnServer()::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Responsed<?> responsed = answer(path, body);
        String type = responsed == null ? "text/plain" : "application/json";
        byte[] bytes = (responsed == null ? "not found: " + path : GsonUtils.serialize(responsed)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(responsed == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Responsed<?> answer(String path, String body) {
        Map<?, ?> params = body.isEmpty() ? new HashMap<>() : GsonUtils.deserialize(body, Map.class);
        String username = (String) params.get("username");
        String password = (String) params.get("password");
        boolean user = path.startsWith(USER);
        String ticket = user ? path.substring(USER.length()) : (String) params.get("ticket");
        TicketGrantingTicket tgt = find(ticket);
        Responsed<?> dead = new Responsed<>(false, "票据已失效,请重新登录", null);
        switch (user ? USER : path) {
            case API + "account/register":
                if (users.containsKey(username)) {
                    return new Responsed<>(false, "账户登录名称已存在", null);
                }
                User account = GsonUtils.deserialize(body, User.class);
                account.setId(UUID.randomUUID().toString());
                users.put(username, account);
                accounts.put(account.getId(), account);
                passwords.put(username, password);
                return new Responsed<>(true, null, account);
            case API + "account/login":
                if (password == null || !password.equals(passwords.get(username))) {
                    return new Responsed<>(false, "账户登录名称或密码错误", null);
                }
                tgt = new TicketGrantingTicket();
                tgt.setId(new BigInteger(128, RANDOM).toString(16));
                tgt.setAccountId(users.get(username).getId());
                tgt.setCreateTime(new Date());
                grantingTickets.put(tgt.getId(), tgt);
                ServiceTicket st = tgt.createTicket();
                serviceTickets.put(st.getId(), st);
                return new Responsed<>(true, null, st.getId());
            case API + "account/logout":
                if (tgt != null) {
                    grantingTickets.remove(tgt.getId());
                    serviceTickets.remove(ticket);
                }
                return tgt == null ? dead : new Responsed<>(true, null, null);
            case API + "authenticate":
                return tgt == null ? dead : new Responsed<>(true, null, null);
            case USER:
                return tgt == null ? dead : new Responsed<>(true, null, accounts.get(tgt.getAccountId()));
            default:
                return null;
        }
    }

    //由服务票据找回其登录票据
    private TicketGrantingTicket find(String ticket) {
        ServiceTicket st = serviceTickets.get(ticket);
        return st == null ? null : grantingTickets.get(st.getTicketGrantingTicketId());
    }
}
