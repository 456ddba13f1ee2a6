/*
 * Saves and loads small encrypted text files in a ticketdata directory under RuntimeApps on
 * external storage, with baseDir as a second place to read from. The constructor settles dataDir
 * once and creates it. saveEncrypted encrypts with CipherUtil, turns the bytes into text with
 * ByteEncoder and writes it as UTF-8. loadEncrypted reverses those steps with ByteDecoder and
 * CipherUtil.decrypt. Neither reports failures: save returns 0 in every case, and load returns ""
 * when no location yields a readable file.
 */
package com.norratro.utils.service;

import android.os.Environment;

import com.norratro.core.ConfigReader;
import com.norratro.utils.ByteDecoder;
import com.norratro.utils.ByteEncoder;
import com.norratro.utils.CipherUtil;

import java.io.File;

public final class TicketStore
{
    public String baseDir;
    public final String dirName;
    public String dataDir;

    public TicketStore(String baseDir) {
        this.dirName = "ticketdata";
        // The constructor argument replaces this value a few lines below.
        this.baseDir = "/";
        dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps/" + dirName;

        this.baseDir = baseDir;
        try
        {
            // Outside shared mode the directory gets the first dot-separated part of config entry 0 as suffix
            if (!EnvironmentCheck.usesSharedDataDir())
            {
                // If config entry 0 is "abc.def", dataDir becomes .../RuntimeApps/ticketdata_abc.
                // No suffix is added when dataDir already contains "abc". If reading the config
                // throws, the path stays unsuffixed.
                String partsList[] = ConfigReader.getInstance().getValue(0).split("\\.");
                if (partsList.length > 0 && dataDir.indexOf(partsList[0]) == -1)
                    dataDir = dataDir + "_" + partsList[0];
            }
        }
        catch (Exception exception) { }
        // Creates the directory and any missing parents, so later saves can open files directly
        // inside it.
        if (!(new File(dataDir)).isDirectory())
            (new File(dataDir)).mkdirs();
    }

    public final int saveEncrypted(String fileName, String text, String key)
    {
        try
        {
            // Loading needs the same key bytes. Any failure, whether in encryption or in writing
            // the file, is swallowed.
            byte[] bytes = CipherUtil.encrypt(text.getBytes(), key.getBytes());
            String encoded = (new ByteEncoder()).encode(bytes);

            File file = new File(dataDir, fileName);
            java.io.FileOutputStream fileOutput = new java.io.FileOutputStream(file);
            fileOutput.write(encoded.getBytes("UTF-8"));
            fileOutput.close();
        }
        catch (Exception exception)
        {
        }
        // Returns 0 whether or not the write succeeded.
        return 0;
    }

    public final String loadEncrypted(String fileName, String key, boolean useFallback)
    {
        byte decoded[] = null;
        try {
            File file = new File(dataDir, fileName);
            java.io.FileInputStream fileInput = new java.io.FileInputStream(file);
            // Reads a single 4096-byte buffer in one call, so only files up to that size are read
            // whole. The unused zero tail is included in the string passed to ByteDecoder.
            decoded = new byte[0x1000];
            fileInput.read(decoded);
            fileInput.close();
            byte decodedText[] = (new ByteDecoder()).decode(new String(decoded, "UTF-8"));
            return new String(CipherUtil.decrypt(decodedText, key.getBytes()), "UTF-8");
        } catch (Exception readException) {
            // Fall back to the same file under the base directory
            if (useFallback) {
                try {
                    // Repeats the same read, decode and decrypt steps against baseDir. This runs
                    // only when useFallback is set and the first attempt threw.
                    File file = new File(baseDir, fileName);
                    java.io.FileInputStream fileInput = new java.io.FileInputStream(file);
                    decoded = new byte[0x1000];
                    fileInput.read(decoded);
                    fileInput.close();
                    byte decodedText[] = (new ByteDecoder()).decode(new String(
                            decoded, "UTF-8"));
                    return new String(
                            CipherUtil.decrypt(decodedText, key.getBytes()), "UTF-8");
                } catch (Exception fallbackException) {
                    return "";
                }
            }
            return "";
        }
    }

    /**
     * Builds the key by concatenating four literal pieces, so every call returns the same string.
     */
    public static String getKey()
    {
        String key = "";
        key = key + "TICK";
        key = key + "ET_K";
        key = key + "EY_P";
        key = key + "LACE";
        return key;
    }

}
