/*
 * A TextInputLayout that manages its own helper-text TextView below the edit field. Its setters
 * keep helper text and error display mutually exclusive: turning one on turns the other off, and
 * turning the error off restores any stored helper text. helperText is kept even while the helper
 * is off, so addView and setErrorEnabled can apply it again later.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ForumUtils;
import com.boiseriders.R;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class TkTextInputLayout extends TextInputLayout
{
  public TextView helperTextView;
  /**
   * The appearance and colour take effect only when setHelperTextEnabled(true) next creates the
   * helper view.
   */
  public int helperTextAppearance = com.boiseriders.R.style.HelperTextAppearance;
  public ColorStateList helperTextColor;
  public boolean helperEnabled = false;
  public CharSequence helperText;
  public boolean errorEnabled = false;

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params)
  {
    super.addView(child, index, params);
    // Helper text read from XML in the constructor is applied once the EditText arrives, so the
    // helper view is added after the field.
    if ((child instanceof EditText) && !TextUtils.isEmpty(this.helperText)) {
      setHelperText(this.helperText);
    }
  }

  public int getHelperTextAppearance()
  {
    return this.helperTextAppearance;
  }

  @Override
  public void setErrorEnabled(boolean enabled)
  {
    // Keeps a local copy of the state, so repeated calls with the same value skip the superclass.
    if (this.errorEnabled == enabled) {
      return;
    }
    this.errorEnabled = enabled;
    if ((enabled) && (this.helperEnabled)) {
      setHelperTextEnabled(false);
    }
    super.setErrorEnabled(enabled);
    // Turning errors off brings back the stored helper text, which re-enables the helper view if
    // needed.
    if ((!enabled) && (!TextUtils.isEmpty(this.helperText))) {
      setHelperText(this.helperText);
    }
  }

  @Override
  public void setHelperText(CharSequence helperText)
  {
    this.helperText = helperText;
    if (!this.helperEnabled)
    {
      if (TextUtils.isEmpty(helperText)) {
        return;
      }
      // Creates the helper view as invisible; the branch below makes it visible.
      setHelperTextEnabled(true);
    }
    if (!TextUtils.isEmpty(this.helperText))
    {
      this.helperTextView.setText(this.helperText);

      this.helperTextView.setVisibility(View.VISIBLE);
    }
    else if (this.helperTextView.getVisibility() == View.VISIBLE)
    {
      // Empty text on a visible helper clears its content but leaves it visible, so it keeps its
      // space.
      this.helperTextView.setText(null);
    }
    // 2048 is AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, which tells accessibility services
    // that the content changed.
    sendAccessibilityEvent(2048);
  }

  public void setHelperTextAppearance(int resId)
  {
    this.helperTextAppearance = resId;
  }

  @Override
  public void setHelperTextColor(ColorStateList textColor)
  {
    this.helperTextColor = textColor;
  }

  @Override
  public void setHelperTextEnabled(boolean enabled)
  {
    if (this.helperEnabled == enabled) {
      return;
    }
    if ((enabled) && (this.errorEnabled)) {
      setErrorEnabled(false);
    }
    // Checked again because setErrorEnabled(false) can re-enter: with stored helper text it calls
    // setHelperText, which calls this method with true and creates the view first. By the time
    // control returns here, helperEnabled is already true, so this block is skipped.
    if (this.helperEnabled != enabled)
    {
      if (enabled)
      {
        this.helperTextView = new TextView(getContext());

        this.helperTextView.setTextAppearance(getContext(), this.helperTextAppearance);

        // Set after the appearance, so 13sp overrides that style's text size.
        this.helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        if (this.helperTextColor != null) {
          this.helperTextView.setTextColor(this.helperTextColor);
        }
        this.helperTextView.setVisibility(View.INVISIBLE);

        if (this.helperTextView != null) {
          ViewCompat.setPaddingRelative(this.helperTextView, 0, ForumUtils.dpToPx(getContext(), 5.0F), 0, 0);
        }
        // The helper is added only while the layout has fewer than two children.
        if (getChildCount() < 2) {
          addView(this.helperTextView);
        }
      }
      else
      {
        removeView(this.helperTextView);
        this.helperTextView = null;
      }
      this.helperEnabled = enabled;
    }
  }

  public TkTextInputLayout(Context context)
  {
    super(context);
  }

  public TkTextInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout, 0, 0);
    try {
      // Styleable index 1 is the helper colour and index 0 the helper text.
      this.helperTextColor = a.getColorStateList(1);
      this.helperText = a.getText(0);
    } finally {
      a.recycle();
    }
  }

  static {
    new FastOutSlowInInterpolator();
  }
}
