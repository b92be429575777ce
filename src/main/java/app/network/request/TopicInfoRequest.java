/*
 * Accumulates query parameters for a topic-info url in a StringBuilder, each appended as
 * &key=value.
 */
package app.network.request;

import android.content.Context;

import app.core.StringUtils;

public class TopicInfoRequest {

  public Context context;
  public StringBuilder query;

  public boolean encodeValues = true;

  public boolean encodeKeys = true;

  public boolean appendSeparator = true;

  public String key;

  public String url;

  /** Which signed fields ForumUtils.buildTopicInfoUrl adds to the url. */
  public boolean includeAppKey = true;
  public boolean includeAuId = true;
  public boolean includeToken = true;

  public TopicInfoRequest(Context context) {
    this.context = context;
    this.query = new StringBuilder();
  }

  /**
   * A key with an empty name or a null value is skipped. A leading "&" or trailing "=" is kept and
   * not doubled, and a leading "?" is dropped. So addParam("?fid", 5) appends "&fid=5" and
   * addParam("&tid=", 7) appends "&tid=7". The value is appended as-is, with no encoding.
   */
  public TopicInfoRequest addParam(String key, Object value) {
    if (StringUtils.isEmpty(key)) {
      return this;
    }

    if (value == null) {
      return this;
    }

    if (!key.startsWith("&")) {
      query.append("&");
    }
    if (key.startsWith("?")) {
      query.append(key.substring(1));
    } else {
      query.append(key);
    }
    if (!key.endsWith("=")) {
      query.append("=");
    }
    query.append(value);

    return this;
  }

  public TopicInfoRequest addIntParam(String key, int value) {
    return addParam(key, value);
  }
}
