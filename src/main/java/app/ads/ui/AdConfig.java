/*
 * Holds string-keyed integer and boolean settings in two public maps, with getters that fall back
 * to 0 or false when a key is absent.
 */
package app.ads.ui;

import java.util.HashMap;

public class AdConfig {
    public HashMap<String, Integer> intSettings;
    public HashMap<String, Boolean> boolSettings;

    public AdConfig() {
        // allocated but never stored
        new HashMap<>();
        intSettings = new HashMap<>();
        boolSettings = new HashMap<>();

    }

    /**
     * An absent key and a key stored as 0 give the same result, so callers cannot tell them apart
     * through this getter.
     */
    public int getInt(String key){
        if(intSettings.containsKey(key)){
            return intSettings.get(key);
        }
        return  0;
    }

    public boolean getBool(String key){
        if(boolSettings.containsKey(key)){
            return boolSettings.get(key);
        }
        return  false;
    }
}
