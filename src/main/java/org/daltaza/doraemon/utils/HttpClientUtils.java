/*
 * Helpers for one JSON request and reply with Apache HttpClient. post builds the request, the
 * caller executes it on a client from createHttpsClient, isOk checks the status, and parse reads
 * the body as a raw String or a deserialized object.
 */
package org.daltaza.doraemon.utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 *
 * 描述 : HTTP 客户端工具类
 *
 */
public class HttpClientUtils {

    //支持 http 与 https 地址的客户端
    public static CloseableHttpClient createHttpsClient() {
        // The caller owns the returned client and must close it.
        return HttpClients.createDefault();
    }

    //参数以 UTF-8 JSON 作为请求体
    public static HttpPost post(String url, Map<String, String> headers, Map<String, Object> params) {
        HttpPost post = new HttpPost(url);
        if (headers != null) {
            // setHeader replaces any header of the same name already on the request.
            headers.forEach(post::setHeader);
        }
        // A null params map is sent as the JSON text null.
        post.setEntity(new StringEntity(GsonUtils.serialize(params), ContentType.APPLICATION_JSON));
        return post;
    }

    public static boolean isOk(HttpResponse response) {
        // Only exactly 200 counts; for example 201 or 204 returns false.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

    //String 类型返回原始响应体,其余类型按 JSON 读取
    @SuppressWarnings("unchecked")
    public static <T> T parse(HttpResponse response, Type type) throws IOException {
        String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        // Reading consumes the entity, so parse can be called once per response.
        return String.class.equals(type) ? (T) body : GsonUtils.deserialize(body, type);
    }
}
