package com.obvovia.bll;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part: Robolectric's ImageDecoder can't decode from a file descriptor, so
 * ImageView.setImageURI(file://...) reads a file through the resolver's stream as a device's
 * decoder would read it through the descriptor.
 */
@Implements(ContentResolver.class)
public class FileImageContentResolver extends ShadowContentResolver {
	@RealObject
	private ContentResolver resolver;

	@Implementation
	protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return null;
		}
		return Shadow.directlyOn(resolver, ContentResolver.class, "openAssetFileDescriptor",
				ClassParameter.from(Uri.class, uri), ClassParameter.from(String.class, mode));
	}
}
