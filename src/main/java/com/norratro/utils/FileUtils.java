/*
 * Static helpers for local files: two pull-parser readers that scan an XML file for the first
 * start tag with a given name and return its text or one attribute, stream and channel copiers,
 * and three deletion walks of different reach. The readers swallow every parse and I/O error and
 * return what they held at that point. Both copiers close their own inputs and outputs and pass
 * any IOException up unchecked through rethrow, so callers need no throws clause.
 */
package com.norratro.utils;

import android.util.Xml;

import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@link File}操作用のクラスです。<br>
 * 
 * <br>
 * 
 * XMLのテキストや属性を読み取るメソッドが用意されています。<br>
 * 
 * ファイルのコピーや削除のメソッドが用意されています。<br>
 * 
 */
@SuppressWarnings("nls")
public final class FileUtils {


	/**
	 * <p>
	 * 指定したパスのXMLを読み取り、タグに含まれるテキストを取得します。<br>
	 * 指定したタグに含まれるテキストのみを取得します。<br>
	 * 指定したパスにファイルが存在しなかった場合、nullが返ります。<br>
	 * </p>
	 * @param path
	 *            読み取るXMLのパス
	 * @param tag
	 *            読み取るXMLのタグ名
	 * @return 該当タグの文字列。存在しない時は、null
	 */
	public static String readXmlText(String path, String tag) {
		// Stays null on a missing file, a parse error or a document without the tag, so callers
		// can tell absence apart from an empty element.
		String result = null;
		FileInputStream inputStream = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			inputStream = new FileInputStream(path);
			parser.setInput(inputStream, "UTF-8");

			// Stops at the first matching start tag, so later or nested tags of the same name are
			// never read; for <a><b>x</b></a> and tag "b", a is skipped and "x" is returned.
			while (true) {
				parser.next();
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					break;
				}

				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (tag.equals(parser.getName())) {
						result = parser.nextText();
						break;
					}
				}
			}
		} catch (Exception e) {
			// 読み取りに失敗した場合はそれまでの結果を返す
		} finally {
			if (inputStream != null) {
				try {
					// Runs only when the file opened, so a missing file returns the default
					// without logging.
					Logger.logDebug("in close: result:" + result + " path:" + path + " tag:" + tag);
					
					inputStream.close();
				} catch (Exception e) {
					// クローズ失敗は無視する
				}
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 指定したパスのXMLを読み取り、属性値を取得します。<br>
	 * 指定したタグに含まれる属性値のみを取得します。<br>
	 * 指定したパスにファイルが存在しなかった場合、""が返ります。<br>
	 * </p>
	 * @param path
	 *            読み取るXMLのパス
	 * @param tag
	 *            読み取るXMLのタグ名
	 * @param attribute
	 *            読み取る属性値のキー
	 * @return 該当タグの文字列。存在しない時は、""
	 */
	public static String readXmlAttribute(String path, String tag, String attribute) {
		FileInputStream inputStream = null;
		// Defaults to an empty string, but the parser returns null when the tag is found without
		// the attribute, so callers can still receive null.
		String result = "";

		try {
			XmlPullParser parser = Xml.newPullParser();
			inputStream = new FileInputStream(path);
			parser.setInput(inputStream, "UTF-8");

			while (true) {
				parser.next();
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (tag.equals(parser.getName())) {
						result = parser.getAttributeValue(null, attribute);
						break;
					}
				}
			}
		} catch (Exception e) {
			// 読み取りに失敗した場合はそれまでの結果を返す
		} finally {
			if (inputStream != null) {
				try {
					Logger.logDebug("in close: result:" + result + " path:" + path + " tag:" + tag + " attribute:" + attribute);
					inputStream.close();
				} catch (Exception e) {
					// クローズ失敗は無視する
				}
			}
		}
		return result;
	}

	/**
	 * InputStreamからOutputStreamへファイルをコピーします。<br>
	 * @param src InputStream
	 * @param dst OutputStream
	 * 
	 */
	public static void copyStream(InputStream src, OutputStream dst) {
		try {
			byte[] buff = new byte[4096];
			int len;
			try {
				while ((len = src.read(buff, 0, buff.length)) != -1) {
					dst.write(buff, 0, len);
				}

				dst.flush();
			} finally {
				// Both streams are closed here even on failure, so the caller hands over ownership
				// and must not reuse them; close errors are printed, not thrown.
				if (src != null) {
					try {
						src.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (dst != null) {
					try {
						dst.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * 指定したパスのファイルを再帰的に削除します。<br>
	 * <br>
	 * <br>
	 * 指定したパスがフォルダの場合はその中のファイルを再帰的に全て削除します。<br>
	 * 中身が空になったフォルダは全て削除します。<br>
	 * <br>
	 * <br>
	 * 途中で削除に失敗した場合は直ちに処理を停止し、<br>
	 * 返却値としてfalseを返します。<br>
	 * <br>
	 * <br>
	 * 
	 * @param dir
	 *            削除したいディレクトリ
	 * @return 削除に成功したらtrue、失敗したらfalse
	 */
	public static boolean deleteRecursively(File dir) {
		// Children go before their parent because File.delete fails on a non-empty directory; the
		// first failed child aborts with false and leaves the rest in place.
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				boolean success = deleteRecursively(new File(dir, files[i]));
				if (!success) {
					return false;
				}
			}
		}

		// Deletes the plain file or the now-empty directory and reports whether that succeeded.
		return dir.delete();
	}

	/**
	 * 指定したパスのFileを再帰的に削除します。<br>
	 * <br>
	 * <br>
	 * 指定したパスがフォルダではなくfileの場合のみその中のfileを削除します。<br>
	 * 中身が空になったフォルダは削除は致しません。<br>
	 * <br>
	 * <br>
	 * 途中で削除に失敗した場合は直ちに処理を停止し、<br>
	 * 返却値としてfalseを返します。<br>
	 * <br>
	 * <br>
	 * 
	 * @param dir
	 *            削除したいディレクトリ
	 * @return 削除に成功したらtrue、失敗したらfalse
	 * 
	 */
	public static boolean deleteRecursivelySafe(File dir) {
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				boolean success = deleteRecursivelySafe(new File(dir, files[i]));
				if (!success) {
					return false;
				}
			}
		}

		// Directories, and paths that are neither file nor directory, are kept and count as
		// success, so only files anywhere in the tree are removed.
		if (!dir.isFile()) {
			return true;
		}

		return dir.delete();
	}

	/**
	 * 指定したパスのFileを削除します。<br>
	 * <br>
	 * 指定したパスがフォルダーの場合のみ実行されます。<br>
	 * フォルダー直下のファイルのみ削除されます。<br>
	 * <br>
	 * @param dir
	 *            削除したいディレクトリ
	 * @return 常にtrue
	 * 
	 */
	public static boolean deleteFilesInDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				File file = new File(dir, files[i]);
				// Only direct children that are files are removed; subdirectories stay and
				// individual delete failures are ignored.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
		return true;
	}

	/**
	 * 指定したFileを指定先にコピーします。<br>
	 * <br>
	 * <br>
	 * @param sourceFile
	 *            コピー元のFileパス
	 * @param destFile
	 *            コピー先のFileパス
	 * @return 成功したらtrue
	 * 
	 */
	public static boolean copyFile(File sourceFile, File destFile) {
		try {
			// 入力
			FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
			FileChannel outChannel = null;
			try {
				// 出力
				outChannel = new FileOutputStream(destFile).getChannel();
				// Copies from position 0 through the source size into destFile, which
				// FileOutputStream creates or truncates.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} catch (IOException e) {
				throw e;
			} finally {
				if (inChannel != null) {
					inChannel.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			}
			return true;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * 検査例外を宣言せずにそのまま送出します。<br>
	 * @param thrown 送出する例外
	 * @return 戻ることはありません
	 * 
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception leaves unchanged; the
		// RuntimeException return type lets callers write throw rethrow(e) so the compiler sees
		// that branch end.
		throw (T) thrown;
	}

}
