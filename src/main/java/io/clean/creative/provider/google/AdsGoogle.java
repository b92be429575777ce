/*
 * Keeps one static GuardFilter on the guard from GuardProvider, matching resource requests whose
 * target class lies under Google Play services ads packages. initialize builds the matcher and
 * filter once, and deinitialize removes the filter from the guard's list, releases the guard and
 * clears the field.
 */
package io.clean.creative.provider.google;

import android.content.Context;

import app.webview.GuardProvider;
import app.webview.WebViewGuard;
import app.webview.filter.GuardFilter;
import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

import io.clean.creative.UnsupportedOsException;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

public class AdsGoogle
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

    Matcher2 matcher = new Matcher2() {
      // Anchored at the start, so com.google.android.gms.ads.AdView matches but a class merely
      // containing that text deeper in its name does not.
      public final Pattern pattern = Pattern.compile("^com\\.google\\.android\\.gms.*\\.ads\\.?.*");

      @Override
      public boolean apply(@Nullable Object input)
      {
        ResourceRequest request = (ResourceRequest)input;
        return (null != request && this.pattern.matcher(request.target.getClass().getName()).matches());
      }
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
      // The failure is ignored and the field stays null, so a later initialize call tries again.
      e.getMessage();
    }

    filter = cfilter;
  }
}
