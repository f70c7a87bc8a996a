/*
 * Extracts zip archives onto disk.
 */
package framework.common.tools.ext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 压缩文件工具.
 */
public class ZipUtils {

	/**
	 * 把 zip 中的全部条目解压到 targetDir 之下(目录不存在时创建). 条目名按 UTF-8 读，不合法时按 GBK 读.
	 * 条目路径落到 targetDir 之外(如含"..")时抛出 IOException.
	 */
	public static void unZip(String zipFilePath, String targetDir) throws IOException {
		ZipFile zip;
		try {
			zip = new ZipFile(zipFilePath, StandardCharsets.UTF_8);
		} catch (ZipException e) {
			zip = new ZipFile(zipFilePath, Charset.forName("GBK"));
		}
		try {
			// Canonical paths resolve '..' and symbolic links, so the containment check compares
			// real locations.
			File root = new File(targetDir).getCanonicalFile();
			// The trailing separator stops a sibling such as '/data/out2' from passing as inside
			// '/data/out'.
			String rootPath = root.getPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(rootPath)) {
					throw new IOException("非法的压缩条目: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// copyInputStreamToFile creates missing parent directories, so an archive
					// without directory entries still extracts.
					try (InputStream in = zip.getInputStream(entry)) {
						org.apache.commons.io.FileUtils.copyInputStreamToFile(in, target);
					}
				}
			}
		} finally {
			// Closed in finally so the archive handle is released even when a bad entry stops
			// extraction.
			zip.close();
		}
	}
}
