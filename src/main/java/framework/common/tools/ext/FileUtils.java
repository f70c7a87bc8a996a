/*
 * Converts streams and files to and from Base64 text and bytes, and extracts file name suffixes.
 */
package framework.common.tools.ext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具(与 commons-io 的 FileUtils 不同).
 */
public class FileUtils {

	/**
	 * 读完输入流(读后关闭)，返回其内容的 Base64 文本.
	 */
	public static String streamToString(InputStream inputStream) throws IOException {
		try (InputStream in = inputStream) {
			// Reads the entire stream into memory before encoding it.
			return Base64.encodeBase64String(IOUtils.toByteArray(in));
		}
	}

	/**
	 * Base64 文本转为输入流.
	 */
	public static InputStream stringToStream(String base64) {
		return new ByteArrayInputStream(Base64.decodeBase64(base64));
	}

	/**
	 * 把字节写入文件(父目录不存在时创建).
	 */
	public static File byte2File(byte[] data, String path) throws IOException {
		File file = new File(path);
		// Overwrites any existing file at that path.
		org.apache.commons.io.FileUtils.writeByteArrayToFile(file, data);
		return file;
	}

	/**
	 * 文件名后缀(最后一个"."之后，不含"."); 没有后缀时返回空串.
	 */
	public static String getFileNameSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		// For example, 'a.tar.gz' gives 'gz', 'name.' gives '' and '.bashrc' gives 'bashrc'.
		return index == -1 ? "" : fileName.substring(index + 1);
	}
}
