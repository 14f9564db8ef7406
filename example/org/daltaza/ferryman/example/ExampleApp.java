/*
 * Starts an embedded Jetty server whose single Spring MVC dispatcher serves four account
 * endpoints, each of which forwards its arguments to AccountUtils and returns the result as the
 * response body. Before a request reaches the controller, the AuthenticateInterceptor registered
 * in addInterceptors checks it, skipping the register and login paths. main must store the sign-on
 * server address in the static field before Jetty starts, because the Spring context is refreshed,
 * and addInterceptors runs, only when the dispatcher servlet is initialized. RuntimeExceptions
 * thrown by the controller are turned into a JSON object with a single message key.
 */
package org.daltaza.ferryman.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.daltaza.doraemon.entity.User;
import org.daltaza.doraemon.entity.consts.Sex;
import org.daltaza.doraemon.security.exception.AuthenticationException;
import org.daltaza.ferryman.security.consts.HttpHeaderName;
import org.daltaza.ferryman.security.interceptor.AuthenticateInterceptor;
import org.daltaza.ferryman.utils.AccountUtils;

/**
 *
 * 描述 : 示例 Web 应用: 注册认证拦截器, 由控制器调用账户工具类
 *
 */
@Configuration
@EnableWebMvc
public class ExampleApp implements WebMvcConfigurer {
    /**
     * Static so that addInterceptors, running on the instance Spring creates, can read the value
     * main stored; it is null if the app is started some other way.
     */
    private static String server;

    //用法: ExampleApp 端口 认证系统服务器地址
    public static void main(String[] args) throws Exception {
        // With fewer than two arguments this throws before anything starts. It must run before
        // jetty.start, which is where the interceptor is built.
        server = args[1];
        // The context is only registered here, not refreshed; the DispatcherServlet refreshes it
        // when Jetty initializes the servlet.
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(ExampleApp.class, AccountController.class);
        ServletContextHandler handler = new ServletContextHandler();
        // Mapped at "/" so every request path goes through the dispatcher and its interceptor.
        handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/");
        // A non-numeric port throws NumberFormatException; port 0 lets Jetty pick any free port.
        Server jetty = new Server(Integer.parseInt(args[0]));
        jetty.setHandler(handler);
        jetty.start();
        // Blocks the main thread until the server stops.
        jetty.join();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        AuthenticateInterceptor interceptor = new AuthenticateInterceptor();
        interceptor.setServer(server);
        // logout and /user are not listed, so those requests must carry a ticket that passes the
        // interceptor.
        interceptor.setExcludes(Arrays.asList("/account/register", "/account/login"));
        // No path patterns are added here, so the interceptor sees every mapped request and relies
        // on its own exclude list.
        registry.addInterceptor(interceptor);
    }

    @RestController
    public static class AccountController {

        /**
         * Arguments are bound from request parameters rather than a JSON body. An absent
         * isInternal becomes false, absent strings become null, and sex is bound by enum name,
         * e.g. sex=FEMALE.
         */
        @PostMapping("/account/register")
        public User register(String username, String password, @RequestParam(defaultValue = "false") Boolean isInternal,
                             String name, String nickname, String headImgUrl, Sex sex) throws Exception {
            return AccountUtils.register(username, password, isInternal, name, nickname, headImgUrl, sex);
        }

        /**
         * The ticket string returned by AccountUtils becomes the plain response body.
         */
        @PostMapping("/account/login")
        public String login(String username, String password) throws Exception {
            return AccountUtils.login(username, password);
        }

        @PostMapping("/account/logout")
        public boolean logout(@RequestHeader(HttpHeaderName.AUTHORIZATION) String ticket) throws Exception {
            return AccountUtils.logout(ticket);
        }

        @GetMapping("/user")
        public User user(@RequestHeader(HttpHeaderName.AUTHORIZATION) String ticket) throws Exception {
            return AccountUtils.getUser(ticket);
        }

        //认证失败答 401, 其余失败答 400
        @ExceptionHandler
        public ResponseEntity<Map<String, String>> refuse(RuntimeException e) {
            // LoginFailException and TicketAuthenticationException extend AuthenticationException
            // and so take the first branch, while UtilsException takes the second. Checked
            // exceptions are not matched, because the parameter type is RuntimeException.
            HttpStatus status = e instanceof AuthenticationException ? HttpStatus.UNAUTHORIZED : HttpStatus.BAD_REQUEST;
            // The message may be null, giving {"message":null}.
            return ResponseEntity.status(status).body(Collections.singletonMap("message", e.getMessage()));
        }
    }
}
