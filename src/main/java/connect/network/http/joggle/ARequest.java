package connect.network.http.joggle;

import app.net.base.RequestMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Http 请求(单纯一个Http的请求)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ARequest {

    /**
     * 请求地址
     */
    String url();

    /**
     * 请求模式
     */
    RequestMode requestMode();

    /**
     * 请求结果类型
     */
    Class resultType();

    /**
     * 处理方法
     */
    String processMethod() default "";

    /**
     * 回调方法名
     */
    String successMethod() default "";

    /**
     * 错误回调方法名
     */
    String errorMethod() default "";

    /**
     * 任务标识
     */
    int taskTag() default 0;

    /**
     * 是否是独立请求
     */
    boolean isIndependentTask() default false;

    /**
     * 禁用（is disable baseURL）
     */
    boolean disableBaseUrl() default false;
}
