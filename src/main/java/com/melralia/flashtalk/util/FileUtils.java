/*
 * Static file helpers built on java.io and Android utilities. zip walks a file or directory tree
 * through the recursive addFileToZip and writes every regular file as an entry named relative to
 * inputPath. unzip streams each archive entry through unzipEntry into a directory, after checking
 * that the entry resolves inside that directory. The remaining methods stand alone: they delete
 * files or trees, test whether a path or URI exists, read a file as Base64 or as EUC-KR text, and
 * write a Bitmap as PNG under external storage.
 */
package com.melralia.flashtalk.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	private static final String TAG = "FileUtils";
	


	 public static void zip(String inputPath, String zipFileName) throws Exception {

	  File inputFile = new File(inputPath);
	  // A path that is neither a regular file nor a directory, for example one that does not
	  // exist, is rejected before any output file is created.
	  if(!inputFile.isFile() && !inputFile.isDirectory()) {
		  throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
	  }
	  // The extension is the text after the last dot, so "out.ZIP" gives "ZIP" and passes. A name
	  // with no dot gives lastIndexOf -1, so the whole name is compared, and "out" fails.
	  String fileType = zipFileName.substring(zipFileName.lastIndexOf(".") + 1);
	  if(!fileType.equalsIgnoreCase("zip")) {
		  throw new Exception("압축 후 저장 파일명의 확장자를 확인하세요");
	  }

	  FileOutputStream fos = null;
	  BufferedOutputStream bos = null;
	  ZipOutputStream zos = null;

	  try {

	   fos = new FileOutputStream(zipFileName);
	   bos = new BufferedOutputStream(fos);
	   zos = new ZipOutputStream(bos);

	   // Deflate level 8 on the 0 to 9 scale favours size over speed.
	   zos.setLevel(8);

	   addFileToZip(inputFile, inputPath, zos);

	   // finish writes the archive's central directory while the streams are still open; the
	   // closes below only release them.
	   zos.finish();
	  }
	  finally {
	   if(zos != null){ zos.close();}
	   if(bos != null){ bos.close();}
	   if(fos != null){ fos.close();}
	  }
	 }

	 private static void addFileToZip(File inputFile, String inputPath, ZipOutputStream zos) throws IOException {

		 if(inputFile.isDirectory()) {
			 // A directory named ".metadata", in any letter case, is skipped with all its contents
			 // at any depth, including when it is the root itself.
			 if (inputFile.getName().equalsIgnoreCase(".metadata")) {
				 return;
			 }
			 File[] children = inputFile.listFiles();
			 for (int i = 0; i < children.length; i++) {
				 addFileToZip(children[i], inputPath, zos);
			 }
		 } else {
			 ZipEntry ze = null;
			 int len = 0;
			 BufferedInputStream bis = null;

			 try {
				 String filePath = inputFile.getPath();
				 // The entry name is the path relative to inputPath, and the +1 drops the
				 // separator. For inputPath "/a/b" and file "/a/b/c/d.txt" the name is "c/d.txt".
				 // When a single file is zipped, its path equals inputPath, so its bare name is
				 // used. Directories get no entries of their own, so empty directories leave no
				 // trace in the archive.
				 String outEatryFileName = filePath.length() > inputPath.length()
						 ? filePath.substring(inputPath.length() + 1, filePath.length())
						 : inputFile.getName();
				 bis = new BufferedInputStream(new FileInputStream(inputFile));
				 ze = new ZipEntry(outEatryFileName);
				 // Each entry keeps the file's modification time.
				 ze.setTime(inputFile.lastModified());
				 zos.putNextEntry(ze);

				 byte[] buf = new byte[2048];
				 while ((len = bis.read(buf, 0, buf.length)) != -1) {
					 zos.write(buf, 0, len);
				 }
				 zos.closeEntry();
			 } finally {
				 if (bis != null) { bis.close();}
			 }
		 }
	 }

	 /**
	  * With changeToLowercasePathName set, the whole entry name is lowercased before it is
	  * resolved, so "Img/A.PNG" is written as "img/a.png".
	  */
	 public static void unzip(File zip, File parentDirectory, boolean changeToLowercasePathName) throws IOException {

	  FileInputStream fis = null;
	  ZipInputStream zis = null;
	  ZipEntry zentry = null;
	  // The canonical parent path is computed once and compared against each entry's resolved
	  // path.
	  String parentCanonicalPath = parentDirectory.getCanonicalPath();

	  try {
	   fis = new FileInputStream(zip);
	   zis = new ZipInputStream(fis);

	   while ((zentry = zis.getNextEntry()) != null) {
		   String fileNameToUnzip = zentry.getName();
		   if(changeToLowercasePathName) {
			   fileNameToUnzip = fileNameToUnzip.toLowerCase();
		   }
		   File targetFile = new File(parentDirectory, fileNameToUnzip);
		   String targetCanonicalPath = targetFile.getCanonicalPath();
		   // The separator is appended so that a sibling such as "/data/out2" is not taken as
		   // inside "/data/out". An entry like "../x" resolves outside the parent and aborts the
		   // whole extraction. Entries already written before it stay on disk.
		   if (!targetCanonicalPath.equals(parentCanonicalPath)
				   && !targetCanonicalPath.startsWith(parentCanonicalPath + File.separator)) {
			   throw new IOException("Zip entry is outside of the target directory: " + zentry.getName());
		   }
		   if (zentry.isDirectory()) {
			   Logger.d(TAG, "unzip - Directory: " + targetFile.getAbsolutePath());
			   targetFile.mkdir();
		   } else {
			   Logger.d(TAG, "unzip - File: " + targetFile.getAbsolutePath());
			   // Parent directories are created for every file entry, so archives without
			   // directory records still extract. The logged result is false when the directory
			   // already existed.
			   boolean isResult = new File(targetFile.getParent()).mkdirs();
			   Logger.d(TAG, "unzip - isResult: " + isResult);
			   unzipEntry(zis, targetFile);
		   }
	   }
	  } finally {
	   if (zis != null)
	    zis.close();
	   if (fis != null)
	    fis.close();
	  }

	 }

	 /**
	  * ZipInputStream.read returns -1 at the end of the current entry, so this loop copies exactly
	  * one entry and leaves the stream ready for the next getNextEntry. An existing target file is
	  * overwritten. The return value is the same File that was passed in.
	  */
	 protected static File unzipEntry(ZipInputStream zis, File targetFile)
	   throws IOException {

	  FileOutputStream fos = null;

	  try {

	   fos = new FileOutputStream(targetFile);

	   int len = 0;
	   byte[] buf = new byte[2048];
	   while ((len = zis.read(buf)) != -1) {
	    fos.write(buf, 0, len);
	   }

	   return targetFile;
	  } finally {
	   if (fos != null) {
	    fos.close();
	   }
	  }

	 }
	 /**
	  * Returns false for null or missing files; otherwise it returns whatever File.delete reports.
	  */
	 public static boolean deleteFile(File file)
	 {
		if (file != null && file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	 }

	 /**
	  * Children are removed depth-first because File.delete only removes empty directories.
	  * Failures on children are not returned, but they leave the directory non-empty, so the final
	  * delete returns false.
	  */
	 public static boolean deleteDiretory(File path)
	 {
        if( path!=null && path.exists() ) {
               File[] files = path.listFiles();
               for(File file : files) {
                       if(file.isDirectory()) {
                    	   deleteDiretory(file);
                       }
                       else {
                    	   file.delete();
                       }
               }
               return path.delete();
        }
        else {
        	return false;
        }
	 }

	 public static boolean hasFile(String filePath) {

		 if(TextUtils.isEmpty(filePath)) {
			return false;
		 } else {
			 try {

				Uri uri = Uri.parse(filePath);
				filePath = uri.getPath();
				File file = new File(filePath);
				return file.exists();
			 } catch(Exception e) {
				 e.printStackTrace();
			 }
			 return false;
		 }
	 }

	public static String encodeFileToBase64Binary(String filePath) throws IOException {

		File file = new File(filePath);
		Logger.d(TAG, "Is exist? ---> " + file.exists());
		byte[] bytes = readFileBytes(file);
		// NO_WRAP yields one line with no inserted line breaks.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	private static byte[] readFileBytes(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		// The buffer is sized from the file length cast to int. The loop keeps reading until the
		// buffer is full or the stream ends, and a short read throws.
		byte[] bytes = new byte[(int)file.length()];

	    int readedBytes = 0;
	    int count = 0;
	    while((readedBytes < bytes.length) &&((count = is.read(bytes, readedBytes, bytes.length - readedBytes)) >= 0)){
	    	readedBytes += count;
	    }

	    if (readedBytes < bytes.length) {
	        throw new IOException("Could not completely read file " + file.getName());
	    }
	    is.close();

	    return bytes;
	}

	/**
	 * Returns null for an empty path or a missing file. Lines are decoded as EUC-KR and joined
	 * with their terminators dropped, so "a\nb" becomes "ab". An exception during reading is
	 * printed, and the text gathered so far is returned, which is an empty string if opening
	 * failed.
	 */
	public static String readFile(String filePath) throws IOException {
			String text = "";
			BufferedReader bufferReader = null;
			try {
				if(TextUtils.isEmpty(filePath)) {
					return null;
				}

				File file = new File(filePath);
				if(!file.exists()) {
					return null;
				}

				bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "euc-kr"));

				String str;
				while ((str = bufferReader.readLine()) !=null){
					text = text + str;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufferReader != null) {
					bufferReader.close();
				}
			}
			return text;
	}

	public static String saveBitmaptoFile(Bitmap bitmap, String fileFolder,String fileName){
		// The folder is placed under the external storage root, for example "<root>/photos/" for
		// fileFolder "photos", and is created with any missing parents.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileFolder+"/";
		try {
			File dir = new File(dirPath);
			if( !dir.isDirectory() )
			{
				dir.mkdirs();
			}

			//파일 이름 생성
			String filePath = dirPath + fileName;
			FileOutputStream out = new FileOutputStream(filePath);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null signals that the file could not be opened or written; on success the full path is
		// returned.
		return null;
	}
}
