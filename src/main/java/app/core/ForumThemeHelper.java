/*
 * Derives colors and drawables for a screen from its forum's color and whether the device shows
 * the light theme. parseCustomColor turns the forum's color string into an int, with
 * background_gray_f8 as fallback, and isLightTheme and isBrightBackground classify that int.
 * getBackgroundColor, getPrimaryColor and the other getters pick resource colors or derived colors
 * from those answers. The shared instance, reached through several static aliases, keeps no
 * per-forum state, so every call recomputes from the activity it is given. applyToolbarTextColor
 * sets a toolbar label's color after a short delay on the main thread.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.model.MelvodexForum;

import app.ColorResources;
import app.DimenResources;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Use for theming components like background, foreground, primary color, accent, primary text, secondary text colors.
 */

public class ForumThemeHelper {

	/**
	 * Groups static color shortcuts; its INSTANCE is the same object as ForumThemeHelper.INSTANCE.
	 */
	public static class ThemeConfig {

		public static final ForumThemeHelper INSTANCE = ForumThemeHelper.INSTANCE;

		/** Static shortcuts to the shared helper's colors. */
		public static class ThemeColors {

			/**
			 * Same result as getPrimaryColor below.
			 */
			public static int getColor(ThemedActivity forumClient) {
				return INSTANCE.getPrimaryColor(forumClient);
			}

			public static int getPrimaryColor(ThemedActivity forumClient) {
				return INSTANCE.getPrimaryColor(forumClient);
			}

			/**
			 * Passes the primary color through ColorUtils.darkenColor; no separate dark resource
			 * is read.
			 */
			public static int getPrimaryDarkColor(ThemedActivity forumClient) {
				return ColorUtils.darkenColor(INSTANCE.getPrimaryColor(forumClient));
			}

			/**
			 * Toolbar text color: black only for a light forum color in the light device theme,
			 * white otherwise.
			 */
			public static int getTextColor(ThemedActivity forumClient) {
				return INSTANCE.getToolbarTextColor(forumClient);
			}

			/** The icon tinted with the toolbar text color. */
			public static Drawable getTintedDrawable(ThemedActivity forumClient, int resId) {
				// Mutating before wrapping keeps the tint on this copy, so other users of the same
				// drawable resource keep their own color; a null load gives null.
				Drawable drawable = ContextCompat.getDrawable(forumClient.getThemeHelper(), resId);
				if (drawable == null) {
					return null;
				}
				Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
				androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, INSTANCE.getToolbarTextColor(forumClient));
				return wrapped;
			}

			public static Drawable getTinted(ThemedActivity forumClient, int resId) {
				return getTintedDrawable(forumClient, resId);
			}

			/** Colors the screen's toolbar: forum background and matching title. */
			public static void apply(ThemedActivity forumClient, int flags) {
				// Without a toolbar nothing changes; the bar uses getBackgroundColor, not the
				// primary color, so a light forum color gives a gray or black bar.
				androidx.appcompat.widget.Toolbar toolbar = forumClient.getToolbar();
				if (toolbar != null) {
					toolbar.setBackgroundColor(INSTANCE.getBackgroundColor(forumClient));
					toolbar.setTitleTextColor(INSTANCE.getToolbarTextColor(forumClient));
				}
			}
		}
	}

	// Other names of the shared helper.
	// Created here (not read from ThemeConfig), so the value is set whichever class initialises first.
	public static final ForumThemeHelper INSTANCE = new ForumThemeHelper();
	/**
	 * Lower-case alias; the same object as INSTANCE.
	 */
	public static final ForumThemeHelper instance = INSTANCE;

	public static class Holder {
		public static final ForumThemeHelper INSTANCE = ThemeConfig.INSTANCE;
	}

	public static class InstanceHolder {
		public static final ForumThemeHelper INSTANCE = ThemeConfig.INSTANCE;
	}

	/**
	 * Not ThemeConfig.ThemeColors: this one holds only the shared instance, none of the color
	 * shortcuts.
	 */
	public static class ThemeColors {
		public static final ForumThemeHelper instance = ThemeConfig.INSTANCE;
	}

	/** This helper, for callers that reach the per-forum colors through config. */
	public final ForumThemeHelper config = this;

	/**
	 * Both this and getAuthorColor return getPrimaryColor unchanged.
	 */
	public int getDefaultColor(ThemedActivity forumClient) {
		return getPrimaryColor(forumClient);
	}

	public int getAuthorColor(ThemedActivity forumClient) {
		return getPrimaryColor(forumClient);
	}

	/**
	 * A context that is not a ThemedActivity gets all_black; see getContextTextColor.
	 */
	public int getTextColor(Context context) {
		return getContextTextColor(context);
	}

	/** Plain rounded button background in the forum color (callers set its shape further). */
	public GradientDrawable getButtonBackground(ThemedActivity forumClient) {
		// Passes inCircle false; the cast holds only if createColorDrawable returns a
		// GradientDrawable for that case.
		return (GradientDrawable) ColorUtils.createColorDrawable(forumClient.getThemeHelper(), getPrimaryColor(forumClient), false);
	}

	/** Button background in the forum color; rounded gives round corners on both ends. */
	public Drawable getThemeColor(ThemedActivity forumClient, boolean rounded) {
		// Returns a Drawable, unlike the one-argument getThemeColor, which returns a color int;
		// rounded becomes createStateDrawable's inCircle flag.
		return createStateDrawable(forumClient, rounded);
	}

	public Drawable buttonBackground(ThemedActivity forumClient, boolean rounded) {
		return createStateDrawable(forumClient, rounded);
	}

	/** Text color on a forum-colored button. */
	public int buttonText(ThemedActivity forumClient) {
		return getToolbarTextColor(forumClient);
	}

	/** A forum with its own color. */
	public boolean isCustomTheme(MelvodexForum forum) {
		// Checks only that a color string is present, so a string that parseCustomColor cannot
		// parse still counts as custom here.
		return forum != null && !StringUtils.isEmpty(forum.getColor());
	}

	/** Tints the toolbar menu item's icon with the toolbar text color. */
	public void tintMenuItem(ThemedActivity forumClient, int itemId) {
		// Nothing happens without a toolbar, a matching item or an icon; the icon is mutated first
		// so the tint stays on this item's copy.
		androidx.appcompat.widget.Toolbar toolbar = forumClient.getToolbar();
		android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(itemId);
		if (item != null && item.getIcon() != null) {
			Drawable icon = androidx.core.graphics.drawable.DrawableCompat.wrap(item.getIcon().mutate());
			androidx.core.graphics.drawable.DrawableCompat.setTint(icon, getToolbarTextColor(forumClient));
			item.setIcon(icon);
		}
	}

	/**
	 * Whether the forum color is treated as light: the default background, white,
	 * create_color1, or an average channel value above 187.
	 **/

	public boolean isLightTheme(ThemedActivity forumClient) {
		// A missing or unparsable forum color becomes background_gray_f8, which matches the first
		// test, so such forums count as light. Integer average example: #FFCC00 gives
		// (255+204+0)/3 = 153, not light; #E0E0E0 gives 224, which is light.
		return (parseCustomColor(forumClient) == ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.background_gray_f8) ||
				parseCustomColor(forumClient) == ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.create_color1) ||
				 parseCustomColor(forumClient) == ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_white) ||
				(((Color.red(parseCustomColor(forumClient)) + Color.green(parseCustomColor(forumClient)) +
						((Color.blue(parseCustomColor(forumClient)))))) / 3 > 187));
	}



	/**
	 * Whether the forum color has an average channel value of at least 125
	 **/

	public final boolean isBrightBackground(ThemedActivity forumClient) {
		int redMedianColor = 125;
		// The bound is inclusive: #808080 gives 128, which counts as bright. getBackgroundColor
		// tests isLightTheme first, so only colors averaging 125 to 187 that match none of the
		// listed resources reach its bright branch, for example #FFCC00 at 153.
		return ((Color.red(parseCustomColor(forumClient)) + Color.green(parseCustomColor(forumClient)) +
				((Color.blue(parseCustomColor(forumClient)))))) / 3 >= redMedianColor;
	}


	/**
	 * Parses the forum color, falling back to the default background color
	 **/

	public int parseCustomColor(ThemedActivity forumClient) {
		// A missing forum, an empty color and a string that Color.parseColor rejects all give the
		// same background_gray_f8 fallback.
		if (forumClient.getForum() == null || StringUtils.isEmpty(forumClient.getForum().getColor())) {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.background_gray_f8);
		}
		String color = forumClient.getForum().getColor();
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.background_gray_f8);
		}
	}


	/**
	 * Background color of the screen, depending on dark mode and the forum color
	 **/
	public int getBackgroundColor(ThemedActivity forumClient) {
		// Only the light case depends on the device theme: background_gray_f8 in the light theme,
		// text_black otherwise. Bright colors are darkened, darker ones used as is.
		if (DeviceUtils.isLightTheme(forumClient.getThemeHelper())) {
			if (isLightTheme(forumClient)) {
				return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.background_gray_f8);
			} else if (isBrightBackground(forumClient)) {
				return ColorUtils.darkenColor(parseCustomColor(forumClient));
			} else {
				// A color averaging below 125, such as #203040 at 48, is returned as parsed.
				return parseCustomColor(forumClient);
			}
		} else {
			if (isLightTheme(forumClient)) {
				return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.text_black);
			} else if (isBrightBackground(forumClient)) {
				return ColorUtils.darkenColor(parseCustomColor(forumClient));
			} else {
				return parseCustomColor(forumClient);
			}
		}
	}

	public void applyToolbarTextColor(ThemedActivity themedActivity, @IdRes int textViewId) {
		// Emits the id once after 50 ms and passes it through the lifecycle transformer from
		// getThemeHelper(). It then switches to the main thread, so the view is changed on the UI
		// thread.
		Observable.just(textViewId)
				.delay(50, TimeUnit.MILLISECONDS)
				.compose(themedActivity.getThemeHelper().bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						// A missing toolbar, or a view that is not a TextView, leaves nothing
						// changed.
						if (themedActivity.getToolbar() != null) {
							View textView = themedActivity.getToolbar().findViewById(textViewId);
							if (textView instanceof TextView) {
								// Same rule as getToolbarTextColor: black only for a light forum
								// color in the light theme.
								if (isLightTheme(themedActivity) && DeviceUtils.isLightTheme(themedActivity.getThemeHelper())) {
									((TextView) textView).setTextColor(ContextCompat.getColor(themedActivity.getThemeHelper(), ColorResources.all_black));
								} else {
									((TextView) textView).setTextColor(ContextCompat.getColor(themedActivity.getThemeHelper(), ColorResources.text_white));
								}
							}
						}
					}
				});
	}

	public int getThemeColor(ThemedActivity forumClient) {
		// A light forum color defers to ColorUtils.getThemePrimaryColor for the activity; any
		// other color uses the screen background color.
		if (!isLightTheme(forumClient)) {
			return getBackgroundColor(forumClient);
		} else {
			return ColorUtils.getThemePrimaryColor(forumClient.getThemeHelper());
		}

	}

	public void applyTabColors(ThemedActivity forumClient, TabLayout tabLayout) {
		// Unselected and selected text colors come from the two getters below; a null layout is
		// skipped.
		if (tabLayout != null) {
			int defaultTextColor = getTabUnselectedColor(forumClient);
			int selectedTextColor = getTabSelectedColor(forumClient);
			tabLayout.setTabTextColors(defaultTextColor, selectedTextColor);
		}
	}

	public int getTabUnselectedColor(ThemedActivity forumClient) {
		return isLightTheme(forumClient) ?
				ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.text_gray_99) :
				ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.text_tab_unselect_color);
	}

	public int getTabSelectedColor(ThemedActivity forumClient) {
		return isLightTheme(forumClient) ?
				ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.orange_e064) :
				ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_white);
	}

	public String getCustomColorString(ThemedActivity forumClient) {
		// Returns the raw string without parsing it; the fallback is a literal gray string, not
		// the background_gray_f8 resource that parseCustomColor uses.
		if (forumClient.getForum() == null || StringUtils.isEmpty(forumClient.getForum().getColor())) {
			return "#cccccc";
		} else {
			return forumClient.getForum().getColor();
		}

	}

	public GradientDrawable createRoundedDrawable(ThemedActivity forumClient) {
		// The fill comes from getThemeColor; getDimension gives the corner radius in pixels for
		// the current display density.
		int secondaryTextColor = getThemeColor(forumClient);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(secondaryTextColor);
		shape.setCornerRadius(
				forumClient.getThemeHelper().getResources().getDimension(DimenResources.rounded_corner_radius_small)
		);
		return shape;
	}

	public Drawable getDrawableForColor(ThemedActivity forumClient, int color) {
		// The dark-mode drawable is used only for a light forum color while the device shows the
		// light theme.
		if (!isLightTheme(forumClient)) {
			return ColorUtils.getDefaultDrawable(forumClient.getThemeHelper(), color);
		} else {
			if (DeviceUtils.isLightTheme(forumClient.getThemeHelper())) {
				return ColorUtils.getDarkModeDrawable(forumClient.getThemeHelper(), color);
			} else {
				return ColorUtils.getDefaultDrawable(forumClient.getThemeHelper(), color);
			}
		}
	}

	public StateListDrawable getSelectorDrawable(ThemedActivity forumClient) {
		// Square-cornered variant: inCircle is false.
		return createStateDrawable(forumClient, false);
	}

	public StateListDrawable createStateDrawable(ThemedActivity forumClient, boolean inCircle) {
		// Pressed and disabled fills come from ColorUtils.blendColors of the base color with
		// transparent (0.7) and with transparent white (0.4).
		int baseColor = getPrimaryColor(forumClient);
		int lowScale = ColorUtils.blendColors(Color.TRANSPARENT, baseColor, 0.7f);
		int disabledColor = ColorUtils.blendColors(0x00ffffff, baseColor, 0.4f);
		Drawable normalDrawable = ColorUtils.createColorDrawable(forumClient.getThemeHelper(), baseColor, inCircle);
		Drawable pressedDrawable = ColorUtils.createColorDrawable(forumClient.getThemeHelper(), lowScale, inCircle);
		Drawable disabledDrawable = ColorUtils.createColorDrawable(forumClient.getThemeHelper(), disabledColor, inCircle);
		StateListDrawable states = new StateListDrawable();
		// Each entry names the enabled state, so the three sets never overlap; StateListDrawable
		// still picks the first match in this order.
		states.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normalDrawable);
		states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
		states.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
		return states;
	}

	public int getPrimaryColor(ThemedActivity forumClient) {
		// A light forum color gives orange_e064 in either device theme; any other color gives the
		// screen background color.
		if (!isLightTheme(forumClient)) {
			return getBackgroundColor(forumClient);
		} else {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.orange_e064);
		}
	}

	public int getToolbarTextColor(ThemedActivity forumClient) {
		// Black only when the forum color is light and the device shows the light theme; all other
		// cases give white.
		if (isLightTheme(forumClient)) {
			if (DeviceUtils.isLightTheme(forumClient.getThemeHelper())) {
				return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_black);
			} else {
				return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_white);
			}
		} else {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_white);
		}
	}

	public int getContextTextColor(Context context) {
		// Unlike getToolbarTextColor, this ignores the device theme: a light forum color gives
		// black even in the dark theme.
		if (context instanceof ThemedActivity) {
			boolean isLightTheme = ThemeConfig.INSTANCE.isLightTheme(((ThemedActivity) context));
			return isLightTheme ? ContextCompat.getColor(context, ColorResources.all_black) : ContextCompat.getColor(context, ColorResources.all_white);
		} else return ContextCompat.getColor(context, ColorResources.all_black);
	}

	public int getHighlightColor(ThemedActivity forumClient) {
		// For a light forum color this is orange_e064 blended with transparent at 0.7, the same
		// value as createStateDrawable's pressed fill for such forums.
		if (!isLightTheme(forumClient)) {
			return getBackgroundColor(forumClient);
		} else {
			return ColorUtils.blendColors(Color.TRANSPARENT, ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.orange_e064), 0.7f);
		}
	}

	public int getAccentColor(ThemedActivity forumClient) {
		// A light forum color gives theme_light_blue_2092f2 in the light device theme and a
		// darkened version in the dark one; other colors give the background color.
		if (!isLightTheme(forumClient)) {
			return getBackgroundColor(forumClient);
		} else {
			if (DeviceUtils.isLightTheme(forumClient.getThemeHelper())) {
				return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.theme_light_blue_2092f2);
			} else {
				return ColorUtils.darkenColor(ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.theme_light_blue_2092f2));
			}
		}
	}

	public int getSecondaryTextColor(ThemedActivity forumClient) {
		if (!isLightTheme(forumClient)) {
			// Lays white with alpha 0x99 over the screen background, giving a paler shade of it
			// for secondary text.
			return androidx.core.graphics.ColorUtils.compositeColors(0x99ffffff, getBackgroundColor(forumClient));
		} else {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.text_gray_a8);
		}

	}

	public int getIconColor(ThemedActivity forumClient) {
		// White icons on forum-colored screens and orange_e064 on light ones, whatever the device
		// theme.
		if (!isLightTheme(forumClient)) {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.all_white);
		} else {
			return ContextCompat.getColor(forumClient.getThemeHelper(), ColorResources.orange_e064);
		}
	}








}
