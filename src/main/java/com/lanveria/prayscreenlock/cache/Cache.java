/*
 * Abstract string-keyed store that both image caches implement.
 */
package com.lanveria.prayscreenlock.cache;

public abstract class Cache<T> {

    public abstract T get(String cacheKey);

    public abstract void put(String cacheKey, T value);
    
    public abstract void clear();

}
