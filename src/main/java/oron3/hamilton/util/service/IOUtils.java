/*
 * Reading helpers for streams and files: whole contents as bytes or UTF-8 text, only the first
 * UTF-8 line, or a named entry inside a zip stream. Each reader except getZipEntry closes the
 * stream or reader it was given once it finishes or fails, so callers must not read from it
 * afterwards. getZipEntry instead hands back a positioned stream for the caller to read and close.
 */
package oron3.hamilton.util.service;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtils {

        public static final String LINE_SEPRATOR = System.getProperty("line.separator");

        /**
         * Reads is to its end and returns all of its bytes; an empty stream gives a zero-length
         * array. The input is closed even when a read fails.
         */
        public static byte[] getBytes(InputStream is) throws IOException {

            int singleByte;
            byte[] buf;

            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // Copies one byte per read call; the BufferedInputStream keeps this from becoming
                // one underlying read per byte.
                while ((singleByte = bis.read()) != -1) {
                    bos.write(singleByte);
                }
            } finally {
                bis.close();
            }
            bos.flush();
            buf = bos.toByteArray();
            bos.close();
            return buf;
        }

        /**
         * Advances the zip stream to the entry with the given name (ignoring case).
         * If no entry matches, the exhausted stream is still returned.
         */
        public static InputStream getZipEntry(InputStream is, String name) {
            // Each getNextEntry skips the rest of the previous entry, so on return zis sits at the
            // start of the matching entry's data, and reading zis yields that data until the entry
            // ends.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry zipEntry;
            try {
                do {
                    zipEntry = zis.getNextEntry();
                } while (zipEntry != null && !name.equalsIgnoreCase(zipEntry.getName()));
                return zis;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns only the first line, without its terminator, or null if the stream is empty;
         * closing the reader also closes in, so any later lines are lost.
         */
        public static String readLine(InputStream in)
                throws IOException {
            BufferedReader input = null;
            try {

                input = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                return input.readLine();
            } catch (IOException ex) {
                throw ex;
            } finally {
                if (null != input) {
                    input.close();
                }
            }
        }

        public static String readLine(File file) throws FileNotFoundException, IOException {
            return readLine(new FileInputStream(file));
        }

        public static String readAll(File file) throws FileNotFoundException, IOException {
            BufferedReader br = null;
            try {
                // Decodes as UTF-8 whatever the platform default is, appending chunks of up to
                // 8192 chars until end of file.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                StringBuilder result = new StringBuilder();
                char[] buf = new char[8192];
                int len;
                while ((len = br.read(buf)) != -1) {
                    result.append(buf, 0, len);
                }
                return result.toString();
            } catch (IOException ex) {
                throw ex;
            } finally {
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

        /**
         * Collects all raw bytes first and decodes them as UTF-8 once at the end, so a multi-byte
         * character split across two 8192-byte reads is still decoded whole.
         */
        public static String readAll(InputStream is) throws IOException {
            BufferedInputStream br = null;
            try {
                br = new BufferedInputStream(is);
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = br.read(buf)) != -1) {
                    result.write(buf, 0, len);
                }
                return result.toString("UTF-8");
            } catch (IOException ex) {
                throw ex;
            } finally {
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

        /**
         * Delegates to getBytes(InputStream), which closes the file stream.
         */
        public static byte[] getBytes(File file) throws FileNotFoundException, IOException {
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            return getBytes(is);
        }

        /**
         * Reads br to its end and closes it even on failure; Utils.parse relies on this to consume
         * and release an HTTP response body.
         */
        public static String readAll(BufferedReader br) throws IOException {
            try {

                StringBuilder result = new StringBuilder();
                char[] buf = new char[8192];
                int len;
                while ((len = br.read(buf)) != -1) {
                    result.append(buf, 0, len);
                }
                return result.toString();
            } catch (IOException ex) {
                throw ex;
            } finally {
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }


    }
