/*
 * Static helpers that theme widgets with one app's palette. Each applyColor overload takes the
 * primary, accent or derived dark color from the getters at the bottom and applies it the way that
 * widget type allows. On older platforms it falls back to color filters or plain backgrounds. Java
 * picks the overload from the variable's declared type, so a Button held in a View variable gets
 * the View overload (primary background), not the accent tint.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.custom.common.MaterialPaletteGenerator;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;

public class ViewUtil {
	
	/**
	 * Greys out a disabled button by drawing it at 40% opacity, and restores full opacity when it
	 * is enabled again.
	 */
	public static void setEnabled(ImageButton btn, boolean enabled) {
		btn.setEnabled(enabled);
		btn.setAlpha(enabled ? 1.0f : 0.4f);
	}
	
	/**
	 * Progress bars take the accent color; the seek bar below takes the primary color.
	 */
	public static void applyColor(Context context, UserApplication app, ProgressBar view) {
		int color = getAccentColor(context, app);
		ColorStateList colorStateList = ColorStateList.valueOf(color);

		// Lollipop and later tint the progress, secondary progress and indeterminate parts. Older
		// versions get color filters instead, which only reach the drawables checked below.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setProgressTintList(colorStateList);
			view.setSecondaryProgressTintList(colorStateList);
			view.setIndeterminateTintList(colorStateList);
		}
		else {
			if(view.getIndeterminateDrawable() != null) {
				// SRC_IN keeps the drawable's alpha shape and replaces its pixels with the flat
				// color.
				view.getIndeterminateDrawable().setColorFilter(color, Mode.SRC_IN);
			}
		
			if(view.getProgressDrawable() != null && view.getProgressDrawable() instanceof LayerDrawable) {
				// Only the progress and secondary progress layers are recolored, which leaves the
				// background layer of the LayerDrawable as it was.
				Drawable progressDrawable = ((LayerDrawable) view.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
				progressDrawable.setColorFilter(color, Mode.SRC_IN);
				
				Drawable secondaryProgressDrawable = ((LayerDrawable) view.getProgressDrawable()).findDrawableByLayerId(android.R.id.secondaryProgress);
				secondaryProgressDrawable.setColorFilter(color, Mode.SRC_IN);
			}
		}
	}
	
	/**
	 * Gets the same treatment as the progress bar, with the thumb added and primary color used.
	 */
	public static void applyColor(Context context, UserApplication app, MarkedSeekBar view) {
		int color = getPrimaryColor(context, app);
		ColorStateList colorStateList = ColorStateList.valueOf(color);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setProgressTintList(colorStateList);
			view.setThumbTintList(colorStateList);
		}
		else {
			if(view.getProgressDrawable() != null && view.getProgressDrawable() instanceof LayerDrawable) {
				Drawable progressDrawable = ((LayerDrawable) view.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
				progressDrawable.setColorFilter(color, Mode.SRC_IN);
				
				Drawable secondaryProgressDrawable = ((LayerDrawable) view.getProgressDrawable()).findDrawableByLayerId(android.R.id.secondaryProgress);
				secondaryProgressDrawable.setColorFilter(color, Mode.SRC_IN);
			}
			
			Drawable thumbDrawable = view.getThumb();
			thumbDrawable.setColorFilter(color, Mode.SRC_IN);
		}
		
		// Runs on every API level, because the marks are drawn by MarkedSeekBar itself and not by
		// the tinted drawables.
		view.setMarksTint(color);
	}
	
	public static void applyColor(Context context, UserApplication app, ImageButton view) {
		int color = getPrimaryColor(context, app);
		
		// MULTIPLY scales each pixel by the color. White areas become the color, black stays
		// black, and transparency is kept.
		view.setColorFilter(color, Mode.MULTIPLY);
	}
	
	public static void applyColor(Context context, UserApplication app, ImageView view) {
		int color = getPrimaryColor(context, app);
		
		view.setColorFilter(color, Mode.MULTIPLY);
	}
	
	public static void applyColor(Context context, UserApplication app, RoundedImageView view) {
		int color = getPrimaryColor(context, app);
		
		// Only the border is colored; the image content is left unchanged.
		view.setBorderColor(color);
	}
	
	public static void applyColor(Context context, UserApplication app, CircularPlayButton view) {
		int color = getAccentColor(context, app);
		
		view.setBufferingForegroundColor(color);
	}
	
	public static void applyColor(Context context, UserApplication app, CircularSpinner view) {
		int color = getAccentColor(context, app);
		
		view.setForegroundColor(color);
	}
	
	public static void applyColor(Context context, UserApplication app, Button view) {
		int color = getAccentColor(context, app);

		// On Lollipop and later the tint keeps the button's own background shape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setBackgroundTintList(ColorStateList.valueOf(color));
			
			// Toggle the enabled state to force the new tint to be applied
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				boolean enabled = view.isEnabled();
				view.setEnabled(!enabled);
				view.setEnabled(enabled);				
			}
		}
		else {
			// Before Lollipop the background drawable is replaced by a solid color, so the
			// button's original shape and states are lost.
			view.setBackgroundColor(color);
		}
	}
	
	public static void applyColor(Context context, UserApplication app, Toolbar view) {
		int color = getPrimaryColor(context, app);

		view.setBackgroundColor(color);
	}

	public static void applyColor(Context context, UserApplication app, TabLayout view) {
		int color = getPrimaryColor(context, app);
		int accentColor = getAccentColor(context, app);

		view.setBackgroundColor(color);
		// The bar takes the primary color while the selected-tab underline takes the accent color.
		view.setSelectedTabIndicatorColor(accentColor);
	}
	
	public static void applyColor(Context context, UserApplication app, View view) {
		int color = getPrimaryColor(context, app);

		view.setBackgroundColor(color);
	}

	public static void applyColor(Context context, UserApplication app, Window view) {
		// Below Lollipop the status bar color cannot be set, so this overload does nothing there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int colorDark = getPrimaryColorDark(context, app);

			view.setStatusBarColor(colorDark);
		}
	}

	public static void applyColor(Context context, UserApplication app, SwipeRefreshLayout view) {
		int color = getAccentColor(context, app);

		// A single color is passed, so the refresh spinner does not cycle through colors.
		view.setColorSchemeColors(color);
	}
	
	public static void applyColor(Context context, UserApplication app, TextView view) {
		int color = getPrimaryColor(context, app);

		view.setTextColor(color);
	}

	public static void applyLinksColor(Context context, UserApplication app, TextView view) {
		int color = getPrimaryColor(context, app);

		view.setLinkTextColor(color);
	}

	/**
	 * Same as applyColor(TextView) except it uses the accent color instead of the primary one.
	 */
	public static void applyHighlightColor(Context context, UserApplication app, TextView view) {
		int color = getAccentColor(context, app);

		view.setTextColor(color);
	}
	
	public static int getPrimaryColor(Context context, UserApplication app) {
		// With no app, the color comes from the bundled R.color.primary resource.
		return app != null ? app.getPrimaryColor() : ContextCompat.getColor(context, R.color.primary);	
	}
	
	public static int getPrimaryColorDark(Context context, UserApplication app) {
		// Derived by passing the primary color and 700 to
		// MaterialPaletteGenerator.getModifiedColor; applyColor(Window) uses the result for the
		// status bar.
		return MaterialPaletteGenerator.getModifiedColor(getPrimaryColor(context, app), 700);
	}
	
	public static int getAccentColor(Context context, UserApplication app) {
		return app != null ? app.getAccentColor() : ContextCompat.getColor(context, R.color.accent);	
	}
}
