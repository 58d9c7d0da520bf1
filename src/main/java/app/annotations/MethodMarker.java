package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义一个简单的无属性注解
 * 用于标记一些方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)  // 注解目标为方法
public @interface MethodMarker {
    // 无任何属性（空注解）
}
