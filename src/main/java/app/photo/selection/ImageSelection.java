/*
 * Image-selection entry whose equality compares only keys, with two null keys counting as equal; a
 * non-ImageSelection argument logs the cast failure and falls back to identity.
 */
package app.photo.selection;

import android.text.TextUtils;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.List;

public class ImageSelection {

	public String title;
	public List<Image> images;
	public Image image;
	public String  key;
	
	@Override
    public boolean equals(Object o) {
		try {
			ImageSelection file = (ImageSelection) o;
			return TextUtils.equals(file.key, this.key);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
	}
}
