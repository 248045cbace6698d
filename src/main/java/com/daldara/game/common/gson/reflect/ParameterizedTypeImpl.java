/*
 * Reports List as the raw type, the constructor's class as the single type argument, and no owner
 * type. This lets a reflection-based parser build a List of that class from an array.
 */
package com.daldara.game.common.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述：List&lt;T&gt; 的类型，T 为构造时给出的类，供 Gson 解析 JSON 数组
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> mClazz;

    public ParameterizedTypeImpl(Class<?> clazz) {
        mClazz = clazz;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{mClazz};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
