package com.telmezo.data.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.channels.FileChannel;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
	private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class); 
	
	/**
	 Read the last X lines of the file and return them as string
	 (with line breaks).
	 */
	static public String tailFile(File file, int lastLines) {
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		
		try {
			// Read all file content
			String curLine;
			String[] buffer;
			int lastlineIdx = 0; // The index of the buffer cell with the higher (recent) ts

			fileReader = new FileReader(file);
			bufferedReader = new BufferedReader(fileReader);
			
			if (lastLines > 0) {
				buffer = new String[lastLines];
				curLine = bufferedReader.readLine();
				while (curLine != null) {
					// Wraps round so the oldest line is overwritten. After the loop, lastlineIdx
					// points to the slot after the newest line, which is also the oldest line
					// kept.
					if (lastlineIdx == buffer.length) {
						lastlineIdx = 0;
					}
					buffer[lastlineIdx] = curLine;
					curLine = bufferedReader.readLine();
					lastlineIdx++;
				}
			} else {
				return "";
			}

			// Create the string
			StringBuilder str = new StringBuilder();
			// Reads from the oldest slot onward for output in file order. Example: lastLines=3
			// with lines a..e leaves buffer [d,e,c] and idx 2, giving c,d,e.
			int idx = lastlineIdx;
			for (int i = 0; i < lastLines; i++) {
				if (idx == buffer.length)
					idx = 0;
				// Slots stay null when the file has fewer lines than lastLines; they are skipped
				// so no "null" text is printed.
				if (buffer[idx] == null) {
					idx++;
					continue;
				}
				str.append(buffer[idx]).append('\n');
				idx++;
			}
			return str.toString();
		} catch (Exception e) {
			LOG.warn("Unable to tail file "+ file.getAbsolutePath()+ ": "+ e.getMessage());
			return null;
		} finally {
			close(fileReader);
			close(bufferedReader);
		}		
	}	
	
	/**
	 Append the input file to the output file. If output file does not already
	 exist, the output file will be created.
	 */
	static public boolean appendFile(File output, File input) {
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		FileChannel fileInputChannel = null;
		FileChannel fileOutputChannel = null;
		
		try {
			// The size is taken before copying; the call returns true only if exactly this many
			// bytes were moved, and transferTo may move fewer.
			long fileSize = input.length(); // Size of the file we're transferring
			
			// Create channels
			fileInputStream = new FileInputStream(input);
			// Append mode adds to the output instead of truncating it, and creates the file if it
			// is missing.
			fileOutputStream = new FileOutputStream(output, true);
			fileInputChannel = fileInputStream.getChannel();
			fileOutputChannel = fileOutputStream.getChannel();

			// Do the file copy
			long transferred = fileInputChannel.transferTo(0, fileSize, fileOutputChannel);
			return transferred == fileSize;
		} catch(Exception e) {
			LOG.warn("Unable to append file "+input.getAbsolutePath()+" to file "+output.getAbsolutePath()+": "+e.getMessage());
			return false;
		}finally {
			// Close all streams
			close(fileInputChannel);
			close(fileOutputChannel);
			close(fileInputStream);
			close(fileOutputStream);			
		}
	}
	
	/**
	 Compress the input file into the output file as a single zip entry.
	 <br/><br/>
	 This method uses the best compression level.
	 
	 @return boolean True If the file was compressed successfully
	 */
	static public boolean compressFile(File output, File input, String entryName) {
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		ZipOutputStream zipOutputStream = null;
		
		try {
			//
			// Setup input (from where files will be read), output (where data
			// will be written in the end of process) and ZipEntry (a single file)
			//
			
			fileInputStream = new FileInputStream(input);
			fileOutputStream = new FileOutputStream(output);
			zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
			final byte[] buffer = new byte[8192]; // 8k buffer
			int read = 0;
			ZipEntry zipEntry = null;
			int origin = 0; // How many bytes we've read so far
			// The cast to int limits this to files under 2 GB; larger sizes overflow and the loop
			// would not copy correctly.
			int total = (int)input.length(); // Total file size
			
			//
			// Create a zip entry for the file X
			//
			
			zipEntry = new ZipEntry(entryName);
			zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			zipOutputStream.putNextEntry(zipEntry);
			
			//
			// Read file in 8k chunk and write it to the zip output stream
			//
			
			while (origin < total) {
				// Never asks for more than the bytes still left. A read of -1, at an early end of
				// file, makes origin go down, so the loop relies on the file not shrinking during
				// the copy.
				read = fileInputStream.read(buffer, 0, Math.min(total - origin, buffer.length));
				origin += read;

				if (read > 0)
					zipOutputStream.write(buffer, 0, read);
			}
			
			//
			// Write file terminator to the zip output stream, flaging
			// the entry as complete
			//
			
			zipOutputStream.closeEntry();
			
			//
			// If we are here, the zip file was created without
			// errors.
			//
			
			return true;
		} catch (Exception ex) {
			LOG.warn("Unable to compress input file "+ input.getAbsolutePath()+ " to output file "+ output.getAbsolutePath()+": "+ ex.getMessage(), ex);
			return false;
		} finally {
			// The zip stream is closed first so that the central directory is written through the
			// buffered stream before the file stream is closed. Closing it twice afterwards is
			// ignored by close().
			close(zipOutputStream);
			close(fileOutputStream);
			close(fileInputStream);
		}
	}
	
	/**
	 * Swallows every close failure so cleanup in finally blocks never masks the main result.
	 */
	public static void close(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch(Exception ex) {
			// Ignore...
		}
	}
}
