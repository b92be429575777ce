/*
 * Map that evicts its eldest entry, in insertion order by default, whenever an insertion pushes
 * size() above maxSize (100 unless given).
 */
package com.melvodex.base.image;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageSizeLRUCache<K, V> extends LinkedHashMap<K, V> {
    public int maxSize = 100;

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }

    public ImageSizeLRUCache(){
    }

    public ImageSizeLRUCache(int size){
        maxSize = size;
    }
}
