/*
 * Packs a folder's contents into a zip archive written next to it, named after the folder with an
 * .mcpack extension. zipFolder opens the archive and reports failure as null. zipSubFolder
 * recurses through subfolders, adding each file under its path relative to the source folder.
 */
package com.sydarex.skins.popular.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFolderToMcPack {


    public static File zipFolder(File srcFolder) {
        File file = new File(srcFolder.getParent(), String.format("%s.mcpack", srcFolder.getName()));
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file))) {
            // Any exception, including a folder whose listing fails, ends in the catch below,
            // which deletes the archive and returns null.
            zipSubFolder(zipOutputStream, srcFolder, srcFolder.getPath().length());
        } catch (Exception e) {
            e.printStackTrace();
            // No partial archive is left behind.
            file.delete();
            return null;
        }
        return file;
    }

    private static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException {
        File[] fileList = folder.listFiles();
        BufferedInputStream origin;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte[] data = new byte[2048];
                String unmodifiedFilePath = file.getPath();
                // The +1 drops the separator after the base path. With base "/sdcard/pack" (12
                // characters), "/sdcard/pack/textures/a.png" becomes "textures/a.png". Empty
                // subfolders produce no entry.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength + 1);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, 2048);
                ZipEntry entry = new ZipEntry(relativePath);
                entry.setTime(file.lastModified()); // to keep modification time
                // after unzipping
                try {
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
                out.closeEntry();
            }
        }
    }


}
