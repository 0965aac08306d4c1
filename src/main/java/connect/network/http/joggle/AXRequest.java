package connect.network.http.joggle;

import app.net.base.RequestMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义请求注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AXRequest {

    /**
     * 请求地址
     */
    String url();

    /**
     * 请求模式
     */
    RequestMode requestMode() default RequestMode.GET;

    /**
     * 请求处理
     */
    String processMethod() default "";

    /**
     * 结果回调
     */
    String callBackMethod() default "";

    /**
     * 请求返回结果类型
     */
    Class resultType();
}
