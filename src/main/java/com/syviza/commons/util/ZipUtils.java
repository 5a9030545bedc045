/*
 * Extracts ZIP archives into a folder and builds ZIP archives from a file or directory tree. Both
 * unzip methods read the archive through a CRC32-checked stream. They resolve each entry with
 * entryFile, so a path that leaves the target folder raises an IOException, copy entry data in
 * BUFF_SIZE chunks, and print the checksum at the end. The public zipFile overloads all funnel
 * into one private recursive method, which names entries relative to the starting point and writes
 * file contents one entry at a time.
 */
package com.syviza.commons.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip辅助类
 */
public final class ZipUtils {
    /**
     * ZIP格式的后缀名
     */
    public static final String SUFFIX_ZIP = ".zip";
    /**
     * 缓冲区字节大小
     */
    protected static final int BUFF_SIZE = 10240;

    /**
     * 取得解压条目在目标目录下对应的文件，条目路径不在目标目录内时抛出异常
     */
    private static File entryFile(String toFolderName, String name) throws IOException {
        // Canonical paths resolve . and .. and symbolic links, so comparing them shows where the
        // entry really lands.
        String base = new File(toFolderName + File.separator).getCanonicalPath();
        File target = new File(toFolderName + File.separator + name);
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/outX from matching base /data/out.
        // For example, entry ../x resolves to /data/x and is rejected, while a/b.txt resolves to
        // /data/out/a/b.txt and passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * 解压文件
     * 
     * @param encFileName decompress file
     * @param toFolderName decompress target folder
     */
    public static void unzipEnbFile(String encFileName, String toFolderName) throws FileNotFoundException, IOException {
		System.out.println("Start reading archive file...");
		FileInputStream fis = new FileInputStream(encFileName); // 建立读入文件的输入流
		// The CRC32 covers the raw archive bytes as they are read from disk, not the unpacked
		// contents.
		CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32()); // 建立校验输入流
		ZipInputStream zis = new ZipInputStream(checksum);
		// Reading bis until -1 reads only the current entry, because ZipInputStream ends each
		// entry with -1 until getNextEntry advances it.
		BufferedInputStream bis = new BufferedInputStream(zis);
		ZipEntry ze;
		try {
		while ((ze = zis.getNextEntry()) != null) {
			String name = ze.getName();
			System.out.println("get entry name: " + ze.getName());
			// The path is resolved before any write, so a rejected entry stops extraction without
			// creating a file for it.
			File target = entryFile(toFolderName, name);
			if (ze.isDirectory()) {
				System.out.println("Creating decompress dir - " + name);
				File dir = target;
				if (!dir.exists())
					dir.mkdirs();
			} else {
				System.out.println("Creating decompress file - " + name);
				// 如果是文件就先建立上级目录
				if (name.lastIndexOf("/") > 0 || name.lastIndexOf("\\") > 0) {
					String fileDir = toFolderName.endsWith(File.separator) ? toFolderName
							+ name.substring(0, name.lastIndexOf("/"))
							: toFolderName + File.separator
									+ name.substring(0, name.lastIndexOf("/"));
					FileUtils.ensureFolderExistence(fileDir);
				}
				// An existing file at the target is overwritten.
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(target));
				byte data[] = new byte[BUFF_SIZE];
				int count;
				try {
				while ((count = bis.read(data)) != -1) {
					bos.write(data, 0, count);
				}
				} finally {
					bos.close();
				}
			}
		}
		} finally {
			// Closing bis also closes zis, checksum and fis in turn, even when an entry fails.
			bis.close();
		}
		// Read after the loop, so it covers every byte consumed from the archive.
		Checksum checksumTmp = checksum.getChecksum();
		System.out.println("Checksum: " + checksumTmp.getValue());
    }
    
	/**
	 * 解压文件
	 * 
	 * @param encFileName
	 *            decompress file
	 * @param toFolderName
	 *            decompress target folder
	 */
	public static void unzipFile(String encFileName, String toFolderName)
			throws FileNotFoundException, IOException {
		System.out.println("Start reading archive file...");
		FileInputStream fis = new FileInputStream(encFileName); // 建立读入文件的输入流
		CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32()); // 建立校验输入流
		ZipInputStream zis = new ZipInputStream(checksum);
		BufferedInputStream bis = new BufferedInputStream(zis);
		ZipEntry ze;
		try {
		// Same loop as unzipEnbFile, without the entry-name logging or the parent-folder creation.
		while ((ze = zis.getNextEntry()) != null) {
			String name = ze.getName();
			File target = entryFile(toFolderName, name);
			if (ze.isDirectory()) {
				System.out.println("Creating decompress dir - " + name);
				File dir = target;
				if (!dir.exists())
					dir.mkdirs();
			} else {
				System.out.println("Creating decompress file - " + name);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(target));
				byte data[] = new byte[BUFF_SIZE];
				int count;
				try {
				while ((count = bis.read(data)) != -1) {
					bos.write(data, 0, count);
				}
				} finally {
					bos.close();
				}
			}
		}
		} finally {
			bis.close();
		}
		Checksum checksumTmp = checksum.getChecksum();
		System.out.println("Checksum: " + checksumTmp.getValue());
	}

    /**
     * 压缩文件
     * 
     * @param in 待压缩的文件或目录名称
     * @param out 压缩后存放的文件名称
     * @param omit 压缩后的所有文件名里面不包含源文件所在目录
     */
    public static void zipFile(String in, String out, boolean omit) throws FileNotFoundException, IOException {
        zipFile(in, out, "", omit);
    }
    
    /**
     * 压缩文件
     * 
     * @param in 待压缩的文件或目录名称
     * @param out 压缩后存放的文件名称
     */
    public static void zipFile(String in, String out) throws FileNotFoundException, IOException {
        zipFile(in, out, false);
    }
    
    /**
     * 压缩文件
     * 
     * @param in 待压缩的文件或目录名称
     * @param out 压缩后存放的文件名称
     * @param comment 写入压缩文件的注释（可为Null）
     * @param omit 压缩后的所有文件名里面不包含源文件所在目录
     */
    public static void zipFile(String in, String out, String comment, boolean omit)
            throws FileNotFoundException, IOException {
        ZipOutputStream zos = null;
        try {
            // Closing in finally also finishes the archive's central directory; if a later step
            // fails, out is still left on disk.
            zos = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(out), BUFF_SIZE));
            zipFile(new File(in), zos, "", comment, omit);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }
    
    /**
     * 压缩文件
     * 
     * @param in 待压缩的文件或目录名称
     * @param out 压缩后存放的文件名称
     * @param comment 写入压缩文件的注释（可为Null）
     */
    public static void zipFile(String in, String out, String comment)
            throws FileNotFoundException, IOException {
        zipFile(in, out, comment, false);
    }

    /**
     * 压缩文件
     * 
     * @param file 待压缩的文件或目录
     * @param zos ZIP 输出流
     * @param dir 相对压缩文件的路径
     * @param comment 是对档案写入注解（可为Null）。
     * @param omit 压缩后的所有文件名里面不包含源文件所在目录
     */
    private static void zipFile(File file, ZipOutputStream zos, String dir, String comment,
            boolean omit) throws FileNotFoundException, IOException {
        /* 压缩后的文件名 */
        String entryName = dir + (dir.trim().length() == 0 ? "" : File.separator);
        // For in=docs holding a.txt with omit false, the top call names itself docs and the child
        // becomes docs/a.txt, using the platform separator. With omit true the top name is
        // dropped, so the child is a.txt.
        if (!omit) {
            /* 没有选择压缩后的所有文件名里面不包含源文件所在目录时将源文件所在目录添加到其中 */
            entryName += file.getName();
        }

        if (!file.isDirectory()) {
            /*
             * 是文件，直接将文件写入zip
             */
            int count;
            byte data[] = new byte[BUFF_SIZE];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file),
                    BUFF_SIZE);
            ZipEntry entry = new ZipEntry(entryName);
            zos.putNextEntry(entry);
            // ZipOutputStream keeps one archive-wide comment, and each call here replaces it with
            // the comment passed down, which is empty below the top level.
            zos.setComment(comment);
            while ((count = bis.read(data)) != -1) {
                zos.write(data, 0, count);
            }
            bis.close();
            // closeEntry finishes this entry so the next putNextEntry starts a fresh one.
            zos.flush();
            zos.closeEntry();
        } else {
            /*
             * 是目录，递归添加
             */
            File[] files = file.listFiles();
            // Children are added in listFiles order with omit false, so only the top folder's name
            // is ever dropped.
            for (File temp : files) {
                zipFile(temp, zos, entryName, "");
            }
        }
    }
    
    /**
     * 压缩文件
     * 
     * @param file 待压缩的文件或目录
     * @param zos ZIP 输出流
     * @param dir 相对压缩文件的路径
     * @param comment 是对档案写入注解（可为Null）。
     */
    private static void zipFile(File file, ZipOutputStream zos, String dir, String comment)
            throws FileNotFoundException, IOException {
        zipFile(file, zos, dir, comment, false);
    }

}
