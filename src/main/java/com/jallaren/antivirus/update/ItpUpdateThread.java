/*
 * Worker thread that reads itpFileUnzip.dat from app storage and parses it as one or more
 * concatenated XML documents through a single ItpFileHandler. It then hands the collected segments
 * to ItpStore and stores part of the highest module version through AppPrefs. Both itp files are
 * deleted at the end, even when parsing throws an exception or the file is skipped.
 */
package com.jallaren.antivirus.update;

import android.content.Context;
import android.util.Xml;

import com.jallaren.antivirus.settings.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ItpUpdateThread extends Thread {
	private boolean cancelled = false;
	private ItpStore store = null;
	private Context context = null;

	public ItpUpdateThread(Context ctx) {
		context = ctx;
		store = ItpStore.getInstance(ctx);
	}

	/**
	 * Returns the whole file trimmed, or null when it is missing or reading fails; bytes are
	 * decoded with the platform default charset.
	 */
	private String readFileText(Context ctx, File file) {
		String fileText = null;
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);

				ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					arrayOut.write(buffer, 0, len);
				}
				arrayOut.close();
				fis.close();
				fileText = arrayOut.toString();
				fileText = fileText.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileText;
	}

	/**
	 * delete the itp file and its unzipped copy
	 */
	private void deleteItpFiles() {
		File itpFile = context.getFileStreamPath("itpFile.dat");
		if (itpFile != null && itpFile.exists())
			itpFile.delete();

		itpFile = context.getFileStreamPath("itpFileUnzip.dat");
		if (itpFile != null && itpFile.exists())
			itpFile.delete();
	}

	private void applyVersionDate(String version) {
		// Needs at least 13 characters and stores characters 2 to 11; e.g. 'abcdefghijklm' stores
		// 'cdefghijkl'.
		if (!(version.length() >= 13)) {
			return;
		}
		AppPrefs.setIncomingPhoneNumberVersion(
						context.getApplicationContext(), version.substring(2, 12));

	}

	private void storeSegments(List segments, boolean isCancelled) {
		store.saveSegments(segments, isCancelled);

		if (isCancelled) {
		}
	}

	@Override
	public void run() {
		ItpFileHandler handler = new ItpFileHandler();

		try {
			String path = context.getFilesDir().getPath() + "/itpFileUnzip.dat";
			File tmp = new File(path);

			// Larger files are skipped; a missing file has length 0, passes this check, and yields
			// null text.
			if (tmp.length() <= 3145728L) {
				String fileText = readFileText(context, tmp);

				if (fileText != null && fileText.length() > 0) {
					// the file may hold several concatenated xml documents
					String str = "<?xml";
					int index = 0;
					int preIndex = 0;
					// preIndex is set to index + 1 so the next search passes the marker just
					// found, and the decrement steps back onto it. For '<?xml A<?xml B' the hits
					// are 0 and 7: the first gives an empty piece that is skipped, the second
					// parses '<?xml A'.
					while ((index = fileText.indexOf(str, preIndex)) != -1) {
						if (cancelled) {
							return;
						}

						if (preIndex > 0) {
							preIndex--;
						}
						String xml = fileText.substring(preIndex, index);
						if (xml.trim().length() > 0) {
							Xml.parse(xml, handler);
						}
						preIndex = index + 1;
					}
					// The last document has no marker after it, so it is parsed here, from
					// preIndex to the end.
					if (preIndex > 0) {
						preIndex--;
						Xml.parse(fileText.substring(preIndex), handler);
					}

					storeSegments(handler.getSegments(), cancelled);
					applyVersionDate(handler.getMaxVersion());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		deleteItpFiles();
	}
}
