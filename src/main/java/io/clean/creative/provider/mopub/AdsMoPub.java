/*
 * Holds one static GuardFilter on the guard from GuardProvider, matching requests whose target is
 * a MoPub HTML banner WebView. initialize builds the filter only while the field is null, and
 * deinitialize detaches it from the guard's filter list, releases the guard and clears the field.
 */
package io.clean.creative.provider.mopub;

import android.content.Context;

import app.webview.GuardProvider;
import app.webview.WebViewGuard;
import app.webview.filter.GuardFilter;
import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

import io.clean.creative.UnsupportedOsException;
import androidx.annotation.NonNull;

public class AdsMoPub
{
  public static GuardFilter filter;

  public static void deinitialize()
  {
    if (null != filter)
    {
      ((WebViewGuard) filter.guard).filters.remove(filter);
      ((WebViewGuard) filter.guard).release();
      filter = null;
    }
  }

  public static void initialize(@NonNull Context ctx)
  {
    if (null != filter)
    {
      return;
    }

    Matcher2 matcher = (input) -> {
      ResourceRequest request = (ResourceRequest) input;
      // startsWith also accepts subclasses named with that prefix.
      return (null != request && request.target.getClass().getName().startsWith("com.mopub.mobileads.HtmlBannerWebView"));
    };

    GuardFilter cfilter = null;
    try
    {
      cfilter = new GuardFilter(
          GuardProvider.getGuard(ctx),
          matcher,
          null
      );
    }
    catch (UnsupportedOsException e)
    {
      // Ignored, so the field remains null and initialize may retry.
      e.getMessage();
    }

    filter = cfilter;
  }
}
