/*
 * Helpers that drain streams and files into byte arrays or strings, read just the first line of a
 * source, position a zip stream at a named entry, and write a string to a file. Every reader here
 * except getZipEntry closes the stream it is given when done, so callers cannot read further from
 * it afterwards. Reads decode text as UTF-8. write uses FileWriter's platform default charset
 * instead.
 */
package oron3.hamilton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtils {

	/**
	 * Platform line separator, read from the system properties once when the class loads.
	 */
	public  static final String LINE_SEPRATOR=System.getProperty("line.separator");

	public static byte[] getBytes(InputStream input) throws IOException{
		BufferedInputStream reader = new BufferedInputStream(input);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int singleByte;
		try {
			// Reads one byte per call and relies on the buffer to avoid one underlying read per
			// byte. The loop stops at the -1 end-of-stream marker.
			while((singleByte = reader.read())!=-1) {
				baos.write(singleByte);
			}
		} finally {
			// Closing the buffered wrapper also closes the caller's input, even when reading
			// throws.
			reader.close();
		}
		baos.flush();
		byte[] bytes = baos.toByteArray();
		baos.close();
		return bytes;
	}

	public static InputStream getZipEntry(InputStream input,String fileName){
		ZipEntry zipEntry;
		ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(input));
		try {
			// Advance the stream to the entry with the requested name
			while(((zipEntry=zipInputStream.getNextEntry()) != null)&&
					(!fileName.equalsIgnoreCase(zipEntry.getName()))){
				continue;
			}
			// If no entry matches, the loop ends when getNextEntry returns null, and the stream
			// comes back positioned past the last entry. The name match ignores case, so
			// "Data.TXT" finds "data.txt". The stream is left open for the caller to read and
			// close.
			return zipInputStream;
		} catch (IOException e) {
			// An I/O error is printed and null is returned rather than thrown.
			e.printStackTrace();
			return null;
		}

	}

	public static String readLine(InputStream in) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			// Only the first line is decoded, and null means the stream was empty. The rest is
			// discarded when the reader is closed below.
			String line = reader.readLine();
			return line;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}


	public static String readLine(File f) throws FileNotFoundException, IOException {
		// The opened file stream is closed by readLine(InputStream).
		return readLine(new FileInputStream(f));
	}

	public static String readAll(File f) throws FileNotFoundException, IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));

			StringBuilder sb = new StringBuilder();
			int numRead = 0;
			// Reads in 8192-char chunks and appends only numRead chars, so a short final chunk
			// adds no stale buffer contents.
			char[] cb = new char[8192];
			while((numRead = reader.read(cb)) != -1) {
				sb.append(cb, 0, numRead);
			}
			return sb.toString();
		} catch (IOException e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is printed, not thrown, so it never replaces the
					// returned text or an exception already propagating.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String readAll(InputStream in) throws FileNotFoundException, IOException {
		BufferedInputStream reader = null;
		try {
			reader = new BufferedInputStream(in);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			byte[] cb = new byte[8192];
			int numRead;
			// Raw bytes are gathered first and decoded once at the end. A multi-byte UTF-8
			// character split across two 8192-byte reads therefore still decodes whole.
			while((numRead = reader.read(cb)) != -1) {
				bytes.write(cb, 0, numRead);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	public static byte[] getBytes(File f) throws FileNotFoundException, IOException {
		return getBytes(new BufferedInputStream(new FileInputStream(f)));
	}

	public static String readAll(BufferedReader reader) throws IOException {
		BufferedReader r = null;
		try {
			r = new BufferedReader(reader);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line terminators and nothing adds them back, so input "a\nb" returns
			// "ab".
			while((line = r.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			throw e;
		} finally {
			if (r != null) {
				try {
					// Closing this wrapper also closes the reader passed in.
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void write(String text, File f) throws IOException{
		BufferedWriter out = null;
		try {
			// FileWriter truncates any existing file before the text is written.
			out = new BufferedWriter(new FileWriter(f));
			out.write(text);
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
