/*
 * File and image I/O helpers. Downloads go through HttpHelper into an in-memory buffer and are
 * then written to disk by the write overloads. Every write overload ends in the InputStream
 * version, which creates parent directories first through makedirs and closes both streams. The
 * close helpers turn a failed close into a RuntimeException. Other methods decode a downsampled
 * bitmap from a file and read a file, Bitmap or Drawable into a byte array.
 */
package com.android.sky.IDougou.Tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Task.DrawableImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.apache.http.HttpEntity;

public class FileHelper {
	/**
	 * 创建文件的上级目录
	 * @param file
	 * @throws IOException
	 */
	public static void makedirs(File file) throws IOException {
		// Fails early if the path exists as a directory, before any directories are created.
		checkFile(file);
		File parentFile = file.getParentFile();
		if (parentFile != null) {
			if (!parentFile.exists()) {
				// mkdirs creates every missing level; a false result is turned into an IOException
				// so that writers never open a file in a directory that does not exist.
				if (!parentFile.mkdirs()) {
					throw new IOException("Creating directories " + parentFile.getPath() + " failed.");
				}
			}
		}
	}
	
	
	private static void checkFile(File file) throws IOException {
		boolean exist = file.exists();		
		if (exist && !file.isFile()) {
			throw new IOException("File " + file.getPath() + " is actually not a file.");
		}
	}
	
	//在SD卡上创建目录
	public static File creatSDDir(String dirName) {
		File dir = new File(dirName + File.separator);
		// mkdir creates only the last level, and its result is ignored, so the returned File may
		// not exist.
		dir.mkdir();
		return dir;
	}
	
	//判断一个文件是否存在
	public static boolean isFileExist(String fileName, String path) {
		File file = new File(path + File.separator + fileName);
		return file.exists();
	}
	
	/**
	 * 防止拍摄时图片过大，按采样比例缩小读取
	 * @param pathFile
	 * @param reqWidth 未使用
	 * @param inSampleSize 采样比例
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(String pathFile,int reqWidth,int inSampleSize){
		FileInputStream fis = null;
		Bitmap bitmap=null;
		BitmapFactory.Options options=new BitmapFactory.Options();
		try {
			fis = new FileInputStream(pathFile);
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass reads only the image dimensions into options
			// and allocates no pixels.
			BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
			// An inSampleSize of 4 decodes a quarter of the width and height, which is one
			// sixteenth of the pixels; reqWidth takes no part in this.
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns null when the file cannot be opened or decoded.
		return bitmap;
	}
	
	
	/**
	 * 根据ID与网址下载图片
	 * @param url  下载地址
	 * @param dir 下载目录
	 * @param ID 文件名
	 * @throws IOException
	 */
	public static boolean downFile(String url,String dir,String ID,DrawableImageLoader.ImageCallback call)throws IOException {
		return downFile(url, dir, ID,Constant.SUFFIX,call);
	}
	
	public static boolean downFile(String url,String dir,String ID,String suffix,DrawableImageLoader.ImageCallback call)throws IOException {
		boolean result = false;
		InputStream inputStream = null;
		ByteArrayOutputStream outputBuffer = null;
		String filePath = "";
		long lastUpdateTime = 0;//上次更新的时间
		int lastPer = 0;//上次的下载百分比
		try {
			HttpEntity httpEntity = HttpHelper.getHttpEntity(url);
			// The size comes from a separate HttpHelper call, and the data is read from a second
			// one through getStream.
			long totalSize = httpEntity.getContentLength();
			inputStream = HttpHelper.getStream(url);
			if (inputStream != null) {
				outputBuffer = new ByteArrayOutputStream();
				int readBytes = -1;
				byte[] buffer = new byte[1024*20];
				int currentTotal = 0;
				while ((readBytes = inputStream.read(buffer)) != -1) {
					outputBuffer.write(buffer, 0, readBytes);
					currentTotal += readBytes;
					long currentTime = System.currentTimeMillis();//当前时间
			        // Progress is the share of totalSize read so far: 25000 of 100000 bytes gives
			        // 25.
			        float num = (float) currentTotal / totalSize;
			        int percent = (int) (num * 100);//当前百分比
			        // Progress is sent no more often than every 200 ms, except that 100 always
			        // gets through.
			        if(!(currentTime - lastUpdateTime > 200 || percent == 100)) continue; //200毫秒发一次
			        // Only a rise in percentage is reported, so the callback sees increasing
			        // values.
			        if(call != null && percent > lastPer){
			        	call.onUpdate(percent,url);
			        	lastUpdateTime = currentTime;
			        	lastPer = percent;
			        }
				}
				byte[] data = outputBuffer.toByteArray();
				outputBuffer.close();
				inputStream.close();
				// filePath is set before the write so the log in the catch names it.
				filePath = dir + File.separator + ID +suffix;
				// The whole download is held in memory and written in one call, so no partial file
				// is written if the download fails.
				write(new File(filePath), data);
				result = true;
			}
		} catch (Exception e) {
			// Any failure is logged and the method returns false; only an IOException from the
			// close calls below reaches the caller.
			Common.log("err", "loadImageError=" + e.getMessage() + filePath);
		} finally {
			if (outputBuffer != null) {
				outputBuffer.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return result;
	}	
	
	/**
	 * 下载文字(or图片),返回一个byte数组
	 * @param url 下载地址
	 * @throws IOException
	 */
	public static byte[] downFile(String url)throws IOException {
		byte[] result = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputBuffer = null;
		try {
			// Returns the full body as bytes, or null when there is no stream or reading fails.
			inputStream = HttpHelper.getStream(url);
			if (inputStream != null) {
				outputBuffer = new ByteArrayOutputStream();
				int readBytes = -1;
				byte[] buffer = new byte[1024*20];
				while ((readBytes = inputStream.read(buffer)) != -1) {
					outputBuffer.write(buffer, 0, readBytes);
				}
				result = outputBuffer.toByteArray();
				outputBuffer.close();
				inputStream.close();
			}
		} catch (Exception e) {
			Common.log("err", "loadImageError=" + e.getMessage());
		} finally {
			if (outputBuffer != null) {
				outputBuffer.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return result;
	}	
	
	public static void write(File file, byte[] content) throws IOException {
		write(file, new ByteArrayInputStream(content));
	}

	public static void write(File file, byte[] content, boolean append) throws IOException {
		write(file, new ByteArrayInputStream(content), append);
	}

	public static void write(File file, InputStream in) throws IOException {
		write(file, in, false);
	}
	
	public static void write(File file, InputStream in, boolean append) throws IOException {
		makedirs(file);
		BufferedOutputStream out = null;
		try {
			int len = in.available();
			out = new BufferedOutputStream(new FileOutputStream(file, append));
			// For the ByteArrayInputStream callers, available() equals the remaining byte count,
			// so this copies every byte one at a time through the buffer.
			while (len-- > 0) {
				out.write(in.read());
			}
		} finally {
			close(in);
			// The input stream is closed first; if that throws through closingFailed, the output
			// stream is not closed.
			close(out);
		}
	}

	public static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				closingFailed(e);
			}
		}
	}

	public static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				closingFailed(e);
			}
		}
	}
	
	public static void close(Reader in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				closingFailed(e);
			}
		}
	}
	
	public static void close(Writer out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				closingFailed(e);
			}
		}
	}
	
	public static void closingFailed(IOException e) {
		// Only the message is kept; the IOException itself is not attached to the
		// RuntimeException.
		throw new RuntimeException(e.getMessage());
	}
	
	/***
	 * 根据SD卡路径读取文件至byte[] 可读
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] read2Byte(String filePath)throws IOException {
		DataInputStream dis = new DataInputStream(new FileInputStream(filePath));
		// The array is sized from available() and filled by a single read; a short read throws
		// instead of returning partial data.
		int len = dis.available();
		byte[] data = new byte[len];
		int r = dis.read(data, 0, data.length);
		if (r != len) throw new IOException("读取文件失败！");
		dis.close();
		return data;
	}
	/***
	 * 根据bitmap内容读取至byte[] 可写
	 */
	public static byte[] read2Byte(Bitmap content){
		if (content == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the whole image is kept; a null bitmap gives null.
		content.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}
	/***
	 * 根据drawable内容读取至byte[] 可写
	 * @param content
	 * @return
	 */
	public static byte[] read2Byte(Drawable content){
		if (content == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The drawable is first drawn into a bitmap at its intrinsic size.
		Bitmap img = Common.drawableToBitmap(content);
		img.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}
}
