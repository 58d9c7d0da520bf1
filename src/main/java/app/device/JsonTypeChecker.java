/*
 * Walks a type, and every type reachable from it by reflection, to confirm it can be turned into
 * JSON. A RuntimeException names the offending type, its owning class and the field. check starts
 * the walk, and checkType handles classes, arrays, wildcards and generic arrays. Parameterized
 * types go to collectParameterized, which checks their raw type and each type argument. A class
 * passes if isPlainType accepts it or if it implements JsonInterface, in which case its declared
 * fields and superclasses are checked as well. A shared visited set keeps recursive types from
 * looping.
 */
package app.device;

import androidx.annotation.NonNull;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.google.gson.JsonElement;
import com.dortano.multicriteriasdk.utils.JsonInterface;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonTypeChecker {

    /**
     * The raw type is skipped when it is a collection, so only the element types matter. For
     * Map<String, List<Bar>>, the raw Map and List are skipped, String passes as plain and Bar is
     * checked as a class.
     */
    public static void collectParameterized(ParameterizedType type, String owner, String fieldName, Set<Type> visited) {
        Type current = type.getRawType();
        if (!JsonTypeChecker.isCollectionType(current)) {
            if (!visited.contains(current)) {
                JsonTypeChecker.checkType(current, owner, fieldName, 0, visited);
            }
        }

        Type[] arguments = type.getActualTypeArguments();
        int count = arguments.length;
        int index;
        for (index = 0; index < count; ++index) {
            current = arguments[index];
            if (!visited.contains(current)) {
                if ((current instanceof ParameterizedType)) {
                    JsonTypeChecker.collectParameterized(((ParameterizedType) current), owner, fieldName, visited);
                } else {
                    JsonTypeChecker.checkType(current, owner, fieldName, 0, visited);
                }
            }
        }
    }

    /**
     * The root uses its own type name as owner and an empty field name.
     */
    public static void check(@NonNull Type type) {
        JsonTypeChecker.checkType(type, type.toString(), "", 0, new HashSet<Type>());
    }

    public static void checkType(@NonNull Type type, @NonNull String owner, @NonNull String fieldName, int modifiers, @NonNull Set<Type> visited) {
        // Transient and static fields are skipped entirely; checks that don't come from a field
        // pass modifiers 0, which sets neither bit.
        if (!Modifier.isTransient(modifiers)) {
            if (!Modifier.isStatic(modifiers)) {
                if ((type instanceof Class)) {
                    Class clazz = (Class) type;
                    // Arrays are judged by their component type, so int[] passes and Foo[] passes
                    // only if Foo does.
                    if (clazz.isArray()) {
                        JsonTypeChecker.checkType(clazz.getComponentType(), owner, fieldName, 0, visited);
                        return;
                    }

                    if (JsonTypeChecker.isPlainType(clazz)) {
                        return;
                    }

                    // A raw collection class reached here, such as a field declared as plain List,
                    // has no element type to check and is rejected.
                    if (JsonTypeChecker.isCollectionType(clazz)) {
                        throw new RuntimeException(String.format("%s （类：%s，属性：%s） 必须参数化，不能为原始类型!", clazz, owner, fieldName));
                    }

                    if (!JsonInterface.class.isAssignableFrom(clazz)) {
                        throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", clazz, owner, fieldName));
                    }

                    // The class is recorded before its fields are walked, so a field of the
                    // class's own type is not revisited.
                    visited.add(type);
                    // getDeclaredFields lists only this class's own fields, which is why the
                    // superclass is walked separately below, up to but excluding Object.
                    Field[] fields = clazz.getDeclaredFields();
                    int count = fields.length;
                    int index;
                    for (index = 0; index < count; ++index) {
                        Field field = fields[index];
                        if (!visited.contains(field.getGenericType())) {
                            JsonTypeChecker.checkType(field.getGenericType(), type.toString(), field.getName(), field.getModifiers(), visited);
                        }
                    }

                    clazz = clazz.getSuperclass();
                    if (clazz != null && clazz != Object.class) {
                        if (!visited.contains(clazz)) {
                            try {
                                JsonTypeChecker.checkType(clazz, owner, fieldName, 0, visited);
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }

                    return;
                }

                if ((type instanceof ParameterizedType)) {
                    JsonTypeChecker.collectParameterized(((ParameterizedType) type), owner, fieldName, visited);
                } else {
                    if ((type instanceof WildcardType)) {
                        // Only the first upper bound is checked; for ? extends Foo, that is Foo.
                        JsonTypeChecker.checkType(((WildcardType) type).getUpperBounds()[0], owner, fieldName, 0, visited);
                        return;
                    }

                    if ((type instanceof GenericArrayType)) {
                        JsonTypeChecker.checkType(((GenericArrayType) type).getGenericComponentType(), owner, fieldName, 0, visited);
                        return;
                    }

                    // Type variables such as T, and any other Type kind, end here.
                    throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", type, owner, fieldName));
                }
            }
        }
    }

    public static boolean isSparseLongArray(Class<?> clazz) {
        return SparseLongArray.class.isAssignableFrom(clazz);
    }

    /**
     * Non-Class types give false. Serializable or Parcelable classes count as plain only when they
     * are not collections: Integer passes, while ArrayList, though Serializable, does not.
     */
    public static boolean isPlainType(Type type) {
        boolean result = false;

        if (!(type instanceof Class))
            return result;

        Class<?> c = (Class<?>) type;
        if (c.isPrimitive() || (c == String.class)) {
            result = true;
        } else {
            if (SparseBooleanArray.class.isAssignableFrom(c) || SparseIntArray.class.isAssignableFrom(c) || JsonTypeChecker.isSparseLongArray(c) || JsonElement.class.isAssignableFrom(c)) {
                result = true;
            } else if (Serializable.class.isAssignableFrom(c) || Parcelable.class.isAssignableFrom(c)) {
                result = !JsonTypeChecker.isCollectionType(c);
            }
        }
        return result;
    }

    /**
     * Only Class instances can match, so a ParameterizedType such as List<Foo> gives false here.
     */
    public static boolean isCollectionType(Type type) {
        boolean result = false;

        if (!(type instanceof Class))
            return result;
        Class<?> c = (Class<?>) type;
        if (Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c) || SparseArray.class.isAssignableFrom(c) || androidx.collection.SimpleArrayMap.class.isAssignableFrom(c)) {
            result = true;
        }
        return result;
    }

}
