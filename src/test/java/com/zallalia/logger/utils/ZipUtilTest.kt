package com.zallalia.logger.utils

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * Round-trips ZipUtil. An archive holding a folder entry and a file inside that folder is
 * unzipped. The output folder, with one more file at its top, is then zipped again.
 */
class ZipUtilTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun foldersAreMadeOnUnzipAndLeftOutOfAZippedFolder() {
        val archive = tmp.newFile("logs.zip")
        ZipOutputStream(archive.outputStream()).use {
            it.putNextEntry(ZipEntry("LocalLoger/"))
            it.putNextEntry(ZipEntry("LocalLoger/20261216.log"))
            it.write("出手环".toByteArray())
        }
        val out = tmp.newFolder("out")
        ZipUtil().unzip(archive.path, out.path)
        assertEquals("出手环", File(out, "LocalLoger/20261216.log").readText())

        File(out, "20261215.log").writeText("还手环")
        // The new archive is written next to the folder, not inside it, so it is not zipped into
        // itself.
        val zipped = File(tmp.root, "out.zip")
        ZipUtil().zipByFolder(out.path, zipped.path)
        // Only the top-level file appears; the subfolder and the file inside it are left out.
        ZipFile(zipped).use { assertEquals(listOf("20261215.log"), it.entries().toList().map { e -> e.name }) }
    }
}
