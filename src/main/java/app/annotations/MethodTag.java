package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法级别的自定义标签注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)  // 限定只能注解在方法上
public @interface MethodTag {
    // 注解的属性（类似方法，但无实现）
    String value();  // 自定义标签内容
}
