package com.obvovia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Scales by the shorter side. For 4000x3000 with a request of 800x600, round(3000/600) gives
	 * 5. Returns 1 when the image already fits both limits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// 初始化缩放比例
		// inSampleSize = 1代表原图，inSampleSize = 2表示原图的1/2
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/** Decodes the whole file and closes its stream; a missing file throws. */
	public static Bitmap decodeFile(File file) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap decodeSampledBitmap(String pathName, int reqWidth,
			int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and returns no bitmap.
		// inJustDecodeBounds must be false again for the second pass to return pixels.
		options.inJustDecodeBounds = true;
		// decodeFile函数用于从文件系统加载Bitmap
		BitmapFactory.decodeFile(pathName, options);
		// 根据原始图片大小和自定义的reqWidth和reqHeight，来计算缩放比例
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inPurgeable = true;// 使其中的像素数据可清除
		// 第二次读入BitmapFactory.Options设置的从文件读取，此时返回的bitmap是缩放后的bitmap，大小根据inSampleSize，为原图的1/inSampleSize
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	// 压缩图片
	public static final File compressImage(File file) {
		File compressedFile = null;
		// 解码Bitmap时的一些选项
		BitmapFactory.Options options = new BitmapFactory.Options();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// 通过输入流获取文件的大小
			long size = fis.available();
			fis.close();
			Log.i("BitmapUtil",
					"原文件大小："
							+ FileSizeFormatter.formatFileSize(file));
			// 通常情况下参考值 300~400KB
			if (size / (1024) < 300) {
				options.inSampleSize = 1;
			} else if (size / (1024) < 1024) {
				options.inSampleSize = 3;
			} else
				options.inSampleSize = 4;

			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
						options);
			} catch (OutOfMemoryError e) {
				Log.i("BitmapUtil", "内存溢出了!!!");
				// Retries once with a larger sample. An OutOfMemoryError on the retry is not
				// caught by the Exception handler below.
				options.inSampleSize = 7;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
						options);
			}

			// 新建文件
			File outputDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"CompressPics");
			// Output goes to the public Pictures/CompressPics directory. The method returns null
			// if that directory cannot be created.
			if (!outputDir.exists()) {
				// 新建目录
				if (!outputDir.mkdirs()) {
					Log.d("CompressPics", "failed to create directory");
					return null;
				}
			}
			// Keeps the source file name, so an earlier output with the same name is overwritten.
			compressedFile = new File(outputDir, file.getName());

			Log.i("BitmapUtil", "压缩后   文件路径："
					+ outputDir.toString() + "文件名：" + file.getName());
			FileOutputStream fos = new FileOutputStream(compressedFile);
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}

			Log.i("BitmapUtil",
					"压缩后图片的大小："
							+ FileSizeFormatter.formatFileSize(compressedFile));
		} catch (Exception e) {
			e.printStackTrace();
			compressedFile = null;
		}
		// Any exception returns null instead of the output path.
		return compressedFile;

	}

	/**
	 * Compute the sample size as a function of minSideLength and
	 * maxNumOfPixels. minSideLength is used to specify that minimal width or
	 * height of a bitmap. maxNumOfPixels is used to specify the maximal size in
	 * pixels that is tolerable in terms of memory usage.
	 * 
	 * The function returns a sample size based on the constraints. Both size
	 * and minSideLength can be passed in as -1 which indicates no care of the
	 * corresponding constraint. The functions prefers returning a sample size
	 * that generates a smaller bitmap, unless minSideLength = -1.
	 * 
	 * Also, the function rounds up the sample size to a power of 2 or multiple
	 * of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSizeRaw(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Up to 8, the size rounds up to a power of two (5 becomes 8). Above 8, it rounds up to a
		// multiple of 8 (10 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeSampleSizeRaw(BitmapFactory.Options options,
			int size, int maxNumOfPixels) {
		double w = (double) options.outWidth;
		double h = (double) options.outHeight;

		// The smallest factor that keeps the pixel count under maxNumOfPixels. For 4000x3000 with
		// a limit of 1,000,000, ceil(sqrt(12)) is 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		// The largest factor that keeps both sides at least size. For 4000x3000 with size 500,
		// min(8, 6) is 6.
		int upperBound = (size == -1) ? 128 : (int) Math.min(
				Math.floor(w / size), Math.floor(h / size));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (size == -1)) {
			return 1;
		} else if (size == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
