/*
 * Extracts a zip archive into a directory and packs loose files into a flat zip. unzip walks every
 * entry, refuses any entry whose resolved path leaves the target directory, and copies the rest
 * through a 1024-byte buffer. zip writes one entry per regular file, named by its base name, and
 * createFile makes missing parent directories first.
 */
package com.zallalia.logger.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class ZipUtil {
    val TAG: String = "ZipUtil"

    @Throws(IOException::class)
    fun unzip(zipFile: String, descDir: String) {
        val b = ByteArray(1024)
        var fos: FileOutputStream? = null
        var inputs : InputStream? = null
        var archive: ZipFile? = null
        try{
            // archive keeps a handle so the finally block can close the ZipFile even if reading
            // fails.
            val zipFile = ZipFile(zipFile).also { archive = it }
            val zipEntris = zipFile.entries()
            while (zipEntris.hasMoreElements()){
                val entry = zipEntris.nextElement()
                val name = entry.name
                val entryPath = descDir + File.separator + name
                // An entry named ../x under /data/out resolves to /data/x and is refused before
                // anything is written.
                if (!isInsideDir(File(descDir + File.separator), File(entryPath))) {
                    throw IOException("Zip entry is outside of the target dir: $name")
                }
                if (entry.isDirectory) {
                    File(entryPath).mkdirs()
                    continue
                }
                // inputs and fos hold the current entry's streams so that finally can close them
                // when a copy throws.
                inputs = zipFile.getInputStream(entry)
                val file = createFile(entryPath)
                fos = FileOutputStream(file)
                while (true){
                    val index = inputs.read(b)
                    if(index <= 0) break
                    fos.write(b, 0, index)
                }
                inputs.close()
                fos.close()
            }
        }finally {
            inputs?.close()
            fos?.close()
            archive?.close()
        }
    }

    @Throws(IOException::class)
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        // The trailing separator stops a sibling such as /data/outside from matching /data/out.
        val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
        val filePath = file.canonicalPath
        // The equality case admits an entry that resolves to the target directory itself.
        return filePath.startsWith(prefix) || filePath == dirPath
    }

    @Throws(IOException::class)
    private fun createFile(filePath: String): File {
        val file = File(filePath)

        val parentDirFile = file.parentFile!!
        if (!parentDirFile.exists()) {
            parentDirFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }

        return file
    }

    fun zip(files: List<File>, zipFilePath: String){
        // An empty list returns before the output file is created.
        if(files.isEmpty()){
            return
        }

        val baseFile = createFile(zipFilePath)
        val b = ByteArray(1024)
        var zos: ZipOutputStream? = null
        try{
            zos = ZipOutputStream(FileOutputStream(baseFile))
            for(file in files){
                // Files that don't exist and folders are skipped.
                if(file.isFile){
                    // Only the base name is used, so two files with the same name clash, and
                    // ZipOutputStream throws ZipException on a duplicate entry.
                    zos.putNextEntry(ZipEntry(file.name))
                    val fis = FileInputStream(file)
                    try {
                        while (true){
                            val index = fis.read(b)
                            if(index <= 0){
                                break;
                            }
                            zos.write(b, 0, index)
                        }
                    } finally {
                        fis.close()
                    }
                    zos.closeEntry()
                }
            }
        }finally {
            zos?.close()
        }
    }

    fun zipByFolder(fileDir: String, zipFilePath: String){
        val filePath = File(fileDir)
        if(filePath.exists() && filePath.isDirectory){
            // Only direct children are passed on, and zip skips subdirectories, so their contents
            // are not archived.
            val files = filePath.listFiles()
            zip(files.toList(), zipFilePath)
        }
    }
}
