/*
 * Holds one shared set of share data keyed by name, plus a type, a pending flag and a tracking
 * value.
 */
package app.teldara;

import java.util.HashMap;

public class ShareDataCache {

   public static ShareDataCache instance;
   public HashMap<String, Object> data = new HashMap<>();

   public String type;
   public boolean pending = false;
   /** The analytics value the share was started with. */
   public String trackEvent;

   /**
    * Creates the single instance on first use, repeating the null check inside the class lock.
    */
   public static ShareDataCache getInstance() {
      if (instance == null) {
         synchronized (ShareDataCache.class) {
            if (instance == null) {
               instance = new ShareDataCache();
            }
         }
      }
      return instance;
   }

   /**
    * Resets only data and type; pending and trackEvent keep their values.
    */
   public void clear() {
      try {
         data.clear();
         type = null;
      } catch (Exception ignored) {
      }
   }

   /**
    * Keys are checked in a fixed order, so data holding both text and img_url reports text. Data
    * with none of the three keys reports no_share.
    */
   public String getShareType() {
      if (data.containsKey("text")) {
         return "text";
      }
      if (data.containsKey("img_url")) {
         return "img_url";
      }
      if (data.containsKey("img_urls")) {
         return "img_urls";
      }
      return "no_share";
   }

   public boolean hasData() {
      try {
         return data.size() > 0;
      } catch (Exception e) {
      }
      return false;
   }
}
